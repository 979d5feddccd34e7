/*
 * Implements the will-verification face service by wrapping another WillFaceService. Lifecycle
 * calls and base resource loading go to the wrapped delegate. Login, will-resource download, video
 * upload and result comparison are sent from here as encrypted HTTP requests. Each request
 * generates a fresh key, encrypts it under a per-request prefix, and uses the same key to decrypt
 * the response's enMsg before checking its code: "0" means success, and any other or empty code
 * becomes an ErrorInfo for the caller's WbFaceCallback. A WillFragment is added by startWill and
 * removed by stopWill or before the next start, and camera preview frames are fed to its recorder
 * while it exists.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.net.LoginRequest;
import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillRes;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbUiTips;
import com.tencent.cloud.huiyansdkface.facelivesdk.R;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.config.WbWillUiTips;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetFaceWillRes;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetWillFaceCompareResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.UploadFaceWillVideo;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillResResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillVideoUploadResult;

import app.will.ui.WillResultHandler;
import app.will.video.VideoEncoder;
import app.will.audio.VideoAudioRecorder;
import app.will.audio.VEncoderTask;
import app.task.TaskExecutor;
import app.face.will.PreviewPicTask;
import app.face.will.WillFragment;

import sdk.base.log.AppLogger;
import sdk.net.CancelableTask;
import sdk.net.NetCallback;
import sdk.core.api.BitmapScreenshotTask;
import sdk.core.api.ErrorInfo;
import faceverify.sdk.base.common.service.api.PermissionList;
import sdk.base.core.listener.PixelCopyListener;
import sdk.core.api.WbFaceCallback;
import sdk.core.api.WillCallback;
import faceverify.sdk.base.common.service.api.WillFaceService;
import sdk.core.api.WillParam;
import sdk.core.util.Analytics;
import sdk.service.common.EncryptionUtil;
import sdk.service.common.HttpConfig;
import sdk.service.common.KeyGenerator;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/**
 * Holds per-session state that the callbacks below share: the current fragment, the context used
 * for analytics, the two UI tip sets and the two retry flags.
 */
public class WbFaceWillImpl implements WillFaceService {
    /**
     * Set by onStartFaceVerify and passed to each analytics call in this class; it stays null
     * until that call has run.
     */
    public Context context;
    /**
     * Wrapped service that receives onStartFaceVerify, onEnterFaceLivePage and onQuitFaceLivePage,
     * and getFaceResource when needResource is true.
     */
    public WillFaceService delegate;
    /**
     * The fragment added by the latest startWill, or null when none is shown; onPreviewFrame
     * returns at once while it is null.
     */
    public WillFragment willFragment;
    /**
     * Default tips, used by getPermissionList and the resource error messages until
     * onEnterFaceLivePage replaces them with the caller's set.
     */
    public WbUiTips uiTips = new WbUiTips();
    public WbWillUiTips willUiTips = new WbWillUiTips();
    /**
     * Each flag allows its request at most one retry after a network failure. Both are cleared
     * only in onEnterFaceLivePage, so once a retry has been used, a later failing call in the same
     * page session is reported without retrying.
     */
    public boolean uploadRetried = false;
    public boolean resultRetried = false;

    public WbFaceWillImpl(WillFaceService willFaceService) {
        this.delegate = willFaceService;
    }

    @Override
    public void onFaceStatusChanged(int errorCode) {
    }

    @Override
    public void stopWill(FragmentManager fragmentManager) {
        removeFragment(fragmentManager);
    }

    /**
     * Clears the fragment's callback, faceListener and videoAudioOptions before removing it, so
     * the removed fragment no longer references the caller's listeners. The field is nulled even
     * when no fragment was shown, so a second call does nothing beyond logging.
     */
    public final void removeFragment(FragmentManager fragmentManager) {
        AppLogger.info("WbFaceWillImpl", "removeFragment");
        WillFragment willFragment = this.willFragment;
        if (willFragment != null) {
            willFragment.callback = null;
            willFragment.faceListener = null;
            willFragment.videoAudioOptions = null;
            // commit() schedules the removal rather than running it immediately, so the fragment
            // may still be attached briefly after this method returns.
            fragmentManager.beginTransaction().remove(willFragment).commit();
        }
        this.willFragment = null;
    }

