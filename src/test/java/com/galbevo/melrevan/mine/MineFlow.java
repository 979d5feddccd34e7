package com.galbevo.melrevan.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.galbevo.melrevan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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
        return loggedIn(StandInServer.shared(), token);
    }

    /** Logs in on a server another flow has already reset. */
    static StandInServer loggedIn(StandInServer fresh, String token) {
        StandInServer server = AppHost.pointAppAt(fresh);
        PrefUtils.saveToken(token);
        // What log-in keeps of a certified merchant (the router lets it into certified screens).
        PrefUtils.putString("MERCHANT_ID", "1001");
        PrefUtils.putString("MERCHANT_CODE", "M1001");
        PrefUtils.putInt("MERCHANT_STATUS", 400);
        // Every device has an id; uploads carry it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MerchantRepository.instance.clearMerchantInfo();
        MerchantRepository.instance.isLoading = false;
        return server;
    }

    static StandInServer loggedIn() {
        return loggedIn("token-1001");
    }

    /**
     * Picks "album" in the photo popup the screen shows and answers the picker with a picture
     * (photo.png) carrying the text as a QR code.
     */
    static void pickPhoto(Activity screen, String text) throws Exception {
        waitUntil(() -> true);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAlbum).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = new File(screen.getCacheDir(), "photo.png");
        ImageIO.write(image, "png", picture);
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        shadowOf(screen).getNextStartedActivity();
    }

    static void waitUntil(BooleanSupplier condition) {
        com.galbevo.face.FaceFlow.waitUntil(condition);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
