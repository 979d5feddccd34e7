package app.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /**
     * Starts the screen named by the intent's "stratActivity" extra (an Activity class), or the
     * intent as it is when it has none; newTask opens it in a new task (for non-activity contexts).
     */
    public static void startActivity(Context context, Intent intent, boolean newTask) {
        Object target = intent.getSerializableExtra("stratActivity");
        if (target instanceof Class) {
            intent.setClass(context, (Class<?>) target);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
