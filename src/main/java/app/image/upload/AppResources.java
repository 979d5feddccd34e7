/*
 * Holds the app's server-supplied static resources in one shared instance and exposes each
 * recognised entry as a StaticCommonBean field. InstanceAccessor creates that instance lazily.
 * StaticResourceRepo passes each loaded StaticResources to setResources, which keeps the whole
 * payload and then sorts beans from its protocol, description and home-icon lists into fields by
 * resource key. Getters only read those fields, so they return null until a matching key has been
 * seen. A field keeps its last value across later setResources calls unless that call assigns it
 * again.
 */
package app.image.upload;

import android.text.TextUtils;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.StaticResources;

import app.util.PrefUtils;

import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 静态资源管理
 */
public final class AppResources {

    /**
     * Shared instance. It is null until getOrCreate first runs, and setInstance can replace it.
     */
    public static AppResources instance;

    /**
     * Single accessor object. Its monitor serialises requireInstance calls.
     */
    public static final InstanceAccessor accessor = new InstanceAccessor();

    public AppResources() {
    }

    /**
     * Returns the raw field without creating anything, so the result is null before the accessor's
     * first use.
     */
    public static final AppResources getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance without taking a lock. getOrCreate uses it to store the object
     * it has just created.
     */
    public static final void setInstance(AppResources appResources) {
        instance = appResources;
    }

    /**
     * Whole payload last passed to setResources. StaticResourceRepo.loadResources treats a
     * non-null value as already loaded and skips both the cache and the network.
     */
    public StaticResources resources;

    /**
     * Like the other bean getters, returns the field as last assigned by setResources, or null
     * before a matching key has appeared.
     */
    public final StaticCommonBean getKysOneLogin() {
        return kysOneLogin;
    }

    public final StaticCommonBean getThermalRepairVersion() {
        return thermalRepairVersion;
    }

    public final StaticCommonBean getUpgradeMerchant() {
        return upgradeMerchant;
    }

    public final StaticCommonBean getLfsCollect() {
        return lfsCollect;
    }

    public final StaticCommonBean getLfsJurisdiction() {
        return lfsJurisdiction;
    }

    public final StaticCommonBean getLfsThirdPart() {
        return lfsThirdPart;
    }

    public final StaticCommonBean getDyProtocol() {
        return dyProtocol;
    }

    public final StaticCommonBean getXfbUser() {
        return xfbUser;
    }

    public final StaticCommonBean getXfbPersonalInfo() {
        return xfbPersonalInfo;
    }

    public final StaticCommonBean getXfbMerPrivacy() {
        return xfbMerPrivacy;
    }

    public final StaticCommonBean getKssWx() {
        return kssWx;
    }

    public final StaticCommonBean getXfbVip() {
        return xfbVip;
    }

    public final StaticCommonBean getKssIntegralSign() {
        return kssIntegralSign;
    }

    public final StaticCommonBean getPayProtocol() {
        return payProtocol;
    }

    public final StaticCommonBean getHelpCenter() {
        return helpCenter;
    }

    public final StaticCommonBean getAboutUs() {
        return aboutUs;
    }

    public final StaticCommonBean getChildInfo() {
        return childInfo;
    }

    public static final class InstanceAccessor {
        /**
         * Callers always get an instance back. The lock stops two threads that both come through
         * here from each creating one, and the null check turns an unexpected null into a
         * NullPointerException.
         */
        public final AppResources requireInstance() {
            synchronized (this) {
                AppResources resources = this.getOrCreate();
                if (resources == null) {
                    Intrinsics.throwNpe();
                }

                return resources;
            }
        }

        /**
         * Takes no lock by itself. It creates the instance on first use and returns it, and only
         * calls made through requireInstance are serialised.
         */
        public final AppResources getOrCreate() {
            if (AppResources.getInstance() == null) {
                AppResources.setInstance(new AppResources());
            }

            return AppResources.getInstance();
        }

        public InstanceAccessor() {
        }

        /**
         * The marker argument is ignored; this simply runs the no-argument constructor.
         */
        public InstanceAccessor(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }


