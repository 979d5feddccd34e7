// Stand-in for the Tencent huiyan SDK's face page as the will page sees it: its tip lines.
package sdk.core.api;

public interface FaceView {

    void setTipsVisibility(int visibility);

    void setTips(String tips);

    void showTips(String tips);

    void showTip(String tip);

    void showHint(String hint);

    void prepareRetry();
}
