// Stand-in for the Tencent huiyan SDK's action-detection listener (all of its WillOptions classes).
package sdk.core.api;

public interface WillOptions {

    void onDetectResult(int result);

    void onDetectFailed(int code, String type, String msg);
}