    // 微信授权指引
    public StaticCommonBean wxAuthGuide;
    // 支付宝授权指引
    public StaticCommonBean zfbAuthGuide;
    // 扫码限额说明
    public StaticCommonBean qrLimitDesc;
    public StaticCommonBean pendingBean;
    public StaticCommonBean unionQuick;
    public StaticCommonBean svipQuick;
    public StaticCommonBean kysOneLogin;
    public StaticCommonBean settlePrivateImg;

    public StaticCommonBean xfbVip;        //会员协议
    public StaticCommonBean upgradeTips;        //升级温馨提示
    public StaticCommonBean specialArea;        //特殊地区提示
    public StaticCommonBean specialIndustry;        //特殊行业提示
    public StaticCommonBean upgradeMerchant;        //升级商户
    public StaticCommonBean lfsCollect;        //收集信息授权协议
    public StaticCommonBean lfsJurisdiction;        //系统权限授权协议
    public StaticCommonBean lfsThirdPart;        //信息分享第三方协议
    public StaticCommonBean editSettleCardDesc;        //修改结算卡提示

    public final StaticCommonBean getSpecialArea() {
        return specialArea;
    }

    public final StaticCommonBean getSpecialIndustry() {
        return specialIndustry;
    }

    public final StaticCommonBean getEditSettleCardDesc() {
        return editSettleCardDesc;
    }

    public final StaticCommonBean getUpgradeTips() {
        return upgradeTips;
    }

    public final StaticResources getResources() {
        return resources;
    }

    public final StaticCommonBean getXfbService() {
        return xfbService;
    }

    public final StaticCommonBean getConsumerPhone() {
        return consumerPhone;
    }

    public StaticCommonBean xfbService;
    public StaticCommonBean consumerPhone;        //客服联系电话
    public StaticCommonBean consumerWorkDate;
    public StaticCommonBean xfbAppSettleDesc;
    public StaticCommonBean settleDesc;
    public StaticCommonBean stationDesc;
    public StaticCommonBean settleEntryDesc;
    public StaticCommonBean settleEntryOpenDesc;
    public StaticCommonBean dyProtocol;
    public StaticCommonBean xfbMerPrivacy; //商户隐私协议
    public StaticCommonBean xfbUser; //用户协议
    public StaticCommonBean xfbPersonalInfo;    //个人信息授权书
    public StaticCommonBean kssWx; //微信协议
    public StaticCommonBean payProtocol; //支付服务协议
    public StaticCommonBean helpCenter; //帮助中心
    public StaticCommonBean aboutUs; //关于我们
    public StaticCommonBean childInfo; //儿童个人信息保护
    public StaticCommonBean kssIntegralSign;    //积分签到
    public StaticCommonBean thermalRepair;        //热修复账号
    public StaticCommonBean thermalRepairVersion;    //热修复版本号

    public final StaticCommonBean getConsumerWorkDate() {
        return consumerWorkDate;
    }

    public final StaticCommonBean getSettleDesc() {
        return settleDesc;
    }

    public final StaticCommonBean getXfbAppSettleDesc() {
        return xfbAppSettleDesc;
    }

    public final StaticCommonBean getOpenNotSelfSettle() {
        return openNotSelfSettle;
    }

    public final StaticCommonBean getSettlePrivateImg() {
        return settlePrivateImg;
    }

    public final StaticCommonBean getUnionQuick() {
        return unionQuick;
    }

    public final StaticCommonBean getSvipQuick() {
        return svipQuick;
    }

    public final StaticCommonBean getWxAuthGuide() {
        return wxAuthGuide;
    }

    public final StaticCommonBean getZfbAuthGuide() {
        return zfbAuthGuide;
    }

    public final StaticCommonBean getQrLimitDesc() {
        return qrLimitDesc;
    }

    public StaticCommonBean openNotSelfSettle;

    public final StaticCommonBean getSecondaryQuickBean() {
        return secondaryQuickBean;
    }

    public StaticCommonBean secondaryQuickBean;

    public final StaticCommonBean getPendingBean() {
        return pendingBean;
    }

    public final StaticCommonBean getStationDesc() {
        return stationDesc;
    }

    public final StaticCommonBean getSettleEntryDesc() {
        return settleEntryDesc;
    }

