/*
 * Drives the login screen under Robolectric against the shared server: password login and what it
 * saves, the local validation order, registration from the register tab, the SMS countdown, the
 * agreement link and the debug server switch. Each test starts with a fresh TestScheduler as the
 * computation scheduler and ends with RxJava reset. Results that arrive asynchronously are polled
 * with AppHost.await, and private popups are reached by reflection.
 */
package com.galbevo.melrevan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.galbevo.melrevan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.util.PrefUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private LoginActivity screen;

    @Before
    public void open() {
        // The SMS countdown runs on a test clock, so no tick outlives the test.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        server = AppHost.pointAppAt(StandInServer.shared());
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void clockBack() {
        RxJavaPlugins.reset();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Sets every input on each call, including unchecking the agreement when agree is false, so
     * calls in a row each start from a known form.
     */
    private void logIn(String phone, String password, boolean agree) {
        type(R.id.etPhone, phone);
        type(R.id.etPassword, password);
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(agree);
        click(R.id.rlLogin);
    }

    @Test
    public void passwordLogInSavesTokenAndMerchant() {
        logIn("13800000001", "Passw0rd1", true);

        // Waits for the token before the remaining checks read preferences; a logged-out token is
        // an empty string, as the wrong-password test asserts.
        assertTrue(AppHost.await(() -> !PrefUtils.getAuthToken().isEmpty()));
        // The stored token must equal the one in the server's record for this phone.
        assertEquals(server.state().merchantByPhone("13800000001").get("token").getAsString(), PrefUtils.getAuthToken());
        assertEquals("1001", PrefUtils.getString("MERCHANT_ID"));
        assertEquals("M1001", PrefUtils.getString("MERCHANT_CODE"));
        assertEquals(400, PrefUtils.getInt("MERCHANT_STATUS", 0));
        assertEquals("13800000001", PrefUtils.getString("LOGIN_NAME"));
        // nextScreen gives the intent that login started, which must target MainActivity.
        assertEquals("com.galbevo.melrevan.ui.main.MainActivity", AppHost.nextScreen().getComponent().getClassName());
    }

    @Test
    public void aNewMerchantIsAskedToCompleteTheInformationOnArrival() throws ReflectiveOperationException {
        // The main screen is built from the intent login started, so it opens as it would after a
        // real login for this merchant.
        logIn("13800000002", "Passw0rd2", true);
        com.galbevo.melrevan.ui.main.MainActivity main = Robolectric.buildActivity(
                com.galbevo.melrevan.ui.main.MainActivity.class, AppHost.nextScreen()).setup().get();
        // tipDialog is a private field of MainActivity, read by reflection; await keeps reading it
        // because the popup may show only after data has loaded.
        java.lang.reflect.Field tip = main.getClass().getDeclaredField("tipDialog");
        tip.setAccessible(true);
        assertTrue(AppHost.await(() -> {
            try {
                return ((razerdp.basepopup.BasePopupWindow) tip.get(main)).isShowing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void thePayAgreementLinkOpensItsPage() {
        TextView agree = screen.findViewById(R.id.tvAgreeMsg);
        android.text.Spanned text = (android.text.Spanned) agree.getText();
        // Takes the clickable spans from offset 29 to the end of the agreement text; the first of
        // them is the pay agreement link.
        android.text.style.ClickableSpan[] links = text.getSpans(29, text.length(), android.text.style.ClickableSpan.class);
        // a tap before the resources have come does nothing
        assertTrue(AppHost.await(() -> {
            // Every retry taps the link again and then checks for a queued activity start;
            // peekNextStartedActivity leaves the intent queued for nextScreen below.
            links[0].onClick(agree);
            return org.robolectric.Shadows.shadowOf(screen.getApplication()).peekNextStartedActivity() != null;
        }));
        android.content.Intent web = AppHost.nextScreen();
        // The page path is built from the server's base URL, so the link follows whichever server
        // the app uses.
        assertEquals(server.url() + "page/pay", web.getStringExtra("path"));
        assertEquals("样例科技电子支付服务协议", web.getStringExtra("title"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        logIn("13800000001", "nope", true);

        assertTrue(AppHost.await(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A refused login stores no token.
        assertEquals("", PrefUtils.getAuthToken());
    }

    @Test
    public void validationMessagesComeBeforeAnyRequest() {
        // Each call passes one more rule than the last: empty phone, a 10-digit phone, an 11-digit
        // phone starting with 2, a password of spaces only, then an unchecked agreement. Toasts
        // are read at once, with no await, so every check runs on the click itself.
        logIn("", "Passw0rd1", true);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        logIn("1380000000", "Passw0rd1", true);
        assertEquals("手机号码输入错误", ShadowToast.getTextOfLatestToast());
        logIn("23800000001", "Passw0rd1", true);
        assertEquals("手机号码输入错误", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "  ", true);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "Passw0rd1", false);
        assertEquals("需阅读并同意协议", ShadowToast.getTextOfLatestToast());
        // The server logged no loginMiniApp call, so none of these attempts reached it.
        assertFalse(server.calls().contains("loginMiniApp"));
    }

    @Test
    public void registerTabRegistersWithTheSmsCodeThenLogsIn() {
        ((CommonTabLayout) screen.findViewById(R.id.tabLogin)).setCurrentTab(1);
        // onTabSelect is called directly besides moving the tab bar, and the register layout must
        // be visible after it.
        screen.onTabSelect(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llRegister).getVisibility());
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        type(R.id.etPhoneRe, "13900000009");
        click(R.id.tvCode);
        // The register flow's code is looked up with 500 as the second argument, where the reset
        // flow uses 200.
        assertTrue(AppHost.await(() -> server.state().smsCode("13900000009", 500) != null));
        assertTrue(AppHost.await(() -> "短信发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        type(R.id.etCode, server.state().smsCode("13900000009", 500));
        type(R.id.etPwd, "Abcdefg12");
        click(R.id.rlRegister);

        assertTrue(AppHost.await(() -> "注册成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertNotNull(server.state().merchantByPhone("13900000009"));
        // After registering, the screen copies the phone into the login form and shows the login
        // layout again.
        assertEquals("13900000009", ((EditText) screen.findViewById(R.id.etPhone)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llLoginCenter).getVisibility());

        logIn("13900000009", "Abcdefg12", true);
        assertTrue(AppHost.await(() -> !PrefUtils.getAuthToken().isEmpty()));
        // Logging in with the new account stores the id the server gave it.
        assertEquals(server.state().merchantByPhone("13900000009").get("id").getAsString(), PrefUtils.getString("MERCHANT_ID"));
    }

    @Test
    public void smsCountdownBlocksTheButtonForSixtySeconds() {
        // Replaces the per-test scheduler with one this test keeps. Schedulers.computation() goes
        // through the handler on each call, so installing it before the tap lets the test drive
        // the countdown's clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        screen.onTabSelect(1);
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        type(R.id.etPhoneRe, "13900000008");
        click(R.id.tvCode);
        TextView code = screen.findViewById(R.id.tvCode);
        // The button stops being clickable once the request is under way.
        assertTrue(AppHost.await(() -> !code.isClickable()));

        // One of 60 seconds has passed, so the label shows 59 left; the await result is ignored
        // and it is called only so queued work runs before the label is read.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        AppHost.await(() -> true);
        assertEquals("59s后再获取", code.getText().toString());
        // 59 more seconds make 60 in all: the countdown ends, the label returns and the button is
        // clickable again.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        AppHost.await(() -> true);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void inDebugTheServerSwitchStoresTheChosenAddressAndEndsTheSession() {
        // A saved token gives the server switch a session to end.
        PrefUtils.saveToken("token-1001");
        // Tapping the logo opens the server switch popup.
        click(R.id.imgLogin);
        assertTrue(AppHost.await(() -> findEnvSwitch() != null && findEnvSwitch().isShowing()));
        android.widget.LinearLayout urls = findEnvSwitch().findViewById(R.id.llSwitchUrls);
        // One row per configured base URL.
        assertEquals(app.config.ApiConfig.baseUrls.size(), urls.getChildCount());

        // The named test server (choosing only stores it: no request goes there).
        urls.getChildAt(2).performClick();
        assertEquals("测试", ((TextView) urls.getChildAt(2)).getText().toString());
        assertEquals(app.config.ApiConfig.baseUrls.get("测试"), PrefUtils.getString("BASE_URL"));
        // Choosing a server also clears the saved token.
        assertEquals("", PrefUtils.getAuthToken());
        // The wipe clears Glide's disk cache on a thread of its own: let it end within this test.
        assertTrue(AppHost.await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith("app.image.upload.SessionCleaner")))));
    }

    /**
     * The popup is kept in LoginActivity's private presenter field, read by reflection; it is null
     * until the popup exists, which the await in the test allows for.
     */
    private razerdp.basepopup.BasePopupWindow findEnvSwitch() {
        try {
            java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("presenter");
            f.setAccessible(true);
            return (razerdp.basepopup.BasePopupWindow) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void registeringATakenPhoneIsRefused() {
        screen.onTabSelect(1);
        ((CheckBox) screen.findViewById(R.id.cvAgree)).setChecked(true);
        type(R.id.etPhoneRe, "13800000001");
        click(R.id.tvCode);
        // 13800000001 is the phone the login tests use, so it already has an account and its code
        // request is refused.
        assertTrue(AppHost.await(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }
}
