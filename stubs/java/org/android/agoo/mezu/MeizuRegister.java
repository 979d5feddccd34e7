// Stand-in for Umeng push's Meizu vendor channel (MeizuRegister): there is no Meizu push service here, so registering adds no channel.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