    public final StaticCommonBean getSettleEntryOpenDesc() {
        return settleEntryOpenDesc;
    }

    /**
     * Takes no lock. When called from StaticResourceRepo's mapper it runs on an io-scheduler
     * thread, not the main thread.
     */
    public final void setResources(StaticResources datas) {
        // Throws if datas is null, before any field is touched.
        Intrinsics.checkParameterIsNotNull(datas, "datas");
        // Stored before any list is read, so getResources already returns the new payload even if
        // a later step throws.
        this.resources = datas;
        // The protocol list is iterated without a null check, so it must be non-null. The
        // description and icon lists below are each guarded.
        Iterator protocolIterator = datas.getProtocolList().iterator();

        while (protocolIterator.hasNext()) {
            // Each bean is compared with every key in this loop. A repeated key leaves the later
            // bean in the field: two APP_PROTOCOL_XFB_USER entries make xfbUser the second one. A
            // null resKey matches nothing, because the literal comes first in areEqual. Keys are
            // looked up only in their own list, so a description key placed in the protocol list
            // is ignored.
            StaticCommonBean bean = (StaticCommonBean) protocolIterator.next();
            if (Intrinsics.areEqual("APP_PROTOCOL_KQ_MER", bean.getResKey())) {

            }

            if (Intrinsics.areEqual("APP_PRIVATE_SETTLE_IMG", bean.getResKey())) {
                this.settlePrivateImg = bean;
            }
            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_PERSONAL_INFORMATION", bean.getResKey())) {
                this.xfbPersonalInfo = bean;
            }

            if (Intrinsics.areEqual("APP_DY_PROTOCOL", bean.getResKey())) {
                this.dyProtocol = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_USER", bean.getResKey())) {
                this.xfbUser = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_LESHUA_USER", bean.getResKey())) {

            }

            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_MER_PRIVACY", bean.getResKey())) {
                this.xfbMerPrivacy = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_KSS_WX", bean.getResKey())) {
                this.kssWx = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_VIP", bean.getResKey())) {
                this.xfbVip = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_PAY", bean.getResKey())) {
                this.payProtocol = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_HELP_CENTER", bean.getResKey())) {
                this.helpCenter = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_ABOUT_US", bean.getResKey())) {
                this.aboutUs = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_XFB_CHILD_INFO", bean.getResKey())) {
                this.childInfo = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_UPGRADE_MERCHANT", bean.getResKey())) {
                this.upgradeMerchant = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_LFS_COLLECT", bean.getResKey())) {
                this.lfsCollect = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_LFS_JURISDICTION", bean.getResKey())) {
                this.lfsJurisdiction = bean;
            }

            if (Intrinsics.areEqual("APP_PROTOCOL_LFS_THIRD_PART", bean.getResKey())) {
                this.lfsThirdPart = bean;
            }

            if (Intrinsics.areEqual("APP_UNION_QUICK", bean.getResKey())) {
                this.unionQuick = bean;
            }

            if (Intrinsics.areEqual("APP_SVIP_QUICK", bean.getResKey())) {
                this.svipQuick = bean;
            }

            if (Intrinsics.areEqual("APP_WX_AUTH_GUIDE", bean.getResKey())) {
                this.wxAuthGuide = bean;
            }

