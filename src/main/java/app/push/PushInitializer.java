/*
 * Sets up push messaging. preInit registers the push and common SDK keys and the sharing platform
 * config. initPush then registers the phone-vendor push channels, initializes the common SDK,
 * installs a notification-click handler and registers the device, storing the returned token in
 * preferences. initIfMainProcess picks the thread: the main process runs this work in the
 * background, any other process runs it inline.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.galbevo.melrevan.ui.main.MainActivity;
import com.taobao.accs.utl.ALog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import app.model.StringPair;
import app.log.Logger;
import app.util.IntentUtils;
import app.util.PrefUtils;

import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * @description: Umeng 推送
 */

public class PushInitializer {

    public static void init(Context context) {
        initPush(context);
    }

    /**
     * 主进程在单独线程中初始化，其他进程直接初始化
     */
    public static void initIfMainProcess(Context context) {
        // In the main process init runs on a new background thread, so the caller returns at once;
        // elsewhere initPush runs on the calling thread. Both paths do the same work.
        if (isMainProcess(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    init(context);
                }
            }).start();
        } else {
            initPush(context);
        }
    }

    /**
     * Runs in a fixed order: vendor channels, common SDK init, click handler, then device
     * registration.
     */
    public static void initPush(Context context) {
        // 添加各厂商通道（国内）
        registerVendorChannels(context);

        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Common", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                Gson json = new Gson();
                // Gson returns null for a null or empty custom payload, which the check below
                // skips; malformed JSON makes Gson throw.
                StringPair bean = json.fromJson(uMessage.custom, StringPair.class);
                // Only key "200" paired with value "msg_personal" starts an activity; any other
                // custom action is ignored.
                if (bean != null && "200".equals(bean.key) && "msg_personal".equals(bean.value)) {
                    Intent intent = new Intent();
                    // The intent names no component itself; the target class travels as a
                    // Serializable extra under "stratActivity".
                    intent.putExtra("stratActivity", MainActivity.class);
                    IntentUtils.startActivity(context, intent, true);
                }
            }
        });

        // 注册推送服务
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Logger.d("=== deviceToken --> " + deviceToken);
                // On success the token is saved under PUSH_TOKEN; the failure path below only
                // logs, so an earlier saved token stays.
                PrefUtils.put("PUSH_TOKEN", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.d("=== u-push register failure：--> " + "code:" + s + ",desc:" + s1);
            }
        });
    }

    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    /**
     * 预初始化
     */
    public static void preInit(Context context) {
        //友盟推送SDK
        try {
            // Setup errors are printed and swallowed so the remaining pre-initialization still
            // runs.
            PushAgent.setup(context, "YOUR_UMENG_APP_KEY", "YOUR_UMENG_MESSAGE_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 微信设置
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // AndroidQ适配，生成图片路径
        PlatformConfig.setWXFileProvider(context.getPackageName() + ".fileprovider");
        // Common sdk预初始化
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "Common");
    }



    public static void registerVendorChannels(Context context) {
        // Turns off this channel library's logging before the four vendor channels are registered.
        ALog.isPrintLog =false;
        MiPushRegistar.register(context, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY","YOUR_OPPO_APP_SECRET");
        VivoRegister.register(context);
    }

}
