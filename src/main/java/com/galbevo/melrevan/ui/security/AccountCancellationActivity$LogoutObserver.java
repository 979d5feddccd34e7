/*
 * Discards the reply to the logout request; the caller doesn't wait for it.
 */
package com.galbevo.melrevan.ui.security;

import app.net.BaseObserver;

import com.galbevo.commonbusiness.entity.ResponseInfo;

public final class AccountCancellationActivity$LogoutObserver extends BaseObserver<ResponseInfo<?>> {
    @Override
    public void onNext(ResponseInfo<?> response) {
        // The logout result is not used.
    }
}
