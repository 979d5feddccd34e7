/*
 * Reads the version name and code, the Android ID, a hardware description and an emulator guess,
 * as sent in request headers. Package and ID lookups go through the current BaseApplication. The
 * version getters fall back to "" and 0 when package info cannot be read.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import app.base.BaseApplication;

/**
 * Facts about this install and device, as sent in request headers.
 */
public class DeviceUtils {

    /**
     * Returns null instead of throwing, and the two version getters turn that into their defaults.
     */
    private static PackageInfo packageInfo() {
        Context context = BaseApplication.currentInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(BaseApplication.currentInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo() {
        // Maker, model, release and API level, e.g. "Maker Model Android 13 (33)".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public static boolean isEmulator() {
        // True as soon as any one build string carries a known emulator marker; a device matching
        // none counts as real.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
