/*
 * Click handler for the image menu: item 0 requests WRITE_EXTERNAL_STORAGE through RxPermissions
 * and hands the boolean result to PermissionResultConsumer, which reads activity, dialog and
 * content from this object; any other item just hides the dialog.
 */
package com.galbevo.commonbusiness.ui.message;

import com.tbruyelle.rxpermissions2.RxPermissions;

import i.n.b.popup.BottomSelectDialog;

public final class PermissionCallback implements BottomSelectDialog.OnItemClickListener {
    public final MessageDetailActivity activity;
    public final BottomSelectDialog dialog;
    /**
     * The image URL from the long press.
     */
    public final String content;

    public PermissionCallback(MessageDetailActivity messageDetailActivity, BottomSelectDialog bottomSelectDialog, String str) {
        this.activity = messageDetailActivity;
        this.dialog = bottomSelectDialog;
        this.content = str;
    }

    @Override
    public void onItemClick(int i) {
        if (i == 0) {
            new RxPermissions(this.activity).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new PermissionResultConsumer(this));
        } else {
            this.dialog.hide();
        }
    }
}
