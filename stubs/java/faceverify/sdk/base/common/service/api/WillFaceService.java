// Stand-in for the Tencent huiyan SDK's will service interface, as the face page drives it.
package faceverify.sdk.base.common.service.api;

import android.app.FragmentManager;
import android.content.Context;

import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillRes;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbUiTips;

import sdk.base.core.listener.PixelCopyListener;
import sdk.core.api.BitmapScreenshotTask;
import sdk.core.api.WbFaceCallback;
import sdk.core.api.WillCallback;
import sdk.core.api.WillParam;

public interface WillFaceService {

    void onFaceStatusChanged(int errorCode);

    void stopWill(FragmentManager fragmentManager);

    void onPreviewFrame(byte[] frame);

    void onStartFaceVerify(Context context);

    void startWill(FragmentManager fragmentManager, int containerId, WillParam param, WillCallback callback,
                   PixelCopyListener videoListener, BitmapScreenshotTask stepListener);

    void onEnterFaceLivePage(WbUiTips tips);

    void onQuitFaceLivePage();

    PermissionList getPermissionList();

    int getProtocolImgSrc();

    void login(String nonce, String sign, long timeout, WbFaceCallback<LoginResult> callback);

    void getFaceResource(boolean needResource, String param, WbFaceCallback<WbFaceWillRes> callback);

    void getFaceResult(int type, byte[] image, byte[] video, String imageInfo, String videoInfo, String liveInfo, FlashReq flashReq,
                       String willInfo, String asrInfo, String actionInfo, String deviceInfo, String extraInfo,
                       WbFaceCallback<FaceWillResult> callback);

    void uploadFaceWillVideo(int type, String video, String videoInfo, WbFaceCallback callback);
}
