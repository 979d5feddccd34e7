// Stand-in for the Tencent huiyan SDK's will-page texts.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.config;

public class WbWillUiTips {
    public String kyc_will_read = "请朗读屏幕上的文字";
    public String kyc_will_play_text_in_frame = "请保持人脸在框内，听清问题";
    public String kyc_will_listen_and_confirm = "请仔细听播报内容";
    public String kyc_will_answer_question = "请回答问题";
    public String kyc_will_answer_nod = "请点头确认";
    public String kyc_will_answer_nod_again = "点头成功";
    public String kyc_will_answer_nod_again_please = "请再次点头确认";
    public String kyc_will_asr_wait_tip = "正在识别，请稍候";
    public String kyc_will_audio_open = "请允许使用麦克风";
    public String kyc_will_audio_tip = "意愿表达需要录音";
    public String kyc_will_audio_setup = "请在设置中开启录音权限";
}
