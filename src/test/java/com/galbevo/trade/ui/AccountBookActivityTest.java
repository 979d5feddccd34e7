/*
 * Checks AccountBookActivity, a monthly bill list, against the trade records that TradeTestBase
 * serves. It covers the first page and its totals, paging to twelve rows, reloading on a
 * PositionHolder(0) event, and the status and month filters. open builds the screen and waits
 * until the refresh it starts itself has finished. rows reads the TradeListAdapter's data, so
 * counts reflect what the adapter holds, not what is laid out.
 */
package com.galbevo.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.trade.R;
import com.galbevo.trade.entity.TradeInfo;

import com.galbevo.face.FaceFlow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import machine.state.PositionHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.RefreshMode;
import app.trade.TradeTestBase;
import app.trade.adapter.TradeListAdapter;
import standin.paths.TradePaths;

public class AccountBookActivityTest extends TradeTestBase {

    private AccountBookActivity open() {
        AccountBookActivity activity = Robolectric.buildActivity(AccountBookActivity.class).setup().get();
        refreshed(activity, () -> rows(activity).size() > 0);
        return activity;
    }

    /** Lets the refresh the screen started (autoRefresh) run on the main thread's clock to its end, and waits for the rows. */
    private static void refreshed(AccountBookActivity activity, BooleanSupplier condition) {
        SmartRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        // Both the condition and an idle refresh layout are required, so a test never goes on
        // while a header refresh that could still replace the rows is running.
        FaceFlow.waitInTime(() -> condition.getAsBoolean() && layout.getState() == RefreshState.None);
    }

    @SuppressWarnings("unchecked")
    private static List<TradeInfo> rows(AccountBookActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rvList);
        return ((TradeListAdapter) rv.getAdapter()).getData();
    }

    @Test
    public void billsOfThisMonthWithTotalsAndARowOpensTheDetail() {
        AccountBookActivity activity = open();
        // A page holds ten of the month's twelve trades.
        assertEquals(10, rows(activity).size());
        // 12 trades this month, 10 of them successful
        assertEquals("10", ((TextView) activity.findViewById(R.id.tvAccountNumber)).getText().toString());
        // The total is shown with a grouping comma and two decimals.
        assertEquals("1,401.00", ((TextView) activity.findViewById(R.id.tvTotalAmount)).getText().toString());

        // the quota popup opens under the quota row and turns its arrow
        activity.findViewById(R.id.rlQuota).performClick();
        // The quota row's arrow is turned 180 degrees while its popup is open.
        assertEquals(180f, activity.findViewById(R.id.ivDetailIcon).getRotation(), 0f);

        RecyclerView rv = activity.findViewById(R.id.rvList);
        // Laid out by hand so that view holders exist; without it,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the row's trade id under "id".
        assertEquals(rows(activity).get(0).getId(), next.getStringExtra("id"));
    }

    @Test
    public void loadMoreFetchesTheNextPageUntilAllAreLoaded() throws InterruptedException {
        AccountBookActivity activity = open();
        SmartRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        activity.onLoadMore(layout);
        waitFor(() -> rows(activity).size() == 12);
        // all 12 loaded: no further page is asked for
        int calls = server.calls().size();
        // A second load-more once all 12 rows are loaded. Looper time and a real sleep give any
        // request a chance to be made before the call count is compared.
        activity.onLoadMore(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertEquals(calls, server.calls().size());
        assertEquals(12, rows(activity).size());
    }

    @Test
    public void aPositionZeroEventReloadsFromTheFirstPage() {
        AccountBookActivity activity = open();
        activity.loadData(RefreshMode.LoadMore);
        waitFor(() -> rows(activity).size() == 12);
        // A PositionHolder of 1 leaves the list alone. Only position 0 reloads from the first
        // page, which drops the list back to ten rows.
        EventBus.getDefault().post(new PositionHolder(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rows(activity).size());
        EventBus.getDefault().post(new PositionHolder(0));
        waitFor(() -> rows(activity).size() == 10);
    }

    @Test
    public void statusFilterSendsTheStatusOfTheChosenTab() {
        AccountBookActivity activity = open();
        activity.onItemSelected(2); // 交易失败
        refreshed(activity, () -> rows(activity).size() == 2);
        // In this tab every row has isSuccess 1, so 1 marks a failed trade.
        for (TradeInfo t : rows(activity)) assertEquals(1, t.isSuccess());
        activity.onItemSelected(4); // 结算失败
        refreshed(activity, () -> rows(activity).size() == 1);
    }

    @Test
    public void monthFilterShowsThatMonthsBills() {
        AccountBookActivity activity = open();
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        // The first day of the previous month selects that month: three bills, two of them
        // counted.
        activity.onTimeSelect(last.getTime(), null);
        waitFor(() -> rows(activity).size() == 3);
        assertTrue(((TextView) activity.findViewById(R.id.tvTime)).getText().toString().endsWith("月"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvAccountNumber)).getText().toString());
    }
}
