// Stand-in for Umeng push's Xiaomi vendor channel (MiPushRegistar): there is no Xiaomi push service here, so registering adds no channel.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
