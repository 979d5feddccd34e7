/*
 * Opens MyRewardActivity, builds a QuotaPopup on it and waits for the used amount to load, then
 * checks the used text, the monthly total and the bar weight. The used figure 1,278.00 is the sum
 * 100 + 250 + 120 + 30 + 666 + 42 + 70 = 1278.
 */
package app.trade.quota;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.trade.R;
import com.galbevo.trade.ui.reward.MyRewardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.trade.TradeTestBase;

public class QuotaPopupTest extends TradeTestBase {

    @Test
    public void usedAndTotalAmountsOfThisMonth() {
        MyRewardActivity activity = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        QuotaPopup popup = new QuotaPopup(activity);
        TextView used = popup.getContentView().findViewById(R.id.tvMonthTrans);
        waitFor(() -> used.getText().length() > 0);
        // card trades of this month that succeeded: 100 + 250 + 120 + 30 + 666 + 42 + 70
        assertEquals("已用: 1,278.00元", used.getText().toString());
        assertEquals("月总额: 100.0万", ((TextView) popup.getContentView().findViewById(R.id.tvMonthTradeSum)).getText().toString());
        // The bar's share is read from its LinearLayout weight, and the 0.0001 tolerance admits
        // only values from 0.0099 to 0.0101.
        float weight = ((LinearLayout.LayoutParams) popup.getContentView().findViewById(R.id.hcMonthTradePer).getLayoutParams()).weight;
        assertEquals(0.01f, weight, 0.0001f);
    }
}
