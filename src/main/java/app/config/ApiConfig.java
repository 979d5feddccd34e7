/*
 * Chooses the server base URL and public key from a debug flag and, in debug mode, a base URL
 * saved in preferences. Both resolvers run once during static initialisation, filling baseUrl and
 * activePublicKey. resolvePublicKey also sets isCustomServer as a side effect. Fields initialise
 * in source order, so defaultPublicKey exists before activePublicKey is resolved.
 */
package app.config;

import android.text.TextUtils;

import com.galbevo.openapi.OpenApi;

import app.util.PrefUtils;

import java.util.LinkedHashMap;

public class ApiConfig {

    static {
        // This block comes before every field initialiser, so the native library is loaded before
        // any value below is computed.
        System.loadLibrary("config");
    }

    /**
     * 是否使用自定义环境
     */
    public static boolean isCustomServer = false;

    /**
     * 是否为调试模式
     */
    public static boolean isDebug = false;

    /**
     * 默认密钥
     */
    public static final String defaultPublicKey = OpenApi.getPublicKeyByXFB();

    /**
     * 服务器地址
     */
    public static final LinkedHashMap<String, String> baseUrls = new LinkedHashMap<String, String>() {{
        put("开发23", "http://192.168.20.71:7302/");
        put("开发79", "http://192.168.20.79:7302/");
        put("测试", "http://app-store.test.example:82/");
        put("生产", "https://app-store.example/");
    }};

    /**
     * Computed while isDebug still holds its initial false, so this takes the non-debug branch;
     * changing isDebug later needs another call to take effect.
     */
    public static String baseUrl = resolveBaseUrl();

    public static String activePublicKey = resolvePublicKey();

    /**
     * 解析服务器地址
     */
    public static String resolveBaseUrl() {
        if (isDebug) {
            //调试模式
            String baseUrl = PrefUtils.getString("BASE_URL");
            return TextUtils.isEmpty(baseUrl) ? "http://app-store.test.example:82/" : baseUrl;
        } else {
            //非调试模式
            return "https://app-store.example/";
        }
    }

    /**
     * 解析密钥
     */
    public static String resolvePublicKey() {
        if (isDebug) {
            //调试模式
            String baseUrl = PrefUtils.getString("BASE_URL");
            // An empty or missing stored URL counts as non-production, matching resolveBaseUrl's
            // fallback to the test server.
            if ("https://app-store.example/".equals(baseUrl)) {
                //生产环境
                isCustomServer = false;
                return defaultPublicKey;
            } else {
                //非生产环境
                isCustomServer = true;
                return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEF64RKjCjwkX9gBwJxEphID8IoaCdViAr154jWCgqSFXN7/j9ItoyP6lLYR7Q0+r/rExleh2T20Jm2xplX32QQ1GmLJSiin3BPluuJK5kGsh5BmGIN6a+xXwDYFLg50++00uG6/V4gxM7QZVL5yuAm3pL6jrhBk3w4D3MTeQmOwIDAQAB";
            }
        } else {
            //非调试模式
            isCustomServer = false;
            return defaultPublicKey;
        }
    }
}
