/*
 * Runs a face verification based on a name and ID number as one step of a BaseTaskChain. start()
 * posts the user's name and ID number to get session data, and startSdk() initialises
 * WbCloudFaceVerifySdk with a bundle built from that data. When capture succeeds,
 * requestFinalResult() asks the backend for the verdict and passes the returned photo to
 * success(). The agreementNo from the first response is kept in a field and reused as orderNo in
 * the final query, so setUserInfo() or prepare() must run before start(). Every use of the
 * activity goes through a weak reference.
 */
package com.galbevo.face.task;

import android.os.Bundle;
import android.text.TextUtils;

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
public final class OpenFaceTask extends BaseTaskChain {

    /**
     * Held weakly, so this task does not keep the activity reachable; every use calls get() and
     * skips UI work once it returns null after the activity has been collected.
     */
    public WeakReference<BaseActivity> activityRef;

    /**
     * Set by setUserInfo() or prepare(); requestFaceInfo() sends nothing while this or idNo is
     * null or empty.
     */
    public String userName;
    public String idNo;
    /**
     * Filled from the first server response and later sent as orderNo by requestFinalResult(); it
     * stays null until that response arrives.
     */
    public String agreementNo;

    /**
     * Only stores the activity and the callback; no request is made until start() is called.
     */
    public OpenFaceTask(@NotNull BaseActivity activity, @NotNull ResultCallback callBack) {
        this.activityRef = new WeakReference<>(activity);
        setCallBack(callBack);
    }

    /**
     * Entry point of the task; the rest of the flow continues asynchronously from the network and
     * SDK callbacks.
     */
    public void start() {
        requestFaceInfo();
    }

    /**
     * 请求人脸信息
     */
    public final void requestFaceInfo() {
        // TextUtils.isEmpty treats null and "" alike, so a userName of null or "" shows the toast
        // and returns before any loading indicator or request.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(idNo)) {
            BaseActivity baseActivity = activityRef.get();
            if (baseActivity != null) {
                baseActivity.showToast("名字和身份证不能为空");
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Past the check above both values are non-empty, so these "" fallbacks do not come into
        // play.
        params.put("name", userName == null ? "" : userName);
        params.put("idNo", idNo == null ? "" : idNo);
        // faceType is 100 here and in the final query; OpenFaceTask2 uses 200 in both places.
        params.put("faceType", 100);
        params.put("brandType", 200);
        BaseActivity tmpActivity = activityRef.get();
        if (tmpActivity != null) {
            tmpActivity.showLoading();
        }
        Observable<ResponseInfo<FaceInfoResult>> faceInfo = FaceApiHolder.getService().submitFace(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(faceInfo, activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(activityRef.get()) {
            @Override
            public void onNext(@NotNull ResponseInfo<FaceInfoResult> t) {
                // Only a success result continues the flow; agreementNo is stored before
                // startSdk() so that the final query can read it later.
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
        Bundle bundle = new Bundle();
        // Copies the server-issued fields of FaceInfoResult into the SDK's InputData in
        // constructor order, with GRADE mode fixed; the other keys below are constant options, the
        // same on every call.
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
        // Reached from the SDK finish callback after a successful capture, when agreementNo
        // already holds the value from requestFaceInfo(); if it were still null, orderNo would be
        // sent as "".
        BaseActivity tmpActivity = activityRef.get();
        if (tmpActivity != null) {
            tmpActivity.showLoading();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", agreementNo == null ? "" : agreementNo);
        params.put("faceType", 100);
        Observable<ResponseInfo<FinalFaceResult>> responseBodyObservable = FaceApiHolder.getService().submitFaceResult(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(responseBodyObservable, activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(activityRef.get()) {
            @Override
            public void onNext(@NotNull ResponseInfo<FinalFaceResult> t) {
                // A failed response stops here without a toast and without calling success().
                if (!t.isSuccessResult()) {
                    return;
                }
                // Code 0 counts as a pass: a toast is shown, then success() receives the photo, or
                // "" when it is null. Any other code only toasts the server's message and leaves
                // the chain without a result.
                if (t.getData().getCode() == 0) {
                    BaseActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.showToast("刷脸成功");
                    }
                    String photo = t.getData().getResult().getPhoto();
                    success(String.valueOf(photo != null ? photo : ""));

                } else {
                    BaseActivity activity = activityRef.get();
                    if (activity != null) {
                        String msg = t.getData().getMsg();
                        activity.showToast(msg != null ? msg : "");
                    }
                }
            }
        });
    }


    /**
     * 设置用户信息
     */
    public final void setUserInfo(@NotNull String userName, @NotNull String idNo) {
        // Must be called before start(); both values are read once, when requestFaceInfo() builds
        // its parameters.
        this.userName = userName;
        this.idNo = idNo;
    }

    /**
     * 准备用户信息（同 setUserInfo）
     */
    public final void prepare(@NotNull String userName, @NotNull String idNo) {
        setUserInfo(userName, idNo);
    }

    /**
     * 开始刷脸
     */
    public final void startSdk(@NotNull FaceInfoResult result) {
        // Initialisation reports through onLoginSuccess() or onLoginFailed(error); capture is started
        // only from onLoginSuccess().
        WbCloudFaceVerifySdk.getInstance().initAdvSdk(activityRef.get(), buildSdkBundle(result), new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                // 开始人脸采集识别
                WbCloudFaceVerifyResultListener resultListener = new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(@NotNull WbFaceVerifyResult result) {
                        // Only a successful capture triggers the server query; a failed one shows
                        // a toast and never reaches success().
                        if (result.isSuccess()) {
                            // release() below runs after either branch, so it happens as soon as
                            // this asynchronous query is issued, not after its response.
                            requestFinalResult();
                        } else {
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
                if (activity != null) {
                    // Guards against a null error as well as a null description; either case shows
                    // an empty toast.
                    String desc = error == null ? null : error.getDesc();
                    activity.showToast(desc == null ? "" : desc);
                }
            }
        });
    }

}
