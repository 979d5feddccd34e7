package com.galbevo.machine.ui;

import machine.adapter.EffectiveTransAdapter;

import l.z.b.a_2;
import l.z.c.j_2;

/**
 * Supplies the EffectiveTransAdapter for the lazy delegate in EffectiveTransActivity.
 */
public final class AdapterFactory extends j_2<EffectiveTransAdapter> implements a_2<EffectiveTransAdapter> {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }

    @Override
    public final EffectiveTransAdapter a() {
        // Each call builds a new adapter.
        return new EffectiveTransAdapter();
    }
}
