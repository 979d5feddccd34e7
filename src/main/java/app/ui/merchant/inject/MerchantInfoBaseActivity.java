/*
 * Base activity that lazily creates an ActivityComponentManager and injects MerchantInfoActivity
 * members from its generated component before the normal onCreate runs. The component manager is
 * built once and shared by generatedComponent and injectMembers.
 */
package app.ui.merchant.inject;

import android.os.Bundle;

import com.galbevo.melrevan.ui.my.MerchantInfoActivity;

import app.base.BaseActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class MerchantInfoBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Double-checked locking under componentLock makes concurrent first calls build exactly one
   * manager, and the volatile field lets later readers skip the lock.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * 创建组件管理器
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects this activity's members through the generated component.
   */
  public void injectMembers() {
    // Both casts require the generated component to implement MerchantInfoInjector and this
    // instance to be a MerchantInfoActivity, otherwise a ClassCastException is thrown.
    MerchantInfoInjector injector = ((MerchantInfoInjector) generatedComponent());
    dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
    injector.injectMerchantInfo((MerchantInfoActivity) this);
  }

  /**
   * Returns the generated component.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so injected fields are already set when the base
    // class's onCreate runs.
    injectMembers();
    super.onCreate(savedInstanceState);
  }
}
