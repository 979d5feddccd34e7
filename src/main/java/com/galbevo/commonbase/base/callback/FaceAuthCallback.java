package com.galbevo.commonbase.base.callback;

import app.base.callback.ResultCallback;

/**
 * The face tasks' ResultCallback under the names the card-certification screen uses:
 * onStart is the left (cancelled) check, onComplete the failed one.
 */
public interface FaceAuthCallback extends ResultCallback {

    void onCancel();

    void onFail(boolean isNetError, Exception e);

    @Override
    default void onStart() {
        onCancel();
    }

    @Override
    default void onComplete(boolean isNetError, Exception e) {
        onFail(isNetError, e);
    }
}
