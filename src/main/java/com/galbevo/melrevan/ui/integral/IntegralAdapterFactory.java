package com.galbevo.melrevan.ui.integral;

import app.adapter.IntegralDetailAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless supplier whose invoke() builds a new IntegralDetailAdapter on each call. The shared
 * INSTANCE feeds the adapter field of IntegralListActivity.
 */
public final class IntegralAdapterFactory extends Lambda<IntegralDetailAdapter> implements Function0<IntegralDetailAdapter> {
    public static final IntegralAdapterFactory INSTANCE = new IntegralAdapterFactory();

    public IntegralAdapterFactory() {
        super(0);
    }

   @Override public final IntegralDetailAdapter invoke() {
        return new IntegralDetailAdapter();
    }
}
