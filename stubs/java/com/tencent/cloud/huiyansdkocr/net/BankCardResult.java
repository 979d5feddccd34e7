// Stand-in for the Tencent WbCloud OCR SDK's bank-card result (vendor AAR, not served).
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class BankCardResult implements Serializable {
    public String bankcardNo;
    /** Path of the captured picture. */
    public String bankcardFullPhoto;
}
