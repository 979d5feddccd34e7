// Stand-in for Umeng push's OPPO vendor channel (OppoRegister): there is no OPPO push service here, so registering adds no channel.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
