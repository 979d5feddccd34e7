/*
 * Runs a willingness face verification with screen recording, as one step of a BaseTaskChain.
 * setSignData() supplies sn and two image URLs, start() posts sn to get session data, and
 * startSdk() initialises WbCloudFaceVerifySdk through initWillSdk(). Screen recording starts when
 * SDK login succeeds and stops as soon as capture finishes. After a successful capture the
 * signature data is uploaded, and success() receives agreementNo once the upload succeeds; after a
 * failed capture the SDK error description is toasted. In both cases queryFinalResult() is sent
 * next and the SDK is released.
 */
package com.galbevo.face.task;

import android.os.Bundle;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.base.callback.ResultCallback;
import app.util.ToastUtils;
import app.image.upload.RequestKt;
import app.image.upload.ScreenRecordManager;
import face.api.FaceApiHolder;
import com.galbevo.commonbase.base.chain.BaseTaskChain;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 意愿认证
 */
public final class WillFaceTask extends BaseTaskChain {

    /**
     * Weak reference; every UI call first checks get() for null.
     */
    public WeakReference<BaseActivity> activityRef;
    /**
     * "0" is the unset value that requestFaceInfo() checks for; setSignData() replaces it.
     */
    public String sn = "0";
    /**
     * Set from the first response and read by the upload and by queryFinalResult(), both of which
     * substitute "0" when it is null.
     */
    public String agreementNo;
    /**
     * Both URLs start as ""; setSignData() supplies the values that uploadSignature() receives
     * after a successful capture.
     */
    public String promiseImgUrl = "";
    public String handSignUrl = "";


    public WillFaceTask(@NotNull BaseActivity activity, @NotNull ResultCallback callBack) {
        this.activityRef = new WeakReference<>(activity);
        setCallBack(callBack);
    }

    public void start() {
        requestFaceInfo();
    }

    /**
     * 请求人脸信息
     */
    public final void requestFaceInfo() {
        // If sn still holds its default, the toast is shown and execution carries on to the
        // request below.
        if ("0".equals(sn)) {
            ToastUtils.showShort("sn不能为空");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        BaseActivity tmpActivity = activityRef.get();
        if (tmpActivity != null) {
            tmpActivity.showLoading();
        }
        Observable<ResponseInfo<FaceInfoResult>> faceInfo = FaceApiHolder.getService().submitWillFace(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(faceInfo, activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(activityRef.get()) {
            @Override
            public void onNext(@NotNull ResponseInfo<FaceInfoResult> t) {
                // agreementNo is saved before startSdk() because the upload and the final query
                // read it later.
                if (t.isSuccessResult()) {
                    agreementNo = t.getData().getAgreementNo();

                    startSdk(t.getData());
                }
            }
        });
    }

    /**
     * 刷脸SDK的参数
     */
    public final Bundle buildSdkBundle(@NotNull FaceInfoResult result) {
        // Same options as the other face tasks, plus the recordWillVideo flag below.
        Bundle bundle = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(result.getFaceId(), result.getAgreementNo(),
                result.getOpenApiAppId(), result.getOpenApiAppVersion(), result.getOpenApiNonce(), result.getOpenApiUserId(),
                result.getOpenApiSign(), FaceVerifyStatus.Mode.GRADE, result.getLicense()
        );
        bundle.putSerializable("inputData", inputData);
        bundle.putString("colorMode", "white");
        bundle.putString("customerTipsInUpload", "已提交审核,请等待结果");
        bundle.putInt("uiType", 1);
        bundle.putString("compareType", "idCard");
        bundle.putBoolean("videoUpload", true);
        bundle.putBoolean("videoCheck", false);
        bundle.putBoolean("playVoice", false);
        //是否录制视频
        bundle.putBoolean("recordWillVideo", true);
        return bundle;
    }

    /**
     * 查询最终结果
     */
    public final void queryFinalResult(boolean isSuccess) {
        // Sent from the finish callback after both successful and failed captures; the chain's
        // outcome is decided by the upload callback, not by this query.
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", agreementNo == null ? "0" : agreementNo);
        Observable<ResponseInfo<FinalFaceResult>> responseBodyObservable = FaceApiHolder.getService().submitWillFaceResult(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(responseBodyObservable, activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(activityRef.get(), false) {
            @Override
            public void onNext(@NotNull ResponseInfo<FinalFaceResult> t) {

            }
        });
    }


    /**
     * 设置sn和图片地址
     */
    public final void setSignData(@NotNull String sn, @NotNull String promiseImgUrl, @NotNull String handSignUrl) {
        // Must be called before start(): requestFaceInfo() reads sn, and the upload after capture
        // reads the two URLs.
        this.sn = sn;
        this.promiseImgUrl = promiseImgUrl;
        this.handSignUrl = handSignUrl;
    }

    /**
     * 开始刷脸
     */
    public final void startSdk(@NotNull FaceInfoResult result) {
        // Initialised through initWillSdk(); the bundle additionally asks for a will video.
        WbCloudFaceVerifySdk.getInstance().initWillSdk(activityRef.get(), buildSdkBundle(result), new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // 开始人脸采集识别
                ScreenRecordManager.INSTANCE.startRecording();
                WbCloudFaceVerifyResultListener resultListener = new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(@NotNull WbFaceVerifyResult result) {
                        // Stopped before anything else whatever the outcome, which pairs it with
                        // startRecording() in onLoginSuccess() so the recording spans the whole
                        // capture.
                        ScreenRecordManager.INSTANCE.stopRecording();
                        if (result.isSuccess()) {
                            BaseActivity activity = activityRef.get();
                            if (activity != null) {
                                // The loading shown here is dismissed at the top of the upload
                                // callback, however the upload ends.
                                activity.showLoading();
                            }

                            // The upload runs asynchronously: success() waits for it, while
                            // queryFinalResult() and release() below run straight away. With
                            // agreementNo null, for example, the upload receives "0" but success()
                            // would receive "".
                            ScreenRecordManager.INSTANCE.uploadSignature(agreementNo == null ? "0" : agreementNo, promiseImgUrl, handSignUrl, new Function1<ResponseInfo<UploadImgBackBean>, Unit>() {
                                @Override
                                public Unit invoke(ResponseInfo<UploadImgBackBean> it) {
                                    BaseActivity activity = activityRef.get();
                                    if (activity != null) {
                                        activity.dismissLoading();
                                    }
                                    // Only a success response completes the chain, with
                                    // agreementNo as the result; otherwise the server message is
                                    // toasted and the chain gets no result from this path.
                                    if (it.isSuccessResult()) {
                                        success(String.valueOf(agreementNo == null ? "" : agreementNo));
                                    } else {
                                        ToastUtils.showShort(it.getMsg());
                                    }

                                    return Unit.INSTANCE;
                                }
                            });
                        } else {
                            BaseActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.showToast(result.getError().getDesc());
                            }
                        }
                        // Runs for both outcomes and passes the capture's success flag; it is sent
                        // before the upload above has finished.
                        queryFinalResult(result.isSuccess());
                        // 释放资源
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                };
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activityRef.get(), resultListener);
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // SDK处理错误
                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    String desc = error == null ? null : error.getDesc();
                    activity.showToast(desc == null ? "" : desc);
                }
            }
        });
    }


}
