/*
 * Builds a SelectPopup over three items inside a set-up reward activity, then taps items through
 * the adapter's click listener and presses submit or cancel. It checks which positions reach the
 * listener, in order.
 */
package app.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbevo.trade.ui.reward.MyRewardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.trade.TradeTestBase;

public class SelectPopupTest extends TradeTestBase {

    @Test
    public void submitReportsTheTappedItemAndCancelReportsNothing() {
        MyRewardActivity activity = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        SelectPopup popup = new SelectPopup(activity);
        popup.setItems(Arrays.asList("全部", "交易成功", "交易失败"));
        List<Integer> picked = new ArrayList<>();
        popup.setListener(picked::add);

        // nothing tapped: the first item is reported
        popup.submitView.performClick();
        // Tapping position 2 through the adapter's listener only selects it; the report comes from
        // the submit press that follows.
        popup.adapter.getOnItemClickListener().onItemClick(popup.adapter, null, 2);
        popup.submitView.performClick();
        popup.adapter.getOnItemClickListener().onItemClick(popup.adapter, null, 1);
        // Cancel after tapping position 1 reports nothing, so the list holds just the two submits,
        // 0 then 2.
        popup.cancelView.performClick();
        assertEquals(Arrays.asList(0, 2), picked);
        // The tap still moved the adapter's selection to 1 even though cancel reported nothing.
        assertTrue(popup.adapter.getSelectedPosition() == 1);
    }
}
