/*
 * Opens MainActivity under Robolectric for merchant 1001 on a reset shared server, after editing
 * that merchant's server record where a test needs a given state. It then asserts which tab
 * fragment shows, which popup appears and which activity a tap starts. Private popup fields are
 * read by reflection, popups held by no field are found by walking the window views, and
 * HomeFragmentTest.settle waits on asynchronous results. MerchantRepository is cleared before and
 * after each test, and the opened activity is destroyed at the end.
 */
package com.galbevo.melrevan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.message.MessageFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.common.merchant.MerchantRepository;
import app.ui.main.HomeFragment;
import app.ui.merchant.inject.SettingsFragment;
import app.util.PrefUtils;
import razerdp.basepopup.BasePopupWindow;
import app.ui.main.HomeFragmentTest;
import standin.AppHost;
import standin.StandInServer;

/** The main screen for a logged-in merchant: its three tabs, and the popup its merchant state calls for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;

    @Before
    public void logIn() {
        server = AppHost.pointAppAt(StandInServer.shared());
        // reset restores the server's starting data, so one test's edits to merchant 1001 do not
        // reach the next.
        server.reset();
        PrefUtils.saveToken("token-1001");
        PrefUtils.putString("MERCHANT_ID", "1001");
        // Location is not asked for this login name.
        PrefUtils.putString("LOGIN_NAME", "10000000000");
        // With the cached merchant cleared, open() has to wait for a fresh load.
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @After
    public void forgetMerchant() {
        // JUnit makes a new instance per test, so controller is null unless this test opened an
        // activity.
        if (controller != null) controller.pause().stop().destroy();
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Settles until merchant info has a value, so popups that depend on it can be awaited from
        // here.
        HomeFragmentTest.settle(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null);
        return activity;
    }

    /**
     * The tabs are fragments in one container, switched by hiding; the first one there that is not
     * hidden is the current tab, or null if none is.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragmentContainer && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Reads a private BasePopupWindow field of MainActivity by name.
     */
    private static BasePopupWindow popup(MainActivity activity, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (BasePopupWindow) f.get(activity);
    }

    /**
     * Wraps popup for use in lambdas, which cannot throw its checked reflection exception.
     */
    private static boolean showing(MainActivity activity, String field) {
        try {
            return popup(activity, field).isShowing();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home tab's icon at a position (the grid is laid out by hand: no frame is drawn here). */
    private static void tapIcon(MainActivity activity, int position) {
        androidx.recyclerview.widget.RecyclerView icons = activity.findViewById(R.id.homeIcon);
        // Waits until the adapter has an item at the position.
        HomeFragmentTest.settle(() -> icons.getAdapter().getItemCount() > position);
        // Measures 1080 wide exactly and at most 1920 high, then lays out at the measured height,
        // so findViewHolderForAdapterPosition finds a holder.
        icons.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        icons.layout(0, 0, 1080, icons.getMeasuredHeight());
        icons.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the class of the next started activity, or null if none starts;
     * getNextStartedActivity removes the intent it returns, so a null shows that the last tap
     * started nothing new.
     */
    private static String opened() {
        // A one-slot array lets the lambda store the intent it found.
        android.content.Intent[] next = new android.content.Intent[1];
        HomeFragmentTest.settle(() -> (next[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    /**
     * Merchant 1001's record on the server; tests change it before open() so the first load sees
     * the state they need.
     */
    private JsonObject merchant() {
        return server.state().merchantById("1001");
    }

    @Test
    public void opensOnHomeAndSwitchesBetweenItsThreeTabs() throws ReflectiveOperationException {
        MainActivity activity = open();
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.layoutMsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MessageFragment);

        activity.findViewById(R.id.layoutMy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SettingsFragment);

        activity.findViewById(R.id.layoutHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);

        // A certified, bound merchant gets neither the completion tip nor the bind popup.
        assertFalse(popup(activity, "tipDialog").isShowing());
        assertFalse(popup(activity, "homeDialog").isShowing());
    }

    @Test
    public void aMerchantNotYetCertifiedIsAskedToCompleteTheInformation() throws ReflectiveOperationException {
        // Status 100 brings up the completion tip and not the bind popup.
        merchant().addProperty("status", 100);
        MainActivity activity = open();
        HomeFragmentTest.settle(() -> {
            try {
                return popup(activity, "tipDialog").isShowing();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(popup(activity, "tipDialog").isShowing());
        assertFalse(popup(activity, "homeDialog").isShowing());

        // A web icon for certified merchants asks again (DataHolder 4); "完善信息" opens the certification.
        popup(activity, "tipDialog").dismiss();
        HomeFragmentTest.settle(() -> !showing(activity, "tipDialog"));
        tapIcon(activity, 5);
        HomeFragmentTest.settle(() -> showing(activity, "tipDialog"));
        assertTrue(showing(activity, "tipDialog"));
        // The icon tap started nothing; the tip came up instead.
        assertEquals(null, opened());
        // The tip's complete button goes on to AuthStartActivity.
        popup(activity, "tipDialog").findViewById(R.id.rlComplete).performClick();
        assertEquals(com.galbevo.auth.ui.AuthStartActivity.class.getName(), opened());
    }

    @Test
    public void aRouteForBoundMerchantsAsksAnUnboundOneToBind() throws ReflectiveOperationException {
        // In the merchant's detail record, isBind false brings up homeDialog on open.
        server.state().storedDetail(merchant()).addProperty("isBind", false);
        MainActivity activity = open();
        HomeFragmentTest.settle(() -> showing(activity, "homeDialog"));
        popup(activity, "homeDialog").dismiss();
        HomeFragmentTest.settle(() -> !showing(activity, "homeDialog"));

        // The quota icon's route is guarded by UnbindInterceptor (DataHolder 2).
        tapIcon(activity, 3);
        HomeFragmentTest.settle(() -> showing(activity, "homeDialog"));
        assertTrue(showing(activity, "homeDialog"));
        // Nothing opened; the popup's tvBind leads to BindSnActivity.
        assertEquals(null, opened());
        popup(activity, "homeDialog").findViewById(R.id.tvBind).performClick();
        assertEquals(com.galbevo.machine.ui.BindSnActivity.class.getName(), opened());
    }

    @Test
    public void aMerchantThatMustOpenVipIsAskedToOnHomeAndOnTheBill() throws ReflectiveOperationException {
        // isMandatoryOpenVip brings up msgDialog on open and again when the bill is tapped.
        server.state().storedDetail(merchant()).addProperty("isMandatoryOpenVip", true);
        MainActivity activity = open();
        HomeFragmentTest.settle(() -> showing(activity, "msgDialog"));
        assertTrue(showing(activity, "msgDialog"));
        popup(activity, "msgDialog").dismiss();
        HomeFragmentTest.settle(() -> !showing(activity, "msgDialog"));

        // The bill's route is guarded by VipInterceptor (DataHolder 3).
        activity.findViewById(R.id.llAccount).performClick();
        HomeFragmentTest.settle(() -> showing(activity, "msgDialog"));
        assertTrue(showing(activity, "msgDialog"));
        assertEquals(null, opened());
        // The popup's tvOpen leads to VipActivity.
        popup(activity, "msgDialog").findViewById(R.id.tvOpen).performClick();
        assertEquals(com.galbevo.melrevan.ui.vip.VipActivity.class.getName(), opened());
    }

    @Test
    public void aRejectedPartnerMerchantGetsTheNoticeToSupplement() {
        // Status 300 with these merchantType and channelType ids gives the notice instead of the
        // tip, with rejectMsg as its content.
        merchant().addProperty("status", 300);
        JsonObject detail = server.state().storedDetail(merchant());
        detail.getAsJsonObject("merchantType").addProperty("id", 200);
        detail.getAsJsonObject("channelType").addProperty("id", 500);
        detail.addProperty("rejectMsg", "门头照不清晰");
        MainActivity activity = open();
        // The notice comes from a kotlin.Lazy field; getValue creates it if the activity has not
        // yet, so it can be taken before it shows.
        app.ui.popup.CommonTipPopup notice = noticeDialog(activity);
        HomeFragmentTest.settle(notice::isShowing);
        assertTrue(notice.isShowing());
        assertEquals("门头照不清晰", notice.contentView.getText().toString());
        assertFalse(showing(activity, "tipDialog"));
        assertEquals("去补充", notice.sureView.getText().toString());
        AppHost.tap(notice.findViewById(com.galbevo.commonbusiness.R.id.flSure));
        assertEquals(com.galbevo.auth.ui.AuthBusinessActivity.class.getName(), opened());
    }

    @Test
    public void anIdCardAboutToExpireIsRemindedUntilConfirmed() throws ReflectiveOperationException {
        // MERCHANT_ID_CARD is reset before opening; confirming the reminder stores today's date in
        // it.
        PrefUtils.put("MERCHANT_ID_CARD", "");
        server.state().storedDetail(merchant()).addProperty("expirateStatus", 300);
        server.state().storedDetail(merchant()).addProperty("expirateRemark", "身份证即将到期");
        MainActivity activity = open();
        // expirateStatus 300 with expirateRemark brings up renewDialog, whose message is the
        // remark.
        HomeFragmentTest.settle(() -> showing(activity, "renewDialog"));
        app.ui.popup.CompleteInfoPopup renew = (app.ui.popup.CompleteInfoPopup) popup(activity, "renewDialog");
        assertEquals("身份证即将到期", renew.getMessageView().getText().toString());

        // Confirming opens RenewIdCardActivity and records today's date.
        renew.completeView.performClick();
        assertEquals(com.galbevo.auth.ui.RenewIdCardActivity.class.getName(), opened());
        assertEquals(app.util.DateUtils.today(), PrefUtils.get("MERCHANT_ID_CARD"));
    }

    /** A shown text with these words in any window (the quick-bind popup is kept by no field), or null. */
    private static android.view.View textShown(MainActivity activity, String text) {
        // The shadow of the activity's window manager lists its added root views, so popup windows
        // are searched as well as the activity.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
        for (android.view.View root : windows.getViews()) {
            android.view.View found = textIn(root, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Depth-first: returns v if it is a TextView with the same characters, otherwise the first
     * match among its children; the loop stops at the first find. contentEquals accepts any
     * CharSequence, spanned text included.
     */
    private static android.view.View textIn(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        android.view.View found = null;
        for (int i = 0; found == null && v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            found = textIn(((android.view.ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void theQuickBindOfferComesOncePerDay() {
        // quickShowPop with a description and a page URL brings up the quick-bind popup.
        JsonObject detail = server.state().storedDetail(merchant());
        detail.addProperty("quickShowPop", true);
        detail.addProperty("quickShowPopDesc", "绑定银行卡享快捷收款");
        detail.addProperty("quickShowAppPopUrl", server.url() + "page/guide");
        MainActivity activity = open();
        HomeFragmentTest.settle(() -> textShown(activity, "绑定银行卡享快捷收款") != null);
        assertTrue(textShown(activity, "绑定银行卡享快捷收款") != null);
        // Showing the offer records today's date under QUICK_BIND_CARD, which keeps it from coming
        // back the same day.
        assertEquals(app.util.DateUtils.today(), PrefUtils.get("QUICK_BIND_CARD"));
        // "去绑定" sits in the popup's sure button.
        ((android.view.View) textShown(activity, "去绑定").getParent()).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        HomeFragmentTest.settle(() -> (next[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The sure button opens the page at quickShowAppPopUrl.
        assertEquals(server.url() + "page/guide", next[0].getStringExtra("path"));
        // The first activity is destroyed before a second opens; open() then replaces controller,
        // and @After destroys the second.
        controller.pause().stop().destroy();

        MainActivity sameDay = open();
        // Same day, same preferences: the offer does not come again.
        assertEquals(null, textShown(sameDay, "绑定银行卡享快捷收款"));
    }

    @Test
    public void aRecreatedScreenKeepsItsTab() {
        open().findViewById(R.id.layoutMy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate replaces the activity as a configuration change would; the settings tab must
        // come back from saved state.
        MainActivity again = controller.recreate().get();
        HomeFragmentTest.settle(() -> shown(again) != null);
        assertTrue(shown(again) instanceof SettingsFragment);

        again.findViewById(R.id.layoutHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(again) instanceof HomeFragment);
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        MainActivity activity = open();
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // The two presses follow at once, inside the two-second window: the first only toasts, the
        // second finishes.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewIntentSelectsItsTabOrGoesBackToLogIn() {
        MainActivity activity = open();
        // toPage 1 selects the second tab, the messages fragment.
        controller.newIntent(new android.content.Intent().putExtra("toPage", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MessageFragment);

        // type 1 sends the user to LoginActivity and finishes the main screen.
        controller.newIntent(new android.content.Intent().putExtra("type", 1));
        assertEquals(com.galbevo.melrevan.ui.login.LoginActivity.class.getName(), opened());
        assertTrue(activity.isFinishing());
    }

    private static app.ui.popup.CommonTipPopup noticeDialog(MainActivity activity) {
        try {
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("noticeDialog$delegate");
            f.setAccessible(true);
            return (app.ui.popup.CommonTipPopup) ((kotlin.Lazy<?>) f.get(activity)).getValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCertifiedMerchantWithoutATerminalIsAskedToBindOne() throws ReflectiveOperationException {
        // With only isBind changed, the merchant stays certified, so homeDialog shows without the
        // tip.
        server.state().storedDetail(merchant()).addProperty("isBind", false);
        MainActivity activity = open();
        HomeFragmentTest.settle(() -> {
            try {
                return popup(activity, "homeDialog").isShowing();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(popup(activity, "homeDialog").isShowing());
        assertFalse(popup(activity, "tipDialog").isShowing());
        // Status 400 is the value the login test saves for merchant 1001, unchanged here.
        assertEquals(400, MerchantRepository.getInstance().getMerchantInfo().getValue().getStatus().getId());
    }
}
