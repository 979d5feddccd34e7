// Stand-in backend paths of the FACE area: face and willingness verification, uploads of videos.
package standin.paths;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceServer;

import java.util.UUID;

import standin.Call;
import standin.StandInServer;

/**
 * Each check is an order: the "face" path asks Tencent's face server (its stand-in, FaceServer) for a
 * faceId and signs the SDK's input; the "result" path asks that server what was captured for the
 * order. The licence handed out is the state's "faceLicence" when set (a test may set a stale one).
 */
public class FacePaths implements StandInServer.Paths {

    static final String APP_ID = "IDA0000001";
    static final String LICENCE = "stand-in-face-licence";
    static final String VERSION = "1.0.0";

    @Override
    public void register(StandInServer server) {
        FaceServer.registerApp(APP_ID, LICENCE);
        server.path("merchant/face", call -> {
            // without a name and ID number, the merchant's own real-name data
            JsonObject detail = call.merchant.getAsJsonObject("detail");
            String name = call.str("name").isEmpty() ? text(detail, "realName") : call.str("name");
            String idNo = call.str("idNo").isEmpty() ? text(detail, "idCardNo") : call.str("idNo");
            if (name.isEmpty()) {
                return StandInServer.fail(1, "名字和身份证不能为空");
            }
            return newOrder(call, "face", name, idNo, call.integer("faceType", 100));
        });
        server.path("freeze/commonFace", call -> {
            JsonObject detail = call.merchant.getAsJsonObject("detail");
            return newOrder(call, "face", text(detail, "realName"), text(detail, "idCardNo"), call.integer("faceType", 200));
        });
        server.path("merchant/willFace", call -> {
            if (call.str("sn").isEmpty() || "0".equals(call.str("sn"))) {
                return StandInServer.fail(1, "sn不能为空");
            }
            JsonObject detail = call.merchant.getAsJsonObject("detail");
            JsonObject answer = newOrder(call, "will", text(detail, "realName"), text(detail, "idCardNo"), 300);
            order(call, answer.getAsJsonObject("data").get("agreementNo").getAsString()).addProperty("sn", call.str("sn"));
            return answer;
        });
        server.path("upload_will_video", this::willVideo);
        server.path("merchant/faceResult", call -> result(call, "face"));
        server.path("merchant/willFaceResult", call -> result(call, "will"));
    }

    /** The screen recording of a will check, with the signature pictures it was signed with. */
    private JsonObject willVideo(Call call) {
        JsonObject order = order(call, call.str("orderNo"));
        FaceServer.Order captured = FaceServer.query(call.str("orderNo"));
        if (order == null || !"will".equals(text(order, "kind")) || !call.merchantId().equals(text(order, "merchantId"))
                || captured == null || captured.photo == null) {
            return StandInServer.fail(1, "订单不存在");
        }
        Call.Part video = null;
        for (Call.Part part : call.parts) {
            if ("file".equals(part.name) && part.fileName != null) {
                video = part;
            }
        }
        if (video == null || video.bytes.length == 0) {
            return StandInServer.fail(1, "视频不能为空");
        }
        if (call.str("signUrl").isEmpty() || call.str("handSignUrl").isEmpty()) {
            return StandInServer.fail(1, "签名不能为空");
        }
        String path = "upload/" + call.state().nextId() + "_" + video.fileName;
        order.addProperty("video", path);
        order.addProperty("videoBytes", video.bytes.length);
        order.addProperty("signUrl", call.str("signUrl"));
        order.addProperty("handSignUrl", call.str("handSignUrl"));
        JsonObject data = new JsonObject();
        data.addProperty("filepath", path);
        data.addProperty("uri", call.server.url() + path);
        return StandInServer.ok(data);
    }

    private JsonObject newOrder(Call call, String kind, String name, String idNo, int faceType) {
        String orderNo = "FO" + call.state().nextId();
        String userId = call.merchantId();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        JsonElement stateLicence = call.state().root().get("faceLicence");
        String licence = stateLicence == null ? LICENCE : stateLicence.getAsString();

        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("kind", kind);
        order.addProperty("merchantId", userId);
        order.addProperty("faceType", faceType);
        call.state().list("faceOrders").add(order);

        JsonObject data = new JsonObject();
        data.addProperty("agreementNo", orderNo);
        data.addProperty("faceId", FaceServer.getFaceId(APP_ID, orderNo, userId, name, idNo));
        data.addProperty("openApiAppId", APP_ID);
        data.addProperty("openApiAppVersion", VERSION);
        data.addProperty("openApiNonce", nonce);
        data.addProperty("openApiSign", FaceServer.sign(APP_ID, userId, nonce, VERSION));
        data.addProperty("openApiUserId", userId);
        data.addProperty("license", licence);
        return StandInServer.ok(data);
    }

    /** The final result of the merchant's own order, from what Tencent's server holds for it. */
    private JsonObject result(Call call, String kind) {
        String orderNo = call.str("orderNo");
        JsonObject order = order(call, orderNo);
        FaceServer.Order captured = FaceServer.query(orderNo);
        if (order == null || !kind.equals(text(order, "kind")) || !call.merchantId().equals(text(order, "merchantId")) || captured == null) {
            return StandInServer.fail(1, "订单不存在");
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("photo", captured.photo == null ? "" : captured.photo);
        photo.addProperty("name", captured.name);
        photo.addProperty("idNo", captured.idNo);
        JsonObject data = new JsonObject();
        data.add("result", photo);
        if (captured.photo == null) {
            data.addProperty("code", 1);
            data.addProperty("msg", "未完成刷脸");
            return StandInServer.ok(data);
        }
        data.addProperty("code", 0);
        data.addProperty("msg", "刷脸成功");
        if (order.get("faceType").getAsInt() == 100) {
            call.merchant.getAsJsonObject("detail").addProperty("biometricsFlag", true);
            call.merchant.getAsJsonObject("detail").addProperty("isFaceAuth", true);
        }
        if (order.get("faceType").getAsInt() == 200) {
            // unfreezing (freeze/commonFace): the account anomaly is over
            call.merchant.getAsJsonObject("detail").addProperty("accountException", false);
        }
        return StandInServer.ok(data);
    }

    private static JsonObject order(Call call, String orderNo) {
        JsonArray orders = call.state().list("faceOrders");
        for (JsonElement e : orders) {
            if (orderNo.equals(text(e.getAsJsonObject(), "orderNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
