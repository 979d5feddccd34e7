/*
 * Gives the terminal-switch activity field injection. The component manager is built once under
 * double-checked locking. onCreate fetches the generated component, casts it to
 * ChangeBindSnInjector and injects the activity before the base onCreate runs.
 */
package machine.inject;

import android.os.Bundle;

import com.galbevo.machine.ui.ChangeBindSnActivity;

import app.base.BaseActivity;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ChangeBindSnBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Declared volatile so the double-checked lock publishes the built manager to other threads.
     */
    public volatile ActivityComponentManager activityComponent;
    public final Object componentLock = new Object();

    public final ActivityComponentManager getActivityComponent() {
        if (activityComponent == null) {
            synchronized (componentLock) {
                if (activityComponent == null) {
                    activityComponent = createActivityComponent();
                }
            }
        }

        return activityComponent;
    }

    public ActivityComponentManager createActivityComponent() {
        return new ActivityComponentManager(this);
    }

    public void injectActivity() {
        ChangeBindSnInjector injector = (ChangeBindSnInjector) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        // The concrete subclass must be ChangeBindSnActivity, or this cast fails.
        injector.inject((ChangeBindSnActivity) this);
    }

    @Override
    public final Object generatedComponent() {
        return getActivityComponent().generatedComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are set before base-class
        // setup can use them.
        injectActivity();

        super.onCreate(savedInstanceState);
    }

}
