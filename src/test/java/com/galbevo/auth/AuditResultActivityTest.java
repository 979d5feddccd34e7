/*
 * Opens the audit result screen with different intent extras and checks which of the success, tips
 * and failure sections show, what text they carry, and where the back and modify buttons lead.
 * Each screen is started through AuthHost.start, so the @After step can stop it before the next
 * test runs.
 */
package com.galbevo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.ui.AuditResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The audit result screen: success with or without tips, failure with the reason. */
@RunWith(RobolectricTestRunner.class)
public class AuditResultActivityTest {

    @After
    public void settle() {
        // Waits for any merchant load a screen started, then pauses and stops every screen this
        // test started.
        AuthHost.settle();
    }

    private AuditResultActivity open(Intent extras) {
        // The given extras are copied onto an explicit intent for the result screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditResultActivity.class).putExtras(extras);
        return AuthHost.start(AuditResultActivity.class, intent);
    }

    @Test
    public void successShowsTheSuccessLineOrTheTipsInstead() {
        AuditResultActivity plain = open(new Intent().putExtra("isSuccess", true));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.llSuccess).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.llTips).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.llFail).getVisibility());

        // With a tips extra, the tips section replaces the plain success line, and the tip text is
        // shown as given.
        AuditResultActivity tipped = open(new Intent().putExtra("isSuccess", true).putExtra("tips", "请绑定设备"));
        assertEquals(View.GONE, tipped.findViewById(R.id.tvSuccess).getVisibility());
        assertEquals(View.VISIBLE, tipped.findViewById(R.id.llTips).getVisibility());
        assertEquals("请绑定设备", ((TextView) tipped.findViewById(R.id.tvTips)).getText().toString());
    }

    @Test
    public void failureShowsTheReasonAndModifyGoesBack() {
        // No isSuccess extra is set here, so the screen takes the failure branch and shows
        // errorMsg.
        AuditResultActivity screen = open(new Intent().putExtra("errorMsg", "<b>身份证</b>已过期"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llFail).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.llSuccess).getVisibility());
        // The bold tags do not appear in the shown text; only their contents remain.
        assertEquals("身份证已过期", ((TextView) screen.findViewById(R.id.tvErrorMsg)).getText().toString());
        // Modify only finishes the screen, returning to whatever opened it.
        screen.findViewById(R.id.tvModify).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAfterSuccessGoesToTheMainScreen() {
        // Points the app at the shared server and clears the cached api service before the screen
        // opens.
        AuthHost.server();
        AuditResultActivity screen = open(new Intent().putExtra("isSuccess", true));
        screen.findViewById(com.galbevo.commonbase.R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());
        // Back after success starts the main screen as well as finishing this one.
        assertEquals(com.galbevo.melrevan.ui.main.MainActivity.class.getName(), standin.AppHost.nextScreen().getComponent().getClassName());
    }
}
