// Stand-in for the Tencent huiyan SDK's request callback (all of its WbFaceCallback classes).
package sdk.core.api;

public interface WbFaceCallback<T> {

    void onStart();

    void onSuccess(T result);

    void onFailed(ErrorInfo error);
}
