// Stand-in for the Tencent huiyan SDK's answer-recognition result (GetWillAsr): result "1" when the answer matches.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result;

public class FaceWillAsrResult {
    public String code;
    public String msg;
    public String result;
    public String answer;
    public String asrRetryNum;
    public String requestId;

    @Override
    public String toString() {
        return "FaceWillAsrResult{" + code + "," + msg + "," + result + "," + answer + "}";
    }
}
