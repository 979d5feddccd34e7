/*
 * Hands out the one MerchantRepository that its lazy instance creates, reached through the
 * Companion.
 */
package app.common.di;

import app.common.merchant.MerchantRepository;

public final class RepositoryProvider {
    public static final RepositoryProvider INSTANCE = new RepositoryProvider();

    public final MerchantRepository getRepository() {
        return MerchantRepository.Companion.getInstance();
    }
}
