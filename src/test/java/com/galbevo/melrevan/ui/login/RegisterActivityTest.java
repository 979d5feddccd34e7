/*
 * Covers the standalone register screen under Robolectric against the shared server. Setup reaches
 * the screen through its ARouter path rather than building it directly, then one test registers
 * with the issued SMS code and another enters a code that cannot match. As in the login tests, the
 * computation scheduler is swapped for a TestScheduler per test and reset afterwards.
 */
package com.galbevo.melrevan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galbevo.melrevan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StandInServer server;
    private RegisterActivity screen;

    @Before
    public void open() {
        // The SMS countdown runs on a test clock, so no tick outlives the test.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        server = AppHost.pointAppAt(StandInServer.shared());
        // Navigates by path; the intent it produced must target RegisterActivity, so the route is
        // checked before the screen is built from that same intent.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/register").navigation();
        android.content.Intent routed = AppHost.nextScreen();
        assertEquals(RegisterActivity.class.getName(), routed.getComponent().getClassName());
        screen = Robolectric.buildActivity(RegisterActivity.class, routed).setup().get();
    }

    @After
    public void clockBack() {
        RxJavaPlugins.reset();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithTheSmsCode() {
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        type(R.id.etPhone, "13900000007");
        screen.findViewById(R.id.tvCode).performClick();
        assertTrue(AppHost.await(() -> "短信发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        // The code typed is the one the server issued for this phone, looked up with 0 as the
        // second argument.
        type(R.id.etCode, server.state().smsCode("13900000007", 0));
        type(R.id.etPwd, "Abcdefg12");
        screen.findViewById(R.id.rlRegister).performClick();

        assertTrue(AppHost.await(() -> screen.isFinishing()));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server record keeps the password exactly as typed.
        assertEquals("Abcdefg12", server.state().merchantByPhone("13900000007").get("password").getAsString());
    }

    @Test
    public void wrongCodeIsRefused() {
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        type(R.id.etPhone, "13900000006");
        screen.findViewById(R.id.tvCode).performClick();
        assertTrue(AppHost.await(() -> server.state().smsCode("13900000006", 0) != null));

        // Picks a code sure to differ from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        type(R.id.etCode, "000000".equals(server.state().smsCode("13900000006", 0)) ? "111111" : "000000");
        type(R.id.etPwd, "Abcdefg12");
        screen.findViewById(R.id.rlRegister).performClick();

        assertTrue(AppHost.await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A refused code creates no merchant.
        assertNull(server.state().merchantByPhone("13900000006"));
    }
}
