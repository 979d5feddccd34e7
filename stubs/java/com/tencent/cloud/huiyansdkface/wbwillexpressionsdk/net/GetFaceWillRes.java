// Stand-in for the Tencent huiyan SDK's will-resource request: asks the will server for the check's question.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import okhttp3.OkHttpClient;
import sdk.net.CancelableTask;
import sdk.net.NetCallback;
import sdk.service.common.HttpConfig;

public final class GetFaceWillRes {

    public static class GetFaceWillResResponse {
        public String code;
        public String msg;
        public String enMsg;
    }

    private GetFaceWillRes() {
    }

    public static CancelableTask requestExec(OkHttpClient http, String key, String enKey, boolean retry, NetCallback callback) {
        return CancelableTask.post(http, HttpConfig.getBaseUrl() + "api/will/GetFaceWillRes", Param.form(enKey), GetFaceWillResResponse.class, callback);
    }
}
