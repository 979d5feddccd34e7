// Stand-in for the Tencent huiyan SDK's will-step listener (all of its BitmapScreenshotTask classes).
package sdk.core.api;

public interface BitmapScreenshotTask {

    void onStep(int step, Object data);
}
