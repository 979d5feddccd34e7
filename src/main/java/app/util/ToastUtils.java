/*
 * Shows toasts through one shared Toast built on the application instance, cancelling the previous
 * toast before each new message so that messages replace each other instead of queuing.
 */
package app.util;

import android.widget.Toast;

import app.base.BaseApplication;

public class ToastUtils {
    public static Toast toast;

    public static Toast makeToast(CharSequence msg, int lengthLong) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.currentInstance(), msg, lengthLong);
        } else {
            // Cancelling hides any toast still on screen before its replacement is created.
            toast.cancel();
            toast = Toast.makeText(BaseApplication.currentInstance(), msg, lengthLong);
            // These calls repeat values that makeText has already set.
            toast.setText(msg);
            toast.setDuration(lengthLong);
        }
        return toast;
    }

    public static void showToast(CharSequence msg, int lengthLong) {
        makeToast(msg, lengthLong).show();
    }

    public static void showLong(CharSequence msg) {
        makeToast(msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(CharSequence msg) {
        makeToast(msg, Toast.LENGTH_SHORT).show();
    }
}
