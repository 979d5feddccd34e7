/*
 * Opens the withdrawal detail for order C5001 from the test server and checks its amounts, paid
 * status and payment-time row.
 */
package com.galbevo.trade.ui.reward;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbevo.trade.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.TradeTestBase;

public class WithdrawDetailActivityTest extends TradeTestBase {

    @Test
    public void aPaidOutWithdrawalShowsItsFeesAndPaymentTime() {
        Intent intent = new Intent().setClassName("com.galbevo.melrevan", WithdrawDetailActivity.class.getName()).putExtra("cashOrderNo", "C5001");
        WithdrawDetailActivity activity = Robolectric.buildActivity(WithdrawDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvOrderNum)).getText().length() > 0);
        assertEquals("200.00", ((TextView) activity.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("¥186.00", ((TextView) activity.findViewById(R.id.tvFinalAmount)).getText().toString());
        // 12.00 is 6% of 200.00; 200.00 − 12.00 is 188.00, so the 186.00 final amount is 2.00
        // lower than gross minus tax.
        assertEquals("¥12.00", ((TextView) activity.findViewById(R.id.tvTax)).getText().toString());
        assertEquals("已到账", ((TextView) activity.findViewById(R.id.tvStauts)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPayTime).getVisibility());
    }
}
