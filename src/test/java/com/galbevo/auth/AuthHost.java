package com.galbevo.auth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import app.auth.api.ApiServiceHolder;
import app.util.PrefUtils;
import standin.AppHost;
import standin.StandInServer;

/** The stand-in backend for the auth screens, a logged-in merchant, and waiting for answers. */
final class AuthHost {

    /** Seed merchants: one certified (status 400), one still to certify (status 100). */
    static final String CERTIFIED = "13800000001";
    static final String NEW = "13800000002";

    private AuthHost() {
    }

    static StandInServer server() {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        ApiServiceHolder.apiService = null;
        return server;
    }

    static JsonObject login(StandInServer server, String phone) {
        JsonObject merchant = server.state().merchantByPhone(phone);
        PrefUtils.saveToken(server.state().issueToken(merchant));
        PrefUtils.putString("MERCHANT_ID", merchant.get("id").getAsString());
        PrefUtils.putString("MERCHANT_CODE", merchant.get("code").getAsString());
        return merchant;
    }

    /** Runs the main looper until the condition holds (requests go over HTTP on io threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
