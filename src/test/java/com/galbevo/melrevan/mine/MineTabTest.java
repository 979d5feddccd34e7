package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.ui.RenewIdCardActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.galbevo.machine.ui.MachineActDetailActivity;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.main.MainActivity;
import com.galbevo.melrevan.ui.my.AlipayWeixinEnterResultActivity;
import com.galbevo.melrevan.ui.my.MerchantInfoActivity;
import com.galbevo.melrevan.ui.realname.RealNameActivity;
import com.galbevo.melrevan.ui.security.AboutActivity;
import com.galbevo.melrevan.ui.security.InfoExportActivity;
import com.galbevo.melrevan.ui.security.ModifyLoginPwdActivity;
import com.galbevo.melrevan.ui.security.PermissionManageActivity;
import com.galbevo.melrevan.ui.security.SecurityActivity;
import com.galbevo.melrevan.ui.security.VersionDetailActivity;
import com.galbevo.melrevan.ui.security.VersionListActivity;
import com.galbevo.melrevan.ui.security.VerifyLoginPwdActivity;
import com.galbevo.trade.ui.reward.MyRewardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import app.image.upload.AppResources;
import app.ui.merchant.inject.SettingsFragment;
import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;

/** The "mine" tab of the main screen and the screens it opens: security (log-out), About, the Alipay/WeChat entry result. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row and returns the class name of the next started screen.
     */
    private static String opened(View row) {
        row.performClick();
        return AppHost.nextScreen().getComponent().getClassName();
    }

    /**
     * Gives the content of the latest popup only while it is showing. With no popup yet, or one
     * already dismissed, it returns null, which the log-out step waits past.
     */
    private static View latestPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /**
     * Switches the main screen to the mine tab, lets pending work run, then looks for the tab
     * among the fragment manager's fragments; if none is found the test fails with an
     * AssertionError.
     */
    private static SettingsFragment mineTab(MainActivity main) {
        main.findViewById(R.id.layoutMy).performClick();
        MineFlow.waitUntil(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) return (SettingsFragment) f;
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void mineTabShowsTheMerchantAndOpensItsScreens() {
        StandInServer server = MineFlow.loggedIn();
        // The Alipay/WeChat row opens only for a merchant with a scan code.
        server.state().merchantByToken("token-1001").getAsJsonObject("detail").addProperty("isHaveScanCode", true);
        // Location is not asked for this login name.
        PrefUtils.putString("LOGIN_NAME", "10000000000");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsFragment tab = mineTab(c.get());
        View v = tab.requireView();
        // The merchant code appears once the tab's load has answered, and the name is read only
        // after that.
        MineFlow.waitUntil(() -> text(v, R.id.tvMerNo).equals("商户号：M1001"));
        assertEquals("示例便利店", text(v, R.id.tvName));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above drops the screens started while the tab loaded, so each row's start is
        // the next one seen. A LinkedHashMap keeps the rows in insertion order, so they are
        // clicked as listed; each must be clickable and start its mapped screen.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.rlSelfInfo, MerchantInfoActivity.class);
        entries.put(2131362708, RealNameActivity.class);
        entries.put(R.id.rlIdCard, RenewIdCardActivity.class);
        entries.put(R.id.rlSettleCard, SettlementCardActivity.class);
        entries.put(R.id.llMachineAct, MachineActDetailActivity.class);
        entries.put(2131362377, MyRewardActivity.class);
        entries.put(R.id.rlAliWeixin, AlipayWeixinEnterResultActivity.class);
        entries.put(R.id.rlSetting, SecurityActivity.class);
        entries.put(R.id.rlAbout, AboutActivity.class);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            assertTrue(v.findViewById(e.getKey()).isClickable());
            assertEquals(e.getValue().getName(), opened(v.findViewById(e.getKey())));
        }

        // Merged settlement: switched on through the merge popup, off through the confirmation.
        v.findViewById(R.id.imgSwitch).performClick();
        // The tab's popup fields are used directly after each switch click; the merge info block's
        // visibility is the only sign checked that the switch took effect.
        tab.mergeAccountPopup.findViewById(R.id.btnApply).performClick();
        MineFlow.waitUntil(() -> v.findViewById(R.id.llMergeInfo).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.imgSwitch).performClick();
        tab.logoutPopup.findViewById(R.id.ll_sure).performClick();
        MineFlow.waitUntil(() -> v.findViewById(R.id.llMergeInfo).getVisibility() == View.GONE);
        c.pause().stop().destroy();
    }

    @Test
    public void securityEntriesOpenTheirScreensAndLogOutClearsTheSession() {
        StandInServer server = MineFlow.loggedIn();
        // Clearing the shared resources first makes the security screen load its privacy,
        // permission-info and third-party documents from this server, which the wait below depends
        // on.
        AppResources.setInstance(null);
        ActivityController<SecurityActivity> c = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityActivity s = c.get();
        // All three document beans must be loaded, because their values serve as expected paths
        // below.
        MineFlow.waitUntil(() -> s.privacyBean != null && s.permissionInfoBean != null && s.thirdPartyListBean != null);
        Map<Integer, String> entries = new LinkedHashMap<>();
        entries.put(R.id.rlModifyPhone, VerifyLoginPwdActivity.class.getName());
        entries.put(R.id.rlModifyLoginPwd, ModifyLoginPwdActivity.class.getName());
        entries.put(R.id.rlSecSettleCard, SettlementCardActivity.class.getName());
        entries.put(R.id.rlInfoExport, InfoExportActivity.class.getName());
        entries.put(R.id.rlPermissionManage, PermissionManageActivity.class.getName());
        entries.put(R.id.rlPermissionInfo, s.permissionInfoBean.getResValue());
        entries.put(R.id.rlThirdPartyList, s.thirdPartyListBean.getResValue());
        entries.put(R.id.rlPrivacy, s.privacyBean.getResValue());
        // Rows that open a web document put its address in the path extra, which is compared with
        // the loaded bean value; the other rows are compared by screen class.
        for (Map.Entry<Integer, String> e : entries.entrySet()) {
            s.findViewById(e.getKey()).performClick();
            Intent next = AppHost.nextScreen();
            String path = next.getStringExtra("path");
            assertEquals(e.getValue(), path != null ? path : next.getComponent().getClassName());
        }
        c.get().findViewById(R.id.btnLogout).performClick();
        // Log-out first asks for confirmation in a popup.
        MineFlow.waitUntil(() -> latestPopup() != null);
        latestPopup().findViewById(R.id.ll_sure).performClick();
        Intent next = AppHost.nextScreen();
        assertEquals("com.galbevo.melrevan.ui.login.LoginActivity", next.getComponent().getClassName());
        // Navigation, the cleared session and the finishing screen all follow at once from
        // confirming. The server's logout call, by contrast, is waited for rather than asserted at
        // once.
        assertFalse("log-out cleared the session", PrefUtils.isLoggedIn());
        assertTrue(c.get().isFinishing());
        MineFlow.waitUntil(() -> server.calls().contains("logout"));
        c.destroy();
        // Later screens load the documents the server serves again.
        AppResources.setInstance(null);
    }

    @Test
    public void entryResultLinksToTheWeChatManual() {
        MineFlow.loggedIn();
        ActivityController<AlipayWeixinEnterResultActivity> c = Robolectric.buildActivity(AlipayWeixinEnterResultActivity.class).setup();
        // The tip text is a Spanned whose first ClickableSpan covers the manual's title; invoking
        // that span directly opens the common web screen.
        TextView tip = c.get().findViewById(R.id.tvTip);
        Spanned s = (Spanned) tip.getText();
        ClickableSpan[] link = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals("微信实名认证手册", s.subSequence(s.getSpanStart(link[0]), s.getSpanEnd(link[0])).toString());
        link[0].onClick(tip);
        assertEquals("com.galbevo.commonbusiness.ui.web.CommonWebActivity", AppHost.nextScreen().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void aboutChecksForAnUpdateAndListsTheVersions() {
        StandInServer server = MineFlow.loggedIn();
        // The assertions show that a latest version of 99 with isUpdate 1 counts as newer than the
        // installed one. The new-version badge therefore shows, and the check opens the update
        // dialog with this content.
        JsonObject latest = server.state().object("appVersion");
        latest.addProperty("version", 99);
        latest.addProperty("isUpdate", 1);
        latest.addProperty("updateContent", "新增收款提醒");
        JsonObject old = new JsonObject();
        old.addProperty("outVerName", "0.9.0");
        old.addProperty("inVerName", "0.9.0");
        old.addProperty("title", "0.9.0 版本");
        old.addProperty("updateContent", "首个版本");
        old.addProperty("createDate", "2024-01-02 09:00:00");
        old.addProperty("version", 9);
        // One history entry is added so that the version list has a first row to open.
        server.state().list("versionHistory").add(old);

        ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = c.get();
        // The current-version label is read at once, without waiting for the server.
        assertTrue(text(about.getWindow().getDecorView(), R.id.tvNowVersion).startsWith("当前版本号V"));
        MineFlow.waitUntil(() -> about.findViewById(R.id.ivNewVersion).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.rlVersionCheck).performClick();
        MineFlow.waitUntil(() -> about.getUpdateDialog().isShowing());
        assertEquals("新增收款提醒", about.getUpdateDialog().contentText.getText().toString());
        about.getUpdateDialog().cancelIcon.performClick();

        // The filing line and the version-record row both start screens; the filing line is
        // checked by its path extra only.
        about.findViewById(R.id.tv_icp_sub).performClick();
        assertEquals("https://beian.miit.gov.cn", AppHost.nextScreen().getStringExtra("path"));
        about.findViewById(R.id.rlVersionRecord).performClick();
        Intent list = AppHost.nextScreen();
        ActivityController<VersionListActivity> lc = Robolectric.buildActivity(VersionListActivity.class, list).setup();
        RecyclerView rv = lc.get().findViewById(R.id.rvVersionList);
        // Waits for the first row's view holder, which exists only once the list's data has
        // arrived and been laid out.
        MineFlow.waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppHost.nextScreen();
        assertEquals(VersionDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<VersionDetailActivity> dc = Robolectric.buildActivity(VersionDetailActivity.class, detail).setup();
        View d = dc.get().getWindow().getDecorView();
        assertEquals("0.9.0 版本", text(d, R.id.tvTitle));
        // The detail shows only the date part of createDate.
        assertEquals("2024-01-02", text(d, R.id.tvTime));
        assertEquals("首个版本", text(d, R.id.tvContent));
        // Controllers are torn down in the reverse of the order they were created.
        dc.pause().stop().destroy();
        lc.pause().stop().destroy();
        c.pause().stop().destroy();
    }
}
