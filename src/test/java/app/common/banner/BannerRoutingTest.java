package app.common.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.ui.message.MessageDetailActivity;
import com.galbevo.commonbusiness.ui.web.CommonWebActivity;
import com.galbevo.melrevan.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.image.upload.BannerNavigator;

/** Where a tap on a home banner goes, by the banner's resProperty (1 web page, 2 message, 3 route). */
@RunWith(RobolectricTestRunner.class)
public class BannerRoutingTest {

    private Object routerContext;

    private static Field routerContextField() throws ReflectiveOperationException {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        return context;
    }

    @Before
    public void routeThroughThisApplication() throws ReflectiveOperationException {
        routerContext = routerContextField().get(null);
        routerContextField().set(null, RuntimeEnvironment.getApplication());
        app.util.PrefUtils.saveToken("token-1001");
        app.util.PrefUtils.putString("MERCHANT_ID", "1001");
    }

    @After
    public void giveARouterItsContextBack() throws ReflectiveOperationException {
        routerContextField().set(null, routerContext);
    }

    private static StaticCommonBean banner(int property, int merType, String value) {
        return new StaticCommonBean("", "banner", "BANNER", "HOME_BANNER", "春季活动", property, "1", 1, merType, value);
    }

    /** The screen ARouter started (its interceptors run off the main thread), or null after a short wait. */
    private static Intent opened() {
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aWebBannerOpensItsPageWithItsTitle() {
        BannerNavigator.instance.handleBannerClick(banner(1, 100, "https://example.com/act"));
        Intent intent = opened();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/act", intent.getStringExtra("path"));
        assertEquals("春季活动", intent.getStringExtra("title"));
    }

    @Test
    public void aWebBannerWithoutAnAddressOpensNothing() {
        BannerNavigator.instance.handleBannerClick(banner(1, 100, ""));
        assertNull(opened());
    }

    @Test
    public void aMessageBannerOpensTheMessageAndARouteBannerItsRoute() {
        BannerNavigator.instance.handleBannerClick(banner(2, 100, "<p>活动说明</p>"));
        Intent message = opened();
        assertEquals(MessageDetailActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("<p>活动说明</p>", message.getStringExtra("MSG_DETAIL"));

        BannerNavigator.instance.handleBannerClick(banner(3, 100, "/app/main"));
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
    }
}
