/*
 * Shows the installed version and checks the server for a newer one. onCreate calls
 * showVersionText, which starts a silent check; tapping rlVersionCheck repeats the check with a
 * spinner and permission to open the update dialog. checkVersion sends the request, and
 * VersionObserver turns the reply into the new-version badge, the latest-version label or the
 * dialog. The dialog is one lazily built UpdatePopup, rebound to the newest info on each
 * showUpdateDialog call; its update button opens the download url through openUrl, which finishes
 * the activity. Other rows open the version history and a web page.
 */
package com.galbevo.melrevan.ui.security;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.DeviceUtils;
import app.image.upload.RequestKt;
import app.network.ApiClient;
import app.popup.UpdatePopup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.UpdateInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;

public final class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Factory for the lazy updatePresenter that builds the single UpdatePopup this activity
     * reuses; super(0) gives the lambda an arity of zero.
     */
    public static final class UpdateDialogPresenter extends Lambda<UpdatePopup> implements Function0<UpdatePopup> {
        public final AboutActivity activity;

        public UpdateDialogPresenter(AboutActivity aboutActivity) {
            super(0);
            this.activity = aboutActivity;
        }

        @Override
        public final UpdatePopup invoke() {
            return new UpdatePopup(this.activity);
        }
    }

    /**
     * tvCancel dismisses the popup, tvUpdate opens the download url and closes this screen, and any
     * other id is ignored.
     */
    public final class UpdateButtonListener implements View.OnClickListener {
        /**
         * Info whose download url the update button opens.
         */
        public final UpdateInfo info;

        public UpdateButtonListener(UpdateInfo updateInfo) {
            this.info = updateInfo;
        }

        @Override
        public void onClick(View v) {
            Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;
            if (viewId == null || viewId.intValue() != R.id.tvCancel) {
                if (viewId != null && viewId.intValue() == R.id.tvUpdate) {
                    openUrl(this.info.getDownloadUrl());
                    return;
                }
                return;
            }
            getUpdateDialog().dismiss();
        }
    }

    /**
     * Handles the version reply. showDialog is the flag passed to checkVersion: a nonzero value
     * lets an available update open the dialog, while zero only updates the badges.
     */
    public static final class VersionObserver extends BaseObserver<ResponseInfo<UpdateInfo>> {
        public final AboutActivity activity;
        public final int showDialog;

        public VersionObserver(AboutActivity aboutActivity, int i) {
            this.activity = aboutActivity;
            this.showDialog = i;
        }

        @Override
        public void onError(Throwable th) {
            // Failures only hide the spinner.
            this.activity.dismissLoading();
        }

        @Override
        public void onNext(ResponseInfo<UpdateInfo> response) {
            this.activity.dismissLoading();
            // A failed result hides both indicators and disables the check row, like the no-update
            // case but without the latest-version label.
            if (response.isSuccessResult()) {
                UpdateInfo data = response.getData();
                // Codes 1 and 2 are handled the same way: show the new-version icon and, when
                // asked, the dialog. Any other code, for example 0, marks the app as current and
                // disables rlVersionCheck, so no further manual check can start from that row.
                switch (data.isUpdate()) {
                    case 1:
                        ((ImageView) this.activity._$_findCachedViewById(R.id.ivNewVersion)).setVisibility(View.VISIBLE);
                        ((TextView) this.activity._$_findCachedViewById(R.id.tvIsNewVersion)).setVisibility(View.GONE);
                        if (this.showDialog != 0) {
                            this.activity.showUpdateDialog(data);
                            break;
                        } else {
                            return;
                        }
                    case 2:
                        ((ImageView) this.activity._$_findCachedViewById(R.id.ivNewVersion)).setVisibility(View.VISIBLE);
                        ((TextView) this.activity._$_findCachedViewById(R.id.tvIsNewVersion)).setVisibility(View.GONE);
                        if (this.showDialog != 0) {
                            this.activity.showUpdateDialog(data);
                            break;
                        } else {
                            return;
                        }
                    default:
                        ((ImageView) this.activity._$_findCachedViewById(R.id.ivNewVersion)).setVisibility(View.GONE);
                        ((TextView) this.activity._$_findCachedViewById(R.id.tvIsNewVersion)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) this.activity._$_findCachedViewById(R.id.rlVersionCheck)).setClickable(false);
                        break;
                }
            } else {
                ((TextView) this.activity._$_findCachedViewById(R.id.tvIsNewVersion)).setVisibility(View.GONE);
                ((ImageView) this.activity._$_findCachedViewById(R.id.ivNewVersion)).setVisibility(View.GONE);
                ((RelativeLayout) this.activity._$_findCachedViewById(R.id.rlVersionCheck)).setClickable(false);
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // Keeps the current subscription's Disposable; each checkVersion call replaces it.
            this.activity.disposable = disposable;
        }
    }

    public Disposable disposable;
    public HashMap _$_findViewCache;
    /**
     * Builds the popup on the first getUpdateDialog call and returns the same instance afterwards;
     * LazyKt.lazy with no mode given is synchronized.
     */
    public final Lazy updatePresenter = LazyKt.lazy(new UpdateDialogPresenter(this));

    /**
     * Requests version info with an empty body and a 5-second timeout. Only a value of 1 shows the
     * spinner, yet onNext and onError dismiss it in every case.
     */
    public final void checkVersion(int isShowDialog) {
        if (isShowDialog == 1) {
            showLoading();
        }
        Observable request = ApiClient.getApiService().getVersionInfo(RequestBodyBuilder.buildEmptyRequestBody()).timeout(5L, TimeUnit.SECONDS);
        RequestKt.requestWithTransformer(request, this, new VersionObserver(this, isShowDialog));
    }

    public final UpdatePopup getUpdateDialog() {
        return (UpdatePopup) this.updatePresenter.getValue();
    }

    /**
     * Passes the url to any app that can view it, then closes this screen. If no app handles the
     * uri, startActivity throws ActivityNotFoundException and finish is not reached.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(intent);
        finish();
    }

    /**
     * Starts a silent check (no spinner, no dialog) and, without waiting for it, shows the prefix
     * followed by the installed version name.
     */
    public final void showVersionText() {
        checkVersion(0);
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本号V");
        sb.append(DeviceUtils.getVersionName());
        ((TextView) _$_findCachedViewById(R.id.tvNowVersion)).setText(sb.toString());
    }

    public final void showUpdateDialog(UpdateInfo updateInfo) {
        getUpdateDialog().bindUpdateInfo(updateInfo);
        // A new listener is built on each call, so tvUpdate opens the url of the latest info, not
        // the first.
        getUpdateDialog().setButtonListeners(new UpdateButtonListener(updateInfo));
        getUpdateDialog().showPopupWindow();
    }

    /**
     * rlVersionCheck runs a check with spinner and dialog, rlVersionRecord opens
     * VersionListActivity with no extras, and tv_icp_sub opens the common web route on the public
     * filing site; a null view or any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;
        if (viewId == null || viewId.intValue() != R.id.rlVersionCheck) {
            if (viewId == null || viewId.intValue() != R.id.rlVersionRecord) {
                if (viewId != null && viewId.intValue() == R.id.tv_icp_sub) {
                    Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                    postcard.withBoolean("isNeedTopTransparent", false);
                    postcard.withString("path", "https://beian.miit.gov.cn");
                    postcard.withBoolean("isDirect", false);
                    postcard.navigation();
                    return;
                }
                return;
            }
            startActivity(AnkoInternals.createIntent(this, VersionListActivity.class, new Pair[0]));
            return;
        }
        checkVersion(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before showVersionText, which writes tvNowVersion at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setStatusBarColor(R.color.mine_status_white, true);
        initNavigationBar(true, "关于我们");
        showVersionText();
    }

    /**
     * Looks a view up once and then serves it from _$_findViewCache; a stored null reads back as a
     * miss, so an absent id is looked up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
