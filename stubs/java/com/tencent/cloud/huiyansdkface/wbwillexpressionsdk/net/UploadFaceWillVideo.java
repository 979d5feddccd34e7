// Stand-in for the Tencent huiyan SDK's will-video upload: the recorded video (base64 MP4) to the will server.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import java.util.Map;

import okhttp3.OkHttpClient;
import sdk.net.CancelableTask;
import sdk.net.NetCallback;
import sdk.service.common.HttpConfig;

public final class UploadFaceWillVideo {

    public static class UploadWillVideoResponse {
        public String code;
        public String msg;
        public String enMsg;
    }

    private UploadFaceWillVideo() {
    }

    public static CancelableTask requestExec(OkHttpClient http, String key, String enKey, boolean retry, int type, String video, String videoInfo, NetCallback callback) {
        Map<String, String> form = Param.form(enKey);
        form.put("video", video);
        form.put("videoInfo", videoInfo);
        return CancelableTask.post(http, HttpConfig.getBaseUrl() + "api/will/UploadFaceWillVideo", form, UploadWillVideoResponse.class, callback);
    }
}
