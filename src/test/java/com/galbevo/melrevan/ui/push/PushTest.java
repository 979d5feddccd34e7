/*
 * Checks push handling under Robolectric. UnmengPushActivity passes a notification click's body on
 * to SplashActivity and then finishes. PushInitializer registers with the Umeng PushAgent and
 * stores the device token under PUSH_TOKEN. The agent's click handler opens MainActivity for a
 * msg_personal message keyed 200, and opens nothing for one keyed 100.
 */
package com.galbevo.melrevan.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbevo.melrevan.ui.main.MainActivity;
import com.galbevo.melrevan.ui.start.SplashActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.PushInitializer;
import app.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aNotificationClickOpensTheAppWithItsBody() {
        Intent click = new Intent(RuntimeEnvironment.getApplication(), UnmengPushActivity.class).putExtra("body", "{\"msg\":1}");
        UnmengPushActivity relay = Robolectric.buildActivity(UnmengPushActivity.class, click).create().get();

        // The relay must start the next screen during onCreate, since only create is run.
        Intent next = shadowOf(relay).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"msg\":1}", next.getStringExtra("body"));
        assertTrue(relay.isFinishing());
    }

    @Test
    public void registrationStoresTheTokenAndThePersonalMessageClickOpensMain() throws ReflectiveOperationException {
        // One push agent per process: this test's application is the process here.
        java.lang.reflect.Field agent = PushAgent.class.getDeclaredField("instance");
        agent.setAccessible(true);
        agent.set(null, null);
        PrefUtils.putString("PUSH_TOKEN", "");

        PushInitializer.initPush(RuntimeEnvironment.getApplication());
        String token = PrefUtils.getString("PUSH_TOKEN");
        assertFalse(token.isEmpty());

        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        push.onNotificationClick(new UMessage("{\"key\":\"100\",\"value\":\"msg_personal\"}"));
        // Key 100 starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        push.onNotificationClick(new UMessage("{\"key\":\"200\",\"value\":\"msg_personal\"}"));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The start comes from the application context, not an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Registering again hands back the same device's token.
        PushInitializer.initPush(RuntimeEnvironment.getApplication());
        assertEquals(token, PrefUtils.getString("PUSH_TOKEN"));
    }
}
