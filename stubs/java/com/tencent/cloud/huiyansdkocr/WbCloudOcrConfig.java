// Stand-in for the Tencent WbCloud OCR SDK's capture settings (vendor AAR, not served); the stand-in capture keeps them only.
package com.tencent.cloud.huiyansdkocr;

public class WbCloudOcrConfig {
    private static final WbCloudOcrConfig INSTANCE = new WbCloudOcrConfig();

    public boolean checkWarnings;
    public boolean enableLog;
    public boolean retCrop;

    public static WbCloudOcrConfig getInstance() {
        return INSTANCE;
    }

    public void setCheckWarnings(boolean checkWarnings) {
        this.checkWarnings = checkWarnings;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setRetCrop(boolean retCrop) {
        this.retCrop = retCrop;
    }
}
