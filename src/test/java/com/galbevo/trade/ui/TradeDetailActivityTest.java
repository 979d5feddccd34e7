/*
 * Checks TradeDetailActivity for three trades from TradeTestBase's data: a successful card trade
 * with a settlement and a slip, a failed trade with its reason, and a trade whose settlement
 * failed and whose ticket link opens TransactionReceiptActivity. It also follows the started
 * intents into TradeTicketActivity and TransactionReceiptActivity. open waits until tradeDetail
 * has loaded before any field is read.
 */
package com.galbevo.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbevo.trade.R;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.TradeTestBase;

public class TradeDetailActivityTest extends TradeTestBase {

    private TradeDetailActivity open(String id) {
        // "id" selects the trade; "time" is passed empty.
        Intent intent = new Intent().setClassName("com.galbevo.melrevan", TradeDetailActivity.class.getName()).putExtra("id", id).putExtra("time", "");
        TradeDetailActivity activity = Robolectric.buildActivity(TradeDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.tradeDetail != null);
        return activity;
    }

    @Test
    public void aCardTradeShowsItsSettlementAndOpensTheSlip() {
        TradeDetailActivity activity = open("T9001");
        assertEquals("100.00", ((TextView) activity.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("交易成功", ((TextView) activity.findViewById(R.id.tvTradeStatus)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSettle).getVisibility());
        assertEquals("99.40", ((TextView) activity.findViewById(R.id.tvSettleAmount)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMerTradeTicket).getVisibility());

        activity.findViewById(R.id.tvMerTradeTicket).performClick();
        // The slip screen starts only after a request, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeTicketActivity.class.getName(), next.getComponent().getClassName());
        // The slip's address comes from the loaded tradeDetail and is passed as ticketUrl.
        assertEquals(activity.tradeDetail.getMerTradeTicketUrl(), next.getStringExtra("ticketUrl"));

        // the slip with the marketing banner of function type 300
        TradeTicketActivity slip = Robolectric.buildActivity(TradeTicketActivity.class, next).setup().get();
        Banner<?, ?> banner = slip.findViewById(R.id.banner);
        waitFor(() -> banner.getAdapter() != null);
        // Exactly one banner item is shown.
        assertEquals(1, banner.getRealCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void aFailedTradeShowsItsReason() {
        TradeDetailActivity activity = open("T9003");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlErrMsg).getVisibility());
        assertEquals("余额不足", ((TextView) activity.findViewById(R.id.tvErrMsg)).getText().toString());
        // A failed trade offers no slip link.
        assertEquals(View.GONE, activity.findViewById(R.id.tvMerTradeTicket).getVisibility());
    }

    @Test
    public void aUnionPayTradeOpensTheEReceipt() {
        TradeDetailActivity activity = open("T9004");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSettleFail).getVisibility());
        assertEquals("结算失败", ((TextView) activity.findViewById(R.id.tvSettleFailStatus)).getText().toString());
        assertEquals("结算卡异常", ((TextView) activity.findViewById(R.id.tvSettleFailReason)).getText().toString());
        // Here the receipt screen starts straight from the click, so it is read at once without
        // waiting.
        activity.onClick(activity.findViewById(R.id.tvMerTradeTicket));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionReceiptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("O9004", next.getStringExtra("orderNo"));

        TransactionReceiptActivity receipt = Robolectric.buildActivity(TransactionReceiptActivity.class, next).setup().get();
        // The receipt fields are filled after their request; a non-empty tradeReceipt6 is taken as
        // the sign that the rest are filled too.
        waitFor(() -> ((TextView) receipt.findViewById(R.id.tradeReceipt6)).getText().length() > 0);
        assertEquals("示例便利店", ((TextView) receipt.findViewById(R.id.tradeReceipt1)).getText().toString());
        assertEquals("云闪付", ((TextView) receipt.findViewById(R.id.tradeReceipt5)).getText().toString());
        assertEquals("¥88.00", ((TextView) receipt.findViewById(R.id.tradeReceipt9)).getText().toString());
    }
}
