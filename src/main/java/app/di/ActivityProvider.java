/*
 * Shared singleton, built in the static block, that downcasts an Activity to MainActivity.
 */
package app.di;

import android.app.Activity;

import com.galbevo.melrevan.ui.main.MainActivity;

public final class ActivityProvider {
    public static final ActivityProvider INSTANCE;

    public final MainActivity cast(Activity activity) {
        // A null activity passes through as null; any other type throws ClassCastException.
        return (MainActivity) activity;
    }

    static {
        ActivityProvider provider = new ActivityProvider();
        INSTANCE = provider;
    }

}
