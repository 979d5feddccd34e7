// Stand-in for the Tencent huiyan SDK's will resource: the check's type and its question.
package com.tencent.cloud.huiyansdkface.facelight.net.model;

public class WbFaceWillRes {
    public String willType;
    public WbFaceWillContent content;
}
