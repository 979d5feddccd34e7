/*
 * Acts on the code of a ResponseInfo by showing its message as a long toast and, for some codes,
 * opening the login or device-binding screen. Both screens are opened with ARouter and carry the
 * int extra type = 1. The login route first calls SessionCleaner.logout.
 */
package app.common.network;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.image.upload.SessionCleaner;
import app.util.ToastUtils;

/**
 * Request the status code of the return value check
 */
public class ResponseChecker {
    public static void handleResultCode(ResponseInfo data) {
        int code = data.getCode();
        // The toast is shown for every code except 0 and 8004, including the codes that then
        // navigate.
        if (code != 0 && code != 8004) {
            ToastUtils.showLong(data.getMsg());
        }
        // Codes 401, 6003, 6005 and 9110 fall through to jumpToLogin, 7032 goes to jumpToBindSn,
        // and every other code returns. For example, 6005 shows its toast and then opens login.
        if (code != 401) {
            if (code != 6003) {
                if (code != 6005) {
                    if (code != 7032) {
                        if (code != 9110) {
                            return;
                        }
                    } else {
                        jumpToBindSn();
                        return;
                    }
                }
            }
        }
        jumpToLogin();
    }

    public static void jumpToLogin() {
        SessionCleaner.logout();
        Postcard it = ARouter.getInstance().build("/app/login");
        it.withInt("type", 1);
        it.navigation();
    }

    /**
     * Jump to device binding activity
     */
    public static void jumpToBindSn() {
        Postcard it = ARouter.getInstance().build("/machine/bindSn");
        it.withInt("type", 1);
        it.navigation();
    }
}
