/*
 * Small bitmap helpers: dp-to-pixel conversion and JPEG-to-Base64 encoding.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * bitmap转base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null or recycled bitmap, or any exception while compressing, yields null.
            if (bitmap != null && !bitmap.isRecycled()) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 80; NO_WRAP keeps the Base64 text on one line.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