    /**
     * Runs per camera frame. While video is being recorded, the frame is queued for the encoder
     * and a VEncoderTask is scheduled. Separately, one pending screenshot request is served from
     * this same frame.
     */
    @Override
    public void onPreviewFrame(byte[] frameData) {
        WillFragment willFragment = this.willFragment;
        if (willFragment == null) {
            return;
        }
        VideoAudioRecorder videoAudioRecorder = willFragment.recordController;
        // The timestamp is taken when the frame arrives, before any queueing, so it marks receipt
        // time rather than encode time.
        long nanoTime = System.nanoTime();
        // While recording without an encoder, the frame and the follow-up task are both skipped.
        queueFrame:
        {
            if (videoAudioRecorder.recordingVideo) {
                VideoEncoder videoEncoder = videoAudioRecorder.videoEncoder;
                if (videoEncoder == null) {
                    break queueFrame;
                }
                if (videoEncoder.encodingEnabled) {
                    // Frames that arrive before the codec and muxer exist are dropped with a log
                    // line, but a VEncoderTask is still submitted below.
                    if (videoEncoder.videoCodec == null || videoEncoder.muxer == null) {
                        AppLogger.info("WillVideoEncoder", "Failed to queue frame. Encoding not started");
                    } else {
                        // Bounds the backlog by dropping the oldest frame first. A queue of 4
                        // loses its head and gains the new frame, so it stays at 4; a queue of 3
                        // simply grows to 4.
                        if (videoEncoder.videoFrameQueue.size() > 3) {
                            AppLogger.info("WillVideoEncoder", "Queueing abandon frame");
                            videoEncoder.videoFrameQueue.poll();
                        }
                        VideoEncoder.VideoFrame videoFrame = videoEncoder.new VideoFrame(nanoTime, frameData);
                        videoEncoder.videoFrameQueue.add(videoFrame);
                        // Under stopLock, each queued frame counts the stop latch down by one
                        // while its count is above zero, so a thread awaiting stopLatch proceeds
                        // once enough frames have been queued.
                        synchronized (videoEncoder.stopLock) {
                            CountDownLatch countDownLatch = videoEncoder.stopLatch;
                            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                                videoEncoder.stopLatch.countDown();
                            }
                        }
                    }
                }
            }
            // Reached for every frame not skipped above, including frames that arrive when
            // recordingVideo is false.
            TaskExecutor.executor.submit(new VEncoderTask(videoAudioRecorder));
        }
        // The flag is cleared before the submit, so one screenshot request produces exactly one
        // PreviewPicTask from the current frame.
        if (willFragment.screenshotPending) {
            willFragment.screenshotPending = false;
            willFragment.executor.submit(new PreviewPicTask(willFragment, frameData));
        }
    }

    @Override
    public void onStartFaceVerify(Context context) {
        // Stores the context before forwarding, so every later request reports its analytics
        // against it.
        this.context = context;
        this.delegate.onStartFaceVerify(context);
    }

    /**
     * Replaces any existing fragment, then fills in the new fragment's parameters and listeners
     * before committing the add under the tag "FaceWill" into containerId. Because of this order,
     * the fragment already holds them when it attaches.
     */
    @Override
    public void startWill(FragmentManager fragmentManager, int containerId, WillParam willParam, WillCallback willCallback, PixelCopyListener pixelCopyListener, BitmapScreenshotTask bitmapScreenshotTask) {
        removeFragment(fragmentManager);
        this.willFragment = new WillFragment();
        this.willFragment.willParam = willParam;
        this.willFragment.callback = willCallback;
        this.willFragment.faceListener = bitmapScreenshotTask;
        this.willFragment.videoAudioOptions = pixelCopyListener;
        fragmentManager.beginTransaction().add(containerId, this.willFragment, "FaceWill").commit();
    }

    @Override
    public void onEnterFaceLivePage(WbUiTips wbUiTips) {
        // Resets both retry flags so each new page session gets one retry per request. It then
        // swaps in the caller's tips, which later error messages and getPermissionList read.
        this.resultRetried = false;
        this.uploadRetried = false;
        this.uiTips = wbUiTips;
        this.delegate.onEnterFaceLivePage(wbUiTips);
    }

    @Override
    public void onQuitFaceLivePage() {
        this.delegate.onQuitFaceLivePage();
    }

    /**
     * Builds the two permissions the will flow asks for, camera and audio recording, each with its
     * tip strings and a fixed reason text. The tips come from whatever uiTips and willUiTips hold
     * at call time.
     */
    @Override
    public PermissionList getPermissionList() {
        PermissionList permissionList = new PermissionList();
        permissionList.addPermission("android.permission.CAMERA", new PermissionList.PermissionTip(this.uiTips.kyc_camera_open_ios, this.uiTips.kyc_camera_setup_ios, this.uiTips.kyc_camera_setup_android, "用户没有授权相机权限"));
        permissionList.addPermission("android.permission.RECORD_AUDIO", new PermissionList.PermissionTip(this.willUiTips.kyc_will_audio_open, this.willUiTips.kyc_will_audio_tip, this.willUiTips.kyc_will_audio_setup, "用户没有授权录音权限"));
        return permissionList;
    }

    @Override
    public int getProtocolImgSrc() {
        return R.mipmap.wbcf_will_protocol;
    }

    /**
     * Sends the will login, with nonce and sign in the query string and a fresh key encrypted
     * under the "willLogin:" prefix. The response's enMsg is decrypted with that same key. Success
     * requires code "0", non-empty gradeCompareType and optimalGradeType, and a non-null
     * csrfToken. If any of these is missing, the error code is 21200.
     */
    @Override
    public void login(String nonce, String sign, long timeout, final WbFaceCallback<LoginResult> wbFaceCallback) {
        String userId = Param.getUserId();
        // The callback captures both values: key decrypts the reply, and enKey is used only in the
        // analytics record of a decryption failure.
        final String key = KeyGenerator.generateKey();
        final String enKey = EncryptionUtil.encryptKey(key, "willLogin:");
        // URL shape: base URL, login path, then app_id, version, nonce, user_id and sign as query
        // parameters. For example, nonce "n1" and sign "s1" end the URL with
        // "&nonce=n1&user_id=<userId>&sign=s1".
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(HttpConfig.getBaseUrl());
        urlBuilder.append(HttpConfig.getLoginPath(false));
        urlBuilder.append("?app_id=");
        urlBuilder.append(Param.getAppId());
        urlBuilder.append("&version=").append(Param.getVersion(false)).append("&nonce=").append(nonce);
        urlBuilder.append("&user_id=").append(userId).append("&sign=").append(sign);
        String url = urlBuilder.toString();
        AppLogger.info("WbFaceWillImpl", "start login request");
        LoginRequest.requestExec(HttpConfig.getHttp(), url, timeout, key, enKey, new CancelableTask.HttpRequestCallback() {
            @Override
            public void onSuccess(CancelableTask cancelableTask, Object obj) {
                LoginRequest.LoginResponse loginResponse = (LoginRequest.LoginResponse) obj;
                AppLogger.info("WbFaceWillImpl", "will login onSuccess");
                // A null response and an empty enMsg both map to 21200. The empty-enMsg reason
                // carries the server's code, msg and debugMsg for diagnosis.
                if (loginResponse != null) {
                    String enMsg = loginResponse.enMsg;
                    if (TextUtils.isEmpty(enMsg)) {
                        String reason = "enMsg is null!" + loginResponse.code + "," + loginResponse.msg + "," + loginResponse.debugMsg;
                        AppLogger.warn("WbFaceWillImpl", reason);
                        wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", reason));
                        return;
                    }
                    AppLogger.info("WbFaceWillImpl", "start decry response");
                    LoginResult loginResult;
                    // A decryption exception and an empty result are handled differently:
                    // exceptions map to 11002 and are tracked with enKey attached (an empty string
                    // when enKey is null), while a null result maps to 21200.
                    try {
                        loginResult = EncryptionUtil.decrypt(enMsg, LoginResult.class, key);
                        if (loginResult == null) {
                            AppLogger.warn("WbFaceWillImpl", "loginResult is null!");
                            wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "loginResult is null!"));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String reason = "decry willLoginResult failed!" + e.toString();
                        AppLogger.warn("WbFaceWillImpl", reason);
                        Properties properties = new Properties();
                        String enKeyValue = enKey;
                        if (enKeyValue == null) {
                            enKeyValue = "";
                        }
                        properties.setProperty("enKey", enKeyValue);
                        Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "faceservice_data_serialize_decry_fail", reason, properties);
                        wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "11002", "网络异常", reason));
                        return;
                    }
                    AppLogger.info("WbFaceWillImpl", loginResult.toString());
                    if (TextUtils.isEmpty(loginResult.code)) {
                        AppLogger.warn("WbFaceWillImpl", "code is null!");
                        wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "code is null!"));
                        return;
                    } else if (loginResult.code.equals("0")) {
                        if (TextUtils.isEmpty(loginResult.gradeCompareType)) {
                            AppLogger.warn("WbFaceWillImpl", "gradeCompareType is null!");
                            wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "gradeCompareType is null!"));
                            return;
                        }
                        // gradeCompareType is stored and recorded in analytics before
                        // optimalGradeType is checked. A response missing only optimalGradeType
                        // therefore still leaves gradeCompareType set in Param while reporting
                        // failure.
                        Param.setGradeCompareType(loginResult.gradeCompareType);
                        Analytics.getInstance().setField("field_y_0", loginResult.gradeCompareType);
                        if (TextUtils.isEmpty(loginResult.optimalGradeType)) {
                            AppLogger.warn("WbFaceWillImpl", "optimalGradeType is null!");
                            wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "optimalGradeType is null!"));
                            return;
                        }
                        String csrfToken = loginResult.csrfToken;
                        // The token is set in Param before onSuccess runs, so it is already there
                        // when the caller's success handler executes.
                        if (csrfToken != null) {
                            Param.setCsrfToken(csrfToken);
                            wbFaceCallback.onSuccess(loginResult);
                            return;
                        } else {
                            AppLogger.warn("WbFaceWillImpl", "csrfToken is null!");
                            wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "csrfToken is null!"));
                            return;
                        }
                    } else {
                        AppLogger.warn("WbFaceWillImpl", "code:" + loginResult.code + "; Msg: " + loginResult.msg);
                        wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", loginResult.code, "网络异常", loginResult.code + "," + loginResult.msg));
                        return;
                    }
                } else {
                    AppLogger.warn("WbFaceWillImpl", "baseResponse is null!");
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "baseResponse is null!"));
                }
            }

            @Override
            public void onFailed(CancelableTask cancelableTask, CancelableTask.HttpErrorType httpErrorType, int code, String msg, IOException ioException) {
                AppLogger.error("WbFaceWillImpl", "willLoginRequest failed! type=" + httpErrorType + ",code=" + code + ",msg=" + msg);
                ErrorInfo errorInfo = ErrorInfo.create("WBFaceErrorDomainLoginNetwork", "21100", "网络异常", httpErrorType + "," + code + "+" + msg);
                wbFaceCallback.onFailed(errorInfo);
            }

            @Override
            public void onStart(CancelableTask cancelableTask) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void getFaceResource(boolean needResource, String resourceParam, final WbFaceCallback<WbFaceWillRes> wbFaceCallback) {
        if (needResource) {
            this.delegate.getFaceResource(needResource, resourceParam, new WbFaceCallback<WbFaceWillRes>() {
                @Override
                public void onFailed(ErrorInfo errorInfo) {
                    wbFaceCallback.onFailed(errorInfo);
                }

                @Override
                public void onSuccess(WbFaceWillRes wbFaceWillRes) {
                    WbFaceWillImpl.this.getWillResRequest(wbFaceCallback);
                }

                @Override
                public void onStart() {
                }
            });
        } else {
            getWillResRequest(wbFaceCallback);
        }
    }

    /**
     * Requests the will resources with a fresh key under the "GetFaceWillRes:" prefix, tracking
     * the attempt before sending. A null response or an empty enMsg maps to 31200 with the
     * kyc_get_error tip. The decrypted result goes to a WillResultHandler built with this instance
     * and the caller's callback, so successful completion is reported through that handler rather
     * than here.
     */
    public final void getWillResRequest(final WbFaceCallback<WbFaceWillRes> wbFaceCallback) {
        AppLogger.info("WbFaceWillImpl", "getWillResRequest");
        final String key = KeyGenerator.generateKey();
        final String enKey = EncryptionUtil.encryptKey(key, "GetFaceWillRes:");
        Analytics.getInstance().trackEvent(this.context, "willservice_get_will_res", null, null);
        GetFaceWillRes.requestExec(HttpConfig.getHttp(), key, enKey, false, new NetCallback() {
            @Override
            public void onSuccess(CancelableTask cancelableTask, Object obj) {
                GetFaceWillRes.GetFaceWillResResponse getFaceWillResResponse = (GetFaceWillRes.GetFaceWillResResponse) obj;
                AppLogger.info("WbFaceWillImpl", "GetWillRes onSuccess");
                if (getFaceWillResResponse == null) {
                    String reason = "GetWillRes baseResponse is null!";
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_get_will_res_server_error", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", WbFaceWillImpl.this.uiTips.kyc_get_error, reason));
                    return;
                }
                String enMsg = getFaceWillResResponse.enMsg;
                if (TextUtils.isEmpty(enMsg)) {
                    String reason = "GetWillRes enMsg is null!" + getFaceWillResResponse.code + "," + getFaceWillResResponse.msg;
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_get_will_res_server_error", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", WbFaceWillImpl.this.uiTips.kyc_get_error, reason));
                    return;
                }
                AppLogger.info("WbFaceWillImpl", "start decry response");
                try {
                    EncryptionUtil.decryptWithCallback(enMsg, FaceWillResResult.class, key, new WillResultHandler(WbFaceWillImpl.this, wbFaceCallback));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.warn("WbFaceWillImpl", "decry LoginResult failed!" + e.toString());
                    String reason = "decry FaceWillResResult failed!" + e.toString();
                    Properties properties = new Properties();
                    String enKeyValue = enKey;
                    if (enKeyValue == null) {
                        enKeyValue = "";
                    }
                    properties.setProperty("enKey", enKeyValue);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_data_serialize_decry_fail", reason, properties);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "11002", WbFaceWillImpl.this.uiTips.kyc_get_error, reason));
                }
            }

            @Override
            public void onFailed(CancelableTask cancelableTask, CancelableTask.HttpErrorType httpErrorType, int code, String msg, IOException ioException) {
                String reason = "GetWillRes Failed:" + httpErrorType + "," + code + "," + msg;
                AppLogger.error("WbFaceWillImpl", reason);
                Analytics.getInstance().reportEvent(WbFaceWillImpl.this.context, "willservice_get_will_res_network_error", reason, null);
                wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoNetwork", "31100", WbFaceWillImpl.this.uiTips.kyc_internet_check, reason));
            }
        });
    }

    @Override
    public void getFaceResult(int type, byte[] imageData, byte[] videoData, String imageInfo, String videoInfo, String liveInfo, FlashReq flashReq, String willInfo, String asrInfo, String actionInfo, String deviceInfo, String extraInfo, WbFaceCallback<FaceWillResult> wbFaceCallback) {
        getWillResult(type, imageData, videoData, imageInfo, videoInfo, liveInfo, flashReq, willInfo, asrInfo, actionInfo, deviceInfo, extraInfo, wbFaceCallback);
    }

    @Override
    public void uploadFaceWillVideo(int type, String video, String videoInfo, WbFaceCallback wbFaceCallback) {
        uploadWillVideo(type, video, videoInfo, wbFaceCallback);
    }

    /**
     * Uploads the recorded video with a fresh key under the "UploadFaceWillVideoResult:" prefix.
     * Code "0" calls onSuccess with null. A non-zero code uses the server's code and msg. A
     * missing response, enMsg, result or code gives 51200, and a decryption exception gives 11002.
     */
    public final void uploadWillVideo(final int type, final String video, final String videoInfo, final WbFaceCallback wbFaceCallback) {
        AppLogger.info("WbFaceWillImpl", "uploadWillVideo");
        final String key = KeyGenerator.generateKey();
        final String enKey = EncryptionUtil.encryptKey(key, "UploadFaceWillVideoResult:");
        UploadFaceWillVideo.requestExec(HttpConfig.getHttp(), key, enKey, false, type, video, videoInfo, new NetCallback() {
            @Override
            public void onSuccess(CancelableTask cancelableTask, Object obj) {
                UploadFaceWillVideo.UploadWillVideoResponse uploadWillVideoResponse = (UploadFaceWillVideo.UploadWillVideoResponse) obj;
                AppLogger.info("WbFaceWillImpl", "uploadWillVideo success");
                if (uploadWillVideoResponse == null) {
                    String reason = "uploadWillVideo response null!";
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_video_upload_server_error", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", reason));
                    return;
                }
                String enMsg = uploadWillVideoResponse.enMsg;
                if (TextUtils.isEmpty(enMsg)) {
                    String reason = "uploadWillVideo enMsg is null!" + uploadWillVideoResponse.code + "," + uploadWillVideoResponse.msg;
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_video_upload_server_error", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", reason));
                    return;
                }
                AppLogger.info("WbFaceWillImpl", "start decry response");
                FaceWillVideoUploadResult faceWillVideoUploadResult;
                try {
                    faceWillVideoUploadResult = EncryptionUtil.decrypt(enMsg, FaceWillVideoUploadResult.class, key);
                    if (faceWillVideoUploadResult == null) {
                        // Unlike the other server errors here, a null decrypted result is reported
                        // without a tracked analytics event.
                        wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", "uploadWillVideo result is null!"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String reason = "decry WillVideoUpload result failed!" + e.toString();
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Properties properties = new Properties();
                    String enKeyValue = enKey;
                    if (enKeyValue == null) {
                        enKeyValue = "";
                    }
                    properties.setProperty("enKey", enKeyValue);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "faceservice_data_serialize_decry_fail", reason, properties);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "11002", "报文解析异常", reason));
                    return;
                }
                AppLogger.info("WbFaceWillImpl", faceWillVideoUploadResult.toString());
                if (TextUtils.isEmpty(faceWillVideoUploadResult.code)) {
                    String reason = "upload will video code is null! Msg: " + faceWillVideoUploadResult.msg;
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_video_upload_server_error", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", reason));
                } else if (faceWillVideoUploadResult.code.equals("0")) {
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_video_upload_success", null, null);
                    wbFaceCallback.onSuccess(null);
                } else {
                    String reason = "upload will video failed:" + faceWillVideoUploadResult.code + "; Msg: " + faceWillVideoUploadResult.msg;
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_video_upload_server_error", reason, null);
                    // In this case the server's msg becomes the ErrorInfo's message, instead of
                    // the fixed parse-error text used above.
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", faceWillVideoUploadResult.code, faceWillVideoUploadResult.msg, reason));
                }
            }

            @Override
            public void onFailed(CancelableTask cancelableTask, CancelableTask.HttpErrorType httpErrorType, int code, String msg, IOException ioException) {
                String reason = "uploadWillVideo failed:" + httpErrorType + "," + code + "," + msg;
                AppLogger.error("WbFaceWillImpl", reason);
                // The retry's own network failure finds the flag already true and reports 51100.
                // For example, fail, retry, fail produces one network_error event, then one retry
                // event and the callback.
                if (WbFaceWillImpl.this.uploadRetried) {
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_video_upload_retry", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainCompareNetwork", "51100", "网络异常", reason));
                    return;
                }
                // First network failure: retry the upload once.
                Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "willservice_video_upload_network_error", reason, null);
                AppLogger.info("WbFaceWillImpl", "RetryUploadWillVideo");
                WbFaceWillImpl.this.uploadRetried = true;
                // The retry rebuilds the request from the captured parameters, generates a new key
                // on entry, and reports through the same callback, so the caller receives a single
                // outcome for the whole chain.
                WbFaceWillImpl.this.uploadWillVideo(type, video, videoInfo, wbFaceCallback);
            }
        });
    }

    /**
     * Sends the compare request carrying image, video and the info strings, with a fresh key under
     * the "GetFaceWillAsrResult:" prefix, and decrypts a FaceWillResult with that key. Code "0"
     * hands the result to onSuccess. Every other outcome becomes an ErrorInfo, and the code-based
     * branches switch to the compare-server domain when isRecorded is "1".
     */
    public final void getWillResult(final int type, final byte[] imageData, final byte[] videoData, final String imageInfo, final String videoInfo, final String liveInfo, final FlashReq flashReq, final String willInfo, final String asrInfo, final String actionInfo, final String deviceInfo, final String extraInfo, final WbFaceCallback<FaceWillResult> wbFaceCallback) {
        AppLogger.info("WbFaceWillImpl", "getWillResult");
        final String key = KeyGenerator.generateKey();
        final String enKey = EncryptionUtil.encryptKey(key, "GetFaceWillAsrResult:");
        GetWillFaceCompareResult.requestExec(HttpConfig.getHttp(), key, enKey, false, type, imageData, videoData, imageInfo, videoInfo, liveInfo, flashReq, willInfo, asrInfo, actionInfo, deviceInfo, extraInfo, new NetCallback() {
            @Override
            public void onSuccess(CancelableTask cancelableTask, Object obj) {
                GetWillFaceCompareResult.GetWillFaceResultResponse getWillFaceResultResponse = (GetWillFaceCompareResult.GetWillFaceResultResponse) obj;
                AppLogger.info("WbFaceWillImpl", "GetWillFaceCompareResult success");
                // Default error domain. Only the two code-based failure branches below replace it,
                // and only when the result is marked as recorded.
                String domain = "WBFaceErrorDomainSeverFailed";
                if (getWillFaceResultResponse == null) {
                    String reason = "Reflect Mode upload failed! baseResponse is null！";
                    AppLogger.warn("WbFaceWillImpl", "GetWillFaceCompareResult response null!");
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "facepage_upload_server_error", "51200+" + reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", reason));
                    return;
                }
                String enMsg = getWillFaceResultResponse.enMsg;
                if (TextUtils.isEmpty(enMsg)) {
                    String reason = "GetWillFaceCompareResult enMsg is null!" + getWillFaceResultResponse.code + "," + getWillFaceResultResponse.msg;
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "facepage_upload_server_error", "51200+" + reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", reason));
                    return;
                }
                AppLogger.info("WbFaceWillImpl", "start decry response");
                FaceWillResult faceWillResult;
                try {
                    faceWillResult = EncryptionUtil.decrypt(enMsg, FaceWillResult.class, key);
                    if (faceWillResult == null) {
                        wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", "will result is null!"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String reason = "will Result decry finalResult failed!" + e.toString();
                    AppLogger.warn("WbFaceWillImpl", reason);
                    Properties properties = new Properties();
                    String enKeyValue = enKey;
                    if (enKeyValue == null) {
                        enKeyValue = "";
                    }
                    properties.setProperty("enKey", enKeyValue);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "faceservice_data_serialize_decry_fail", reason, properties);
                    // A decryption exception is tracked twice: once as a serialization failure
                    // with enKey, and once as an upload server error.
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "facepage_upload_server_error", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "11002", "报文解析异常", reason));
                    return;
                }
                AppLogger.info("WbFaceWillImpl", faceWillResult.toString());
                String isRecorded = faceWillResult.isRecorded;
                if (!TextUtils.isEmpty(faceWillResult.code)) {
                    if (faceWillResult.code.equals("0")) {
                        Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "facepage_upload_response", null, null);
                        wbFaceCallback.onSuccess(faceWillResult);
                    } else {
                        AppLogger.warn("WbFaceWillImpl", "code:" + faceWillResult.code + "; Msg: " + faceWillResult.msg);
                        Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "facepage_upload_server_error", faceWillResult.code + "+" + faceWillResult.msg, null);
                        // fromResult builds the error from the decrypted result itself; only its
                        // domain is overridden next.
                        ErrorInfo errorInfo = ErrorInfo.fromResult(faceWillResult);
                        // A recorded attempt is reported as a compare failure.
                        errorInfo.domain = "1".equals(isRecorded) ? "WBFaceErrorDomainCompareServer" : domain;
                        wbFaceCallback.onFailed(errorInfo);
                    }
                } else {
                    // An empty code still honours isRecorded: with isRecorded "1" the 51200 error
                    // is raised under the compare-server domain, and otherwise under the default
                    // domain.
                    String reason = "GetFaceWillResult failed!code is null!" + faceWillResult.msg;
                    AppLogger.error("WbFaceWillImpl", reason);
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "facepage_upload_server_error", "51200+" + reason, null);
                    String errorDomain;
                    if ("1".equals(isRecorded)) {
                        errorDomain = "WBFaceErrorDomainCompareServer";
                    } else {
                        errorDomain = domain;
                    }
                    wbFaceCallback.onFailed(ErrorInfo.create(errorDomain, "51200", "报文解析异常", reason));
                }
            }

            @Override
            public void onFailed(CancelableTask cancelableTask, CancelableTask.HttpErrorType httpErrorType, int code, String msg, IOException ioException) {
                String reason = "getWillResult failed:" + httpErrorType + "," + code + "," + msg;
                AppLogger.error("WbFaceWillImpl", reason);
                // Mirrors the upload retry: the first network failure resends the whole payload
                // once, and a second failure reports 51100. Because resultRetried persists until
                // onEnterFaceLivePage, a later getWillResult in the same session gets no retry.
                if (WbFaceWillImpl.this.resultRetried) {
                    Analytics.getInstance().trackEvent(WbFaceWillImpl.this.context, "facepage_upload_retry", reason, null);
                    wbFaceCallback.onFailed(ErrorInfo.create("WBFaceErrorDomainCompareNetwork", "51100", "网络异常", reason));
                    return;
                }
                // First network failure: retry the request once.
                Analytics.getInstance().reportEvent(WbFaceWillImpl.this.context, "facepage_upload_network_error", reason, null);
                WbFaceWillImpl.this.resultRetried = true;
                // The resent request reuses the same byte arrays, info strings and callback, and
                // generates a new key and enKey on entry.
                WbFaceWillImpl.this.getWillResult(type, imageData, videoData, imageInfo, videoInfo, liveInfo, flashReq, willInfo, asrInfo, actionInfo, deviceInfo, extraInfo, wbFaceCallback);
            }
        });
    }
}
