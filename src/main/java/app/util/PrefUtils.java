/*
 * Wraps one private SharedPreferences file with typed getters and setters, several alias names and
 * the sign-in token. Every write uses apply(), which updates memory at once and writes to disk in
 * the background. Signing out removes only USER_KEYS, while clear() empties the whole file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.BaseApplication;

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
public class PrefUtils {
    private static final String FILE = "app_prefs";
    private static final String TOKEN = "AUTH_TOKEN";
    /** Keys that belong to the signed-in user, dropped by clearUserInfo. */
    private static final String[] USER_KEYS = {TOKEN, "MERCHANT_ID", "MERCHANT_CODE", "MERCHANT_STATUS", "LOGIN_NAME"};

    private static SharedPreferences prefs() {
        // Fetched on each call from the current application; Android keeps one instance per file
        // name.
        return BaseApplication.currentInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "", so callers test for emptiness rather than null.
        return prefs().getString(key, "");
    }

    public static String get(String key) {
        return getString(key);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defValue) {
        // Reading a key stored with another type throws ClassCastException.
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void saveToken(String token) {
        putString(TOKEN, token);
    }

    public static String getAuthToken() {
        return getString(TOKEN);
    }

    public static boolean isLoggedIn() {
        // Logged in means a non-empty stored token; clearUserInfo() or clear() makes this false.
        return !getAuthToken().isEmpty();
    }

    public static void clearUserInfo() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : USER_KEYS) {
            // Removals are collected in one editor and applied together, leaving the other keys
            // alone.
            editor.remove(key);
        }
        editor.apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
