package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.ui.web.CommonWebActivity;
import com.galbevo.face.FaceFlow;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EncourageGoldBean;
import com.galbevo.melrevan.ui.integral.EncourageGoldActivity;
import com.galbevo.melrevan.ui.integral.IntegralListActivity;
import com.galbevo.melrevan.ui.integral.MyIntegralActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.State;

/** My points (summary, tabs, sign-in), the paged point details and the encouragement gold, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndGoldTest extends ScreenTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** How many requests of one path the stand-in has had. */
    private static long calls(standin.StandInServer server, String path) {
        // Counts exact matches in the server's call log, so a test can compare counts before and
        // after a step.
        return server.calls().stream().filter(path::equals).count();
    }

    /** Point records of merchant 1001 added to the stand-in (type 100 income). */
    private static void morePoints(State state, int n) {
        // Each added record is a 10-point income on its own day, starting from the 10th of the
        // month; the day stays valid for n up to 21, since 10 plus 20 is 30.
        for (int i = 0; i < n; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("merchantId", "1001");
            r.addProperty("createTime", "2024-04-" + (10 + i) + " 10:00:00");
            r.addProperty("integral", 10);
            r.add("type", State.named(100, "收入"));
            r.add("tradeType", State.named(100, "交易积分"));
            state.list("integralRecords").add(r);
        }
    }

    @Test
    public void myPointsTabsAndASignInRaiseTheTotal() {
        morePoints(MineFlow.loggedIn().state(), 1);
        MyIntegralActivity a = open(MyIntegralActivity.class, null);
        // One added 10-point record lifts the shown total to 1210.0 and the all tab to 4 rows;
        // with so few rows the more link stays hidden.
        MineFlow.waitUntil(() -> "1210.0".equals(text(a, R.id.allIntegral)) && rows(a, R.id.rvPoints) == 4);
        assertEquals(View.GONE, a.findViewById(R.id.llMoreData).getVisibility());
        // the income tab
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabIntegral)).getChildAt(0)).getChildAt(1).performClick();
        // The second child of the tab layout's first child is the income tab, which holds 3 of the
        // 4 rows.
        MineFlow.waitUntil(() -> rows(a, R.id.rvPoints) == 3);

        a.findViewById(R.id.itemHomeMakeMoneyBtn).performClick();
        // Waits for both the dialog and its loaded sign list before signing in.
        MineFlow.waitUntil(() -> a.getSignDialog().isShowing() && a.getSignDialog().getSignListBean() != null);
        a.getSignDialog().findViewById(R.id.signBtn).performClick();
        MineFlow.waitUntil(() -> a.getSignDialog().successPopup.isShowing());
        a.getSignDialog().successPopup.findViewById(R.id.signCancel).performClick();
        // Advancing the main looper by a second runs delayed work queued after the success popup
        // is cancelled, before the totals are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Signing in adds 5 points: total and balance go from 1210.0 to 1215.0, today's gain reads
        // +5.0, and the button shows the signed state.
        MineFlow.waitUntil(() -> "1215.0".equals(text(a, R.id.allIntegral)) && rows(a, R.id.rvPoints) == 4);
        assertEquals("1215.0", text(a, R.id.balanceIntegral));
        assertEquals("+5.0", text(a, R.id.toDayIntegral));
        assertEquals("已签到", text(a, R.id.itemHomeMakeMoneyBtn));
        a.getSignDialog().dismiss();
    }

    @Test
    public void theRedPacketLinkOpensItsWebPage() {
        MineFlow.loggedIn();
        MyIntegralActivity a = open(MyIntegralActivity.class, null);
        a.findViewById(R.id.tvOpenRed).performClick();
        Intent web = AppHost.nextScreen();
        // The link opens the common web screen with the lottery page as its path and asks for a
        // transparent top bar.
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.sample-shop.example:8308/web-h5/index.html#/pagesA/lottery/index?sourceType=APP", web.getStringExtra("path"));
        assertTrue(web.getBooleanExtra("isNeedTopTransparent", false));
    }

    @Test
    public void pointDetailsArePagedWithinTheChosenTab() {
        standin.StandInServer server = MineFlow.loggedIn();
        morePoints(server.state(), 12);
        MyIntegralActivity my = open(MyIntegralActivity.class, null);
        MineFlow.waitUntil(() -> rows(my, R.id.rvPoints) == 4);
        // the income tab, then "more": the list opens on the same tab
        long shown = calls(server, "integral/myIntegralRecord");
        ((ViewGroup) ((ViewGroup) my.findViewById(R.id.tabIntegral)).getChildAt(0)).getChildAt(1).performClick();
        // Switching tab fetches the record path exactly once more; with 14 income records it also
        // shows the more link. The list that link opens is passed tab 1, the income tab.
        MineFlow.waitUntil(() -> calls(server, "integral/myIntegralRecord") == shown + 1
                && my.findViewById(R.id.llMoreData).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.llMoreData).performClick();
        Intent more = AppHost.nextScreen();
        assertEquals(IntegralListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("tab", 0));

        // income only: 2 of the seed and the 12 added
        long before = calls(server, "integral/myIntegralRecord");
        IntegralListActivity list = open(IntegralListActivity.class, more);
        // Income records arrive ten to a page: the first request gives 10 rows and one load-more
        // gives the other 4, making two requests in all.
        FaceFlow.waitInTime(() -> rows(list, R.id.rvList) == 10);
        list.onLoadMore(list.findViewById(R.id.refreshLayout));
        MineFlow.waitUntil(() -> rows(list, R.id.rvList) == 14);
        assertEquals(before + 2, calls(server, "integral/myIntegralRecord"));
        // all 14 are there: no further page; the next pull is the only request after it
        list.onLoadMore(list.findViewById(R.id.refreshLayout));
        // The second load-more sends no request. The pull refresh sends one and brings the list
        // back to its first 10 rows.
        RefreshLayout pull = list.findViewById(R.id.refreshLayout);
        FaceFlow.waitInTime(pull::autoRefresh);
        FaceFlow.waitInTime(() -> rows(list, R.id.rvList) == 10);
        assertEquals(before + 3, calls(server, "integral/myIntegralRecord"));
    }

    @Test
    public void receivingGoldMarksTheRowAndRaisesTheTotals() {
        standin.StandInServer server = MineFlow.loggedIn();
        JsonObject today = new JsonObject();
        today.addProperty("merchantId", "1001");
        today.addProperty("encourageRecordId", "E4");
        // Amounts are in hundredths, so 700 is shown as 7.00. An isGate of true marks a record as
        // already received, and this one is dated today.
        today.addProperty("encourageAmount", 700);
        today.addProperty("isGate", true);
        today.addProperty("title", "今日奖励");
        today.addProperty("createTime", java.time.LocalDate.now() + " 09:00:00");
        server.state().list("encourageRecords").add(today);
        EncourageGoldActivity a = open(EncourageGoldActivity.class, null);
        // Three seed records plus this one make 4 rows; the total is 17.00, of which 7.00 comes
        // from today.
        FaceFlow.waitInTime(() -> rows(a, R.id.rvList) == 4);
        assertEquals("17.00", text(a, R.id.allEncourageAmount));
        assertEquals("7.00", text(a, R.id.todayEncourageAmount));

        RecyclerView rv = a.findViewById(R.id.rvList);
        rv.scrollToPosition(1);
        // An exact 1000 by 1000 measure and layout bind the row at position 1, so its receive
        // button can be found and clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        View receive = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvConfirm);
        assertEquals(View.VISIBLE, receive.getVisibility());
        receive.performClick();
        // The adapter's row object is updated in place, so its isGate is polled. The server's
        // record E2 is marked as well, which shows that position 1 held E2.
        EncourageGoldBean row = a.getAdapter().getData().get(1);
        MineFlow.waitUntil(row::isGate);
        assertTrue(server.state().first("encourageRecords", "encourageRecordId", "E2").get("isGate").getAsBoolean());
        RefreshLayout pull = a.findViewById(R.id.refreshLayout);
        // After a pull refresh the total rises from 17.00 to 37.00, while today's amount stays at
        // 7.00 and the row at position 2 is still not received.
        FaceFlow.waitInTime(pull::autoRefresh);
        FaceFlow.waitInTime(() -> "37.00".equals(text(a, R.id.allEncourageAmount)));
        assertEquals("7.00", text(a, R.id.todayEncourageAmount));
        assertFalse(a.getAdapter().getData().get(2).isGate());
    }
}
