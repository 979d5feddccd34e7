package com.galbevo.melrevan.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.message.MessageFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.common.merchant.MerchantRepository;
import app.ui.main.HomeFragment;
import app.ui.merchant.inject.SettingsFragment;
import app.util.PrefUtils;
import razerdp.basepopup.BasePopupWindow;
import standin.AppHost;
import standin.StandInServer;

/** The main screen for a logged-in merchant: its three tabs, and the popup its merchant state calls for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;

    @Before
    public void logIn() {
        server = AppHost.pointAppAt(StandInServer.shared());
        server.reset();
        PrefUtils.saveToken("token-1001");
        PrefUtils.putString("MERCHANT_ID", "1001");
        // Location is not asked for this login name.
        PrefUtils.putString("LOGIN_NAME", "10000000000");
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    @After
    public void forgetMerchant() {
        MerchantRepository.getInstance().clearMerchantInfo();
    }

    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> MerchantRepository.getInstance().getMerchantInfo().getValue() != null);
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragmentContainer && !f.isHidden()) return f;
        }
        return null;
    }

    private static BasePopupWindow popup(MainActivity activity, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (BasePopupWindow) f.get(activity);
    }

    private JsonObject merchant() {
        return server.state().merchantById("1001");
    }

    @Test
    public void opensOnHomeAndSwitchesBetweenItsThreeTabs() throws ReflectiveOperationException {
        MainActivity activity = open();
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.layoutMsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MessageFragment);

        activity.findViewById(R.id.layoutMy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SettingsFragment);

        activity.findViewById(R.id.layoutHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);

        // A certified, bound merchant gets neither the completion tip nor the bind popup.
        assertFalse(popup(activity, "tipDialog").isShowing());
        assertFalse(popup(activity, "homeDialog").isShowing());
    }

    @Test
    public void aMerchantNotYetCertifiedIsAskedToCompleteTheInformation() throws ReflectiveOperationException {
        merchant().addProperty("status", 100);
        MainActivity activity = open();
        settle(() -> {
            try {
                return popup(activity, "tipDialog").isShowing();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(popup(activity, "tipDialog").isShowing());
        assertFalse(popup(activity, "homeDialog").isShowing());
    }

    @Test
    public void aCertifiedMerchantWithoutATerminalIsAskedToBindOne() throws ReflectiveOperationException {
        server.state().storedDetail(merchant()).addProperty("isBind", false);
        MainActivity activity = open();
        settle(() -> {
            try {
                return popup(activity, "homeDialog").isShowing();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(popup(activity, "homeDialog").isShowing());
        assertFalse(popup(activity, "tipDialog").isShowing());
        assertEquals(400, MerchantRepository.getInstance().getMerchantInfo().getValue().getStatus().getId());
    }
}
