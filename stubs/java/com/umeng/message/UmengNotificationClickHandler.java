// Stand-in for Umeng push's com.umeng.message.UmengNotificationClickHandler (Umeng push SDK not served).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** Called when a notification carrying a custom action is clicked. */
    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
