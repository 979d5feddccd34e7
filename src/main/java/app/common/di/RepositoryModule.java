/*
 * Supplies the shared MerchantRepository from RepositoryProvider and throws a NullPointerException
 * rather than returning null.
 */
package app.common.di;

import app.common.merchant.MerchantRepository;

import dagger.internal.Preconditions;

public final class RepositoryModule {

    public static MerchantRepository provideMerchantRepository() {
        MerchantRepository repository = RepositoryProvider.INSTANCE.getRepository();
        Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
        return repository;
    }

}
