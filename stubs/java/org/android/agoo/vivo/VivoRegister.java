// Stand-in for Umeng push's vivo vendor channel (VivoRegister): there is no vivo push service here, so registering adds no channel.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