            if (Intrinsics.areEqual("APP_ZFB_AUTH_GUIDE", bean.getResKey())) {
                this.zfbAuthGuide = bean;
            }
        }
        // Cleared on every call, even when the description list is null. The other description
        // fields instead keep their previous beans when their key is absent.
        thermalRepair = null;
        if (datas.getDescList() != null) {
            Iterator descIterator = datas.getDescList().iterator();

            while (descIterator.hasNext()) {
                // The same last-wins rule applies here. For example, a list holding
                // APP_CONSUMER_PHONE and an APP_THERMAL_REPAIR with an empty value sets
                // consumerPhone and thermalRepair but writes no preference.
                StaticCommonBean bean1 = (StaticCommonBean) descIterator.next();
                if (Intrinsics.areEqual("APP_KYS_ONE_LOGIN", bean1.getResKey())) {
                    this.kysOneLogin = bean1;
                }

                if (Intrinsics.areEqual("APP_OPEN_NOT_SELF_SETTLE", bean1.getResKey())) {
                    this.openNotSelfSettle = bean1;
                }

                if (Intrinsics.areEqual("APP_XFB_SERVICE", bean1.getResKey())) {
                    this.xfbService = bean1;
                }

                if (Intrinsics.areEqual("APP_QR_LIMIT_DESC", bean1.getResKey())) {
                    this.qrLimitDesc = bean1;
                }
                if (Intrinsics.areEqual("APP_CONSUMER_PHONE", bean1.getResKey())) {
                    this.consumerPhone = bean1;
                }
                if (Intrinsics.areEqual("APP_CONSUMER_WORK_DATE", bean1.getResKey())) {
                    this.consumerWorkDate = bean1;
                }
                if (Intrinsics.areEqual("APP_SETTLE_DESC", bean1.getResKey())) {
                    this.settleDesc = bean1;
                }
                if (Intrinsics.areEqual("XFB_APP_SETTLE_DESC", bean1.getResKey())) {
                    this.xfbAppSettleDesc = bean1;
                }
                if (Intrinsics.areEqual("APP_STATION_DESC", bean1.getResKey())) {
                    this.stationDesc = bean1;
                }
                if (Intrinsics.areEqual("APP_SETTLE_ENTRY_DESC", bean1.getResKey())) {
                    this.settleEntryDesc = bean1;
                }
                if (Intrinsics.areEqual("APP_SETTLE_ENTRY_OPEN_DESC", bean1.getResKey())) {
                    this.settleEntryOpenDesc = bean1;
                }

                if (Intrinsics.areEqual("APP_THERMAL_REPAIR", bean1.getResKey())) {
                    thermalRepair = bean1;
                    String value = bean1.getResValue();
                    // Only a non-empty value is written to the SOPHIX_ACCOUNT preference. An empty
                    // value still sets thermalRepair but leaves the stored preference as it was.
                    if (!TextUtils.isEmpty(value)) {
                        PrefUtils.putString("SOPHIX_ACCOUNT", thermalRepair.getResValue());
                    }
                }
                if (Intrinsics.areEqual("APP_THERMAL_REPAIR_VERSION", bean1.getResKey())) {
                    this.thermalRepairVersion = bean1;
                }
                if (Intrinsics.areEqual("APP_UPGRADE_TIPS", bean1.getResKey())) {
                    this.upgradeTips = bean1;
                }
                if (Intrinsics.areEqual("APP_SPECIAL_AREA", bean1.getResKey())) {
                    this.specialArea = bean1;
                }
                if (Intrinsics.areEqual("APP_SPECIAL_INDUSTRY", bean1.getResKey())) {
                    this.specialIndustry = bean1;
                }
                if (Intrinsics.areEqual("APP_EDIT_SETTLE_CARD_DESC", bean1.getResKey())) {
                    this.editSettleCardDesc = bean1;
                }
            }
        }
        // If the icon list is null, kssIntegralSign keeps its earlier bean. If the list is present
        // but lacks the key, the reset below leaves it null.
        if (datas.getAppHomeIconList() != null) {
            kssIntegralSign = null;
            Iterator iconIterator = datas.getAppHomeIconList().iterator();
            while (iconIterator.hasNext()) {
                // In this loop only an APP_KSS_INTEGRAL_SIGN bean changes any state.
                StaticCommonBean bean2 = (StaticCommonBean) iconIterator.next();
                if (Intrinsics.areEqual("APP_KSS_REC", bean2.getResKey())) {

                }

                if (Intrinsics.areEqual("APP_KSS_CARD", bean2.getResKey())) {

                }

                if (Intrinsics.areEqual("APP_KSS_INTEGRAL", bean2.getResKey())) {

                }

                if (Intrinsics.areEqual("APP_KSS_INTEGRAL_EXCHANGE", bean2.getResKey())) {

                }

                if (Intrinsics.areEqual("APP_KSS_INTEGRAL_SIGN", bean2.getResKey())) {
                    kssIntegralSign = bean2;
                }

            }
        }

    }

    /**
     * The marker argument is ignored; this is the same as the no-argument constructor.
     */
    public AppResources(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
