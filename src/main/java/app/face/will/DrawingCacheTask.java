/*
 * Fallback screen capture: takes a bitmap from the view's drawing cache, stores it as the
 * fragment's background, turns the cache off again and asks the fragment to compose.
 */
package app.face.will;

import android.graphics.Bitmap;
import android.view.View;

public class DrawingCacheTask implements Runnable {
    public final WillFragment fragment;
    public final View view;

    public DrawingCacheTask(WillFragment main, View view) {
        this.fragment = main;
        this.view = view;
    }

    @Override
    public void run() {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        fragment.backgroundBitmap = Bitmap.createBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        fragment.composeBitmap();
    }
}
