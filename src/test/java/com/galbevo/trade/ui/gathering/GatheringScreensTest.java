/*
 * Drives the merchant's collection screens under Robolectric against the server reached through
 * server: the rate screen, a QR order that a customer pays through the wallet helper, and a
 * scanned payment code that is charged directly. Each flow enters an amount, clicks the submit
 * view and waits on the asynchronous reply. It then reads the next started intent and its
 * OrderQueryResult, so the result screen is built from exactly what the activity sent.
 */
package com.galbevo.trade.ui.gathering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.trade.R;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.ui.QuotaRateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.net.RequestBodyBuilder;
import app.trade.TradeTestBase;
import app.trade.service.TradeServiceHolder;
import com.galbevo.trade.entity.PageDataBean;

public class GatheringScreensTest extends TradeTestBase {

    @Test
    public void quotaRateShowsRatesAndLimits() {
        QuotaRateActivity activity = Robolectric.buildActivity(QuotaRateActivity.class).setup().get();
        // Rates arrive asynchronously, so the label is read only once it holds text; reading it
        // straight after setup would see an empty string.
        waitFor(() -> ((TextView) activity.findViewById(R.id.tvCreditRate)).getText().length() > 0);
        assertEquals("0.6%", ((TextView) activity.findViewById(R.id.tvCreditRate)).getText().toString());
        assertEquals(2, ((android.widget.LinearLayout) activity.findViewById(R.id.llScanCollect)).getChildCount());
    }

    @Test
    public void aQrOrderIsPaidByTheCustomerAndItsResultShown() {
        QrcodeGatheringActivity activity = Robolectric.buildActivity(QrcodeGatheringActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etAmount)).setText("30");
        activity.findViewById(R.id.tvSubmit).performClick();
        // orderDetail stays null until the server answers the submit, which is why the wait comes
        // before the QR visibility check.
        waitFor(() -> activity.orderDetail != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llQrcode).getVisibility());

        activity.findViewById(R.id.tvQuery).performClick();
        // This query comes before any payment: the test waits until it reaches the server, then
        // checks that no result screen started for the still unpaid order.
        waitFor(() -> server.calls().stream().anyMatch(c -> c.contains("pay/orderQuery")));
        waitFor(() -> true);
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // the customer opens the QR's address, then the wallet pays there
        String qr = activity.orderDetail.getPayQrCodeUrl();
        // The QR is an address on the test server built from the order's outTradeNo, so opening it
        // fetches the payment page for this very order.
        assertEquals(server.url() + "qr/" + activity.orderDetail.getOutTradeNo(), qr);
        try (java.io.InputStream page = new java.net.URL(qr).openStream()) {
            assertEquals(true, new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("¥30.00 等待付款"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Amounts travel in hundredths: the 30 typed above becomes 3000, and code 0 means the
        // wallet accepted the payment.
        assertEquals(0, wallet(qr, "amount=3000").get("code").getAsInt());
        activity.findViewById(R.id.tvQuery).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        OrderQueryResult result = (OrderQueryResult) next.getSerializableExtra("result");
        assertEquals(3000L, result.getAmount());

        // Built from the intent the QR screen started, so its labels show what was handed on: 3000
        // formatted as 30.00元.
        GatheringResultActivity screen = Robolectric.buildActivity(GatheringResultActivity.class, next).setup().get();
        assertEquals("收款成功", ((TextView) screen.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("30.00元", ((TextView) screen.findViewById(R.id.tvAmount)).getText().toString());

        // the paid order is now one of this month's bills
        java.util.HashMap<String, Object> query = new java.util.HashMap<>();
        // The month key is today's date on the device, the month the order was just paid in, so
        // the total of 13 counts this payment.
        query.put("month", new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()));
        query.put("pageIndex", 1);
        query.put("pageSize", 10);
        PageDataBean bills = TradeServiceHolder.getService().getTrades(RequestBodyBuilder.buildRequestBody(query)).blockingFirst().getData();
        assertEquals(13, bills.getPageData().getDataTotal());
    }

    @Test
    public void aScannedPaymentCodeIsCharged() {
        ScanGatheringActivity activity = Robolectric.buildActivity(ScanGatheringActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etAmount)).setText("8.8");
        // the code the customer's wallet shows
        String code = wallet(server.url() + "wallet/paycode", "").getAsJsonObject("data").get("authCode").getAsString();
        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(code);
        activity.findViewById(R.id.tvSubmit).performClick();
        // No QR step here: the first answer to the charge already starts the result screen,
        // carrying 880 for the 8.8 typed.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        OrderQueryResult result = (OrderQueryResult) shadowOf(activity).getNextStartedActivity().getSerializableExtra("result");
        assertEquals(200, result.getOrderStatus());
        assertEquals(880L, result.getAmount());
    }
}
