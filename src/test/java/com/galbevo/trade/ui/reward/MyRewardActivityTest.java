/*
 * Covers the reward balance screen and the withdrawal screens it leads to, against the test
 * server's account for merchant 1001. open() waits until the balance label shows 1,288.00, meaning
 * the account has loaded. The deposit and withdrawal tests then check what the server holds after
 * each action, not only what the screen shows.
 */
package com.galbevo.trade.ui.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.trade.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.TradeTestBase;
import razerdp.basepopup.BasePopupWindow;

public class MyRewardActivityTest extends TradeTestBase {

    private MyRewardActivity open() {
        MyRewardActivity activity = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvBalanceAmount)).getText().toString().equals("1,288.00"));
        return activity;
    }

    @Test
    public void balanceAndDepositAreShownAndWithdrawOpensTheWithdrawScreen() {
        MyRewardActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hcDeposit).getVisibility());
        assertEquals("500.00", ((TextView) activity.findViewById(R.id.tvDepositAmount)).getText().toString());
        activity.findViewById(R.id.tvWithdraw).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
        // The balance is handed on as a long in hundredths: 1,288.00 is 128800.
        assertEquals(128800L, next.getLongExtra("balanceAmount", 0));
    }

    @Test
    public void theDepositWithdrawalTellsTheTaxAndEmptiesTheDeposit() throws Exception {
        MyRewardActivity activity = open();
        // The confirm dialog is a private BasePopupWindow field, read by reflection to reach its
        // content view before it is shown.
        java.lang.reflect.Field f = MyRewardActivity.class.getDeclaredField("confirmDialog");
        f.setAccessible(true);
        View dialog = ((BasePopupWindow) f.get(activity)).getContentView();
        // manageRate 0.06 of the cash rule (account/merCashConfig) is told as a tax of 6.0%
        waitFor(() -> find(dialog, "6.0%") != null);
        activity.findViewById(R.id.tvDeposit).performClick();
        // The deposit tap opens the confirmation and ll_sure confirms it; the server then holds a
        // reward amount of 0.
        dialog.findViewById(R.id.ll_sure).performClick();
        waitFor(() -> server.state().first("tradeAccounts", "merchantId", "1001").get("rewardAmount").getAsLong() == 0);
        // The deposit row hides once the screen has reloaded the emptied account.
        waitFor(() -> activity.findViewById(R.id.hcDeposit).getVisibility() == View.GONE);
    }

    @Test
    public void aWithdrawalIsCheckedAgainstTheBalanceAndReturnsOk() {
        Intent intent = new Intent().setClassName("com.galbevo.melrevan", WithdrawActivity.class.getName()).putExtra("balanceAmount", 128800L);
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        EditText amount = activity.findViewById(R.id.etAmount);
        amount.setText("2000");
        activity.findViewById(R.id.tvSubmit).performClick();
        // 2000 is more than the 1,288.00 balance, so submitting leaves the screen open.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tvAll).performClick();
        // The all button fills in the whole balance, written without grouping.
        assertEquals("1288.00", amount.getText().toString());
        amount.setText("100");
        activity.findViewById(R.id.tvSubmit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 128800 − 10000 (the 100.00 withdrawn) leaves 118800 on the server.
        assertEquals(118800L, server.state().first("tradeAccounts", "merchantId", "1001").get("balanceAmount").getAsLong());
    }

    /**
     * Depth-first search of the view tree for the first TextView, subclasses such as EditText
     * included, whose text contains part; null when none does.
     */
    private static TextView find(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
