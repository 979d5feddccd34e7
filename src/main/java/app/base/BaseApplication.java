/*
 * Application base that stores itself in a static field during onCreate, initialises ARouter and
 * builds a DataComponent. The static accessors and every Companion getter return that one stored
 * instance, so they yield null until onCreate has run. getDataComponent rebuilds the component
 * lazily when it is null or reports itself invalid.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.common.core.data.DataComponent;

import java.util.HashMap;

public abstract class BaseApplication extends Application {
    public static BaseApplication instance;
    public DataComponent dataComponent;
    public static final Companion companion = new Companion();

    static {
        // Runs once when the class loads, so these default header and footer creators are set
        // before onCreate and before any SmartRefreshLayout the app creates.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static final BaseApplication currentInstance() {
        return instance;
    }

    public static final class Companion {
        public Companion() {
        }

        public final BaseApplication getInstance() {
            return BaseApplication.getInstance();
        }

        public final BaseApplication getApp() {
            return BaseApplication.getInstance();
        }

        public static Context getContext() {
            return BaseApplication.getInstance();
        }
    }


    public static final BaseApplication getInstance() {
        return instance;
    }

    public final DataComponent getDataComponent() {
        //dataComponent为空或已失效时重新创建
        DataComponent current = dataComponent;
        if (current == null || current.isInvalid()) {
            initDataComponent();
        }

        return dataComponent;
    }

    public final void initDataComponent() {
        // If construction throws, the exception is only printed and dataComponent keeps its
        // previous value, so getDataComponent may then return null or the old invalid component.
        try {
            dataComponent = new DataComponent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 保存 Application
        instance = this;
        new HashMap<>();
        ARouter.init(this);
        initDataComponent();
    }
}
