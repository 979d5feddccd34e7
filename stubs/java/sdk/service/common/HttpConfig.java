// Stand-in for the Tencent huiyan SDK's network settings (all of its HttpConfig classes): the will server's address and one HTTP client.
package sdk.service.common;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpConfig {

    /** The will server; a host may point the SDK at another. */
    public static String baseUrl = "https://kyc.qcloud.com/";

    private static OkHttpClient http;

    private HttpConfig() {
    }

    public static synchronized OkHttpClient getHttp() {
        if (http == null) {
            http = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return http;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getLoginPath(boolean retry) {
        return "api/will/login";
    }
}
