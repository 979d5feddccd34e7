/*
 * Exercises the account-security screens against StandInServer after MineFlow.loggedIn(), checking
 * each outcome both on screen (toasts, started intents, view text) and in the server's stored
 * merchant record. Fields are filled through type, and merchant reads the record with id 1001, so
 * that password and phone changes can be asserted where the server keeps them. Flows that end in
 * log-out go on to a fresh LoginActivity, which shows which credentials now work. The other tests
 * cover the password rules, the web pages behind the help rows, permission rows that follow grants
 * made on the Robolectric application, and the data-export request.
 */
package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.login.LoginActivity;
import com.galbevo.melrevan.ui.security.AccountCancellationActivity;
import com.galbevo.melrevan.ui.security.InfoExportActivity;
import com.galbevo.melrevan.ui.security.ModifyLoginPwdActivity;
import com.galbevo.melrevan.ui.security.ModifyPhoneActivity;
import com.galbevo.melrevan.ui.security.PermissionManageActivity;
import com.galbevo.melrevan.ui.security.SecurityActivity;
import com.galbevo.melrevan.ui.security.SetLoginPwdActivity;
import com.galbevo.melrevan.ui.security.VerifyLoginPwdActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;
import standin.paths.MinePaths;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    /**
     * Fills a field by its view id. The view must be an EditText in this activity's layout, or the
     * cast throws ClassCastException.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The record the server keeps for merchant 1001; the assertions read password and phone from
     * it.
     */
    private static JsonObject merchant(StandInServer server) {
        return server.state().merchantById("1001");
    }

    @Test
    public void changeLoginPasswordThenLogInChecksTheNewOne() {
        StandInServer server = MineFlow.loggedIn();
        ModifyLoginPwdActivity a = Robolectric.buildActivity(ModifyLoginPwdActivity.class).setup().get();
        type(a, R.id.etOldPwd, MineFlow.PASSWORD);
        type(a, R.id.etNewPwd, "Newpass123");
        type(a, R.id.etNewPwdTwo, "Newpass123");
        a.findViewById(R.id.submit).performClick();
        // The change goes to the server and is answered asynchronously, so the test waits for the
        // toast before it reads the stored password.
        MineFlow.waitUntil(() -> "修改成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Newpass123", merchant(server).get("password").getAsString());
        assertFalse("log-out cleared the session", PrefUtils.isLoggedIn());

        // A new login screen, built after the session was cleared. Succeeding here with Newpass123
        // shows that the server kept the new password and not only the app.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        type(c.get(), R.id.etPhone, MineFlow.PHONE);
        type(c.get(), R.id.etPassword, "Newpass123");
        ((CheckBox) c.get().findViewById(R.id.cvAgree)).setChecked(true);
        // The agreement box was ticked first; the login button is pressed only after that.
        c.get().findViewById(R.id.rlLogin).performClick();
        // The login screen finishing is taken as the sign that the login answer arrived and was
        // accepted.
        MineFlow.waitUntil(c.get()::isFinishing);
        assertTrue("logged in with the new password", PrefUtils.isLoggedIn());
        // The controller is kept so the login screen can be taken through pause, stop and destroy
        // before the test ends.
        c.pause().stop().destroy();
    }

    @Test
    public void helpCentreChildInfoAndAboutUsOpenTheirPages() {
        StandInServer server = MineFlow.loggedIn();
        SecurityActivity s = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // The rows' targets are checked against server.url() plus a page path, so the page data
        // must have arrived first. helpCenterBean being set is the signal the test waits on.
        MineFlow.waitUntil(() -> s.helpCenterBean != null);
        // Each entry is {row id, path after server.url(), title}. For example, a click on
        // rlHelpCenter must start a screen whose path extra is server.url() + "page/help" and
        // whose title extra is the help-centre title.
        Object[][] pages = {{R.id.rlHelpCenter, "page/help", "帮助中心"}, {R.id.rlChildInfo, "page/child", "儿童个人信息保护规则"},
                {R.id.llAboutUs, "page/about", "关于我们"}};
        for (Object[] page : pages) {
            s.findViewById((Integer) page[0]).performClick();
            // Each row's intent is taken before the next row is clicked, so every check reads the
            // screen that row started.
            Intent web = AppHost.nextScreen();
            assertEquals(server.url() + page[1], web.getStringExtra("path"));
            assertEquals(page[2], web.getStringExtra("title"));
        }
    }

    @Test
    public void passwordRulesAndAWrongOldPassword() {
        StandInServer server = MineFlow.loggedIn();
        ModifyLoginPwdActivity a = Robolectric.buildActivity(ModifyLoginPwdActivity.class).setup().get();
        // Each tap fixes the fault the last toast named and meets the next rule. Only the final
        // tap reaches the server, which is why it alone is awaited.
        a.findViewById(R.id.submit).performClick();
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etOldPwd, "whatever1");
        // Ab1 has upper case, lower case and a digit but only 3 characters, so only the 8 to 20
        // length rule can fail.
        type(a, R.id.etNewPwd, "Ab1");
        a.findViewById(R.id.submit).performClick();
        assertEquals("密码长度应为8~20位", ShadowToast.getTextOfLatestToast());
        // abcdefgh meets the length rule but has no upper case and no digit, so the character-mix
        // rule fails.
        type(a, R.id.etNewPwd, "abcdefgh");
        a.findViewById(R.id.submit).performClick();
        assertEquals("密码由字母大小写及数字组成", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etNewPwd, "Newpass123");
        // Newpass124 differs from Newpass123 by one digit, which is enough to trigger the mismatch
        // toast.
        type(a, R.id.etNewPwdTwo, "Newpass124");
        a.findViewById(R.id.submit).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etNewPwdTwo, "Newpass123");
        a.findViewById(R.id.submit).performClick();
        MineFlow.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Because the old password was wrong, the server left the stored password unchanged.
        assertEquals(MineFlow.PASSWORD, merchant(server).get("password").getAsString());
    }

    @Test
    public void setLoginPassword() {
        StandInServer server = MineFlow.loggedIn();
        SetLoginPwdActivity a = Robolectric.buildActivity(SetLoginPwdActivity.class).setup().get();
        type(a, R.id.etNewPwd, "Fresh12345");
        type(a, R.id.etNewPwdTwo, "Fresh12345");
        a.findViewById(R.id.submit).performClick();
        // On success the screen finishes. The test waits for that before reading the toast and the
        // stored password.
        MineFlow.waitUntil(a::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Fresh12345", merchant(server).get("password").getAsString());
    }

    @Test
    public void verifyPasswordThenChangePhoneBySms() {
        StandInServer server = MineFlow.loggedIn();
        VerifyLoginPwdActivity v = Robolectric.buildActivity(VerifyLoginPwdActivity.class).setup().get();
        // A wrong password is checked by the server; the screen stays open and only shows a toast.
        type(v, R.id.etPassword, "Wrongpass1");
        v.findViewById(R.id.tvSurePwd).performClick();
        MineFlow.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(v.isFinishing());
        type(v, R.id.etPassword, MineFlow.PASSWORD);
        v.findViewById(R.id.tvSurePwd).performClick();
        // Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
        MineFlow.waitUntil(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The verified password travels to ModifyPhoneActivity as an extra, and the next screen is
        // built from this same intent.
        assertEquals(MineFlow.PASSWORD, next.getStringExtra("password"));

        ActivityController<ModifyPhoneActivity> c = Robolectric.buildActivity(ModifyPhoneActivity.class, next).setup();
        ModifyPhoneActivity m = c.get();
        // Seven digits fail the phone-format check before any request is made, so the toast is
        // read without waiting.
        type(m, R.id.etPhone, "1380000");
        m.findViewById(R.id.tvCode).performClick();
        assertEquals("手机号填写有误", ShadowToast.getTextOfLatestToast());
        type(m, R.id.etPhone, "13900000009");
        m.findViewById(R.id.tvCode).performClick();
        MineFlow.waitUntil(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        m.findViewById(R.id.submit).performClick();
        // An empty code fails locally, again with no wait.
        assertEquals("未填写验证码", ShadowToast.getTextOfLatestToast());
        // The code is read from the server state for this phone and the SMS_CHANGE_PHONE purpose,
        // so it is the code the server issued for this change.
        type(m, R.id.etCode, server.state().smsCode("13900000009", MinePaths.SMS_CHANGE_PHONE));
        m.findViewById(R.id.submit).performClick();
        MineFlow.waitUntil(() -> "修改成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000009", merchant(server).get("phone").getAsString());
        // After the change, no record answers to the old phone. The phone was moved, not
        // duplicated.
        assertTrue(server.state().merchantByPhone(MineFlow.PHONE) == null);
        assertFalse("log-out cleared the session", PrefUtils.isLoggedIn());
        c.pause().stop().destroy();
    }

    @Test
    public void cancelledAccountCannotLogIn() {
        MineFlow.loggedIn();
        SecurityActivity s = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        s.findViewById(R.id.tvCancelAccount).performClick();
        // The cancel row opens getTipDialog; ll_sure confirms it and starts
        // AccountCancellationActivity.
        s.getTipDialog().findViewById(R.id.ll_sure).performClick();
        Intent next = AppHost.nextScreen();
        assertEquals(AccountCancellationActivity.class.getName(), next.getComponent().getClassName());
        AccountCancellationActivity a = Robolectric.buildActivity(AccountCancellationActivity.class, next).setup().get();
        a.findViewById(R.id.tvLoginOut).performClick();
        // knowButton is pressed only after onConfirm has been set by the log-out tap.
        MineFlow.waitUntil(() -> a.loginOutPopup.onConfirm != null);
        a.loginOutPopup.knowButton.performClick();
        assertFalse("log-out cleared the session", PrefUtils.isLoggedIn());
        // The next screen carries type 1, with 0 as the default if the extra were absent.
        assertEquals(1, AppHost.nextScreen().getIntExtra("type", 0));

        // Logging in with the unchanged, correct password now fails with the wrong-credentials
        // toast. This shows the cancellation took effect on the server.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        type(c.get(), R.id.etPhone, MineFlow.PHONE);
        type(c.get(), R.id.etPassword, MineFlow.PASSWORD);
        ((CheckBox) c.get().findViewById(R.id.cvAgree)).setChecked(true);
        c.get().findViewById(R.id.rlLogin).performClick();
        MineFlow.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        c.pause().stop().destroy();
    }

    @Test
    public void permissionRowsShowTheHostsGrants() {
        MineFlow.loggedIn();
        // Grants are made on the application's shadow. CAMERA is granted and
        // WRITE_EXTERNAL_STORAGE is not, so the first two rows read differently.
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        host.grantPermissions(Manifest.permission.CAMERA);
        PermissionManageActivity a = Robolectric.buildActivity(PermissionManageActivity.class).setup().get();
        assertEquals("已开启", ((TextView) a.findViewById(R.id.tvPermission1)).getText().toString());
        TextView storage = a.findViewById(R.id.tvPermission2);
        assertEquals("去设置", storage.getText().toString());
        ((View) storage.getParent()).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Storage is granted before the settings result is delivered, as if it had been switched
        // on there. The result then makes the screen read the grants again and update the row.
        host.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("已开启", storage.getText().toString());
    }

    @Test
    public void exportPersonalDataToAnEmail() {
        StandInServer server = MineFlow.loggedIn();
        InfoExportActivity a = Robolectric.buildActivity(InfoExportActivity.class).setup().get();
        a.findViewById(R.id.tvExport).performClick();
        // An empty address fails locally, so the toast is read at once.
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtEmail, "me@example.com");
        a.findViewById(R.id.tvExport).performClick();
        // Confirming the dialog sends the export; the test then waits for the screen to finish
        // before reading the toast.
        a.getTipDialog().findViewById(R.id.ll_sure).performClick();
        MineFlow.waitUntil(a::isFinishing);
        assertEquals("已发送至me@example.com", ShadowToast.getTextOfLatestToast());
        // server.calls() lists request paths, so this shows the export request went to
        // merchant/per/data.
        assertTrue(server.calls().contains("merchant/per/data"));
    }
}
