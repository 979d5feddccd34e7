/*
 * Robolectric tests of HomeFragment inside MainActivity, logged in as merchant 1001 against the
 * shared StandInServer. Each test seeds or edits server state, then opens the activity with
 * open(), which waits for the merchant info and the icon list. It then clicks views and checks
 * texts, popups, started intents and server calls. settle() drives the main looper with advancing
 * time, because answers arrive from other threads. Popups held in private fields are reached by
 * reflection through field().
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.ui.unfreeze.UnfreezeAccountActivity;
import com.galbevo.commonbusiness.services.LocationService2;
import com.galbevo.commonbusiness.ui.message.MessageDetailActivity;
import com.galbevo.commonbusiness.ui.web.CommonWebActivity;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.main.MainActivity;
import com.galbevo.trade.ui.QuotaRateActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import app.adapter.HomeActAdapter;
import app.common.merchant.MerchantRepository;
import app.popup.SignInPopup;
import app.util.PrefUtils;
import razerdp.basepopup.BasePopupWindow;
import standin.AppHost;
import standin.StandInServer;

/** The home tab of a logged-in merchant: takings, icons, banners, sign-in, tips, location, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private StandInServer server;
    /**
     * Kept so close() can tear down the activity built by open(); it stays null when a test never
     * opens one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void logIn() {
        server = AppHost.pointAppAt(StandInServer.shared());
        PrefUtils.saveToken("token-1001");
        PrefUtils.putString("MERCHANT_ID", "1001");
        PrefUtils.putInt("MERCHANT_STATUS", 400);
        // Location is not asked for this login name (the location test sets another).
        PrefUtils.putString("LOGIN_NAME", "10000000000");
        // Cleared so open() waits for a freshly fetched merchant; a value left by an earlier test
        // would end that wait at once.
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    @After
    public void close() {
        // The controller goes through pause, stop and destroy, so the activity does not outlive
        // the test.
        if (controller != null) controller.pause().stop().destroy();
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    /** Runs the main thread, advancing its clock 50 ms a step, until done holds (at most 300 steps). */
    public static void settle(BooleanSupplier done) {
        // 300 steps of 50 ms advance the looper clock by at most 15 s, with a 10 ms real sleep per
        // step so io threads can answer. Reaching the limit ends the loop without failing, leaving
        // the next assertion to fail instead. The final idle runs work posted by the last step.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment is looked up under its class name used as the tag.
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // The wait ends only when the merchant info is present and the icon adapter has items,
        // since later steps click icons.
        settle(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null && list(home, R.id.homeIcon).getAdapter().getItemCount() > 0);
        return home;
    }

    private static RecyclerView list(HomeFragment home, int id) {
        RecyclerView list = home.requireView().findViewById(id);
        // RecyclerView creates view holders only during layout, so the list is measured at exactly
        // 1080 px wide and at most 1920 px tall, then laid out. Without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static String text(HomeFragment home, int id) {
        return ((TextView) home.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Reads a private field by name. A Kotlin by-lazy property is stored as name$delegate holding
     * a kotlin.Lazy, which is unwrapped with getValue; that call creates the value if it does not
     * exist yet.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object value = f.get(owner);
        return value instanceof kotlin.Lazy ? ((kotlin.Lazy<?>) value).getValue() : value;
    }

    private static Intent opened() {
        // A one-element array lets the lambda store the intent. getNextStartedActivity consumes
        // it, so consecutive clicks each see only their own screen.
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private void tradeToday(long cents) {
        JsonObject trade = new JsonObject();
        trade.addProperty("merchantId", "1001");
        trade.addProperty("amount", cents);
        // transTime is today's date as yyyyMMdd followed by 093000, so the trade counts toward
        // today's takings. The amount is in cents.
        trade.addProperty("transTime", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "093000");
        server.state().list("trades").add(trade);
    }

    @Test
    public void todaysTakingsAndTheDeviceCardShowAndAPullRefreshesThem() {
        // 12345 cents appear as 123.45 with a count of 1. After another 100 cents and a pull, the
        // figures become 124.45 and 2.
        tradeToday(12345);
        HomeFragment home = open();
        settle(() -> text(home, R.id.tvReceiveMoney).equals("123.45"));
        assertEquals("123.45", text(home, R.id.tvReceiveMoney));
        assertEquals("1", text(home, R.id.tvTotalAmt));
        assertEquals("POS", text(home, R.id.tvName));
        assertEquals("SN号：SN100001", text(home, R.id.tvMerNo));

        tradeToday(100);
        // A pull on the page.
        assertTrue(home.requireView().<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoRefresh());
        // The count reaching 2 shows the refreshed data has arrived, after which the amount can be
        // checked.
        settle(() -> text(home, R.id.tvTotalAmt).equals("2"));
        assertEquals("124.45", text(home, R.id.tvReceiveMoney));
        // The icons keep their own names beside the device card.
        TextView firstIcon = list(home, R.id.homeIcon).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertEquals("我的积分", firstIcon.getText().toString());
    }

    @Test
    public void aNewResourceVersionMakesTheHomeFetchTheResourcesAnew() {
        HomeFragment home = open();
        settle(() -> text(home, R.id.tvPhone).equals("客服电话：400-000-0000"));
        assertEquals("工作日 9:00-18:00", text(home, R.id.homeServiceTime));
        // The stored resource version is kept so the test can show that the refresh stores a
        // different one.
        String version = PrefUtils.getString("APP_STATIC_VERSION");

        // Edits the server's static resource list in place, changing only the hotline entry's
        // value.
        for (com.google.gson.JsonElement e : server.state().object("staticResources").getAsJsonArray("descList")) {
            if (e.getAsJsonObject().get("resKey").getAsString().equals("APP_CONSUMER_PHONE")) {
                e.getAsJsonObject().addProperty("resValue", "400-123-4567");
            }
        }
        // The supplier itself starts the pull, so autoRefresh is retried each step until it
        // reports that a refresh began.
        settle(home.requireView().<SmartRefreshLayout>findViewById(R.id.refreshLayout)::autoRefresh);
        settle(() -> text(home, R.id.tvPhone).equals("客服电话：400-123-4567"));
        assertEquals("客服电话：400-123-4567", text(home, R.id.tvPhone));
        assertFalse(version.equals(PrefUtils.getString("APP_STATIC_VERSION")));
    }

    @Test
    public void iconsAndBannersOpenTheirRouteOrPage() {
        HomeFragment home = open();
        RecyclerView icons = list(home, R.id.homeIcon);
        // There are seven icons: position 3 leads to QuotaRateActivity and position 5 to the guide
        // page in a web screen.
        assertEquals(7, icons.getAdapter().getItemCount());

        icons.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(QuotaRateActivity.class.getName(), opened().getComponent().getClassName());

        icons.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent web = opened();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "page/guide", web.getStringExtra("path"));
        assertEquals("收款攻略", web.getStringExtra("title"));

        Banner<?, ?> banner = home.requireView().findViewById(R.id.banner);
        // Banner data arrives asynchronously, so the test waits for the adapter before checking
        // for two real items.
        settle(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        @SuppressWarnings("unchecked")
        BannerAdapter<Object, RecyclerView.ViewHolder> adapter = banner.getAdapter();
        // Child 0 of the ViewPager2 is its inner RecyclerView and serves as parent for a holder
        // created by hand. Adapter position 1 is bound and clicked directly instead of being taken
        // from the pager's laid-out pages.
        RecyclerView.ViewHolder first = adapter.createViewHolder((RecyclerView) banner.getViewPager2().getChildAt(0), adapter.getItemViewType(1));
        adapter.bindViewHolder(first, 1);
        first.itemView.performClick();
        Intent message = opened();
        assertEquals(MessageDetailActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("新春收款活动", message.getStringExtra("MSG_TITLE"));
    }

    @Test
    public void everyOtherEntryOfTheTabOpensItsScreen() throws ReflectiveOperationException {
        HomeFragment home = open();
        RecyclerView icons = list(home, R.id.homeIcon);
        // Icon positions paired with the screen each one opens; positions 3 and 5 are covered by
        // the previous test.
        Object[][] iconScreens = {
                {0, com.galbevo.melrevan.ui.integral.MyIntegralActivity.class},
                {1, com.galbevo.melrevan.ui.integral.EncourageGoldActivity.class},
                {2, com.galbevo.trade.ui.reward.MyRewardActivity.class},
                {4, com.galbevo.melrevan.ui.my.MerchantInfoActivity.class},
                {6, com.galbevo.auth.ui.MagneticCardListActivity.class}};
        // opened() consumes each intent, so every click is checked against its own screen only.
        for (Object[] entry : iconScreens) {
            icons.findViewHolderForAdapterPosition((Integer) entry[0]).itemView.performClick();
            assertEquals(((Class<?>) entry[1]).getName(), opened().getComponent().getClassName());
        }
        // Views of the tab outside the icon list, each paired with the screen it opens.
        Object[][] viewScreens = {
                {R.id.llSvipQuick, com.galbevo.trade.ui.gathering.UnionPayQRActivity.class},
                {R.id.llAccount, com.galbevo.trade.ui.AccountBookActivity.class},
                {R.id.tvMachineManager, com.galbevo.machine.ui.MachineManagerActivity.class},
                {R.id.tvState, com.galbevo.machine.ui.ChangeSnListActivity.class},
                {R.id.changeSn, com.galbevo.machine.ui.ChangeBindSnActivity.class},
                {R.id.tvMergeAccount, com.galbevo.melrevan.ui.merge.MergeAccountActivity.class}};
        for (Object[] entry : viewScreens) {
            home.requireView().findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), opened().getComponent().getClassName());
        }
        // The union quick entry opens a web screen at the same guide address, with its own title.
        home.requireView().findViewById(R.id.llUnionQuick).performClick();
        Intent quick = opened();
        assertEquals(CommonWebActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals(server.url() + "page/guide", quick.getStringExtra("path"));
        assertEquals("云闪付快捷", quick.getStringExtra("title"));

        // The hotline asks first, then opens the dialer with the number.
        assertEquals("客服电话：400-000-0000", text(home, R.id.tvPhone));
        home.requireView().findViewById(R.id.tvPhone).performClick();
        // The confirmation popup is read from the fragment's private field. Confirming it with
        // ll_sure starts ACTION_DIAL with a tel: URI of the shown number.
        BasePopupWindow call = (BasePopupWindow) field(home, "servicePhoneDialog");
        assertTrue(call.isShowing());
        call.findViewById(R.id.ll_sure).performClick();
        Intent dial = opened();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void dailySignInFromTheActivityZone() throws ReflectiveOperationException {
        // Six days in a row signed before today: the seventh earns double.
        for (int i = 1; i <= 6; i++) {
            JsonObject sign = new JsonObject();
            sign.addProperty("merchantId", "1001");
            // Seeds days 1 to 6 before today at 5 points each. Signing today makes a seventh
            // consecutive day worth 10, and the server's list grows from 6 to 7 entries.
            sign.addProperty("signDay", LocalDate.now().minusDays(i).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            sign.addProperty("integral", 5);
            server.state().list("signs").add(sign);
        }
        HomeFragment home = open();
        RecyclerView acts = list(home, R.id.rvActZone);
        // The activity zone must hold its two entries before entry 0 can be clicked to open the
        // sign-in popup.
        settle(() -> acts.getAdapter().getItemCount() == 2);
        acts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llAct).performClick();
        // The sign-in popup is a lazily created Kotlin property, so its delegate field is read and
        // then unwrapped by field().
        SignInPopup signIn = (SignInPopup) field(home, "helper$delegate");
        settle(signIn::isShowing);
        assertEquals("立即签到", signIn.getSignButton().getText().toString());
        assertTrue(signIn.getSignDayText().getText().toString().endsWith("已连续签到  6 天"));

        signIn.getSignButton().performClick();
        // The success popup's points text is filled only after the server answers, hence the wait
        // on both conditions.
        settle(() -> signIn.successPopup.isShowing() && signIn.successPopup.getIntegralText().length() > 0);
        assertEquals("10", signIn.successPopup.getIntegralText().getText().toString());
        // After the success popup closes, the sign-in popup is expected to update its button and
        // streak on its own.
        signIn.successPopup.findViewById(R.id.signCancel).performClick();

        settle(() -> "已签到".equals(signIn.getSignButton().getText().toString()));
        assertEquals("已签到", signIn.getSignButton().getText().toString());
        assertFalse(signIn.getSignButton().isClickable());
        assertTrue(signIn.getSignDayText().getText().toString().endsWith("已连续签到  7 天"));
        // The zone's first entry is also marked done in its adapter data.
        assertTrue(((HomeActAdapter) acts.getAdapter()).getData().get(0).getStatus());
        assertEquals(7, server.state().list("signs").size());
        // Dismissed so the popup does not outlive the test.
        signIn.dismiss();
    }

    @Test
    public void aPointsChangeReloadsTheSignInStateAndTheGoldBadge() {
        // No encouragement gold waits on open.
        server.state().of("encourageRecords", server.state().merchantById("1001")).forEach(r -> r.addProperty("isGate", true));
        HomeFragment home = open();
        // Waiting for the first integral/myIntegralDetail call makes the count taken next a stable
        // baseline.
        settle(() -> list(home, R.id.rvActZone).getAdapter().getItemCount() == 2
                && server.calls().contains("integral/myIntegralDetail"));
        assertEquals(View.GONE, list(home, R.id.homeIcon).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvFlag).getVisibility());
        long loads = server.calls().stream().filter("integral/myIntegralDetail"::equals).count();
        // Signed in today elsewhere, and encouragement gold waits to be claimed.
        JsonObject gold = new JsonObject();
        gold.addProperty("merchantId", "1001");
        gold.addProperty("encourageRecordId", "E9");
        gold.addProperty("encourageAmount", 300);
        gold.addProperty("isGate", false);
        gold.addProperty("title", "交易达标奖励");
        gold.addProperty("createTime", "2024-05-04 10:00:00");
        server.state().list("encourageRecords").add(gold);
        JsonObject sign = new JsonObject();
        sign.addProperty("merchantId", "1001");
        sign.addProperty("signDay", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        sign.addProperty("integral", 5);
        // Today's sign is added only if the server has none for that day yet. The finally block
        // removes only what was added, leaving the shared server's lists as they were found.
        boolean signedBefore = server.state().of("signs", server.state().merchantById("1001")).stream()
                .anyMatch(s -> s.get("signDay").getAsString().equals(sign.get("signDay").getAsString()));
        if (!signedBefore) server.state().list("signs").add(sign);
        try {
            // As the points and encouragement-gold screens do after a change.
            org.greenrobot.eventbus.EventBus.getDefault().post(new app.common.holder.DataHolder(5));
            // The wait needs the badge visible and exactly one more detail call than the baseline,
            // showing that the single event caused a single reload.
            TextView[] flag = new TextView[1];
            settle(() -> (flag[0] = list(home, R.id.homeIcon).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvFlag))
                    .getVisibility() == View.VISIBLE
                    && server.calls().stream().filter("integral/myIntegralDetail"::equals).count() == loads + 1);
            assertEquals("待领取", flag[0].getText().toString());
            TextView act = list(home, R.id.rvActZone).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvActName);
            assertEquals("已签到", act.getText().toString());
            assertEquals(loads + 1, server.calls().stream().filter("integral/myIntegralDetail"::equals).count());
        } finally {
            server.state().list("encourageRecords").remove(gold);
            if (!signedBefore) server.state().list("signs").remove(sign);
        }
    }

    @Test
    public void hotEventsShowTheNoticeAndAnAnomalyLeadsToUnfreezing() throws ReflectiveOperationException {
        // accountException is set on the stored merchant detail before opening, and the test
        // expects the anomaly popup beside the notice.
        server.state().storedDetail(server.state().merchantById("1001")).addProperty("accountException", true);
        HomeFragment home = open();
        BasePopupWindow notice = (BasePopupWindow) field(home, "noticePopup");
        BasePopupWindow anomaly = (BasePopupWindow) field(home, "anomalyTipPopup");
        // Both popups are awaited together. Closing the notice leaves the anomaly popup showing;
        // its button then opens UnfreezeAccountActivity and the popup closes.
        settle(() -> notice.isShowing() && anomaly.isShowing());
        assertTrue(notice.isShowing());
        assertEquals(1, ((app.popup.HomeNoticePopup) notice).noticeAdapter.getItemCount());
        notice.findViewById(R.id.btnClose).performClick();

        assertTrue(anomaly.isShowing());
        anomaly.findViewById(R.id.tvGoFreeze).performClick();
        assertEquals(UnfreezeAccountActivity.class.getName(), opened().getComponent().getClassName());
        settle(() -> !anomaly.isShowing());
        assertFalse(anomaly.isShowing());
    }

    @Test
    public void locationAsksConsentFirstThenThePasswordTipAndWithoutPermissionPointsToSettings() throws ReflectiveOperationException {
        // This login name, unlike the one set in logIn, gets the location consent dialog.
        // isNullPwd on the detail leads the fragment to create passwordPopup.
        PrefUtils.putString("LOGIN_NAME", "13800000001");
        server.state().storedDetail(server.state().merchantById("1001")).addProperty("isNullPwd", true);
        HomeFragment home = open();
        BasePopupWindow consent = (BasePopupWindow) field(home, "permissionDialog");
        assertTrue(consent.isShowing());
        // BooleanSupplier cannot throw a checked exception, so a reflection failure is rethrown as
        // an AssertionError. The wait ends once the fragment has created passwordPopup.
        settle(() -> {
            try {
                return field(home, "passwordPopup") != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        // Consent closes the dialog, the waiting password tip shows once, and the system is asked.
        AppHost.tap(consent.findViewById(R.id.tvPrivacyAgree));
        BasePopupWindow password = (BasePopupWindow) field(home, "passwordPopup");
        settle(password::isShowing);
        assertTrue(password.isShowing());
        assertTrue(PrefUtils.getBoolean("IS_SHOW_SETTING_PASSWORD_ALREADY", false));
        assertEquals("为正常使用,点击更新定位", text(home, R.id.tvLocation));
        password.dismiss();

        // Not granted: a tap on the row offers the app's settings page.
        home.requireView().findViewById(R.id.llLocation).performClick();
        BasePopupWindow settings = (BasePopupWindow) field(home, "locationDialog");
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.ll_sure).performClick();
        Intent page = opened();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), page.getDataString());
    }

    @Test
    public void withLocationSwitchedOffTheRowSaysSo() {
        PrefUtils.putString("LOGIN_NAME", "13800000001");
        // Consent is stored and both location permissions are granted, but the system location
        // switch is off, so the row stays visible with the failure text.
        PrefUtils.putBoolean("PRIVACY_LOCATION", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

        HomeFragment home = open();
        assertEquals("定位失败,请打开位置信息重试", text(home, R.id.tvLocation));
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.llLocation).getVisibility());
    }

    @Test
    public void theHostsLocationShowsTheMerchantsCity() throws ReflectiveOperationException {
        PrefUtils.putString("LOGIN_NAME", "13800000001");
        PrefUtils.putBoolean("PRIVACY_LOCATION", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider are on, yet no fix has been delivered, so the row is
        // expected to be hidden at first.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // No fix yet: the service waits for one (status 100) and the row stays hidden.
        HomeFragment home = open();
        assertEquals(View.GONE, home.requireView().findViewById(R.id.llLocation).getVisibility());

        // The host's fix, handed on as the listener does after logging it (its JSON log cannot
        // reflect into the host's Location class on this JVM).
        Location guangzhou = new Location(LocationManager.GPS_PROVIDER);
        // The fix at 23.13, 113.26 is passed to reverseGeocode directly. The row should then show
        // the city, the place pref should hold the full address, and the latitude should reach the
        // server's merchant record as 23.13.
        guangzhou.setLatitude(23.13);
        guangzhou.setLongitude(113.26);
        ((LocationService2) field(home, "locationService")).reverseGeocode(guangzhou);
        settle(() -> text(home, R.id.tvLocation).equals("广州市"));
        assertEquals("广州市", text(home, R.id.tvLocation));
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.llLocation).getVisibility());
        assertTrue(PrefUtils.getString("place").contains("广东省广州市越秀区"));
        settle(() -> server.state().merchantById("1001").has("latitude"));
        assertEquals("23.13", server.state().merchantById("1001").get("latitude").getAsString());
    }
}
