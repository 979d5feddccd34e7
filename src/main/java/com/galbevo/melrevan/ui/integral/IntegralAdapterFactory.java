package com.galbevo.melrevan.ui.integral;

import app.adapter.IntegralDetailAdapter;

import l.z.b.a_2;
import l.z.c.j_2;

/**
 * Stateless supplier whose a() builds a new IntegralDetailAdapter on each call. The shared
 * INSTANCE feeds the adapter field of IntegralListActivity.
 */
public final class IntegralAdapterFactory extends j_2<IntegralDetailAdapter> implements a_2<IntegralDetailAdapter> {
    public static final IntegralAdapterFactory INSTANCE = new IntegralAdapterFactory();

    public IntegralAdapterFactory() {
        super(0);
    }

   @Override public final IntegralDetailAdapter a() {
        return new IntegralDetailAdapter();
    }
}
