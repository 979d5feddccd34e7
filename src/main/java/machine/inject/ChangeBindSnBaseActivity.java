package machine.inject;

import android.os.Bundle;

import com.galbevo.machine.ui.ChangeBindSnActivity;

import app.base.BaseActivity;

public abstract class ChangeBindSnBaseActivity extends BaseActivity implements j.a.c.b<Object> {

    public volatile j.a.b.b.c.a_2 activityComponent;
    public final Object componentLock = new Object();

    /**
     * Double-checked locking: the volatile field plus the lock mean only one component is created,
     * even when several threads call this at once.
     */
    public final j.a.b.b.c.a_2 getActivityComponent() {
        if (activityComponent == null) {
            synchronized (componentLock) {
                if (activityComponent == null) {
                    activityComponent = createActivityComponent();
                }
            }
        }

        return activityComponent;
    }

    public j.a.b.b.c.a_2 createActivityComponent() {
        return new j.a.b.b.c.a_2(this);
    }

    public void injectActivity() {
        ChangeBindSnInjector injector = (ChangeBindSnInjector) f();
        j.a.c.d_2.a(this);
        injector.inject((ChangeBindSnActivity) this);
    }

    @Override
    public final Object f() {
        return getActivityComponent().f();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected fields are already set when base-class
        // setup runs.
        injectActivity();

        super.onCreate(savedInstanceState);
    }

}
