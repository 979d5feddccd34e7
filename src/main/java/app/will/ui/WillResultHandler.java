/*
 * Checks the server's will-resource response and reports either one usable content item or an
 * error to the face callback. A null response, empty code, missing content list, unknown willType
 * or missing question audio each becomes a 31200 error in the WBFaceErrorDomainGetInfoServer
 * domain. Any other non-"0" code is passed through together with the server message. Every branch
 * reports an analytics event and calls exactly one of onSuccess and onFailed.
 */
package app.will.ui;

import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillRes;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.WbFaceWillImpl;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillResResult;

import sdk.core.util.Analytics;
import facesdk.core.base.Requests;
import sdk.core.api.ErrorInfo;
import sdk.core.api.WbFaceCallback;
import sdk.base.log.AppLogger;

public class WillResultHandler implements Requests.Callback {
    public final WbFaceWillImpl willImpl;
    public final WbFaceCallback faceCallback;

    public WillResultHandler(WbFaceWillImpl willImpl, WbFaceCallback faceCallback) {
        this.willImpl = willImpl;
        this.faceCallback = faceCallback;
    }

    @Override
    public void onResult(Object response) {
        // The cast assumes the request layer delivers a FaceWillResResult; any other type throws
        // here.
        FaceWillResResult resData = (FaceWillResResult) response;
        AppLogger.d("WbFaceWillImpl", "processResData");
        ErrorInfo errorInfo = null;
        // A null response is reported as a server error with the fixed code 31200.
        if (resData != null) {
            String code = resData.code;
            if (TextUtils.isEmpty(code)) {
                AppLogger.w("WbFaceWillImpl", "GetWillRes code is null!");
                Analytics.getInstance().reportEvent(willImpl.context, "willservice_get_will_res_server_error", "GetWillRes code is null!", null);
                errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", willImpl.uiTips.kyc_get_error, "GetWillRes code is null!");
            } else if (code.equals("0")) {
                String willType = resData.willType;
                WbFaceWillContent[] contents = resData.willContentList;
                // An empty array is treated the same as a null list.
                if (contents != null && contents.length > 0) {
                    // Only willType "0" to "3" is accepted; anything else, including null, is an
                    // error.
                    if (!"0".equals(willType) && !"1".equals(willType) && !"2".equals(willType) && !"3".equals(willType)) {
                        AppLogger.e("WbFaceWillImpl", "illegal willType!" + willType);
                        Analytics.getInstance().reportEvent(willImpl.context, "willservice_get_will_res_server_error", "illegal willType!" + willType, null);
                        errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", willImpl.uiTips.kyc_get_error, "illegal willType!" + willType);
                    } else {
                        AppLogger.d("WbFaceWillImpl", "will mode:" + willType);
                        // Only the first content entry is used; any further entries are ignored.
                        WbFaceWillContent content = contents[0];
                        // Type "3" needs no question audio; the other types fail here when
                        // questionAudio is null or empty.
                        if ("3".equals(willType) || !TextUtils.isEmpty(content.questionAudio)) {
                            WbFaceWillRes faceWillRes = new WbFaceWillRes();
                            faceWillRes.willType = willType;
                            faceWillRes.content = content;
                            Analytics.getInstance().reportEvent(willImpl.context, "willservice_get_will_res_success", null, null);
                            faceCallback.onSuccess(faceWillRes);
                            // Returning here skips the shared onFailed call below.
                            return;
                        }
                        Analytics.getInstance().reportEvent(willImpl.context, "willservice_get_will_res_server_error", "GetWillRes question audio is null!", null);
                        errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", willImpl.uiTips.kyc_get_error, "GetWillRes question audio is null!");
                    }
                } else {
                    AppLogger.e("WbFaceWillImpl", "no WbFaceWillContents!");
                    Analytics.getInstance().reportEvent(willImpl.context, "willservice_get_will_res_server_error", "GetWillRes WbFaceWillContents is null!", null);
                    errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", willImpl.uiTips.kyc_get_error, "GetWillRes WbFaceWillContents is null!");
                }
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("code:");
                sb.append(resData.code);
                sb.append("; Msg: ");
                sb.append(resData.msg);
                AppLogger.w("WbFaceWillImpl", sb.toString());
                Analytics.getInstance().reportEvent(willImpl.context, "willservice_get_will_res_server_error", resData.code + resData.msg, null);
                // The server's own code becomes the error code; for code "1001" and msg "busy" the
                // reason reads "1001busy".
                errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", resData.code, willImpl.uiTips.kyc_get_error, resData.code + resData.msg);
            }
            // This single onFailed call serves every error branch above.
            faceCallback.onFailed(errorInfo);
        } else {
            AppLogger.w("WbFaceWillImpl", "GetWillRes resData is null!");
            Analytics.getInstance().reportEvent(willImpl.context, "willservice_get_will_res_server_error", "GetWillRes resData is null!", null);
            errorInfo = ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", willImpl.uiTips.kyc_get_error, "GetWillRes resData is null!");
            faceCallback.onFailed(errorInfo);
        }
    }
}
