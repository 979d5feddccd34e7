package app.image;

import android.app.Activity;
import android.widget.ImageView;

import app.util.ImageLoader;

import i.q.a.f.a_2;

/**
 * Both methods ignore activity, width and height and load the path identically.
 */
public class ImageLoaderImpl implements a_2 {
    @Override
    public void g(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.loadImage(path, imageView);
    }

    @Override
    public void i(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoader.loadImage(path, imageView);
    }
}
