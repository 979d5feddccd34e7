// Stand-in for the Tencent huiyan SDK's session values (Param): who is checked, the login's token, the device.
package com.tencent.cloud.huiyansdkface.facelight.net.model;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Param {

    public static String appId;
    public static String userId;
    public static String version;
    public static String faceId;
    public static String csrfToken;
    public static String gradeCompareType;
    /** The camera's rotation of the preview frames, in degrees. */
    public static String rotateInfo = "0";

    private Param() {
    }

    public static String getAppId() { return appId; }
    public static String getUserId() { return userId; }
    public static String getVersion(boolean full) { return version; }
    public static String getDeviceModel() { return Build.MODEL; }
    public static String getRolateInfo() { return rotateInfo; }
    public static void setGradeCompareType(String type) { gradeCompareType = type; }
    public static void setCsrfToken(String token) { csrfToken = token; }

    /** The fields every will request carries: the session and the request's encrypted key. */
    public static Map<String, String> form(String enKey) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("appId", appId);
        form.put("userId", userId);
        form.put("faceId", faceId);
        form.put("csrfToken", csrfToken);
        form.put("enKey", enKey);
        return form;
    }
}
