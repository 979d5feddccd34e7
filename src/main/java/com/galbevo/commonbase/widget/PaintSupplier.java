/*
 * Zero-argument Kotlin function object whose invoke builds a new Paint each call; INSTANCE is
 * handed to lazy() so the Paint is built on first use.
 */
package com.galbevo.commonbase.widget;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaintSupplier extends Lambda<Paint> implements Function0<Paint> {
    public static final PaintSupplier INSTANCE = new PaintSupplier();

    public PaintSupplier() {
        super(0);
    }

    @Override
    public final Paint invoke() {
        return new Paint();
    }
}
