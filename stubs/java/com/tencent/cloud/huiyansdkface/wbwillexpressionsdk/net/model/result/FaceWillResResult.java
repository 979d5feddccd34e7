// Stand-in for the Tencent huiyan SDK's will-resource answer (GetFaceWillRes).
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result;

import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;

public class FaceWillResResult {
    public String code;
    public String msg;
    public String willType;
    public WbFaceWillContent[] willContentList;
}
