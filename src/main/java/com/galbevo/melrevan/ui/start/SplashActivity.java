/*
 * Runs the start-up screen. After a signature check, it either asks for privacy consent or goes
 * straight to a version check. Paths that carry on end by routing to the main or login screen, or
 * by leaving for a browser download. The three StaticCommonBean fields are filled by a
 * StaticResourceRepo callback and read by the clickable links in the consent dialog, which reload
 * them if they are still null. In this class, push, TBS and crash setup run only from the consent
 * button, which then calls checkUpdate. The update request's Disposable is kept so onDestroy can
 * cancel it.
 */
package com.galbevo.melrevan.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.UpdateInfo;
import com.tencent.smtt.sdk.QbSdk;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.CommonUtils;
import app.util.DateUtils;
import app.util.DeviceUtils;
import app.util.PrefUtils;
import app.ui.popup.CompleteInfoPopup;
import app.image.upload.AppResources;
import app.image.upload.RequestKt;
import app.image.upload.StaticResourceRepo;
import app.crashreport.CrashInit;
import app.network.ApiClient;
import app.push.PushInitializer;
import app.popup.UpdatePopup;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashActivity extends BaseActivity {

    /**
     * Created in initPrivacyAndUpdate before either branch is taken, so showUpdateDialog can use
     * it whichever way start-up goes.
     */
    public UpdatePopup updatePopup;

    public CompleteInfoPopup privacyDialog;
    /**
     * These stay null until the resource callback sets them. Each consent link checks its own
     * field and loads resources again if that field is still null.
     */
    public StaticCommonBean privacyPolicyBean;
    public StaticCommonBean serviceAgreementBean;
    public StaticCommonBean authorizationBean;
    /**
     * Stays null if checkUpdate never ran, and in that case onDestroy skips disposal.
     */
    public Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setTransparentStatusBar(false);
        // When the check returns false, the activity simply finishes: no dialog, no update check
        // and no navigation.
        boolean authentic = CommonUtils.checkSignature(this);
        if (!authentic) {
            finish();
        } else {
            initPrivacyAndUpdate();
        }
    }

    public final void checkUpdate() {
        // A reply slower than five seconds ends in onError. Like a failed result, that falls
        // through to normal navigation, so start-up is never held on the request.
        Observable<ResponseInfo<UpdateInfo>> observable = ApiClient.getApiService().getVersionInfo(RequestBodyBuilder.buildEmptyRequestBody())
                .timeout(5, TimeUnit.SECONDS);
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<UpdateInfo>>() {
            @Override
            public void onNext(ResponseInfo<UpdateInfo> t) {
                if (t.isSuccessResult()) {
                    UpdateInfo bean = t.getData();
                    // Only values 1 and 2 show the update dialog; any other value goes straight on
                    // to navigation.
                    switch (bean.isUpdate()) {
                        case 1: {
                            // The same version is offered again only after the stored time has passed
                            int newVersion = bean.getVersion();
                            // Example: stored version 5 and server version 5, with diffHours
                            // returning 1, gives no dialog and navigation. If it returns 2, the
                            // dialog shows and the time is reset, so the next offer waits again. A
                            // server version of 6 is stored and shown at once.
                            int oldVersion = PrefUtils.getInt("UPDATE_VERSION", 0);
                            long currTime = new Date().getTime();
                            if (newVersion == oldVersion) {
                                long prevTime = PrefUtils.getLong("UPDATE_TIME", 0);
                                long elapsed = DateUtils.diffHours(currTime, prevTime);
                                if (elapsed > 1) {
                                    PrefUtils.putInt("UPDATE_VERSION", newVersion);
                                    PrefUtils.putLong("UPDATE_TIME", currTime);
                                    showUpdateDialog(bean);
                                } else {
                                    navigateAfterSplash();
                                }
                            } else {
                                PrefUtils.putInt("UPDATE_VERSION", newVersion);
                                PrefUtils.putLong("UPDATE_TIME", currTime);
                                showUpdateDialog(bean);
                            }
                            break;
                        }
                        // Value 2 shows the dialog on every launch and neither reads nor updates
                        // the stored version and time.
                        case 2: {
                            showUpdateDialog(t.getData());
                            break;
                        }
                        default: {
                            navigateAfterSplash();
                            break;
                        }
                    }


                } else {
                    navigateAfterSplash();
                }
            }

            @Override
            public void onError(Throwable e) {
                navigateAfterSplash();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Receives the Disposable as soon as the request subscribes, before any reply
                // arrives.
                disposable = d;
            }
        });
    }

    /**
     * Called in this class only after consent is given. The map goes to QbSdk.initTbsSettings,
     * downloads are allowed off Wi-Fi, and crash reporting is initialised last.
     */
    public final void initTbsSettings() {
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);

        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initTbsSettings(map);

        CrashInit.instance.init();
    }

    public final void initPrivacyAndUpdate() {
        // The callback fills the three document beans. If it has not run by the time a link is
        // tapped, that link loads resources itself.
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                privacyPolicyBean = resources.getXfbMerPrivacy();
                serviceAgreementBean = resources.getXfbUser();
                authorizationBean = resources.getXfbPersonalInfo();
            }
        });

        updatePopup = new UpdatePopup(this);

        // Stored consent or an emulator skips the dialog and goes straight to checkUpdate. In this
        // branch, push, TBS and crash setup are not started here.
        if (PrefUtils.getBoolean("PRIVACY_AGREE", false) || DeviceUtils.isEmulator()) {
            checkUpdate();
        } else {
            showPrivacyDialog();
        }
    }

    public final void showPrivacyDialog() {
        // A new popup is built on each call, and the field always points to the latest one, which
        // the two button actions dismiss.
        privacyDialog = new CompleteInfoPopup(this);
        privacyDialog.setTipsText("服务协议及隐私政策");

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("亲爱的用户，欢迎您选择并使用乐银通APP！\n" +
                "我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必仔细阅读《乐银通用户服务协议》、" +
                "《乐银通隐私政策》、《敏感个人信息单独授权书》的全部内容。\n" +
                "您点击同意后，我们将严格按照政策内容使用和保护您的个人信息，如您不同意政策内容，您可以点击退出，我们将停止为您提供乐银通服务。");
        // Each of the three spans opens the /business/commonWeb route, passing a document's
        // resValue as path and remark as title. span1 uses the service agreement bean, span2 the
        // privacy policy and span3 the authorization document.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null bean triggers a fresh load, and navigation happens inside its callback.
                // If the load still yields null, the route opens with null path and title.
                if (serviceAgreementBean == null) {
                    StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
                        @Override
                        public final void onLoaded(AppResources resources) {
                            serviceAgreementBean = resources.getXfbUser();
                            Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                            postcard.withString("path", serviceAgreementBean == null ? null : serviceAgreementBean.getResValue());
                            postcard.withString("title", serviceAgreementBean == null ? null : serviceAgreementBean.getRemark());
                            postcard.navigation();
                        }
                    });
                } else {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    postcard.withString("path", serviceAgreementBean == null ? null : serviceAgreementBean.getResValue());
                    postcard.withString("title", serviceAgreementBean == null ? null : serviceAgreementBean.getRemark());
                    postcard.navigation();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn in colorPrimaryDark without underline, so the titles stand out as links
                // inside the plain text.
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.colorPrimaryDark));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacyPolicyBean == null) {
                    StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
                        @Override
                        public final void onLoaded(AppResources resources) {
                            privacyPolicyBean = resources.getXfbMerPrivacy();
                            Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                            postcard.withString("path", privacyPolicyBean == null ? null : privacyPolicyBean.getResValue());
                            postcard.withString("title", privacyPolicyBean == null ? null : privacyPolicyBean.getRemark());
                            postcard.navigation();
                        }
                    });
                } else {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    postcard.withString("path", privacyPolicyBean == null ? null : privacyPolicyBean.getResValue());
                    postcard.withString("title", privacyPolicyBean == null ? null : privacyPolicyBean.getRemark());
                    postcard.navigation();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.colorPrimaryDark));
            }
        };

        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (authorizationBean == null) {
                    StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
                        @Override
                        public final void onLoaded(AppResources resources) {
                            authorizationBean = resources.getXfbPersonalInfo();
                            Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                            postcard.withString("path", authorizationBean == null ? null : authorizationBean.getResValue());
                            postcard.withString("title", authorizationBean == null ? null : authorizationBean.getRemark());
                            postcard.navigation();
                        }
                    });
                } else {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    postcard.withString("path", authorizationBean == null ? null : authorizationBean.getResValue());
                    postcard.withString("title", authorizationBean == null ? null : authorizationBean.getRemark());
                    postcard.navigation();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.colorPrimaryDark));
            }
        };
        // Offsets cover the three bracketed document titles in the text above
        ssb.setSpan(span1, 72, 83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(span2, 84, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(span3, 94, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (privacyDialog != null) {
            TextView dialogMsg = privacyDialog.getMessageView();
            if (dialogMsg != null) {
                dialogMsg.setText(ssb);
            }
        }
        if (privacyDialog != null) {
            TextView dialogMsg = privacyDialog.getMessageView();
            if (dialogMsg != null) {
                dialogMsg.setGravity(Gravity.LEFT);
            }
        }
        // LinkMovementMethod passes taps on the TextView to the ClickableSpans; without it, the
        // titles would not respond.
        privacyDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        if (privacyDialog != null) {
            // Both buttons take Kotlin no-argument functions, supplied by the two inner classes at
            // the end of this class.
            privacyDialog.setCloseButton("不同意，退出应用", new SplashActivity.ExitAppAction());
        }
        if (privacyDialog != null) {
            privacyDialog.setCompleteButton("同意，继续使用", new SplashActivity.AgreePrivacyAction());
        }
        privacyDialog.showPopupWindow();
    }

    /**
     * The splash finishes only in onArrival, so it stays on screen if the route is not reached.
     * gotoMain works the same way with /app/main.
     */
    public final void gotoLogin() {
        ARouter.getInstance().build("/app/login")
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });

    }

    public final void gotoMain() {
        ARouter.getInstance().build("/app/main")
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
    }

    /**
     * Every outcome of checkUpdate except a shown update dialog ends here, and the stored login
     * state picks main over login.
     */
    public final void navigateAfterSplash() {
        if (PrefUtils.isLoggedIn()) {
            gotoMain();
        } else {
            gotoLogin();
        }
    }

    public final void showUpdateDialog(UpdateInfo info) {
        // Info and listener are bound before the popup is shown. The listener tells the two
        // buttons apart by view id; a null view or any other id does nothing.
        updatePopup.bindUpdateInfo(info);
        updatePopup.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer id = v != null ? v.getId() : null;
                if (id != null && id == R.id.tvCancel) {
                    updatePopup.dismiss();
                    // Cancel dismisses the popup and continues normal start-up, while the update
                    // button leaves through the browser instead.
                    navigateAfterSplash();
                } else if (id != null && id == R.id.tvUpdate) {
                    openBrowser(info.getDownloadUrl());
                }
            }
        });
        updatePopup.showPopupWindow();
    }

    /**
     * Starts a VIEW intent for the download URL, then finishes the splash so this screen is not
     * kept behind the browser.
     */
    public final void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancels a version request still in flight, so its callbacks cannot navigate from a
        // destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    // Declining the privacy policy closes the app
    private final class ExitAppAction extends Lambda<Unit> implements Function0<Unit> {
        /**
         * The popup calls invoke, which forwards to exitApp and returns Unit as a Function0 must.
         */
        @Override
        public Unit invoke() {
            this.exitApp();
            return Unit.INSTANCE;
        }

        public final void exitApp() {
            SplashActivity.this.finish();
            privacyDialog.dismiss();
        }

        /**
         * The 0 passed to Lambda is its arity, matching Function0.
         */
        ExitAppAction() {
            super(0);
        }
    }

    // Accepting the privacy policy stores the consent and continues start-up
    private final class AgreePrivacyAction extends Lambda<Unit> implements Function0<Unit> {
        @Override
        public Unit invoke() {
            this.agreePrivacy();
            return Unit.INSTANCE;
        }

        /**
         * The flag is stored first so later launches skip the dialog. Push, TBS and crash setup
         * then run before checkUpdate starts the version request.
         */
        public final void agreePrivacy() {
            PrefUtils.putBoolean("PRIVACY_AGREE", true);
            privacyDialog.dismiss();
            PushInitializer.initIfMainProcess(BaseApplication.getInstance());
            initTbsSettings();
            checkUpdate();
        }

        AgreePrivacyAction() {
            super(0);
        }
    }
}
