// Stand-in for Umeng share's PlatformConfig: keeps the WeChat app id, secret and file provider it is given.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinAppId;
    public static String weixinAppSecret;
    public static String weixinFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }
}
