/*
 * Base class for trade-screen tests. Before each test it points the app at the shared server,
 * clears the static trade service and stores token-1001; after each test it clears the service
 * again. Under PAUSED looper mode, main-thread work runs only when the test idles the looper,
 * which waitFor does between checks. wallet() posts a form straight to the server with
 * HttpURLConnection, bypassing the app's client.
 */
package app.trade;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import app.trade.service.TradeServiceHolder;
import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;

/**
 * Trade screens against the stand-in server, logged in as the seed merchant 13800000001.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class TradeTestBase {

    protected StandInServer server;

    @Before
    public void pointAtStandIn() {
        server = StandInServer.shared();
        AppHost.pointAppAt(server);
        // Cleared before and after every test, so no test sees a service left by another.
        TradeServiceHolder.service = null;
        PrefUtils.saveToken("token-1001");
    }

    @After
    public void dropService() {
        TradeServiceHolder.service = null;
    }

    /** A customer's wallet posting a form to the stand-in over plain HTTP; the answer {code, msg, data}. */
    protected static com.google.gson.JsonObject wallet(String url, String form) {
        // Any IOException fails the test as an AssertionError, including the one getInputStream
        // throws for an HTTP error status. A successful body is read in full as UTF-8 and parsed
        // as a single JSON object.
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = http.getInputStream()) {
                return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (requests run on io threads), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 000 ms of wall time. Each round idles the main looper and then sleeps
        // 10 ms so io threads can make progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs any tasks posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
