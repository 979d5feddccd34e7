package app.popup;

import app.adapter.SignListAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the sign-in list adapter on first use.
 */
public final class SignListAdapterFactory extends Lambda<SignListAdapter> implements Function0<SignListAdapter> {
    /**
     * There is one shared factory instance, and each invoke() call returns a new adapter.
     */
    public static final SignListAdapterFactory INSTANCE = new SignListAdapterFactory();

    @Override
    public final SignListAdapter invoke() {
        return new SignListAdapter();
    }

    public SignListAdapterFactory() {
        super(0);
    }
}
