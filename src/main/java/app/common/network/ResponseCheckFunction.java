/*
 * RxJava mapping step that returns every item unchanged, but first has ResponseChecker act on the
 * code of any ResponseInfo item.
 */
package app.common.network;

import com.galbevo.commonbusiness.entity.ResponseInfo;

import io.reactivex.functions.Function;

public class ResponseCheckFunction<T> implements Function<T, T> {

    @Override
    public T apply(T data) throws Exception {
        if (data instanceof ResponseInfo) {
            ResponseChecker.handleResultCode((ResponseInfo) data);
        }
        return data;
    }
}
