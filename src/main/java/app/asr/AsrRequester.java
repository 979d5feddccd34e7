/*
 * Sends one ASR request for a recorded answer and turns its callback into a single outcome for the
 * record callback. Each call makes a new raw key, sends its encrypted form, and keeps the raw key
 * in the callback to decrypt the reply's enMsg. Network failures are re-sent through requestAsr
 * itself until retryCount reaches maxRetry. Other failures go to the fragment's WillCallback or to
 * onRecordResult, and a result of "1" posts a ResultCallbackTask. The retryCount, canceled and
 * asrCall fields are shared across attempts, and every path casts the listener to
 * RecordCallbackImpl.
 */
package app.asr;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetWillAsr;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillAsrResult;

import app.face.will.RecordCallbackImpl;
import app.face.will.ResultCallbackTask;
import app.face.will.WillFragment;

import sdk.net.CancelableTask;
import sdk.net.NetCallback;
import sdk.core.util.Analytics;
import sdk.service.common.EncryptionUtil;
import sdk.service.common.HttpConfig;
import sdk.service.common.KeyGenerator;
import sdk.core.api.ErrorInfo;
import sdk.core.api.WillCallback;
import sdk.base.log.AppLogger;
import sdk.base.thread.ThreadUtils;

import java.io.IOException;
import java.util.Properties;

public class AsrRequester {
    /**
     * Task of the latest attempt; each retry replaces it with the new request's task.
     */
    public CancelableTask asrCall;
    /**
     * Retries made so far, sent with each request and used to choose the analytics event; this
     * class only ever increments it.
     */
    public int retryCount;
    /**
     * This class only reads the flag; when it is true, both callbacks return before any logging,
     * analytics or reporting.
     */
    public boolean canceled;
    /**
     * Largest value retryCount may reach through retries; with maxRetry 2 at most three requests
     * are sent.
     */
    public int maxRetry;
    
    public static final String TAG = "b";

