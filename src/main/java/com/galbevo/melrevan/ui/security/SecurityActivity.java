/*
 * Security settings hub. Taps on its rows open the password, phone, settlement card, export and
 * permission screens, or a shared web page for each static document; logout and account
 * cancellation each go through a confirmation popup. On creation it asks StaticResourceRepo for
 * static resources and keeps six of them in fields. A web row does nothing until that callback has
 * filled its field. Confirming logout sends the server logout request, clears the session, opens
 * the login route with type 1 and finishes. Confirming cancellation opens
 * AccountCancellationActivity. The cancellation dialog uses one shared popup created on first use,
 * while logout builds a new popup on each call.
 */
package com.galbevo.melrevan.ui.security;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import app.base.BaseActivity;
import app.net.RequestBodyBuilder;
import i.n.b.popup.TipMsgPopup;
import app.image.upload.ActivityResultHandler;
import app.image.upload.AppResources;
import app.image.upload.RequestKt;
import app.image.upload.SessionCleaner;
import app.image.upload.StaticResourceRepo;
import app.network.ApiClient;

import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 安全设置首页
 */
public final class SecurityActivity extends BaseActivity {

    public final Lazy tipDialog$delegate = LazyKt.lazy(new TipDialogFactory());
    public final Lazy rxPermissions$delegate = LazyKt.lazy(new RxPermissionsFactory());

    /**
     * Receives results forwarded from onActivityResult, and only when it is non-null.
     */
    public ActivityResultHandler resultCallback;

