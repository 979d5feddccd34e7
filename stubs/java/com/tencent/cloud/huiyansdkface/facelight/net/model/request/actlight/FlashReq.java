// Stand-in for the Tencent huiyan SDK's light-liveness data of a compare request (none in the will check).
package com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight;

public class FlashReq {
}
