/*
 * A zero-argument Kotlin function object whose every invocation builds a new
 * EffectiveTransAdapter, so its shared INSTANCE can be passed to LazyKt.lazy as the adapter
 * factory.
 */
package com.galbevo.machine.ui;

import machine.adapter.EffectiveTransAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdapterFactory extends Lambda<EffectiveTransAdapter> implements Function0<EffectiveTransAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final EffectiveTransAdapter invoke() {
        return new EffectiveTransAdapter();
    }
}
