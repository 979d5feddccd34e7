/*
 * Observer for the logout request that discards successful responses; every other callback comes
 * from BaseObserver.
 */
package com.galbevo.melrevan.ui.security;

import app.net.BaseObserver;

import com.galbevo.commonbusiness.entity.ResponseInfo;

/**
 * ResponseInfo 的 BaseObserver，仅在 requestSecurityApi 中使用，onNext 为空实现。
 */
public final class SecurityResponseObserver extends BaseObserver<ResponseInfo<?>> {
    @Override
    public void onNext(ResponseInfo<?> t) {
    }
}
