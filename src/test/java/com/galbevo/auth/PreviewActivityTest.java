package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.text;
import static com.galbevo.auth.AuthHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galbevo.auth.ui.AuditResultActivity;
import com.galbevo.auth.ui.PreviewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Review of the saved onboarding data, then submission for audit and the audit result screen. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @After
    public void settle() {
        AuthHost.settle();
    }

    @Test
    public void reviewSubmitAndSeeTheAuditResult() {
        StandInServer server = AuthHost.server();
        JsonObject merchant = AuthHost.login(server, AuthHost.NEW);
        AuthHost.completedSteps(merchant);

        PreviewActivity screen = AuthHost.start(PreviewActivity.class, null);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.tvName).isEmpty() && !screen.getMerchantName().isEmpty());
        assertEquals("张三", text(root, R.id.tvName));
        assertEquals("广东省深圳市", text(root, R.id.tvCity));
        assertEquals("6222020000000099", text(root, R.id.tvBankCardNo));
        assertEquals("SN0001", text(root, R.id.tvDeviceSn));

        screen.onClick(root.findViewById(R.id.tvAudit));
        screen.getSelector().btnNext.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AuditResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("isSuccess", false));
        assertEquals(200, merchant.get("status").getAsInt());
    }

    @Test
    public void anIncompleteWizardIsRefusedAndTheReasonShown() {
        StandInServer server = AuthHost.server();
        JsonObject merchant = AuthHost.login(server, AuthHost.NEW);
        AuthHost.completedSteps(merchant).addProperty("step", 3);

        PreviewActivity screen = AuthHost.start(PreviewActivity.class, null);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.tvName).isEmpty() && !screen.getMerchantName().isEmpty());
        screen.onClick(root.findViewById(R.id.tvAudit));
        screen.getSelector().btnNext.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(false, next.getBooleanExtra("isSuccess", true));
        assertEquals("认证信息不完整", next.getStringExtra("errorMsg"));
        assertEquals(100, merchant.get("status").getAsInt());
    }
}
