// Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.umsdk:push): what a click on a push notification does.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** A click on a notification of the custom-action kind. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
