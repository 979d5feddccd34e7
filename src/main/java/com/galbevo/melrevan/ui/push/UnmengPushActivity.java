/*
 * Handles a push notification click by logging the message body extra and starting SplashActivity
 * with that body under the same key, then finishing itself.
 */
package com.galbevo.melrevan.ui.push;

import android.content.Intent;
import android.os.Bundle;

import com.galbevo.melrevan.ui.start.SplashActivity;
import com.umeng.message.UmengNotifyClickActivity;

import com.orhanobut.logger.Logger;

/**
 * className: UnmengPushActivity<br>
 * packageName: com.galbevo.melrevan.ui.push<br>
 * description: 友盟跳转Activity<br>
 *
 */
public class UnmengPushActivity extends UmengNotifyClickActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Logger.d("=== 推送json %s", body);
        Intent mainIntent = new Intent(this, SplashActivity.class);
        mainIntent.putExtra("body", body);
        startActivity(mainIntent);
        // Finishing removes this screen, so going back from the splash screen does not return to
        // it.
        finish();
    }

}
