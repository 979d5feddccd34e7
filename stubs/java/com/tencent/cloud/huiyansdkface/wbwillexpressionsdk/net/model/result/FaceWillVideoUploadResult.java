// Stand-in for the Tencent huiyan SDK's will-video upload answer.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result;

public class FaceWillVideoUploadResult {
    public String code;
    public String msg;

    @Override
    public String toString() {
        return "FaceWillVideoUploadResult{" + code + "," + msg + "}";
    }
}
