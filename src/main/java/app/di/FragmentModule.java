/*
 * Hands out a fragment typed as HomeFragment via FragmentProvider, rejecting a null result.
 */
package app.di;

import androidx.fragment.app.Fragment;

import app.ui.main.HomeFragment;

public final class FragmentModule {
    public static HomeFragment provideFragment(Fragment fragment) {
        HomeFragment homeFragment = FragmentProvider.INSTANCE.cast(fragment);
        if (homeFragment != null) {
            return homeFragment;
        } else {
            // Reached only for a null fragment, since casting null yields null.
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

}
