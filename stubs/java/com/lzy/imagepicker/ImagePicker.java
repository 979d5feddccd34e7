// Stand-in for lzy ImagePicker (not served): holds the picker settings the app sets.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * multiMode and crop are stored but never read, while the library uses them for multi-selection
 * and cropping.
 */
public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private boolean showCamera = true;
    private boolean crop = true;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
