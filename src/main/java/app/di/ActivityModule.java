/*
 * Hands out the current activity typed as MainActivity via ActivityProvider, rejecting a null
 * result.
 */
package app.di;

import android.app.Activity;

import com.galbevo.melrevan.ui.main.MainActivity;

public final class ActivityModule {
    public static MainActivity provideActivity(Activity activity) {
        MainActivity mainActivity = ActivityProvider.INSTANCE.cast(activity);
        if (mainActivity != null) {
            return mainActivity;
        } else {
            // Reached only for a null activity, since casting null yields null.
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

}
