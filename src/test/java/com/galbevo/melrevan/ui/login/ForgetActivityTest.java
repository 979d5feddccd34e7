/*
 * Drives the password-reset screen under Robolectric against the shared server that
 * AppHost.pointAppAt points the app at. One test requests an SMS code, resets the password with it
 * and then logs in on LoginActivity with the new password. Another checks the order of the local
 * form checks, and a third checks the refusal for an unregistered phone. Each test gets a fresh
 * TestScheduler for computation work, and @After restores RxJava's default schedulers.
 */
package com.galbevo.melrevan.ui.login;

import static org.junit.Assert.assertEquals;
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

import app.util.PrefUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    private StandInServer server;
    private ForgetActivity screen;

    @Before
    public void open() {
        // The SMS countdown runs on a test clock, so no tick outlives the test.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        // The returned server is kept so tests can read its state, such as the SMS code it issued
        // for a phone.
        server = AppHost.pointAppAt(StandInServer.shared());
        screen = Robolectric.buildActivity(ForgetActivity.class).setup().get();
    }

    @After
    public void clockBack() {
        RxJavaPlugins.reset();
    }

    /**
     * Sets text straight on the EditText found by id; no key events are sent.
     */
    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills the code and both password fields, then taps submit, so each call submits the form
     * once; the phone and agreement stay as the test left them.
     */
    private void fill(String code, String pwd, String again) {
        type(R.id.etCode, code);
        type(R.id.etNewPwd, pwd);
        type(R.id.etNewPwdTwo, again);
        screen.findViewById(R.id.tvLogin).performClick();
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        type(R.id.etPhone, "13800000002");
        screen.findViewById(R.id.tvCode).performClick();
        // The code request completes asynchronously, and the result of AppHost.await is asserted
        // so the test fails if no code is ever recorded for this phone.
        assertTrue(AppHost.await(() -> server.state().smsCode("13800000002", 200) != null));

        fill(server.state().smsCode("13800000002", 200), "NewPassw0rd", "NewPassw0rd");
        // Success finishes the screen; the toast is read once that has happened.
        assertTrue(AppHost.await(() -> screen.isFinishing()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("NewPassw0rd");
        ((CheckBox) login.findViewById(R.id.cvAgree)).setChecked(true);
        login.findViewById(R.id.rlLogin).performClick();
        // The new password logs in: the saved MERCHANT_ID becomes the id the server holds for this
        // phone.
        assertTrue(AppHost.await(() -> "1002".equals(PrefUtils.getString("MERCHANT_ID"))));
    }

    @Test
    public void formRulesInOrder() {
        type(R.id.etPhone, "13800000002");
        // The agreement is still unchecked, so its toast comes first even though every field is
        // valid; each later step fixes the last fault and breaks one further rule, showing the
        // check order: agreement, code, length, match.
        fill("123456", "NewPassw0rd", "NewPassw0rd");
        assertEquals("需阅读并同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        fill("", "NewPassw0rd", "NewPassw0rd");
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        // "short" has 5 characters, under the 8 the toast names as the minimum.
        fill("123456", "short", "short");
        assertEquals("密码长度8~32位", ShadowToast.getTextOfLatestToast());
        fill("123456", "NewPassw0rd", "NewPassw0rd2");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownPhoneGetsNoCode() {
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        type(R.id.etPhone, "13700000000");
        screen.findViewById(R.id.tvCode).performClick();
        // String.valueOf turns the toast's CharSequence into a String, so equals compares content
        // rather than failing on a non-String type.
        assertTrue(AppHost.await(() -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }
}
