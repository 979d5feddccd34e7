/*
 * Base for ModifyCardActivity that wires Hilt injection into its lifecycle: componentManager
 * creates one ActivityComponentManager per activity, and onCreate casts its component to
 * ModifyCardInjector to fill the activity's fields.
 */
package app.auth.di.settlement;

import android.os.Bundle;

import com.galbevo.auth.ui.settlement.ModifyCardActivity;

import app.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ModifyCardActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {

  public volatile ActivityComponentManager component;

  public final Object componentLock = new Object();

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Double-checked locking so the component manager is created only once.
  public final ActivityComponentManager componentManager() {
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  /**
   * Both casts throw ClassCastException if the component lacks ModifyCardInjector or this is not a
   * ModifyCardActivity.
   */
  public void inject() {
    ((ModifyCardInjector) generatedComponent()).inject((ModifyCardActivity) this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so injected fields are set by the time BaseActivity's
    // onCreate executes.
    inject();
    super.onCreate(savedInstanceState);
  }
}
