package com.alipay.sdk.m.y;

import android.content.Context;

public class d_2 {
    public static a_2 a(Context context, String key) {
        // A null context yields null here, so callers must handle a null result.
        if (context == null) {
            return null;
        }
        return c.a(context, key);
    }

    public static com.alipay.sdk.m.b0.a_2 b(Context context, String key) {
        // Same null-context guard as above.
        if (context == null) {
            return null;
        }
        return com.alipay.sdk.m.b0.b.a(context, key);
    }

    public static String a() {
        return null;
    }
}
