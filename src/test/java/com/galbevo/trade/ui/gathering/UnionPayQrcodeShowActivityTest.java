/*
 * Tests the screen that shows a UnionPay pre-order's QR code: a sixty-second countdown that
 * expires and can be refreshed, and polling of the order status that opens GatheringResultActivity
 * once the wallet helper has paid. The countdown follows RxJava's computation scheduler, swapped
 * here for a TestScheduler so the test moves time itself, while the polling is driven by idling
 * Robolectric's main looper.
 */
package com.galbevo.trade.ui.gathering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galbevo.trade.R;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.entity.PreOrderDetail;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.net.RequestBodyBuilder;
import app.trade.TradeTestBase;
import app.trade.service.TradeServiceHolder;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.paths.TradePaths;

public class UnionPayQrcodeShowActivityTest extends TradeTestBase {

    /**
     * Time passes on this scheduler only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void fakeClock() {
        // Installed before each test builds its activity, so the countdown starts on the fake
        // clock rather than a real one.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void realClock() {
        // Restores RxJava's default schedulers so later tests run on real time.
        RxJavaPlugins.reset();
    }

    /** A pre-order made through the app's TradeApi as UnionPayQRActivity makes it, then the QR screen for it. */
    private UnionPayQrcodeShowActivity open(long amount) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("amount", amount);
        params.put("payType", 500);
        // The pre-order is made through the app's own service with payType 500; its dimension code
        // goes both inside the PreOrderDetail and as the authCode extra.
        PreOrderDetail order = TradeServiceHolder.getService().scanPay(RequestBodyBuilder.buildRequestBody(params)).blockingFirst().getData();
        Intent intent = new Intent().setClassName("com.galbevo.melrevan", UnionPayQrcodeShowActivity.class.getName())
                .putExtra("amount", amount).putExtra("preOrderDetail", order).putExtra("authCode", order.getDimensionCode());
        return Robolectric.buildActivity(UnionPayQrcodeShowActivity.class, intent).setup().get();
    }

    @Test
    public void theCodeCountsDownAndExpiresAfterSixtySeconds() {
        UnionPayQrcodeShowActivity activity = open(5000);
        waitFor(() -> activity.getQrcodeBitmap() != null);
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        // Work posted to the main thread runs only when the looper idles, so the label is read
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        // 60 − 15 = 45 seconds left.
        assertEquals("45", ((TextView) activity.findViewById(R.id.tvCountDown)).getText().toString());
        clock.advanceTimeBy(45, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // After 15 + 45 = 60 seconds the code has expired and the overlay is shown.
        assertTrue(activity.isExpired());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlDue).getVisibility());

        activity.findViewById(R.id.btSave).performClick();
        activity.findViewById(R.id.tvRefreshCode).performClick();
        // Refreshing asks for a new code; the countdown is back at 60 once it has arrived.
        waitFor(() -> !activity.isExpired());
        assertEquals(60L, activity.getCountDown());
    }

    @Test
    public void pollingOpensTheResultOnceTheCustomerHasPaidAndThenStops() {
        UnionPayQrcodeShowActivity activity = open(5000);
        // Five seconds on the main looper bring on the first status query; the order is still
        // unpaid, so no screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> server.calls().stream().anyMatch(c -> c.contains("pay/orderQuery")));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // the customer's wallet pays at the address the QR carries
        JsonObject paid = wallet(activity.preOrderDetail.getDimensionCode(), "amount=5000");
        assertEquals(0, paid.get("code").getAsInt());
        assertEquals(TradePaths.ORDER_PAID, paid.getAsJsonObject("data").get("orderStatus").getAsInt());
        // the next poll comes 3 s after the last answer
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(GatheringResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(200, ((OrderQueryResult) result.getSerializableExtra("result")).getOrderStatus());
        // The QR screen closes itself after handing on the result.
        assertTrue(activity.isFinishing());

        long queries = server.calls().stream().filter(c -> c.contains("pay/orderQuery")).count();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten more seconds on the looper bring no further query, so polling ended with the paid
        // answer.
        assertEquals(queries, server.calls().stream().filter(c -> c.contains("pay/orderQuery")).count());
    }
}
