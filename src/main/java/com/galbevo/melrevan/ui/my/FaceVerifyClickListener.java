/*
 * Handles taps on the face verification view. It does nothing when either the merchant info or the
 * activity already shows face auth as done; otherwise it starts the task that launchFaceAuth
 * prepared, if there is one.
 */
package com.galbevo.melrevan.ui.my;

import android.view.View;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.face.task.OpenFaceTask;

public final class FaceVerifyClickListener implements View.OnClickListener {

    private final MerchantInfo info;

    private final MerchantInfoObserver observer;

    @Override
    public final void onClick(View it) {
        if (info.isFaceAuth() || observer.activity.isFaceVerified()) {
            return;
        }
        OpenFaceTask faceTask = observer.activity.getFaceTask();
        if (faceTask != null) {
            faceTask.start();
        }
    }

    public FaceVerifyClickListener(MerchantInfo info, MerchantInfoObserver observer) {
        this.info = info;
        this.observer = observer;
    }
}
