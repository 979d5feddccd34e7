/*
 * Zero-argument Kotlin function object whose invoke builds a new Path each call; INSTANCE is
 * handed to lazy() so the Path is built on first use.
 */
package com.galbevo.commonbase.widget;

import android.graphics.Path;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PathSupplier extends Lambda<Path> implements Function0<Path> {
    public static final PathSupplier INSTANCE = new PathSupplier();

    public PathSupplier() {
        super(0);
    }

    @Override
    public final Path invoke() {
        return new Path();
    }
}