    /**
     * 构造方法
     *
     * @param maxRetry 最大重试次数
     */
    public AsrRequester(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * Precondition: callbackListener must be a RecordCallbackImpl whose fragment is set, because
     * every result path casts it and reads fragment.
     */
    public void requestAsr(final Context ctx, final int faceVideoType, final String callbackData, final String sessionId, final AsrResultCallback callbackListener) {
        // A fresh key for each attempt; the callback below closes over this rawKey, so each reply
        // is decrypted with the key of its own request.
        final String rawKey = KeyGenerator.generateKey();
        final String enKey = EncryptionUtil.encryptKey(rawKey, "FaceWillAsr");
        // Replaces any earlier task reference, so asrCall always points at the newest attempt.
        asrCall = GetWillAsr.requestExec(
                HttpConfig.getHttp(),
                rawKey,
                enKey,
                false, faceVideoType, callbackData, sessionId,
                retryCount, new NetCallback() {
                    @Override
                    public void onFailed(CancelableTask task, CancelableTask.HttpErrorType httpErrorType, int httpResponseErrCode, String httpResponseErrMsg, IOException exception) {
                        // 如果请求已经被取消了，则不需要执行结果处理了
                        if (canceled) {
                            return;
                        }
                        String errMsg = "will asr failed:" + httpErrorType + "," + httpResponseErrCode + "," + httpResponseErrMsg;
                        AppLogger.debug(TAG, errMsg);

                        // The first attempt logs a network_error event; later ones log retry_error
                        // prefixed with the count, e.g. "retry=1;will asr failed:...".
                        if (retryCount == 0) {
                            Analytics.getInstance().trackEvent(ctx, "willservice_asr_network_error", errMsg, null);
                        } else {
                            Analytics.getInstance().trackEvent(ctx, "willservice_asr_retry_error",
                                "retry=" + retryCount + ";" + errMsg, null);
                        }
                        // Only NETWORK errors are retried. With maxRetry 1, a first failure at
                        // retryCount 0 re-sends, and a second at retryCount 1 falls to the else
                        // branch.
                        if (httpErrorType == CancelableTask.HttpErrorType.NETWORK && retryCount < maxRetry) {
                            retryCount++;
                            RecordCallbackImpl impl = (RecordCallbackImpl) callbackListener;
                            // Resets the face view before the new attempt goes out.
                            impl.fragment.faceView.prepareRetry();
                            // Re-issues the same request with a new key; the bumped retryCount is
                            // sent with it.
                            requestAsr(ctx, faceVideoType, callbackData, sessionId, callbackListener);
                        } else {
                            // An exhausted or non-network failure bypasses onRecordResult and goes
                            // to the fragment's WillCallback with code 51100; if that callback is
                            // null, nothing is reported.
                            WillCallback willCallback = ((RecordCallbackImpl) callbackListener).fragment.callback;
                            if (willCallback != null) {
                                willCallback.onFailed(ErrorInfo.create(
                                    "WBFaceErrorDomainCompareNetwork",
                                    "51100",
                                    "\u7f51\u7edc\u5f02\u5e38",
                                    httpErrorType + "," + httpResponseErrCode + "," + httpResponseErrMsg));
                            }
                        }
                    }

                    @Override
                    public void onSuccess(CancelableTask task, Object response) {
                        GetWillAsr.GetFaceWillAsrResponse asrResponse = (GetWillAsr.GetFaceWillAsrResponse) response;
                        // 如果请求已经被取消了，则不需要执行结果处理了
                        if (canceled) {
                            return;
                        }
                        AppLogger.debug(TAG, "will asr onSuccess!");

                        // Set only on the null-response, empty-enMsg and empty-result branches;
                        // each other branch returns early, so only these three reach the final
                        // onRecordResult(false, result).
                        final ErrorInfo result;

                        // A missing body and an empty enMsg both produce code 51200 and end in the
                        // shared onRecordResult call at the bottom.
                        if (asrResponse == null) {
                            String errMsg = "will asr response is null!";
                            AppLogger.error(TAG, errMsg);
                            Analytics.getInstance().trackEvent(ctx, "willservice_asr_server_error", errMsg, null);
                            result = ErrorInfo.create(
                                "WBFaceErrorDomainSeverFailed",
                                "51200",
                                "\u62a5\u6587\u89e3\u6790\u5f02\u5e38",
                                errMsg);
                        } else {
                            String enMsg = asrResponse.enMsg;
                            if (TextUtils.isEmpty(enMsg)) {
                                String errMsg = "will asr enMsg is null!" + asrResponse.code + "," + asrResponse.msg;
                                AppLogger.warn(TAG, errMsg);
                                Analytics.getInstance().trackEvent(ctx, "willservice_asr_server_error", errMsg, null);
                                result = ErrorInfo.create(
                                    "WBFaceErrorDomainSeverFailed",
                                    "51200",
                                    "\u62a5\u6587\u89e3\u6790\u5f02\u5e38",
                                    errMsg);
                            } else {
                                AppLogger.debug(TAG, "start decry response");
                                FaceWillAsrResult from;
                                try {
                                    // Decrypts with this attempt's rawKey into a
                                    // FaceWillAsrResult.
                                    from = EncryptionUtil.decrypt(enMsg, FaceWillAsrResult.class, rawKey);
                                    if (from == null) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    // A decryption failure is reported at once with code 11002 and
                                    // the encrypted key attached as an analytics property (empty
                                    // string if null), then returns.
                                    e.printStackTrace();
                                    String errMsg = "decry WillAsr result failed!" + e.toString();
                                    AppLogger.warn(TAG, errMsg);
                                    Properties properties = new Properties();
                                    properties.setProperty("enKey", enKey == null ? "" : enKey);
                                    Analytics.getInstance().trackEvent(ctx, "faceservice_data_serialize_decry_fail", errMsg, properties);
                                    ((RecordCallbackImpl) callbackListener).onRecordResult(false, ErrorInfo.create(
                                        "WBFaceErrorDomainSeverFailed",
                                        "11002",
                                        "\u62a5\u6587\u89e3\u6790\u5f02\u5e38",
                                        errMsg));
                                    return;
                                }
                                AppLogger.debug(TAG, from.toString());
                                String asrResult = from.result;
                                // An empty result carries the server's own code and msg into the
                                // ErrorInfo, so the caller sees the server's values rather than a
                                // fixed code.
                                if (TextUtils.isEmpty(asrResult)) {
                                    String errMsg = "WILL ASR failed:asrResult is null!"
                                        + from.code
                                        + ";" + from.msg
                                        + ";" + from.asrRetryNum
                                        + ";" + from.requestId;
                                    AppLogger.warn(TAG, errMsg + ";" + from.answer);
                                    Analytics.getInstance().trackEvent(ctx, "willservice_asr_server_error", errMsg, null);
                                    result = ErrorInfo.create(
                                        "WBFaceErrorDomainSeverFailed",
                                        from.code,
                                        from.msg,
                                        errMsg);
                                } else {
                                    // Only the exact string "1" counts as a pass. It goes through
                                    // ThreadUtils.post as a ResultCallbackTask carrying "1" and
                                    // the listener's recordId, not through onRecordResult.
                                    if ("1".equals(asrResult)) {
                                        Analytics.getInstance().trackEvent(ctx, "willservice_asr_success",
                                            null, null);
                                        RecordCallbackImpl impl = (RecordCallbackImpl) callbackListener;
                                        AppLogger.debug("FaceWillFragment", "onAsrSuccess");
                                        WillFragment fragment = impl.fragment;
                                        String resultData = impl.recordId;
                                        ThreadUtils.post(new ResultCallbackTask(fragment, "1", resultData, null));
                                        return;
                                    } else {
                                        // Any other non-empty result is reported with true as the
                                        // first argument, unlike the decryption and parse
                                        // failures, which pass false.
                                        String errMsg = "WILL ASR failed:"
                                            + from.code
                                            + ";" + from.msg
                                            + ";" + from.asrRetryNum
                                            + ";" + asrResult
                                            + ";" + from.requestId;
                                        AppLogger.warn(TAG, errMsg + ";" + from.answer);
                                        Analytics.getInstance().trackEvent(ctx, "willservice_asr_server_error", errMsg, null);
                                        ((RecordCallbackImpl) callbackListener).onRecordResult(true, ErrorInfo.create(
                                            "WBFaceErrorDomainSeverFailed",
                                            from.code,
                                            from.msg,
                                            errMsg));
                                        return;
                                    }
                                }
                            }
                        }
                        ((RecordCallbackImpl) callbackListener).onRecordResult(false, result);
                    }
                });
    }
}
