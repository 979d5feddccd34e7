/*
 * Supplies a no-argument function that builds a new EntryOrderAmountAdapter each time it is
 * invoked; RecordInfoActivity passes the shared INSTANCE to a Kotlin lazy so only one adapter is
 * built, on first use.
 */
package com.galbevo.melrevan.ui.merge;

import app.ui.entry.adapter.EntryOrderAmountAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the entry order list adapter on first use.
 */
public final class AdapterFactory extends
		Lambda<EntryOrderAmountAdapter> implements Function0<EntryOrderAmountAdapter> {
	public static final AdapterFactory INSTANCE = new AdapterFactory();

	@Override
	public final EntryOrderAmountAdapter invoke() {
		return new EntryOrderAmountAdapter();
	}

	public AdapterFactory() {
		super(0);
	}
}
