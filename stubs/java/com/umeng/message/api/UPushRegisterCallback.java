// Stand-in for Umeng push's com.umeng.message.api.UPushRegisterCallback (Umeng push SDK not served).
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
