/*
 * register fills ARouter's static Warehouse maps directly: the generated arouterapi group and
 * provider indexes first, then three interceptors by priority, then one RouteMeta per screen path.
 * Each map is fetched by reflection through warehouse. route and provider take each route's group
 * from the first path segment, and provider indexes its implementation under both the service
 * interface name and the path, with RouteType telling activities from providers.
 */
package com.galbevo.melrevan;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.galbevo.commonbusiness.interceptor.AuthInterceptor;
import com.galbevo.commonbusiness.interceptor.UnbindInterceptor;
import com.galbevo.commonbusiness.interceptor.VipInterceptor;

import java.util.Map;

/**
 * The route table. ARouter finds its tables by scanning the app's dex files, which a JVM host has
 * not got, so every path the code navigates to is put into ARouter's Warehouse here, one line each,
 * together with ARouter's own service routes and the interceptors.
 */
public final class AppRoutes {

    static void register() {
        // The generated root and provider tables go in first, so a later provider call with the
        // same service name replaces the generated entry.
        new ARouter$$Root$$arouterapi().loadInto(AppRoutes.<Map<String, Class<? extends IRouteGroup>>>warehouse("groupsIndex"));
        new ARouter$$Providers$$arouterapi().loadInto(AppRoutes.<Map<String, RouteMeta>>warehouse("providersIndex"));

        interceptor(1, AuthInterceptor.class);
        interceptor(2, UnbindInterceptor.class);
        interceptor(3, VipInterceptor.class);

        // Screens: route("/group/name", TheActivity.class);
        route("/business/msgDetail", com.galbevo.commonbusiness.ui.message.MessageDetailActivity.class);
        route("/app/login", com.galbevo.melrevan.ui.login.LoginActivity.class);
        route("/app/main", com.galbevo.melrevan.ui.main.MainActivity.class);
        route("/app/register", com.galbevo.melrevan.ui.login.RegisterActivity.class);
        route("/app/forgetPwd", com.galbevo.melrevan.ui.login.ForgetActivity.class);
        route("/business/commonWeb", com.galbevo.commonbusiness.ui.web.CommonWebActivity.class);
        route("/face/verify", com.galbevo.face.ui.FaceVerifyActivity.class);
        // Registered as a provider, the face service is found by its FaceService interface name as
        // well as by /face/service.
        provider("/face/service", com.galbevo.commonbusiness.services.FaceService.class, com.galbevo.face.services.FaceServiceImpl.class);
        route("/auth/main", com.galbevo.auth.ui.AuthStartActivity.class);
        route("/auth/settlementCard", com.galbevo.auth.ui.settlement.SettlementCardActivity.class);
        route("/auth/renew/card", com.galbevo.auth.ui.RenewIdCardActivity.class);
        route("/auth/start/main", com.galbevo.auth.ui.AuthMainActivity.class);
        route("/auth/business/shop", com.galbevo.auth.ui.AuthBusinessActivity.class);
        route("/auth/magneticCard", com.galbevo.auth.ui.MagneticCardListActivity.class);
        route("/auth/modifyCardTip", com.galbevo.auth.ui.settlement.ModifyTipActivity.class);
        route("/auth/unfreezeAccount", com.galbevo.auth.ui.unfreeze.UnfreezeAccountActivity.class);
        route("/machine/changeSn", com.galbevo.machine.ui.ChangeSnListActivity.class);
        route("/machine/manager", com.galbevo.machine.ui.MachineManagerActivity.class);
        route("/app/svip", com.galbevo.melrevan.ui.vip.VipActivity.class);
        route("/app/merchantInfo", com.galbevo.melrevan.ui.my.MerchantInfoActivity.class);
        route("/app/realname", com.galbevo.melrevan.ui.realname.RealNameActivity.class);
        route("/machine/actDetail", com.galbevo.machine.ui.MachineActDetailActivity.class);
        route("/machine/bindSn", com.galbevo.machine.ui.BindSnActivity.class);
        route("/app/integer", com.galbevo.melrevan.ui.integral.MyIntegralActivity.class);
        route("/app/EncourageGold", com.galbevo.melrevan.ui.integral.EncourageGoldActivity.class);
        route("/app/upgradeInfo", com.galbevo.melrevan.ui.realMerchant.UpgradeInfoActivity.class);
        route("/trade/reward", com.galbevo.trade.ui.reward.MyRewardActivity.class);
        route("/trade/UnionPayQR", com.galbevo.trade.ui.gathering.UnionPayQRActivity.class);
        route("/trade/quotaRate", com.galbevo.trade.ui.QuotaRateActivity.class);
        route("/trade/qrcodeGathering", com.galbevo.trade.ui.gathering.QrcodeGatheringActivity.class);
        route("/trade/scanGathering", com.galbevo.trade.ui.gathering.ScanGatheringActivity.class);
        route("/trade/accountBook", com.galbevo.trade.ui.AccountBookActivity.class);
    }

    /**
     * The group is the first segment: "/auth/renew/card".split("/") gives ["", "auth", "renew",
     * "card"], so the group is "auth". A path without a leading slash takes its second segment
     * instead, and one with no slash at all throws ArrayIndexOutOfBoundsException.
     */
    public static void route(String path, Class<?> activity) {
        // put replaces an earlier entry with the same path, so the last registration of a path
        // wins.
        AppRoutes.<Map<String, RouteMeta>>warehouse("routes")
                .put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, path.split("/")[1], null, -1, Integer.MIN_VALUE));
    }

    /**
     * Both entries share one RouteMeta: lookup by service class name and by path reach the same
     * implementation.
     */
    public static void provider(String path, Class<?> service, Class<?> implementation) {
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, implementation, path, path.split("/")[1], null, -1, Integer.MIN_VALUE);
        AppRoutes.<Map<String, RouteMeta>>warehouse("providersIndex").put(service.getName(), meta);
        AppRoutes.<Map<String, RouteMeta>>warehouse("routes").put(path, meta);
    }

    private static void interceptor(int priority, Class<? extends IInterceptor> type) {
        // A host that starts the app again in one process (tests) registers again: replace, not add.
        Map<Integer, Class<? extends IInterceptor>> index = AppRoutes.warehouse("interceptorsIndex");
        // Removing first means put never meets an existing key, whatever kind of map the index is.
        index.remove(priority);
        index.put(priority, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T warehouse(String field) {
        try {
            // Reflection reaches the fields even if they are not public; get(null) works because
            // they are static.
            java.lang.reflect.Field f = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(field);
            f.setAccessible(true);
            // The cast is unchecked, so a field of another type fails only where the caller uses
            // it.
            return (T) f.get(null);
        } catch (ReflectiveOperationException e) {
            // A missing Warehouse class or field becomes an IllegalStateException, stopping
            // register at whichever map failed.
            throw new IllegalStateException(e);
        }
    }
}
