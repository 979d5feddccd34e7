/*
 * Runs a face verification that needs no name or ID input, as one step of a BaseTaskChain. start()
 * requests session data with faceType 200, and startSdk() initialises WbCloudFaceVerifySdk through
 * initSdk(). The finish callback then either moves the chain on with next(), queries the final
 * result, or shows a failure toast. The final query reports both outcomes to the chain: success()
 * receives the photo, and fail() receives an exception that carries the server's message.
 * agreementNo links the first response to the final query's orderNo.
 */
package com.galbevo.face.task;

import android.os.Bundle;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.base.callback.ResultCallback;
import app.image.upload.RequestKt;
import face.api.FaceApiHolder;
import com.galbevo.commonbase.base.chain.BaseTaskChain;
import com.galbevo.commonbusiness.entity.ResponseInfo;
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

import org.jetbrains.annotations.NotNull;

/**
 * 人脸认证
 */
public final class OpenFaceTask2 extends BaseTaskChain {

    /**
     * Weak reference; each use checks get() for null before touching the activity.
     */
    public WeakReference<BaseActivity> activityRef;

    /**
     * Set from the first response and sent as orderNo by requestFinalResult(); null until then.
     */
    public String agreementNo;

    public OpenFaceTask2(@NotNull BaseActivity activity, @NotNull ResultCallback callBack) {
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

        // There is no input check because the only parameter is the fixed faceType, so loading is
        // shown and the request is sent straight away.
        BaseActivity tmpActivity = activityRef.get();
        if (tmpActivity != null) {
            tmpActivity.showLoading();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("faceType", 200);
        Observable<ResponseInfo<FaceInfoResult>> faceInfo = FaceApiHolder.getService().submitCommonFace(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(faceInfo, activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(activityRef.get()) {
            @Override
            public void onNext(@NotNull ResponseInfo<FaceInfoResult> t) {
                // On a success result agreementNo is stored before startSdk(), which the later
                // final query depends on; any other result ends the flow here.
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
        // Same fixed options as OpenFaceTask; only the InputData fields vary, and they are taken
        // from the server response.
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
        return bundle;
    }

    /**
     * 刷脸结束，查询最终结果
     */
    public final void requestFinalResult() {
        BaseActivity tmpActivity = activityRef.get();
        if (tmpActivity != null) {
            tmpActivity.showLoading();
        }
        HashMap<String, Object> params = new HashMap<>();
        // An unset agreementNo is sent as "", so the query still goes out.
        params.put("orderNo", agreementNo == null ? "" : agreementNo);
        params.put("faceType", 200);
        Observable<ResponseInfo<FinalFaceResult>> responseBodyObservable = FaceApiHolder.getService().submitFaceResult(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(responseBodyObservable, activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(activityRef.get()) {
            @Override
            public void onNext(@NotNull ResponseInfo<FinalFaceResult> t) {
                // A non-zero code with a success result ends the chain through fail.
                if (t.isSuccessResult()) {
                    if (t.getData().getCode() == 0) {
                        // The photo is passed to success() exactly as returned, without the ""
                        // fallback that OpenFaceTask applies.
                        success(t.getData().getResult().getPhoto());
                    } else {
                        fail(false, new Exception(t.getData().getMsg()));
                    }
                } else {
                    // A failed response also ends the chain, but it takes the message from the
                    // outer response rather than from the data object.
                    fail(false, new Exception(t.getMsg()));
                }

            }
        });
    }


    /**
     * 开始刷脸
     */
    public final void startSdk(@NotNull FaceInfoResult result) {
        // Initialised through initSdk(); the callback has the same shape as in OpenFaceTask.
        WbCloudFaceVerifySdk.getInstance().initSdk(activityRef.get(), buildSdkBundle(result), new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // 开始人脸采集识别
                WbCloudFaceVerifyResultListener resultListener = new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(@NotNull WbFaceVerifyResult result) {
                        if (result.isSuccess()) {
                            WbFaceError error = result.getError();
                            // A null error maps to null here, so a success with no error object,
                            // or with any code other than "41000", goes to requestFinalResult();
                            // only that exact code skips the query and calls next().
                            if ("41000".equals(error == null ? null : error.getCode())) {
                                next();
                            } else {
                                requestFinalResult();
                            }
                        } else {
                            // A failed capture only shows a toast; none of success(), fail() or
                            // next() is called on this path.
                            BaseActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.showToast("刷脸失败");
                            }
                        }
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
                // Covers both a null error and a null description; either case shows an empty
                // toast.
                if (activity != null) {
                    String desc = error == null ? null : error.getDesc();
                    activity.showToast(desc == null ? "" : desc);
                }
            }
        });
    }


}
