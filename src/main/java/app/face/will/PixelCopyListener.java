/*
 * Receives the result of a PixelCopy request into the given bitmap. On success the bitmap is
 * stored as Base64 JPEG in composedImage. On any other result it marks a screenshot as pending and
 * queues a drawing-cache capture of the same view on the fragment's executor.
 */
package app.face.will;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;

import sdk.base.log.AppLogger;
import app.task.BitmapUtil;

public class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final WillFragment fragment;
    public final Bitmap bitmap;
    public final View view;

    public PixelCopyListener(WillFragment main, Bitmap bitmap, View view) {
        this.fragment = main;
        this.bitmap = bitmap;
        this.view = view;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            AppLogger.debug("FaceWillFragment", "PixelCopy SUCCESS!");
            fragment.composedImage = BitmapUtil.bitmapToBase64(bitmap);
        } else {
            AppLogger.warn("FaceWillFragment", "PixelCopy FAILED!");
            AppLogger.debug("FaceWillFragment", "bitmapScreenshot");
            fragment.screenshotPending = true;
            fragment.executor.submit(new DrawingCacheTask(fragment, view));
        }
    }
}
