// Stand-in for the Tencent huiyan SDK's error (all of its ErrorInfo classes): domain, code, description and reason.
package sdk.core.api;

public class ErrorInfo {

    public String domain;
    public String code;
    public String desc;
    public String reason;

    public static ErrorInfo create(String domain, String code, String desc, String reason) {
        ErrorInfo info = new ErrorInfo();
        info.domain = domain;
        info.code = code;
        info.desc = desc;
        info.reason = reason;
        return info;
    }

    /** A failed final result as an error (its domain set by the caller). */
    public static ErrorInfo fromResult(com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult result) {
        return create(null, result.code, result.msg, result.code + "," + result.msg);
    }

    @Override
    public String toString() {
        return domain + "," + code + "," + desc + "," + reason;
    }
}
