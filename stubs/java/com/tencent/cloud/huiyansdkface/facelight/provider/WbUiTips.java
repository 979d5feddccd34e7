// Stand-in for the Tencent huiyan SDK's face-page texts (the ones the will code shows).
package com.tencent.cloud.huiyansdkface.facelight.provider;

public class WbUiTips {
    public String kyc_camera_open_ios = "请允许使用相机";
    public String kyc_camera_setup_ios = "请在设置中开启相机权限";
    public String kyc_camera_setup_android = "请在设置中开启相机权限";
    public String kyc_get_error = "获取意愿表达信息失败";
    public String kyc_internet_check = "网络异常，请检查网络";
}
