package com.galbevo.melrevan.ui.integral;

import app.adapter.EncourageGoldAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless supplier whose invoke() builds a new EncourageGoldAdapter on each call. The shared INSTANCE
 * feeds the adapter field of EncourageGoldActivity.
 */
public final class GoldAdapterFactory extends Lambda<EncourageGoldAdapter> implements Function0<EncourageGoldAdapter> {
    public static final GoldAdapterFactory INSTANCE = new GoldAdapterFactory();

    public GoldAdapterFactory() {
        super(0);
    }

   @Override public final EncourageGoldAdapter invoke() {
        return new EncourageGoldAdapter();
    }
}
