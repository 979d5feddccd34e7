// Stand-in for the Tencent huiyan SDK's answer-recognition request: the recorded answer (base64 WAV) to the will server.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import java.util.Map;

import okhttp3.OkHttpClient;
import sdk.net.CancelableTask;
import sdk.net.NetCallback;
import sdk.service.common.HttpConfig;

public final class GetWillAsr {

    public static class GetFaceWillAsrResponse {
        public String code;
        public String msg;
        public String enMsg;
    }

    private GetWillAsr() {
    }

    public static CancelableTask requestExec(OkHttpClient http, String key, String enKey, boolean retry, int videoType,
                                             String audio, String index, int retryCount, NetCallback callback) {
        Map<String, String> form = Param.form(enKey);
        form.put("audio", audio);
        form.put("index", index);
        form.put("retry", String.valueOf(retryCount));
        return CancelableTask.post(http, HttpConfig.getBaseUrl() + "api/will/GetWillAsr", form, GetFaceWillAsrResponse.class, callback);
    }
}
