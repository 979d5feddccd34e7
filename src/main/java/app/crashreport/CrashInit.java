/*
 * A single shared instance that sets up Bugly crash reporting for the application. It attaches the
 * callback that adds extra info and restricts uploads to the main process. init must run after
 * BaseApplication's instance exists.
 */
package app.crashreport;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.utils.UMUtils;

import app.base.BaseApplication;

public final class CrashInit {

    /**
     * The only instance, created eagerly when the class is loaded.
     */
    public static final CrashInit instance = new CrashInit();

    public final void init() {
        BaseApplication app = BaseApplication.companion.getInstance();
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(app);
        // Reports are uploaded only when UMUtils reports that this is the main process.
        userStrategy.setUploadProcess(UMUtils.isMainProgress(app));
        userStrategy.setCrashHandleCallback(new CrashExtraCallback(app));
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }
}
