// Stand-in for the Tencent huiyan face SDK's entry (WbCloudFaceVerifySdk): login to the face server stand-in, then a plain capture screen.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceServer;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity;

import java.io.Serializable;
import java.util.Map;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputData inputData;
    private Bundle params;
    private boolean willMode;
    private boolean loggedIn;
    private WbCloudFaceVerifyResultListener resultListener;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        init(context, data, false, listener);
    }

    public void initAdvSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        init(context, data, false, listener);
    }

    public void initWillSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        init(context, data, true, listener);
    }

    private void init(Context context, Bundle data, boolean will, WbCloudFaceVerifyLoginListener listener) {
        params = data == null ? new Bundle() : data;
        inputData = (InputData) params.getSerializable("inputData");
        willMode = will;
        loggedIn = false;
        if (inputData != null) {
            Param.appId = inputData.openApiAppId;
            Param.userId = inputData.openApiUserId;
            Param.version = inputData.openApiAppVersion;
            Param.faceId = inputData.faceId;
        }
        // the login is a request to the face server, answered later on the main thread
        handler.post(() -> {
            WbFaceError error = FaceServer.login(inputData);
            if (error == null) {
                loggedIn = true;
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed(error);
            }
        });
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        startWbFaceVerifySdk(context, null, listener);
    }

    public void startWbFaceVerifySdk(Context context, Map<String, String> extra, WbCloudFaceVerifyResultListener listener) {
        resultListener = listener;
        if (!loggedIn || inputData == null) {
            finish(new WbFaceVerifyResult(false, new WbFaceError(FaceServer.CODE_NOT_LOGGED_IN, "SDK未登录")));
            return;
        }
        Intent intent = new Intent(context, FaceCaptureActivity.class);
        intent.putExtra(FaceCaptureActivity.EXTRA_FACE_ID, inputData.faceId);
        intent.putExtra(FaceCaptureActivity.EXTRA_WILL, willMode && params.getBoolean("recordWillVideo"));
        intent.putExtra(FaceCaptureActivity.EXTRA_PARAMS, params);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reports the capture screen's outcome to the listener given at start.
     */
    public void finish(WbFaceVerifyResult result) {
        WbCloudFaceVerifyResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onFinish(result);
        }
    }

    public void release() {
        inputData = null;
        params = null;
        loggedIn = false;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
