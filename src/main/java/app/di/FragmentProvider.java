/*
 * Shared singleton, built in the static block, that downcasts a Fragment to HomeFragment.
 */
package app.di;

import androidx.fragment.app.Fragment;

import app.ui.main.HomeFragment;

public final class FragmentProvider {
    public static final FragmentProvider INSTANCE;

    public final HomeFragment cast(Fragment fragment) {
        // A null fragment passes through as null; any other type throws ClassCastException.
        return (HomeFragment) fragment;
    }

    static {
        FragmentProvider provider = new FragmentProvider();
        INSTANCE = provider;
    }

}
