/*
 * Glide wrappers that bind each request to the view's lifecycle and load into the view. loadImage
 * and display forward to load, and loadRounded to loadRoundImage.
 */
package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images by address into image views (Glide).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void load(String url, ImageView view, int placeholder) {
        // The placeholder also stands in when the load fails.
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadImage(String url, ImageView view) {
        load(url, view);
    }

    public static void display(String url, ImageView view) {
        load(url, view);
    }

    public static void loadRounded(String url, ImageView view, float radius) {
        // A fractional radius is truncated, e.g. 4.7 becomes 4.
        loadRoundImage(url, view, (int) radius);
    }

    public static void loadRoundImage(String url, ImageView view, int radius) {
        // Raised to at least 1, because Glide's RoundedCorners rejects a radius that is not
        // positive.
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius)))).into(view);
    }
}
