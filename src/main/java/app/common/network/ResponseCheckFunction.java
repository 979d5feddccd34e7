package app.common.network;

import com.galbevo.commonbusiness.entity.ResponseInfo;

import k.a.a0.n_2;

public class ResponseCheckFunction<T> implements n_2<T, T> {

    @Override // k.a.a0.n_2
    public T apply(T data) throws Exception {
        if (data instanceof ResponseInfo) {
            ResponseChecker.handleResultCode((ResponseInfo) data);
        }
        return data;
    }
}
