// Stand-in for the Tencent huiyan face SDK's FaceVerifyStatus (its verification modes).
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
