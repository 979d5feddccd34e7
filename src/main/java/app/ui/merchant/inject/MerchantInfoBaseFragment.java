/*
 * Base fragment that wraps its attach context in a FragmentComponentManager context and injects
 * itself once from the generated component. It then serves that wrapped context through
 * getContext, layout inflation and a component-aware ViewModel factory. Either onAttach overload
 * triggers initContext, and the first call does the work.
 */
package app.ui.merchant.inject;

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

public abstract class MerchantInfoBaseFragment extends BaseFragment implements GeneratedComponentManager<Object> {
  /**
   * Stays null until the first onAttach, so getContext returns null before attachment.
   */
  public ContextWrapper componentContext;

  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Double-checked locking on componentLock builds a single manager even when first calls race.
   */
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

  /**
   * The null check makes wrapping and injection happen only once per instance, although both
   * onAttach overloads call this method.
   */
  public final void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFragment();
    }
  }

  public void injectFragment() {
    // The generated component must implement SettingsCallback and this fragment must be a
    // SettingsFragment, or the casts throw ClassCastException.
    SettingsCallback callback = ((SettingsCallback) generatedComponent());
    dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
    callback.onSettingsBound((SettingsFragment) this);
  }

  /**
   * Returns the generated component.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns the component wrapper rather than the context the base class holds, so callers see
    // the injected context.
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The Hilt fragment factory is preferred, and the superclass factory is used only when none is
    // returned.
    ViewModelProvider.Factory factory = DefaultViewModelFactories.getFragmentFactory(this);
    if (factory != null) {
      return factory;
    } else {
      return super.getDefaultViewModelProviderFactory();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflating through a wrapper built on the base inflater gives inflated views the
    // component-aware context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A repeat attach passes only if no wrapper exists yet or the existing wrapper belongs to the
    // same activity; a different activity fails the check.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    initContext();
  }
}
