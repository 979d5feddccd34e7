package com.galbevo.melrevan.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.galbevo.face.FaceFlow;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.merge.EntryRecordActivity;
import com.galbevo.melrevan.ui.merge.MergeAccountActivity;
import com.galbevo.melrevan.ui.merge.MergeAccountDYActivity;
import com.galbevo.melrevan.ui.merge.RecordInfoActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.melrevan.merge.MergeOrderPopup;
import standin.AppHost;
import standin.StandInServer;
import standin.State;

/** Merged settlement: the entry home and merging orders, the entries by month, the orders of one entry. */
@RunWith(RobolectricTestRunner.class)
public class MergeAccountTest extends ScreenTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items rather than laid-out views, so it works before the list is measured.
     */
    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void mergeTheOrdersThenTheEntryIsListedWithItsOrders() {
        StandInServer server = MineFlow.loggedIn();
        MergeAccountActivity home = open(MergeAccountActivity.class, null);
        // the seed's 12 successful trades of merchant 1001 can be merged (3 failed ones can't)
        MineFlow.waitUntil(() -> "2,143.80".equals(text(home, R.id.tvSettleAmount)));

        home.findViewById(R.id.tvShowMerge).performClick();
        // The popup field is only set after the click, hence the null check before isShowing.
        MineFlow.waitUntil(() -> home.mergeOrderPopup != null && home.mergeOrderPopup.isShowing());
        MergeOrderPopup popup = home.mergeOrderPopup;
        // All 15 seed trades are listed, 12 successful and 3 failed, but none is selected yet, so
        // applying only raises the select-orders toast.
        assertEquals(15, popup.getAdapter().getItemCount());
        popup.findViewById(R.id.tvApplyCash).performClick();
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
        ((CheckBox) popup.findViewById(R.id.cvAgree)).setChecked(true);
        // Checking the agree box selects exactly the 12 mergeable trades; applying then brings the
        // settle amount to 0.00 and dismisses the popup.
        assertEquals("已选12单", ((TextView) popup.findViewById(R.id.tvIndexOrder)).getText().toString());
        popup.findViewById(R.id.tvApplyCash).performClick();
        MineFlow.waitUntil(() -> "0.00".equals(text(home, R.id.tvSettleAmount)));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        home.findViewById(R.id.navBarRightTv).performClick();
        Intent records = AppHost.nextScreen();
        assertEquals(EntryRecordActivity.class.getName(), records.getComponent().getClassName());
        EntryRecordActivity list = open(EntryRecordActivity.class, records);
        // One merge makes one entry, and clicking its row carries that entry's drawOrderNo as the
        // id extra.
        FaceFlow.waitInTime(() -> rows(list, R.id.rvList) == 1);
        RecyclerView rv = list.findViewById(R.id.rvList);
        // Measuring and laying out the list gives its first row a view holder that can be clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent info = AppHost.nextScreen();
        String entry = server.state().list("settleEntries").get(0).getAsJsonObject().get("drawOrderNo").getAsString();
        assertEquals(entry, info.getStringExtra("id"));

        RecordInfoActivity orders = open(RecordInfoActivity.class, info);
        // Orders come ten to a page: 10 rows first, then 12 after one load-more. The summary
        // already counts all 12 orders and the 2,143.80 that was the settle amount before merging.
        MineFlow.waitUntil(() -> rows(orders, R.id.rvList) == 10);
        assertEquals("共12笔,合计金额：¥2,143.80", text(orders, R.id.tvNumber));
        orders.onLoadMore(orders.findViewById(R.id.refreshLayout));
        MineFlow.waitUntil(() -> rows(orders, R.id.rvList) == 12);

        // the day-list variant shows today's entry
        MergeAccountDYActivity day = open(MergeAccountDYActivity.class, null);
        // The entry made above falls on today, so the day list shows one row.
        MineFlow.waitUntil(() -> rows(day, R.id.rvList) == 1);
        // its title's right button shows the entry rules
        assertEquals(" 入账规则", text(day, R.id.tv_title_right));
        day.findViewById(R.id.tv_title_right).performClick();
        android.widget.PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rules.isShowing());
        assertEquals("开启", ((TextView) rules.getContentView().findViewById(R.id.btnApply)).getText().toString());
        rules.dismiss();
    }

    @Test
    public void entriesArePagedAndFilteredByTheMonthPicked() {
        StandInServer server = MineFlow.loggedIn();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Twelve entries fall in the current month and two in the previous one, each with its own
        // drawOrderNo and an amount of 1000 plus its index, all with status 600.
        for (int i = 0; i < 14; i++) {
            Calendar at = i < 12 ? Calendar.getInstance() : last;
            JsonObject e = new JsonObject();
            e.addProperty("merchantId", "1001");
            e.addProperty("drawOrderNo", "D" + i);
            e.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at.getTime()));
            e.addProperty("month", new SimpleDateFormat("yyyyMM").format(at.getTime()));
            e.addProperty("settleAmount", 1000 + i);
            e.add("settleStatus", State.named(600, "入账成功"));
            server.state().list("settleEntries").add(e);
        }
        EntryRecordActivity a = open(EntryRecordActivity.class, null);
        // At first only the current month is listed: 10 rows, then 12 after one load-more, leaving
        // out the two older entries.
        FaceFlow.waitInTime(() -> rows(a, R.id.rvList) == 10);
        a.onLoadMore(a.findViewById(R.id.refreshLayout));
        MineFlow.waitUntil(() -> rows(a, R.id.rvList) == 12);

        // with the list at rest (its refresh header closed), last month on the picker's wheels (year from 2022, months 1-12), then done
        RefreshLayout layout = a.findViewById(R.id.refreshLayout);
        // The picker is opened only once the refresh header has closed.
        FaceFlow.waitInTime(() -> layout.getState() == RefreshState.None);
        a.findViewById(R.id.ivTimePick).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<WheelView> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // The first wheel starts its years at 2022 and the second lists months 1 to 12. The year
        // index is therefore the year minus 2022. Calendar.MONTH is zero-based, so it already
        // matches the month index; for a last month of March it is 2.
        wheels.get(0).setCurrentItem(last.get(Calendar.YEAR) - 2022);
        wheels.get(1).setCurrentItem(last.get(Calendar.MONTH));
        picker.findViewById(R.id.tvComplete).performClick();
        assertFalse(picker.isShowing());
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(last.getTime()), text(a, R.id.tvTime));
        // Picking last month narrows the list to the two entries made for it.
        FaceFlow.waitInTime(() -> rows(a, R.id.rvList) == 2);
    }

    /**
     * Walks the view tree depth-first in child order, so wheels are collected in layout order; the
     * test takes the first as year and the second as month.
     */
    private static void collect(View v, List<WheelView> into) {
        if (v instanceof WheelView) into.add((WheelView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
