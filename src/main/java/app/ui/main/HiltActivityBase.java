/*
 * Gives MainActivity a lazily built activity component manager and injects MainActivity's members
 * through that component before the superclass onCreate runs. getActivityComponentManager creates
 * the manager once under componentLock. generatedComponent reads the component from that manager,
 * and injectActivityMembers casts the component to MainActivityInjector.
 */
package app.ui.main;

import android.os.Bundle;

import app.base.BaseActivity;
import com.galbevo.melrevan.ui.main.MainActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * MainActivity 的 Hilt 注入基类
 */
public abstract class HiltActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {

    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentLock = new Object();
    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
     * and the second check under the lock stops two threads from both creating one.
     */
    public final ActivityComponentManager getActivityComponentManager() {
        if (activityComponentManager == null) {
            synchronized (componentLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public void injectActivityMembers() {
        ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return getActivityComponentManager().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected fields are already set when
        // BaseActivity.onCreate runs.
        injectActivityMembers();
        super.onCreate(savedInstanceState);
    }

}
