// Stand-in for the Tencent WbCloud OCR SDK's capture screen (vendor AAR, not served): asks for a picture and reads the fields its QR code carries ("key=value" lines).
package com.tencent.cloud.huiyansdkocr.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.net.BankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class OcrCaptureActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        WbCloudOcrSDK sdk = WbCloudOcrSDK.getInstance();
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            sdk.finishScan("200101", "用户取消操作", null, null);
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            Map<String, String> fields = readFields(bitmap);
            if (fields.isEmpty()) {
                sdk.finishScan("-1", "未识别到证件信息", null, null);
            } else if (sdk.getModeType() == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide) {
                File file = new File(getCacheDir(), "ocr_bank_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                BankCardResult bank = new BankCardResult();
                bank.bankcardNo = fields.get("bankcardNo");
                bank.bankcardFullPhoto = file.getAbsolutePath();
                sdk.finishScan("0", "", null, bank);
            } else {
                EXIDCardResult card = new EXIDCardResult();
                card.name = fields.get("name");
                card.sex = fields.get("sex");
                card.cardNum = fields.get("cardNum");
                card.address = fields.get("address");
                card.validDate = fields.get("validDate");
                String crop = toBase64(bitmap);
                if (sdk.getModeType() == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide) {
                    card.backCrop = crop;
                } else {
                    card.frontCrop = crop;
                }
                sdk.finishScan("0", "", card, null);
            }
        } catch (Exception e) {
            sdk.finishScan("-1", String.valueOf(e.getMessage()), null, null);
        }
        finish();
    }

    /** Decodes the QR code in the picture; each "key=value" line becomes a field. */
    public static Map<String, String> readFields(Bitmap bitmap) {
        Map<String, String> fields = new HashMap<>();
        if (bitmap == null) {
            return fields;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            for (String line : text.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception ignored) {
            // no code in the picture: nothing read
        }
        return fields;
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
