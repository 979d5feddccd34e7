/*
 * Checks SplashActivity's start-up flow under Robolectric against StandInServer: the signature
 * check, the privacy dialog, SDK start-up after consent, and the update check's three outcomes of
 * going on, offering an optional update, or forcing one. No host here passes the signature check,
 * so the later tests call showPrivacyDialog or checkUpdate directly. offer writes the server's
 * appVersion record before the screen requests it. AppHost.await waits for work that lands after a
 * request, and AppHost.nextScreen returns the screen that was started next.
 */
package com.galbevo.melrevan.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StandInServer server;

    @Before
    public void pointAtStandIn() {
        server = AppHost.pointAppAt(StandInServer.shared());
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * isUpdate picks the case: 0 goes on, 1 offers an optional update, 2 forces one. version is
     * what gets stored as UPDATE_VERSION once an offer is shown.
     */
    private void offer(int isUpdate, int version) {
        JsonObject latest = server.state().object("appVersion");
        latest.addProperty("isUpdate", isUpdate);
        latest.addProperty("version", version);
    }

    @Test
    public void unsignedCopyFinishesAtTheSignatureCheck() {
        SplashActivity screen = splash();

        // The host's package carries no signing certificate, so the check fails without its toast.
        assertTrue(screen.isFinishing());
        // The screen finished before reaching the update check, so no popup was made and no
        // request was sent.
        assertNull(screen.updatePopup);
        assertTrue(server.calls().isEmpty());
    }

    // Behind the signature check (which no host here passes), the screen's own steps:

    @Test
    public void consentIsStoredAndStartsPushX5AndCrashReportingThenTheUpdateCheck() {
        // Starts with download-without-Wi-Fi off, so that reading it as true afterwards shows
        // consent turned it on.
        com.tencent.smtt.sdk.QbSdk.setDownloadWithoutWifi(false);
        // Kept so the original handler can be put back at the end.
        Thread.UncaughtExceptionHandler hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        SplashActivity screen = splash();
        // The screen finishes at the signature check before setting updatePopup, so every test
        // that reaches the update check supplies one itself.
        screen.updatePopup = new app.popup.UpdatePopup(screen);
        screen.showPrivacyDialog();
        // completeView is the agree button.
        screen.privacyDialog.completeView.performClick();

        assertTrue(PrefUtils.getBoolean("PRIVACY_AGREE", false));
        assertTrue(AppHost.await(() -> !PrefUtils.getString("PUSH_TOKEN").isEmpty()));
        assertTrue(com.tencent.smtt.sdk.QbSdk.getDownloadWithoutWifi());
        assertEquals(true, com.tencent.smtt.sdk.QbSdk.getSettings().get("use_speedy_classloader"));
        assertEquals("YOUR_BUGLY_APP_ID", com.tencent.bugly.crashreport.CrashReport.getAppID());
        assertTrue(AppHost.await(() -> server.calls().contains("appConfig/version")));
        // Bugly's crash handler would end the shared test JVM at a later test's stray thread error.
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
    }

    @Test
    public void aFailedVersionCheckGoesOnToLogIn() {
        // The stand-in cannot read its version record: it answers HTTP 500.
        server.state().root().addProperty("appVersion", "broken");
        splash().checkUpdate();

        assertEquals("com.galbevo.melrevan.ui.login.LoginActivity", AppHost.nextScreen().getComponent().getClassName());
        assertTrue(server.calls().contains("appConfig/version"));
    }

    @Test
    public void guideShowsItsPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // The guide's title text is the second child of its page.
        assertEquals("欢迎使用", ((android.widget.TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void thePrivacyDialogsLinksOpenTheThreeAgreementsAndDecliningLeaves() {
        SplashActivity screen = splash();
        screen.showPrivacyDialog();
        android.widget.TextView message = screen.privacyDialog.getMessageView();
        android.text.Spanned text = (android.text.Spanned) message.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Sorted by start offset so that links[i] lines up with pages[i], in the order the links
        // appear in the text.
        java.util.Arrays.sort(links, java.util.Comparator.comparingInt(text::getSpanStart));
        String[][] pages = {{"page/user", "示例云用户服务协议"}, {"page/privacy", "示例云隐私政策"}, {"page/personal", "个人信息收集清单"}};
        for (int i = 0; i < 3; i++) {
            links[i].onClick(message);
            Intent web = AppHost.nextScreen();
            assertEquals("com.galbevo.commonbusiness.ui.web.CommonWebActivity", web.getComponent().getClassName());
            // Each link opens CommonWebActivity with the server address plus the page path, and a
            // title.
            assertEquals(server.url() + pages[i][0], web.getStringExtra("path"));
            assertEquals(pages[i][1], web.getStringExtra("title"));
        }

        // closeView is the decline button: the screen finishes and PRIVACY_AGREE stays false.
        screen.privacyDialog.closeView.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(false, PrefUtils.getBoolean("PRIVACY_AGREE", false));
    }

    @Test
    public void noUpdateGoesToLogInOrForALoggedInConsentedUserToTheMainScreen() {
        // isUpdate 0 means no update. Without stored consent and a token, the screen goes on to
        // LoginActivity.
        offer(0, 99);
        splash().checkUpdate();

        Intent next = AppHost.nextScreen();
        assertEquals("com.galbevo.melrevan.ui.login.LoginActivity", next.getComponent().getClassName());

        // With consent stored and a token saved, the same check leads to MainActivity instead.
        PrefUtils.putBoolean("PRIVACY_AGREE", true);
        PrefUtils.saveToken("token-1001");
        splash().checkUpdate();
        assertEquals("com.galbevo.melrevan.ui.main.MainActivity", AppHost.nextScreen().getComponent().getClassName());
    }

    @Test
    public void optionalUpdateIsOfferedAgainOnlyAfterTheStoredTime() {
        offer(1, 99);
        SplashActivity first = splash();
        first.updatePopup = new app.popup.UpdatePopup(first);
        first.checkUpdate();
        // Showing the optional offer stores both the offered version and the time it was made.
        assertTrue(AppHost.await(() -> PrefUtils.getInt("UPDATE_VERSION", 0) == 99));
        long offeredAt = PrefUtils.getLong("UPDATE_TIME", 0);
        assertTrue(offeredAt > 0);

        // The same version within the hour: not offered, the app goes on.
        SplashActivity second = splash();
        second.updatePopup = new app.popup.UpdatePopup(second);
        second.checkUpdate();
        assertEquals("com.galbevo.melrevan.ui.login.LoginActivity", AppHost.nextScreen().getComponent().getClassName());
        assertEquals(offeredAt, PrefUtils.getLong("UPDATE_TIME", 0));

        // Two hours later it is offered again and the time is stored anew.
        PrefUtils.putLong("UPDATE_TIME", offeredAt - 2 * 3600_000L);
        SplashActivity third = splash();
        third.updatePopup = new app.popup.UpdatePopup(third);
        third.checkUpdate();
        assertTrue(AppHost.await(() -> PrefUtils.getLong("UPDATE_TIME", 0) >= offeredAt));
    }

    @Test
    public void forcedUpdateStoresNothingAndStays() {
        offer(2, 99);
        SplashActivity screen = splash();
        screen.updatePopup = new app.popup.UpdatePopup(screen);
        screen.checkUpdate();

        // A forced offer hides the cancel icon and, unlike the optional case, stores no
        // UPDATE_VERSION.
        assertTrue(AppHost.await(() -> screen.updatePopup.cancelIcon.getVisibility() == android.view.View.GONE));
        assertEquals(0, PrefUtils.getInt("UPDATE_VERSION", 0));

        // Its button opens the download address and closes the start screen.
        screen.updatePopup.updateButton.performClick();
        Intent download = AppHost.nextScreen();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download address is the server address plus page/app.apk, opened with ACTION_VIEW.
        assertEquals(server.url() + "page/app.apk", download.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOptionalUpdateCanBeDeclinedAndTheAppGoesOn() {
        offer(1, 99);
        SplashActivity screen = splash();
        screen.updatePopup = new app.popup.UpdatePopup(screen);
        screen.checkUpdate();
        assertTrue(AppHost.await(() -> PrefUtils.getInt("UPDATE_VERSION", 0) == 99));

        // cancelIcon declines the optional offer and the screen moves on to LoginActivity.
        screen.updatePopup.cancelIcon.performClick();
        assertEquals("com.galbevo.melrevan.ui.login.LoginActivity", AppHost.nextScreen().getComponent().getClassName());
    }
}
