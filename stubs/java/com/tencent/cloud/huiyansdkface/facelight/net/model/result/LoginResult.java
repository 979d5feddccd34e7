// Stand-in for the Tencent huiyan SDK's login answer.
package com.tencent.cloud.huiyansdkface.facelight.net.model.result;

public class LoginResult {
    public String code;
    public String msg;
    public String gradeCompareType;
    public String optimalGradeType;
    public String csrfToken;

    @Override
    public String toString() {
        return "LoginResult{" + code + "," + msg + "," + gradeCompareType + "," + optimalGradeType + "}";
    }
}
