/*
 * Receives the granted flag from the storage permission request: when granted, it shows loading,
 * hides the menu dialog and starts downloading the stored URL; when denied, it only shows a toast.
 */
package com.galbevo.commonbusiness.ui.message;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

public final class PermissionResultConsumer<T> implements Consumer {
    public final PermissionCallback callback;

    public final void onPermissionResult(boolean bool) {
        if (bool) {
            this.callback.activity.showLoading();
            this.callback.dialog.hide();
            MessageDetailActivity.requestDownload(this.callback.activity, this.callback.content);
            return;
        }
        ToastUtils.showLong("没有存储权限");
    }

    public PermissionResultConsumer(PermissionCallback permissionCallback) {
        this.callback = permissionCallback;
    }

    @Override
    public void accept(Object obj) {
        // Consumer is used raw, so the emitted value is cast to Boolean here.
        onPermissionResult(((Boolean) obj).booleanValue());
    }
}
