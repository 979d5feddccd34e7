/*
 * Runs a face verification flow as soon as the activity is created. onCreate requests verification
 * parameters from the server, and a successful response is packed into the SDK input bundle and
 * used to initialise the SDK. Initialisation is asynchronous: the verification screen is launched
 * only from the SDK's login-success callback, and its outcome is reported as a toast. A loading
 * indicator is shown before the request and again before SDK initialisation, and both login
 * callbacks dismiss it. A response that is not a success result stops the flow with no further
 * action here.
 */
package com.galbevo.face.ui;

import android.os.Bundle;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.R;
import com.galbevo.face.entity.FaceInfoResult;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.image.upload.RequestKt;
import face.api.FaceApiHolder;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.util.HashMap;

import io.reactivex.Observable;

public final class FaceVerifyActivity extends BaseActivity {
    // Fetches the verification parameters, then starts the face SDK with them.
    public final void loadFaceInfo() {
        // params stays empty, so the request carries no fields from this screen.
        HashMap<String, Object> params = new HashMap<>();
        showLoading();
        Observable<ResponseInfo<FaceInfoResult>> observable = FaceApiHolder.getService().submitFace(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<FaceInfoResult>>(this) {
            @Override
            public void onNext(ResponseInfo<FaceInfoResult> t) {
                // Only a success result moves on to the SDK; any other result ends the callback
                // silently.
                if (t.isSuccessResult()) {
                    FaceVerifyActivity faceVerifyActivity = FaceVerifyActivity.this;
                    FaceInfoResult faceInfoResult = t.getData();
                    faceVerifyActivity.startFaceVerify(faceInfoResult);
                }
            }
        });
    }

    /**
     * Builds the SDK's InputData from the server-issued face id, agreement number, version, nonce,
     * user id and sign, plus the fixed app id and licence, in the positional order the constructor
     * takes, with GRADE as the verify mode. Display and behaviour options are then added under
     * string keys that the SDK reads from the same bundle.
     */
    public final Bundle buildInputBundle(FaceInfoResult faceInfoResult) {
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceInfoResult.getFaceId(), faceInfoResult.getAgreementNo(), "YOUR_APP_ID", faceInfoResult.getOpenApiAppVersion(), faceInfoResult.getOpenApiNonce(), faceInfoResult.getOpenApiUserId(), faceInfoResult.getOpenApiSign(), FaceVerifyStatus.Mode.GRADE, "YOUR_LICENCE");
        Bundle inputDataBundle = new Bundle();
        inputDataBundle.putSerializable("inputData", inputData);
        inputDataBundle.putString("colorMode", "white");
        inputDataBundle.putString("customerTipsInUpload", "\u5df2\u63d0\u4ea4\u5ba1\u6838,\u8bf7\u7b49\u5f85\u7ed3\u679c");
        inputDataBundle.putInt("uiType", 1);
        inputDataBundle.putString("compareType", "idCard");
        // Video upload is switched on, while video check and voice prompts are both switched off.
        inputDataBundle.putBoolean("videoUpload", true);
        inputDataBundle.putBoolean("videoCheck", false);
        inputDataBundle.putBoolean("playVoice", false);
        return inputDataBundle;
    }

    /**
     * A second loading indicator covers SDK initialisation. Whichever login callback fires
     * dismisses it before showing anything.
     */
    public final void startFaceVerify(FaceInfoResult faceInfoResult) {
        showLoading();
        WbCloudFaceVerifySdk.getInstance().initSdk(this, buildInputBundle(faceInfoResult), new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginFailed(WbFaceError faceError) {
                String description;
                FaceVerifyActivity.this.dismissLoading();
                BaseActivity baseAty = FaceVerifyActivity.this;
                String str = "";
                // A null error or a null description falls back to an empty toast, so a failed
                // login always ends with a toast call.
                if (!(faceError == null || (description = faceError.getDesc()) == null)) {
                    str = description;
                }
                baseAty.showToast(str);
            }

            @Override
            public void onLoginSuccess() {
                FaceVerifyActivity.this.dismissLoading();
                // The second call passes an empty map. A null result shows the generic failure
                // text. Otherwise isSuccess() chooses between the success text and the failure text with
                // the error description appended.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(FaceVerifyActivity.this, new HashMap<>(), new WbCloudFaceVerifyResultListener() {
                    @Override
                    public final void onFinish(WbFaceVerifyResult faceResult) {
                        if (faceResult != null) {
                            if (faceResult.isSuccess()) {
                                FaceVerifyActivity.this.showToast("\u5237\u8138\u6210\u529f");
                            } else {
                                BaseActivity baseAty = FaceVerifyActivity.this;
                                WbFaceError error = faceResult.getError();
                                baseAty.showToast("\u5237\u8138\u5931\u8d25\uff1a" + error.getDesc());
                            }
                        } else {
                            FaceVerifyActivity.this.showToast("\u5237\u8138\u5931\u8d25");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the request starts, so the loading indicator has a window to
        // show over.
        setContentView(R.layout.face_activity_face_verify);
        loadFaceInfo();
    }
}
