package com.galbevo.melrevan.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.common.merchant.MerchantRepository;
import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;

/** The MINE tests' common steps: the stand-in backend with merchant 1001 logged in, and waiting for answers. */
final class MineFlow {

    static final String PHONE = "13800000001";
    static final String PASSWORD = "Passw0rd1";

    private MineFlow() {
    }

    static StandInServer loggedIn(String token) {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        PrefUtils.saveToken(token);
        MerchantRepository.instance.clearMerchantInfo();
        MerchantRepository.instance.isLoading = false;
        return server;
    }

    static StandInServer loggedIn() {
        return loggedIn("token-1001");
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
