/*
 * Shows a bottom-anchored popup with camera, album and cancel rows, all routed to onClick. A
 * camera or album choice sets the shared ImagePicker's crop and multi-select flags from this
 * popup, then opens its grid screen under REQUEST_PICK; the result returns through an
 * ActivityResultListener to the Callback set at that time.
 */
package com.galbevo.commonbusiness.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.galbevo.melrevan.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import app.base.ActivityResultListener;
import app.base.BaseActivity;
import razerdp.basepopup.BasePopupWindow;

/**
 * Asks whether to take a photo or pick one from the album, opens the image picker for it and hands
 * the picker's result to the Callback.
 */
public final class SelectPhotoPopup extends BasePopupWindow implements View.OnClickListener {

    public interface Callback {
        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static final int REQUEST_PICK = 100;

    private final Activity activity;
    private final boolean crop;
    private final boolean multiMode;
    private Callback callback;

    /**
     * activity must be a BaseActivity, since onClick casts it to start the picker.
     */
    public SelectPhotoPopup(Activity activity, boolean crop, boolean multiMode) {
        super(activity);
        setContentView(createPopupById(R.layout.popup_select_photo));
        this.activity = activity;
        this.crop = crop;
        this.multiMode = multiMode;
        setPopupGravity(Gravity.BOTTOM);
        findViewById(R.id.tvTakePhoto).setOnClickListener(this);
        findViewById(R.id.tvAlbum).setOnClickListener(this);
        findViewById(R.id.tvPhotoCancel).setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        // Every row dismisses the popup first, cancel included.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvPhotoCancel) {
            return;
        }
        ImagePicker picker = ImagePicker.getInstance();
        // Set on each click, since the singleton keeps whatever the last caller set.
        picker.setCrop(crop);
        picker.setMultiMode(multiMode);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        // TAKE is true only for the camera row.
        intent.putExtra("TAKE", id == R.id.tvTakePhoto);
        ((BaseActivity) activity).startActivityWithResult(intent, REQUEST_PICK, new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The field is read when the result arrives, so a callback set after opening still
                // gets it; with none, the result is dropped.
                if (callback != null) {
                    callback.handleActivityResult(requestCode, resultCode, data);
                }
            }
        });
    }
}
