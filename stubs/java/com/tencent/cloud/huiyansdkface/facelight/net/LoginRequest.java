// Stand-in for the Tencent huiyan SDK's login request: the url's query and the encrypted key posted to the will server.
package com.tencent.cloud.huiyansdkface.facelight.net;

import android.net.Uri;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import java.util.Map;

import okhttp3.OkHttpClient;
import sdk.net.CancelableTask;

public final class LoginRequest {

    public static class LoginResponse {
        public String code;
        public String msg;
        public String debugMsg;
        public String enMsg;
    }

    private LoginRequest() {
    }

    public static CancelableTask requestExec(OkHttpClient http, String url, long timeout, String key, String enKey, CancelableTask.HttpRequestCallback callback) {
        Uri uri = Uri.parse(url);
        Map<String, String> form = Param.form(enKey);
        for (String name : uri.getQueryParameterNames()) {
            form.put(name, uri.getQueryParameter(name));
        }
        return CancelableTask.post(http, url.replaceFirst("\\?.*", ""), form, LoginResponse.class, callback);
    }
}
