package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures by URL or path into image views through Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Loads the picture, showing the placeholder while loading and when it fails or is empty. */
    public static void load(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
