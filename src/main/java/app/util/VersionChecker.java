package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.UpdateInfo;

import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.popup.UpdatePopup;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks the backend for the latest version (appConfig/version), offers an available update in an
 * UpdatePopup, and tells what the version row shows.
 */
public final class VersionChecker {

    public static final VersionChecker instance = new VersionChecker();

    private boolean updateAvailable;

    private VersionChecker() {
    }

    /** Checks, shows the update popup when there is one, then runs done. */
    public void checkVersion(final Activity activity, final Function0<Unit> done) {
        RequestKt.request(ApiClient.getApiService().getVersionInfo(RequestBodyBuilder.buildEmptyRequestBody()),
                new BaseObserver<ResponseInfo<UpdateInfo>>() {
                    @Override
                    public void onNext(ResponseInfo<UpdateInfo> response) {
                        if (response.isSuccessResult()) {
                            final UpdateInfo info = response.getData();
                            // 1 and 2 both mean an update is available, as on the About screen.
                            updateAvailable = info.isUpdate() == 1 || info.isUpdate() == 2;
                            if (updateAvailable) {
                                final UpdatePopup popup = new UpdatePopup(activity);
                                popup.bindUpdateInfo(info);
                                popup.setButtonListeners(v -> {
                                    popup.dismiss();
                                    if (v.getId() == R.id.tvUpdate) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
                                    }
                                });
                                popup.showPopupWindow();
                            }
                        }
                        done.invoke();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        done.invoke();
                    }
                });
    }

    /** The version row: "发现新版本" after a check found one, else the installed version. */
    public String getVersionText() {
        return updateAvailable ? "发现新版本" : "V" + DeviceUtils.getVersionName();
    }
}
