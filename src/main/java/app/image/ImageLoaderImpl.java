/*
 * Bridges the image picker library's loader interface to the app's own ImageLoader, so thumbnails
 * and previews both load through loadImage; the activity, width and height are ignored.
 */
package app.image;

import android.app.Activity;
import android.widget.ImageView;

import app.util.ImageLoader;


public class ImageLoaderImpl implements com.lzy.imagepicker.loader.ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.loadImage(path, imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.loadImage(path, imageView);
    }
}