    /**
     * These six beans are filled by the loadStaticInfo callback and stay null until it arrives, so
     * each web row checks its bean before navigating.
     */
    public StaticCommonBean privacyBean;
    public StaticCommonBean aboutUsBean;
    public StaticCommonBean permissionInfoBean;
    public StaticCommonBean thirdPartyListBean;
    public StaticCommonBean childInfoBean;
    public StaticCommonBean helpCenterBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        setStatusBarColor(R.color.mine_status_white, true);
        initNavigationBar(true, "安全设置");
        loadStaticInfo();
    }

    /**
     * One handler serves every row and dispatches on the view id; any other id reaches default and
     * does nothing.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlModifyPhone:
                startActivity(new Intent(this, VerifyLoginPwdActivity.class));
                break;
            case R.id.rlModifyLoginPwd:
                startActivity(new Intent(this, ModifyLoginPwdActivity.class));
                break;
            case R.id.rlSecSettleCard:
                ARouter.getInstance().build("/auth/settlementCard").navigation();
                break;
            case R.id.rlInfoExport:
                startActivity(new Intent(this, InfoExportActivity.class));
                break;
            case R.id.llAboutUs: {
                if (aboutUsBean != null) {
                    // Each document row passes its bean's resource value as "path" and its remark
                    // as "title" to the same web route.
                    Postcard commonWeb = ARouter.getInstance().build("/business/commonWeb");
                    commonWeb.withString("path", aboutUsBean.getResValue());
                    commonWeb.withString("title", aboutUsBean.getRemark());
                    commonWeb.navigation();
                }
                break;
            }
            case R.id.rlPermissionManage:
                startActivity(new Intent(this, PermissionManageActivity.class));
                break;
            case R.id.rlPermissionInfo: {
                if (permissionInfoBean != null) {
                    Postcard commonWeb2 = ARouter.getInstance().build("/business/commonWeb");
                    commonWeb2.withString("path", permissionInfoBean.getResValue());
                    commonWeb2.withString("title", permissionInfoBean.getRemark());
                    commonWeb2.navigation();
                }
                break;
            }
            case R.id.rlThirdPartyList: {
                if (thirdPartyListBean != null) {
                    Postcard commonWeb3 = ARouter.getInstance().build("/business/commonWeb");
                    commonWeb3.withString("path", thirdPartyListBean.getResValue());
                    commonWeb3.withString("title", thirdPartyListBean.getRemark());
                    commonWeb3.navigation();
                }
                break;
            }
            case R.id.rlHelpCenter: {
                if (helpCenterBean != null) {
                    Postcard commonWeb4 = ARouter.getInstance().build("/business/commonWeb");
                    commonWeb4.withString("path", helpCenterBean.getResValue());
                    commonWeb4.withString("title", helpCenterBean.getRemark());
                    commonWeb4.navigation();
                }
                break;
            }
            case R.id.rlChildInfo: {
                if (childInfoBean != null) {
                    Postcard commonWeb5 = ARouter.getInstance().build("/business/commonWeb");
                    commonWeb5.withString("path", childInfoBean.getResValue());
                    commonWeb5.withString("title", childInfoBean.getRemark());
                    commonWeb5.navigation();
                }
                break;
            }
            case R.id.rlPrivacy: {
                if (privacyBean != null) {
                    Postcard commonWeb6 = ARouter.getInstance().build("/business/commonWeb");
                    commonWeb6.withString("path", privacyBean.getResValue());
                    commonWeb6.withString("title", privacyBean.getRemark());
                    commonWeb6.navigation();
                }
                break;
            }
            case R.id.btnLogout:
                showLogoutDialog();
                break;
            case R.id.tvCancelAccount:
                showCancelAccountDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call instead of using the shared tipDialog, so its listener never
     * replaces the cancellation dialog's listener.
     */
    public final void showLogoutDialog() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        TipMsgPopup dialog = new TipMsgPopup(this);
        tipMsgBean.setTipContent("确定退出登录");
        dialog.bindTipMessage(tipMsgBean);
        dialog.setOnSureCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.ll_sure:
                        // Logout logic
                        requestSecurityApi();
                        // The server logout request is issued before the local session is cleared.
                        // Its observer ignores the response, so navigation goes ahead without
                        // waiting for the request.
                        SessionCleaner.logout();
                        dialog.dismiss();
                        Postcard login = ARouter.getInstance().build("/app/login");
                        login.withInt("type", 1);
                        login.navigation();
                        // Finishing after navigation removes this screen, so going back from login
                        // does not return here.
                        finish();
                        break;
                }
            }
        });
        dialog.showPopupWindow();
    }

    public final void showCancelAccountDialog() {
        TipMsgBean tipMsgBean = new TipMsgBean();
        tipMsgBean.setTipTitle("账户注销确认");
        tipMsgBean.setTipSure("继续注销");
        tipMsgBean.setTipCancel("暂不注销");
        tipMsgBean.setTipContent("账户将永久注销，数据无法恢复，请谨慎操作！");
        tipMsgBean.setBackPressEnable(false);
        tipMsgBean.setNeedCancel(true);

        getTipDialog().bindTipMessage(tipMsgBean);
        // The popup is shared, so each call replaces the listener from any earlier call.
        getTipDialog().setOnSureCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        getTipDialog().dismiss();
                        break;
                    case R.id.ll_sure:
                        getTipDialog().dismiss();
                        // Confirming here only opens the cancellation screen; this class makes no
                        // change to the account.
                        startActivity(new Intent(SecurityActivity.this, AccountCancellationActivity.class));
                        break;
                }
            }
        });
        getTipDialog().showPopupWindow();
    }

    public final void loadStaticInfo() {
        // The callback assigns all six fields together; a document row tapped before it runs is
        // ignored.
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                permissionInfoBean = resources.getLfsJurisdiction();
                thirdPartyListBean = resources.getLfsThirdPart();
                helpCenterBean = resources.getHelpCenter();
                aboutUsBean = resources.getAboutUs();
                privacyBean = resources.getXfbMerPrivacy();
                childInfoBean = resources.getChildInfo();
            }
        });
    }

    public final void requestSecurityApi() {
        Observable observable = ApiClient.getApiService().logout(RequestBodyBuilder.buildEmptyRequestBody());
        // SecurityResponseObserver ignores the result, so the outcome of the logout request is
        // never examined here.
        RequestKt.request(observable, new SecurityResponseObserver());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below API 21 every result is dropped; from API 21 on, a result is forwarded only when
        // both data and resultCallback are non-null.
        if (Build.VERSION.SDK_INT < 21) return;
        if (data != null && resultCallback != null) {
            resultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The first call creates the popup through TipDialogFactory, and every later call returns that
     * same instance.
     */
    public final TipMsgPopup getTipDialog() {
        return (TipMsgPopup) this.tipDialog$delegate.getValue();
    }

    private final class TipDialogFactory extends Lambda<TipMsgPopup> implements Function0<TipMsgPopup> {
        TipDialogFactory() {
            super(0);
        }

        @Override
        public final TipMsgPopup invoke() {
            return new TipMsgPopup(SecurityActivity.this);
        }
    }

    /**
     * Creates RxPermissions for this activity the first time rxPermissions$delegate is read.
     */
    private final class RxPermissionsFactory extends Lambda<RxPermissions> implements Function0<RxPermissions> {
        RxPermissionsFactory() {
            super(0);
        }

        @Override
        public final RxPermissions invoke() {
            return new RxPermissions(SecurityActivity.this);
        }
    }

}
