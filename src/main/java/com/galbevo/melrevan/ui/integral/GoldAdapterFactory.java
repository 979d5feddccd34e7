package com.galbevo.melrevan.ui.integral;

import app.adapter.EncourageGoldAdapter;

import l.z.b.a_2;
import l.z.c.j_2;

/**
 * Stateless supplier whose a() builds a new EncourageGoldAdapter on each call. The shared INSTANCE
 * feeds the adapter field of EncourageGoldActivity.
 */
public final class GoldAdapterFactory extends j_2<EncourageGoldAdapter> implements a_2<EncourageGoldAdapter> {
    public static final GoldAdapterFactory INSTANCE = new GoldAdapterFactory();

    public GoldAdapterFactory() {
        super(0);
    }

   @Override public final EncourageGoldAdapter a() {
        return new EncourageGoldAdapter();
    }
}
