// Stand-in for the Tencent huiyan SDK's will-page callback (all of its WillCallback classes): what the will page reports to the face page.
package sdk.core.api;

import app.will.api.AnimationFinishListener;

public interface WillCallback {

    void onError(ErrorInfo error);

    void onFailed(ErrorInfo error);

    void onMuteTimeout(ErrorInfo error);

    void onRecordSuccess();

    void onResult(String code, String index, String audio, String picture);

    void onSuccess(Object video, String confirmCount, Object extra, String picture);

    void showActionAnimation(String tip, int drawable, AnimationFinishListener listener);

    void restartNod(boolean confirm);

    void onAsrStart();
}
