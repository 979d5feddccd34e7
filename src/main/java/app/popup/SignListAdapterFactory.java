package app.popup;

import app.adapter.SignListAdapter;

/**
 * Creates the sign-in list adapter on first use.
 */
public final class SignListAdapterFactory extends l.z.c.j_2<SignListAdapter> implements l.z.b.a_2<SignListAdapter> {
    /**
     * There is one shared factory instance, and each a() call returns a new adapter.
     */
    public static final SignListAdapterFactory INSTANCE = new SignListAdapterFactory();

    @Override
    public final SignListAdapter a() {
        return new SignListAdapter();
    }

    public SignListAdapterFactory() {
        super(0);
    }
}
