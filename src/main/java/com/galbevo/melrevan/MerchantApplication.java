package com.galbevo.melrevan;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import app.base.BaseApplication;
import app.di.AppComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The app's Application: routes and interceptors are registered before BaseApplication starts
 * ARouter; it hands Hilt's component managers the app component that does the injection.
 */
public class MerchantApplication extends BaseApplication implements GeneratedComponentManager<Object> {
    private final AppComponent component = new AppComponent();

    @Override
    public void onCreate() {
        AppRoutes.register();
        super.onCreate();
        Logger.addLogAdapter(new AndroidLogAdapter());
        app.push.PushInitializer.preInit(this);
    }

    @Override
    public Object generatedComponent() {
        return component;
    }
}
