package app.core.base.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public final class BitmapUtils {

    /**
     * Writes the bitmap as PNG to path, creating missing parent folders; false when path is null
     * or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
