/*
 * Wipes locally held session state. clearAll removes all preferences, merchant info, WebView
 * cookies and storage, the data component and Glide's disk cache. logout clears only user-related
 * preferences, the in-memory user, merchant info and cookies.
 */
package app.image.upload;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import app.base.BaseApplication;
import app.common.merchant.MerchantRepository;
import app.util.PrefUtils;
import app.util.UserSession;

import com.bumptech.glide.Glide;

import java.io.IOException;

/**
 * 退出时清除缓存
 */
public class SessionCleaner {

    public static void clearAll() {
        PrefUtils.clear();
        MerchantRepository.Companion.getInstance().clearMerchantInfo();
        clearCookies();
        // An IOException here is logged, and the remaining steps still run.
        try {
            BaseApplication.currentInstance().getDataComponent().clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Glide requires clearDiskCache to run off the main thread, hence the new thread. clearAll
        // returns before the cache is cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(BaseApplication.currentInstance()).clearDiskCache();
            }
        }).start();
    }

    /**
     * 清除cookie
     */
    public static void clearCookies() {
        CookieSyncManager.createInstance(BaseApplication.currentInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop on, flush persists the removal. Older releases sync through the
        // CookieSyncManager created above instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }

    public static void logout() {
        PrefUtils.clearUserInfo();
        UserSession.userInfo = null;
        MerchantRepository.Companion.getInstance().clearMerchantInfo();
        clearCookies();
    }
}
