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

    /** Saved onboarding progress as the wizard leaves it after step four (identity, shop, card, device). */
    static JsonObject completedSteps(JsonObject merchant) {
        JsonObject auth = standin.paths.AuthPaths.auth(merchant);
        JsonObject one = auth.getAsJsonObject("stepOne");
        one.addProperty("realName", "张三");
        one.addProperty("idCardNo", "440301199001011234");
        one.addProperty("acctValidRange", "2020.01.01-2040.01.01");
        one.add("bizProv", standin.paths.AuthPaths.zone("440000"));
        one.add("bizCity", standin.paths.AuthPaths.zone("440300"));
        one.addProperty("addressDetail", "南山区科技园1号");
        JsonObject two = auth.getAsJsonObject("stepTwo");
        two.addProperty("settleCardNo", "6222020000000099");
        two.addProperty("bankName", "中国工商银行");
        two.getAsJsonObject("businessLicense").addProperty("mccCode", "5812");
        auth.getAsJsonObject("stepFour").addProperty("sn", "SN0001");
        auth.getAsJsonObject("stepFour").addProperty("merchantName", "张三的小店");
        auth.addProperty("step", 4);
        return auth;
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

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    /** Starts a screen as the host does; settle() ends it again. */
    static <T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Lets a merchant-detail load a screen started finish and destroys the screens, so the shared
     * repository has no active observer of this test for the next one (stopped, not destroyed:
     * AppComponent is not a GeneratedComponent, so Hilt fails on destroy).
     */
    static void settle() {
        waitFor(() -> !app.common.merchant.MerchantRepository.getInstance().isLoading);
        for (org.robolectric.android.controller.ActivityController<?> c : started) {
            c.pause().stop();
        }
        started.clear();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
