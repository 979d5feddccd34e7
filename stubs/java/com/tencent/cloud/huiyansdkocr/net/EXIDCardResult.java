// Stand-in for the Tencent OCR SDK's ID card result (com.tencent.cloud.huiyansdkocr.net.EXIDCardResult; SDK not served).
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {
    public String name;
    public String sex;
    public String cardNum;
    public String validDate;
}
