/*
 * Decodes a Base64 string without line breaks into a Bitmap. BitmapFactory returns null for bytes
 * that are not an image.
 */
package app.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageUtils {

    public static Bitmap decodeBase64(String s) {
        byte[] b = Base64.decode(s, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

}
