/*
 * Supplies HomeFragment with a Hilt-wrapped context, layout inflater and view-model factory, and
 * injects its members. Both onAttach overloads call initContext, which wraps the superclass
 * context and injects only while baseContext is still null, so later attaches reuse the first
 * wrapper. getContext returns that wrapper, so it is null until the first attach. The component
 * manager is created lazily and only once, with the same locking as the activity base.
 */
package app.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.base.BaseFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * HomeFragment 的 Hilt 注入基类
 */
public abstract class HiltFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {


    /**
     * Null until the first onAttach; once it is set, initContext does nothing, so injection runs a
     * single time.
     */
    public ContextWrapper baseContext;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final void initContext() {
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragmentMembers();
        }
    }

    public void injectFragmentMembers() {
        ((FragmentInjector) generatedComponent()).injectFragment((HomeFragment) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public Context getContext() {
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory provider = DefaultViewModelFactories.getFragmentFactory(this);
        // Falls back to the superclass factory when Hilt returns none for this fragment.
        return provider != null ? provider : super.getDefaultViewModelProviderFactory();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context, so views inflated by this fragment see the Hilt fragment
        // context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = baseContext;
        // A repeated attach passes only if the existing wrapper belongs to the same activity; a
        // different activity fails the state check.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
    }

}
