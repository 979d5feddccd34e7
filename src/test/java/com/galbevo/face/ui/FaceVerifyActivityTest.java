/*
 * Opens the face check screen through its ARouter path and checks that the route resolves to
 * FaceVerifyActivity. Once set up, the screen must call merchant/face and then show the SDK
 * login's licence refusal.
 */
package com.galbevo.face.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.face.FaceFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The stand-alone face check screen, reached by its route. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyActivityTest {

    @Test
    public void placeholderKeysAreRefusedByTheSdkLogin() {
        StandInServer server = FaceFlow.loggedInServer();
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/face/verify").navigation(app);
        // The one-slot array lets the polling lambda keep the intent it finds, because captured
        // locals must be effectively final.
        Intent[] started = new Intent[1];
        FaceFlow.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(FaceVerifyActivity.class.getName(), started[0].getComponent().getClassName());

        // Building from the routed intent gives the screen the extras that the route supplied.
        Robolectric.buildActivity(FaceVerifyActivity.class, started[0]).setup();
        // the screen sends its own app id and licence, which the face server does not know
        FaceFlow.waitUntil(() -> "licence无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.calls().contains("merchant/face"));
    }
}
