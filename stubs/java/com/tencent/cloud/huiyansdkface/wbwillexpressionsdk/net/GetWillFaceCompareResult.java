// Stand-in for the Tencent huiyan SDK's final will request: the face picture and the answers to the will server, which compares them.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import android.util.Base64;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;

import java.util.Map;

import okhttp3.OkHttpClient;
import sdk.net.CancelableTask;
import sdk.net.NetCallback;
import sdk.service.common.HttpConfig;

public final class GetWillFaceCompareResult {

    public static class GetWillFaceResultResponse {
        public String code;
        public String msg;
        public String enMsg;
    }

    private GetWillFaceCompareResult() {
    }

    public static CancelableTask requestExec(OkHttpClient http, String key, String enKey, boolean retry, int type, byte[] image, byte[] video,
                                             String imageInfo, String videoInfo, String liveInfo, FlashReq flashReq, String willInfo,
                                             String asrInfo, String actionInfo, String deviceInfo, String extraInfo, NetCallback callback) {
        Map<String, String> form = Param.form(enKey);
        form.put("image", image == null ? "" : Base64.encodeToString(image, Base64.NO_WRAP));
        form.put("willInfo", willInfo);
        form.put("asrInfo", asrInfo);
        form.put("deviceInfo", deviceInfo);
        return CancelableTask.post(http, HttpConfig.getBaseUrl() + "api/will/GetWillFaceCompareResult", form, GetWillFaceResultResponse.class, callback);
    }
}
