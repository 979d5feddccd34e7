package com.galbevo.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity;
import com.tencent.cloud.huiyansdkface.facelivesdk.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import app.base.BaseActivity;
import app.base.callback.ResultCallback;
import app.util.PrefUtils;
import face.api.FaceApiHolder;
import standin.AppHost;
import standin.StandInServer;

/** The face checks' common steps in tests: the stand-in backend, the host screen and the SDK's capture screen. */
public final class FaceFlow {

    /** What a task reported to its callback. */
    public static class Outcome implements ResultCallback {
        public String success;
        public boolean started;
        public Exception failure;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onComplete(boolean isSuccess, Exception e) {
            failure = e;
        }

        @Override
        public void onSuccess(String result) {
            success = result;
        }
    }

    public static StandInServer loggedInServer() {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        FaceApiHolder.service = null;
        PrefUtils.saveToken("token-1001");
        return server;
    }

    public static BaseActivity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    public static void waitUntil(BooleanSupplier condition) {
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
    }

    /** Waits for the SDK's capture screen that the host started, and opens it. */
    public static FaceCaptureActivity captureScreen(Activity host) {
        ShadowActivity shadow = shadowOf(host);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(FaceCaptureActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(FaceCaptureActivity.class, started[0]).setup().get();
    }

    /** Taps the capture button and answers the camera with the picture (null: the camera gave none). */
    public static void capture(FaceCaptureActivity screen, Bitmap picture) {
        screen.findViewById(R.id.wbcf_capture_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(camera);
        Intent data = new Intent();
        if (picture != null) {
            data.putExtra("data", picture);
        }
        shadowOf(screen).receiveResult(camera.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drawn face: a skin-coloured oval with two eyes and a mouth. */
    public static Bitmap face() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(236, 188, 150));
        canvas.drawOval(10, 10, 110, 150, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(40, 60, 6, paint);
        canvas.drawCircle(80, 60, 6, paint);
        canvas.drawRect(40, 110, 80, 116, paint);
        return bitmap;
    }

    private FaceFlow() {
    }
}
