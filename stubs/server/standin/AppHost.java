// Stand-in backend: points the app at the stand-in server through the app's own debug setting (ApiConfig.isDebug and the BASE_URL preference).
package standin;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.robolectric.Shadows;

/**
 * What EnvSwitchPopup does by hand: ApiConfig.isDebug = true, PrefUtils BASE_URL = the server's
 * address, then ApiConfig.baseUrl = ApiConfig.resolveBaseUrl(). Call it after the Application is
 * created and before the first request. The public key stays the one ApiConfig resolved at class
 * load (the native library's, which the stand-in holds the private half of). Retrofit clients the
 * app built earlier against another address are dropped so the next request builds them anew.
 * (Through reflection, so that the server compiles on its own, without the app's classes.)
 */
public final class AppHost {

    private AppHost() {
    }

    public static StandInServer pointAppAt(StandInServer server) {
        try {
            Class<?> apiConfig = Class.forName("app.config.ApiConfig");
            Class.forName("app.util.PrefUtils").getMethod("putString", String.class, String.class)
                    .invoke(null, "BASE_URL", server.url());
            apiConfig.getField("isDebug").setBoolean(null, true);
            String url = (String) apiConfig.getMethod("resolveBaseUrl").invoke(null);
            apiConfig.getField("baseUrl").set(null, url);
            Object retrofit = staticField("app.net.RetrofitClient", "retrofit");
            if (retrofit != null && !String.valueOf(retrofit.getClass().getMethod("baseUrl").invoke(retrofit)).equals(url)) {
                for (String[] cached : CACHED) {
                    Field f = Class.forName(cached[0]).getField(cached[1]);
                    f.set(null, null);
                }
            }
            attachRouterToCurrentApp();
            // One JVM runs many tests as if each were a fresh process: no merchant fetch of an
            // earlier test is still counted as pending.
            Object repository = staticField("app.common.merchant.MerchantRepository", "instance");
            repository.getClass().getField("isLoading").setBoolean(repository, false);
            return server;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("pointing the app at the stand-in", e);
        }
    }

    /**
     * Runs the main thread's queue until the condition holds (answers of the stand-in arrive on
     * other threads and reach the screen through the main thread); false if it never does in 10 s.
     */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** A finger's tap at the view's centre, sent through its window (scrolled into sight first). */
    public static void tap(android.view.View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app starts (ARouter runs its interceptors off the main thread first), or null. */
    public static android.content.Intent nextScreen() {
        android.content.Intent[] next = new android.content.Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * ARouter initialises once per process and keeps the first Application as the context it starts
     * screens from; a test host makes a new Application for every test, so the router is given the
     * current one (else screens are started on a discarded Application and never seen).
     */
    private static void attachRouterToCurrentApp() throws ReflectiveOperationException {
        Object app = Class.forName("app.base.BaseApplication").getMethod("getInstance").invoke(null);
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        if (app != null && context.get(null) != null) {
            context.set(null, app);
        }
    }

    /** The app's Retrofit client and the services made from it, each cached in a static field. */
    private static final String[][] CACHED = {
            {"app.net.RetrofitClient", "retrofit"},
            {"app.network.ApiClient", "apiService"},
            {"app.common.network.ApiProvider", "service"},
    };

    /**
     * Lets the requests an earlier test left in flight reach the stand-in and their answers reach
     * the app's main thread, so that they don't land in the next test's fresh state.
     */
    static void settle() {
        try {
            Object client = staticField("app.net.HttpClientConfig", "okHttpClient");
            if (client == null) return;
            Object dispatcher = client.getClass().getMethod("dispatcher").invoke(client);
            await(() -> {
                try {
                    return (int) dispatcher.getClass().getMethod("runningCallsCount").invoke(dispatcher) == 0;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (ClassNotFoundException e) {
            // the app's classes are not loaded in this JVM: nothing is in flight
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("settling the app's requests", e);
        }
    }

    private static Object staticField(String cls, String name) throws ReflectiveOperationException {
        return Class.forName(cls).getField(name).get(null);
    }
}
