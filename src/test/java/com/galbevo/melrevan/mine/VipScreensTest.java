/*
 * Drives the SVIP centre, its pay screen, renewal management and the order list against
 * StandInServer, with orders placed in or paid through the server state. For each test the RxJava
 * io scheduler is routed to a daemon pool the test owns, and it is reset afterwards. This lets
 * centre wait until no request is running or queued before a test taps anything. Helpers read view
 * text, count requests for one path and open a loaded centre, while order ticks the agreement and
 * returns the next screen. Screens come from ScreenTest.open, so they are closed after each test.
 */
package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.HttpClientConfig;

import com.galbevo.face.FaceFlow;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.vip.PaySvipActivity;
import com.galbevo.melrevan.ui.vip.RenewManageActivity;
import com.galbevo.melrevan.ui.vip.SvipOrderActivity;
import com.galbevo.melrevan.ui.vip.VipActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import standin.AppHost;
import standin.StandInServer;

/** The SVIP centre, its order and payment screen, the order list and renewal management, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipScreensTest extends ScreenTest {

    /** The app's io work (requests and the reading of their answers) on a pool whose idleness the test can see. */
    private final ThreadPoolExecutor ioThreads = (ThreadPoolExecutor) Executors.newCachedThreadPool(r -> {
        // Every pool thread is named io and is a daemon, so none can keep the JVM alive after the
        // run.
        Thread t = new Thread(r, "io");
        t.setDaemon(true);
        return t;
    });

    @Before
    public void ioPool() {
        // Every io scheduler the app asks for becomes a scheduler over ioThreads. It is set before
        // any screen is opened.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(ioThreads));
    }

    @After
    public void defaultPools() {
        // Restores RxJava's default scheduler handlers so later tests get the stock io pool again.
        RxJavaPlugins.reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Looks up the view through the window's decor view, reusing the View overload.
        return text(a.getWindow().getDecorView(), id);
    }

    /** How many requests of one path the stand-in has had. */
    private static long calls(StandInServer server, String path) {
        // Counts only exact matches in server.calls(), so a longer path sharing a prefix is not
        // counted.
        return server.calls().stream().filter(path::equals).count();
    }

    private static JsonObject detail(StandInServer server) {
        // The detail the server stores for merchant 1001. Changes to it appear in the next
        // merchant answer the app fetches.
        return server.state().storedDetail(server.state().merchantById("1001"));
    }

    /** The centre with plans, FAQ and rates loaded (the pull-to-refresh the screen starts with). */
    private VipActivity centre(StandInServer server) {
        VipActivity a = open(VipActivity.class, null);
        RecyclerView plans = a.findViewById(R.id.rvSVipList);
        RecyclerView faq = a.findViewById(R.id.rvQuestion);
        // Three plans, two FAQ rows and both rate texts non-empty mark the first load as done.
        FaceFlow.waitInTime(() -> plans.getAdapter().getItemCount() == 3 && faq.getAdapter().getItemCount() == 2
                && !text(a, R.id.tvNormalRate).isEmpty() && !text(a.findViewById(R.id.include1), R.id.tvNoraml).isEmpty());
        // at rest: the merchant shown twice (cached, then fetched anew by the refresh), each time with the plans and
        // the first plan's rates loaded anew, the refresh over and the last answer read (its showing is queued
        // before anything a later tap asks)
        RefreshLayout pull = a.findViewById(R.id.vipRefreshLayout);
        // Two vipRate calls match the two merchant showings. Also waiting for the refresh to be
        // idle, for OkHttp to have no running calls and for the io pool to be empty ensures no
        // late answer overwrites what the next tap changes.
        FaceFlow.waitInTime(() -> calls(server, "vip/vipRate") == 2
                && pull.getState() == RefreshState.None && HttpClientConfig.okHttpClient.dispatcher().runningCallsCount() == 0
                && ioThreads.getActiveCount() == 0 && ioThreads.getQueue().isEmpty());
        return a;
    }

    /** Ticks the agreement and opens the selected plan; the screen the app goes to next. */
    private static Intent order(VipActivity a) {
        ((CheckBox) a.findViewById(R.id.cbVipRenew)).setChecked(true);
        // If the agreement is not ticked, this click only shows a toast and orders nothing, as the
        // first test shows.
        a.findViewById(R.id.llOpenSvipOrRenew).performClick();
        // The next screen is taken at once after the click, with no wait.
        return AppHost.nextScreen();
    }

    @Test
    public void choosePlanOrderItThenCancelOnThePayScreen() {
        StandInServer server = MineFlow.loggedIn();
        // isDualMode is set on the stored detail before the centre loads, so the scan-rate text
        // checked below is read with it set.
        detail(server).addProperty("isDualMode", true);
        VipActivity a = centre(server);
        assertEquals("您当前还不是SVIP，请购买会员套餐", text(a, R.id.tvSvipEndDate));
        assertEquals("0.38%+1000", text(a, R.id.tvNormalScanRate));
        a.findViewById(R.id.llOpenSvipOrRenew).performClick();
        // The agreement is not ticked yet, so opening is refused with a toast and nothing is
        // ordered.
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());

        // the second plan chosen, then opened
        RecyclerView plans = a.findViewById(R.id.rvSVipList);
        plans.scrollToPosition(1);
        // The list is measured and laid out by hand at 1000x500 so that a view holder exists for
        // position 1. Without a layout, findViewHolderForAdapterPosition would return null.
        plans.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1000, 500);
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        // its own discount rates
        MineFlow.waitUntil(() -> "0.53%".equals(text(a.findViewById(R.id.include1), R.id.tvDiscount)));
        Intent pay = order(a);
        assertEquals(PaySvipActivity.class.getName(), pay.getComponent().getClassName());
        // The selected plan's price reaches the pay screen as the payMoney extra, formatted with
        // two decimals.
        assertEquals("79.00", pay.getStringExtra("payMoney"));
        JsonObject stored = server.state().list("vipOrders").get(0).getAsJsonObject();
        assertEquals("SVIP季卡·90天", stored.get("vipName").getAsString());
        // 400 is the unpaid status; cancelling turns it to 500.
        assertEquals(400, stored.get("orderStatus").getAsInt());

        PaySvipActivity p = open(PaySvipActivity.class, pay);
        assertEquals("79.00", text(p, R.id.tvPayMoney));
        p.findViewById(R.id.tvCancelOrder).performClick();
        assertTrue(p.tipDialog.isShowing());
        // The dialog's ll_cancel is the button that cancels the order, as the toast and the status
        // 500 below show.
        p.tipDialog.findViewById(R.id.ll_cancel).performClick();
        MineFlow.waitUntil(p::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(500, stored.get("orderStatus").getAsInt());
        // isSuperVip may be absent, so has() guards the get. Absent and false both pass.
        assertFalse(detail(server).has("isSuperVip") && detail(server).get("isSuperVip").getAsBoolean());
    }

    /** An open order of the plan, paid through the stand-in's own payment entry. */
    private static void pay(StandInServer server, String orderId, String planId, String name, long price) {
        // Builds the order record directly in the server state with status 400, then lets pay
        // settle it.
        JsonObject order = new JsonObject();
        order.addProperty("id", orderId);
        order.addProperty("merchantId", "1001");
        order.addProperty("vipConfigId", planId);
        order.addProperty("vipName", name);
        // Prices are in cents: 2900 shows as 29.00 and 26800 as 268.00元.
        order.addProperty("vipPrice", price);
        order.addProperty("orderStatus", 400);
        server.state().list("vipOrders").add(order);
        server.state().pay(orderId);
    }

    @Test
    public void aPaidSvipSeesItsTermAndSwitchesRenewalOnAndOff() {
        StandInServer server = MineFlow.loggedIn();
        pay(server, "V0", "11", "SVIP月卡·30天", 2900);
        VipActivity a = centre(server);
        // The term text arrives with a later merchant answer, so the test waits for it before
        // checking the exact date.
        MineFlow.waitUntil(() -> text(a, R.id.tvSvipEndDate).startsWith("有效期至"));
        // the 30-day plan's term from today
        assertEquals("有效期至  " + java.time.LocalDate.now().plusDays(30), text(a, R.id.tvSvipEndDate));
        assertEquals("立即续费", text(a, R.id.tvOpenSvipOrRenew));

        // a 365-day plan paid while that term runs adds its days to it
        pay(server, "V1", "13", "SVIP年卡·365天", 26800);
        a.findViewById(R.id.tvRenewManage).performClick();
        Intent manage = AppHost.nextScreen();
        assertEquals(RenewManageActivity.class.getName(), manage.getComponent().getClassName());

        RenewManageActivity r = open(RenewManageActivity.class, manage);
        MineFlow.waitUntil(() -> "SVIP·365天".equals(text(r, R.id.tvRenewProduct)));
        assertEquals("268.00元", text(r, R.id.tvRenewMoney));
        // The new end date is today plus 30 plus 365 days. The yearly plan's days are added after
        // the monthly term, giving 395 days from today.
        assertEquals(java.time.LocalDate.now().plusDays(30 + 365).toString(), text(r, R.id.tvRenewDate));
        // Auto-renewal starts switched off, so the row's popup offers to switch it on.
        assertEquals("已关闭", text(r, R.id.tvRenewState));
        r.findViewById(R.id.rlCancelRenew).performClick();
        assertTrue(r.renewPopup.isShowing());
        assertEquals("开启自动续费", text(r.renewPopup.getContentView(), R.id.tvTitle));
        r.renewPopup.findViewById(R.id.tvSure).performClick();
        MineFlow.waitUntil(r::isFinishing);
        assertEquals("开启自动续费成功", ShadowToast.getTextOfLatestToast());
        // The switch is stored in the merchant detail as isAutoRenewal.
        assertTrue(detail(server).get("isAutoRenewal").getAsBoolean());

        // and switched off again
        RenewManageActivity again = open(RenewManageActivity.class, manage);
        // The same intent opens a second screen, which now reads the switch as on, so its popup
        // offers to turn it off.
        MineFlow.waitUntil(() -> "已开启".equals(text(again, R.id.tvRenewState)));
        again.findViewById(R.id.rlCancelRenew).performClick();
        assertEquals("关闭自动续费", text(again.renewPopup.getContentView(), R.id.tvTitle));
        again.renewPopup.findViewById(R.id.tvSure).performClick();
        MineFlow.waitUntil(again::isFinishing);
        assertEquals("取消自动续费成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail(server).get("isAutoRenewal").getAsBoolean());
    }

    @Test
    public void ordersArePagedAndAnOpenOneGoesToPaying() {
        StandInServer server = MineFlow.loggedIn();
        // Twelve orders are made. Only V0 is unpaid (400) and the rest are paid (200), and each
        // has its own createTime.
        for (int i = 0; i < 12; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "V" + i);
            o.addProperty("merchantId", "1001");
            o.addProperty("vipName", "SVIP月卡·30天");
            o.addProperty("vipPrice", 2900);
            o.add("vipType", server.state().object("vipType"));
            o.addProperty("createTime", "202401" + (10 + i) + "120000");
            o.addProperty("orderStatus", i == 0 ? 400 : 200);
            server.state().list("vipOrders").add(o);
        }
        VipActivity centre = centre(server);
        centre.findViewById(R.id.tvRenewTip).performClick();
        Intent list = AppHost.nextScreen();
        assertEquals(SvipOrderActivity.class.getName(), list.getComponent().getClassName());

        long before = calls(server, "vip/openVipRecord");
        SvipOrderActivity o = open(SvipOrderActivity.class, list);
        RecyclerView rows = o.findViewById(R.id.rvOrderList);
        // The first page holds ten rows, so the twelve orders need a second page.
        FaceFlow.waitInTime(() -> rows.getAdapter().getItemCount() == 10);
        o.onLoadMore(o.findViewById(R.id.refreshLayout));
        MineFlow.waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        // Two list requests were made: the first page and the load-more page.
        assertEquals(before + 2, calls(server, "vip/openVipRecord"));
        // all 12 are there: no further page; the next pull is the only request after it
        o.onLoadMore(o.findViewById(R.id.refreshLayout));
        RefreshLayout pull = o.findViewById(R.id.refreshLayout);
        // autoRefresh is retried until the layout accepts it. The pull reloads the first page, so
        // the row count drops back to ten.
        FaceFlow.waitInTime(pull::autoRefresh);
        FaceFlow.waitInTime(() -> rows.getAdapter().getItemCount() == 10);
        // Only one more request was made, for the pull. The second load-more, after all 12 had
        // arrived, sent nothing.
        assertEquals(before + 3, calls(server, "vip/openVipRecord"));

        // The list is laid out by hand so that view holders exist for the first rows; measure(0,
        // 0) passes unspecified specs.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待支付", text(first, R.id.tv_orderStatus));
        // only an unpaid order offers its actions
        assertTrue(first.findViewById(R.id.tvCancel).isShown());
        // A paid order's pay button is not shown.
        assertFalse(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvPay).isShown());
        first.findViewById(R.id.tvPay).performClick();
        Intent pay = AppHost.nextScreen();
        assertEquals(PaySvipActivity.class.getName(), pay.getComponent().getClassName());
        // The open order's 2900 cents reach the pay screen as 29.00.
        assertEquals("29.00", pay.getStringExtra("payMoney"));
    }
}
