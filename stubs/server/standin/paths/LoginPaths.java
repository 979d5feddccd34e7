// Stand-in backend paths of the log-in jobs: log-in, registration, SMS codes, password reset, log-out, merchant detail.
package standin.paths;

import com.google.gson.JsonObject;

import standin.Call;
import standin.StandInServer;
import standin.State;

public class LoginPaths implements StandInServer.Paths {

    /** smsType of a registration code (LoginActivity, RegisterActivity). */
    public static final int SMS_REGISTER = 500;
    /** smsType of a password-reset code (ForgetActivity). */
    public static final int SMS_FORGET = 200;

    @Override
    public void register(StandInServer server) {
        // Password log-in (loginType 200): LoginResult {token, id, code, status}.
        server.open("loginMiniApp", call -> {
            JsonObject merchant = call.state().merchantByPhone(call.str("phone"));
            if (merchant == null || !merchant.get("password").getAsString().equals(call.str("password"))) {
                return StandInServer.fail(1001, "手机号或密码错误");
            }
            return StandInServer.ok(loginResult(call.state(), merchant, call.state().issueToken(merchant)));
        });
        server.open("send_sms_code", call -> {
            String phone = call.str("phone");
            int type = call.integer("smsType", 0);
            boolean known = call.state().merchantByPhone(phone) != null;
            if (!phone.matches("1\\d{10}")) return StandInServer.fail(1002, "手机号格式错误");
            if (type == SMS_REGISTER && known) return StandInServer.fail(1003, "该手机号已注册");
            if (type == SMS_FORGET && !known) return StandInServer.fail(1004, "该手机号未注册");
            call.state().sendSms(phone, type);
            return StandInServer.ok(null);
        });
        server.open("register", call -> {
            String phone = call.str("phone");
            if (call.state().merchantByPhone(phone) != null) return StandInServer.fail(1003, "该手机号已注册");
            // RegisterActivity asks for its code without an smsType; such a code counts for registration too.
            if (!call.state().useSms(phone, SMS_REGISTER, call.str("smsCode")) && !call.state().useSms(phone, 0, call.str("smsCode"))) {
                return StandInServer.fail(1005, "验证码错误");
            }
            JsonObject merchant = call.state().addMerchant(phone, call.str("password"));
            return StandInServer.ok(loginResult(call.state(), merchant, ""));
        });
        server.open("forgetPassword", call -> {
            String phone = call.str("phone");
            JsonObject merchant = call.state().merchantByPhone(phone);
            if (merchant == null) return StandInServer.fail(1004, "该手机号未注册");
            if (!call.state().useSms(phone, SMS_FORGET, call.str("smsCode"))) return StandInServer.fail(1005, "验证码错误");
            merchant.addProperty("password", call.str("newPwd"));
            merchant.addProperty("token", "");
            return StandInServer.ok(null);
        });
        // Change of password by a logged-in merchant: the old one must match.
        server.path("resetPassword", call -> {
            String old = call.body.has("oldPwd") ? call.str("oldPwd") : call.str("oldPassword");
            String now = call.body.has("newPwd") ? call.str("newPwd") : call.str("password");
            if (!call.merchant.get("password").getAsString().equals(old)) return StandInServer.fail(1006, "原密码错误");
            call.merchant.addProperty("password", now);
            return StandInServer.ok(null);
        });
        server.path("logout", call -> {
            call.merchant.addProperty("token", "");
            return StandInServer.ok(null);
        });
        server.path("merchant/merchantDetail", call -> StandInServer.ok(call.state().detail(call.merchant)));
    }

    private static JsonObject loginResult(State state, JsonObject merchant, String token) {
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("id", merchant.get("id").getAsString());
        result.addProperty("code", merchant.get("code").getAsString());
        result.addProperty("status", merchant.get("status").getAsInt());
        return result;
    }
}
