/*
 * Zero-argument function that builds a new MerchantRepository on each invoke, used as the
 * initializer of MerchantRepository's shared lazy instance.
 */
package app.common.merchant;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RepositoryFactory extends Lambda<MerchantRepository> implements Function0<MerchantRepository> {
    public static final RepositoryFactory INSTANCE = new RepositoryFactory();

    public RepositoryFactory() {
        super(0);
    }

    @Override // Function0
    public final MerchantRepository invoke() {
        return new MerchantRepository();
    }
}
