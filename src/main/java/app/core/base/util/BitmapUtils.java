package app.core.base.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public final class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG file at path. False when there is no path or the file cannot be
     * written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (path == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
