package com.alipay.sdk.m.w;

import com.alipay.sdk.m.u.a_2;

import java.io.File;

public final class b {
    public static String a(String name) {
        // Starts empty so a lookup that throws still reaches the fallback check below.
        String value = "";
        try {
            value = f_2.a(name);
        } catch (Throwable ignored) {
            // an unreadable value falls back to the config file below
        }
        if (a_2.a(value)) {
            // The fallback key is ".SystemConfig", the platform separator, then the name; for
            // "foo" on Android that gives ".SystemConfig/foo".
            StringBuilder sb = new StringBuilder();
            sb.append(".SystemConfig");
            sb.append(File.separator);
            sb.append(name);
            value = c.a(sb.toString());
        }
        return value;
    }
}
