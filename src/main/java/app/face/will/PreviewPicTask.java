/*
 * Turns a raw camera preview frame into a scaled bitmap for the fragment and then asks the
 * fragment to compose. The frame is converted to JPEG with the current orientation, decoded, and
 * stretched to scaledWidth by scaledHeight.
 */
package app.face.will;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import sdk.core.util.ImageUtil;
import sdk.base.log.AppLogger;

public class PreviewPicTask implements Runnable {
    public final WillFragment fragment;
    public final byte[] data;

    public PreviewPicTask(WillFragment media, byte[] data) {
        this.fragment = media;
        this.data = data;
    }

    @Override
    public void run() {
        AppLogger.debug("FaceWillFragment", "getPreviewPic");
        byte[] jpegData = ImageUtil.convertToJpeg(ImageUtil.getOrientation(), data,
                fragment.previewWidth, fragment.previewHeight, false);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The axes scale independently, so the aspect ratio can change: 640x480 to 320x320
            // gives 0.5 and about 0.667.
            float scaleX = (float) fragment.scaledWidth / width;
            float scaleY = (float) fragment.scaledHeight / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            fragment.previewBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        // Called even when decoding fails, which leaves the previous previewBitmap in place.
        fragment.composeBitmap();
    }
}
