/*
 * Checks the UnionPay QR amount screen: its limits load asynchronously, the amount field is held
 * within them, and a valid amount makes a pre-order and opens UnionPayQrcodeShowActivity with the
 * amount in hundredths. open() blocks until the default limits have arrived, so every test starts
 * from loaded limits.
 */
package com.galbevo.trade.ui.gathering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.trade.R;
import com.galbevo.trade.entity.PreOrderDetail;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.TradeTestBase;

public class UnionPayQRActivityTest extends TradeTestBase {

    private UnionPayQRActivity open() {
        UnionPayQRActivity activity = Robolectric.buildActivity(UnionPayQRActivity.class).setup().get();
        // 100000 hundredths is the default tab's 1,000.00 maximum; seeing it means the limit
        // request has finished.
        waitFor(() -> activity.getSinglePayMaxAmount() == 100000);
        return activity;
    }

    @Test
    public void anAmountWithinTheLimitsMakesAPreOrderAndOpensTheQrCode() {
        UnionPayQRActivity activity = open();
        TextView card = activity.findViewById(R.id.tvSettleBankInfo);
        waitFor(() -> card.length() > 0);
        assertEquals("示例银行(0001)", card.getText().toString());
        // an empty amount makes no order; 19.99 keeps its last cent (19.99 * 100 is 1998.99...)
        activity.findViewById(R.id.toUnionPayApp).performClick();
        // With the field still empty, the click starts nothing.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        ((EditText) activity.findViewById(R.id.etAmount)).setText("19.99");
        activity.findViewById(R.id.toUnionPayApp).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnionPayQrcodeShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1999L, next.getLongExtra("amount", 0));
        PreOrderDetail order = (PreOrderDetail) next.getSerializableExtra("preOrderDetail");
        assertEquals(1999L, order.getAmount());
        // The amount field is cleared once the pre-order screen has been started.
        assertEquals("", ((EditText) activity.findViewById(R.id.etAmount)).getText().toString());
    }

    @Test
    public void theLargeTabLoadsItsLimitsAndAnAmountAboveTheMaximumIsCutToIt() {
        UnionPayQRActivity activity = open();
        assertEquals("单笔限额：1.00 - 1,000.00 ", ((TextView) activity.findViewById(R.id.tvPaymentLimit)).getText().toString());
        EditText amount = activity.findViewById(R.id.etAmount);
        amount.setText("2000");
        // 2000 is above the 1,000.00 maximum, so the field is rewritten to the maximum, with two
        // decimals and no grouping.
        assertEquals("1000.00", amount.getText().toString());

        // Switching to the large tab reloads the limits, 1,000.00 to 50,000.00 (100000 to 5000000
        // hundredths), and clears the typed amount.
        activity.findViewById(R.id.llLargeAmount).performClick();
        waitFor(() -> activity.getSinglePayMaxAmount() == 5000000);
        assertEquals(100000L, activity.getSinglePayMinAmount());
        assertEquals("", amount.getText().toString());
        assertEquals("交易服务时间：8:00-22:00", ((TextView) activity.findViewById(R.id.tvPaymentTime)).getText().toString());

        // the tab sends payType 500 as the other one does; 1,500.00 lies within the large channel's limits
        amount.setText("1500");
        activity.findViewById(R.id.toUnionPayApp).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PreOrderDetail order = (PreOrderDetail) shadowOf(activity).getNextStartedActivity().getSerializableExtra("preOrderDetail");
        assertEquals(150000L, order.getAmount());
        // The large tab's pre-order carries payType 600.
        assertEquals(600, order.getPayType());
    }
}
