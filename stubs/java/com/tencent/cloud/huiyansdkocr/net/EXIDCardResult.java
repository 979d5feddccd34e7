// Stand-in for the Tencent WbCloud OCR SDK's ID-card result (vendor AAR, not served).
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {
    public String name;
    public String sex;
    public String cardNum;
    public String address;
    public String validDate;
    /** The captured side as Base64 JPEG. */
    public String frontCrop;
    public String backCrop;
}
