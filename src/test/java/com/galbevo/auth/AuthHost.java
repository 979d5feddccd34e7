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

    private static StandInServer current;

    static StandInServer server() {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        ApiServiceHolder.apiService = null;
        current = server;
        return server;
    }

    static JsonObject login(StandInServer server, String phone) {
        JsonObject merchant = server.state().merchantByPhone(phone);
        PrefUtils.saveToken(server.state().issueToken(merchant));
        PrefUtils.putString("MERCHANT_ID", merchant.get("id").getAsString());
        PrefUtils.putString("MERCHANT_CODE", merchant.get("code").getAsString());
        PrefUtils.putInt("MERCHANT_STATUS", merchant.get("status").getAsInt());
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

    /** waitFor, failing with the latest toast when the condition never holds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        org.junit.Assert.assertTrue("timed out; latest toast: " + toast() + "; calls: " + current.calls(), condition.getAsBoolean());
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

    /** A PNG carrying the fields ("key=value" lines) as a QR code, as the camera or album hands it over. */
    static java.io.File picture(String fields) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(fields, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        java.io.File file = java.io.File.createTempFile("photo", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Takes a photo for an upload view as the user does: touches it, touches "take photo", and hands the
     * picture to the OCR SDK's capture screen (card and ID views) or to the picker's camera (others).
     */
    static void photo(android.app.Activity host, com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView view, String fields) throws Exception {
        PrefUtils.putBoolean("PRIVACY_PHOTO", true);
        // a device has its id (uploads send it)
        android.provider.Settings.Secure.putString(host.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        tap(view.getPhotoView());
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.galbevo.commonbusiness.R.id.rl_take_photo));
        android.content.Intent next = AppHost.nextScreen();
        java.io.File file = picture(fields);
        android.net.Uri picture = android.net.Uri.fromFile(file);
        if (next.getComponent().getClassName().equals(com.tencent.cloud.huiyansdkocr.ui.OcrCaptureActivity.class.getName())) {
            android.app.Activity capture = org.robolectric.Robolectric.buildActivity(com.tencent.cloud.huiyansdkocr.ui.OcrCaptureActivity.class, next).setup().get();
            shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picture));
        } else {
            android.app.Activity grid = org.robolectric.Robolectric.buildActivity(com.lzy.imagepicker.ui.ImageGridActivity.class, next).setup().get();
            shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                    new android.content.Intent().putExtra("data", android.graphics.BitmapFactory.decodeFile(file.getPath())));
            shadowOf(host).receiveResult(next, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens a screen by its route, as its callers do. */
    static <T extends android.app.Activity> T route(String path, Class<T> type) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path).navigation(org.robolectric.RuntimeEnvironment.getApplication());
        return next(type);
    }

    /** The screen the app starts next, started as the host would. */
    static <T extends android.app.Activity> T next(Class<T> type) {
        android.content.Intent intent = AppHost.nextScreen();
        org.junit.Assert.assertNotNull("no screen started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The wheel picker the screen shows (zones, MCC). */
    static i.n.b.popup.WheelPickerDialog picker() {
        java.util.function.Supplier<i.n.b.popup.WheelPickerDialog> shown = () -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof i.n.b.popup.WheelPickerDialog && d.isShowing()) return (i.n.b.popup.WheelPickerDialog) d;
            }
            return null;
        };
        until(() -> shown.get() != null);
        return shown.get();
    }

    static String toast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A finger's tap at the view's centre (AppHost.tap). */
    static void tap(View view) {
        AppHost.tap(view);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
