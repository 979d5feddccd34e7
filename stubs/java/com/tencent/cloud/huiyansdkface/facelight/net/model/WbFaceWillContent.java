// Stand-in for the Tencent huiyan SDK's will question: its text, its spoken form (base64 WAV) and the expected answer.
package com.tencent.cloud.huiyansdkface.facelight.net.model;

public class WbFaceWillContent {
    public String question;
    public String questionAudio;
    public String answer;
}
