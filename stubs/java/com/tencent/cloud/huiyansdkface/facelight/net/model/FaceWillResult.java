// Stand-in for the Tencent huiyan SDK's final will result (compare answer).
package com.tencent.cloud.huiyansdkface.facelight.net.model;

public class FaceWillResult {
    public String code;
    public String msg;
    public String isRecorded;
    public String similarity;

    @Override
    public String toString() {
        return "FaceWillResult{" + code + "," + msg + ",isRecorded=" + isRecorded + ",similarity=" + similarity + "}";
    }
}
