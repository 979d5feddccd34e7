// Stand-in backend paths of the AUTH area: certification, OCR, settlement card, renewal.
package standin.paths;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Call;
import standin.StandInServer;
import standin.State;

public class AuthPaths implements StandInServer.Paths {

    /** smsType of the magnetic/credit card codes and of the settlement card change. */
    public static final int SMS_CARD = 600;
    public static final int SMS_SETTLE_CARD = 400;

    @Override
    public void register(StandInServer server) {
        server.path("upload", AuthPaths::upload);
        server.path("new/upload", AuthPaths::upload);
        server.path("areaNew", call -> StandInServer.ok(zones(call.str("parent"))));
        server.path("zbank", call -> StandInServer.ok(branches(call.str("bank"), call.str("cityCode"), call.str("keyword"))));
        server.path("merchant/bank_card_bin", call -> {
            JsonObject bin = bankOf(call.str("cardNo"));
            return bin == null ? StandInServer.fail(3001, "未识别的银行卡") : StandInServer.ok(bin);
        });
        server.path("merchant/cert/v2/useable_acct", call -> {
            JsonObject repeat = new JsonObject();
            boolean exists = false;
            for (JsonElement m : call.state().list("merchants")) {
                JsonObject auth = m.getAsJsonObject().has("auth") ? m.getAsJsonObject().getAsJsonObject("auth") : null;
                if (m != call.merchant && auth != null && call.str("acctNo").equals(str(auth.getAsJsonObject("stepOne"), "idCardNo"))) exists = true;
            }
            repeat.addProperty("isExists", exists);
            repeat.addProperty("msg", exists ? "该身份证已注册商户" : "");
            return StandInServer.ok(repeat);
        });
        // OCR of an uploaded picture: the fields are read from the QR code it carries.
        server.path("merchant/ocr/idCard", call -> {
            Map<String, String> f = fieldsOf(call.state(), call.str("filepath"));
            if (f.isEmpty()) return StandInServer.fail(3002, "身份证识别失败");
            JsonObject r = new JsonObject();
            r.addProperty("name", f.getOrDefault("name", ""));
            r.addProperty("idcard", f.getOrDefault("cardNum", ""));
            r.addProperty("sex", f.getOrDefault("sex", ""));
            r.addProperty("validDate", f.getOrDefault("validDate", ""));
            return StandInServer.ok(r);
        });
        server.path("merchant/ocr/bankCard", call -> {
            Map<String, String> f = fieldsOf(call.state(), call.str("filepath"));
            JsonObject bin = bankOf(f.get("bankcardNo"));
            if (bin == null) return StandInServer.fail(3003, "银行卡识别失败");
            return StandInServer.ok(bin);
        });
        server.path("merchant/ocr/biz/license", call -> {
            Map<String, String> f = fieldsOf(call.state(), call.str("filepath"));
            if (f.isEmpty()) return StandInServer.fail(3004, "营业执照识别失败");
            JsonObject r = new JsonObject();
            r.addProperty("licenseName", f.getOrDefault("licenseName", ""));
            r.addProperty("licenseImg", call.str("filepath"));
            r.addProperty("licenseRegNo", f.getOrDefault("licenseRegNo", ""));
            r.addProperty("businessScope", f.getOrDefault("businessScope", ""));
            r.addProperty("license_reg_time", f.getOrDefault("license_reg_time", ""));
            r.addProperty("license_valid_time", f.getOrDefault("license_valid_time", ""));
            r.addProperty("license_address", f.getOrDefault("license_address", ""));
            return StandInServer.ok(r);
        });
        server.path("merchant/ocr/init", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("orderNo", "OCR" + call.state().nextId());
            r.addProperty("openWbAppId", "standin");
            r.addProperty("openApiAppVersion", "1.0.0");
            r.addProperty("openApiNonce", call.state().nextId());
            r.addProperty("openApiUserId", call.merchantId());
            r.addProperty("openApiSign", Integer.toHexString(call.merchantId().hashCode()));
            return StandInServer.ok(r);
        });
        server.path("merchant/ocrResult", call -> StandInServer.ok(null));

        // The onboarding wizard: each step saves into the merchant's progress, upInfoV1 reads it back.
        server.path("merchant/upInfoV1", call -> {
            JsonObject a = auth(call.merchant);
            a.getAsJsonObject("stepTwo").addProperty("realName", str(a.getAsJsonObject("stepOne"), "realName"));
            return StandInServer.ok(a);
        });
        server.path("merchant/up/v1/step1", call -> {
            if (call.merchant.get("status").getAsInt() == 400) return StandInServer.fail(7000, "认证状态变更");
            JsonObject a = auth(call.merchant);
            JsonObject one = a.getAsJsonObject("stepOne");
            one.addProperty("idCardFrontImg", call.str("idcardFrontImg"));
            one.addProperty("idCardBackImg", call.str("idcardBackImg"));
            one.addProperty("idCardFrontUrl", urlOf(call, call.str("idcardFrontImg")));
            one.addProperty("idCardBackUrl", urlOf(call, call.str("idcardBackImg")));
            one.addProperty("realName", call.str("realname"));
            one.addProperty("idCardNo", call.str("idcardNo"));
            one.addProperty("acctValidRange", call.str("idCardValidRange"));
            int gender = call.integer("gender", 100);
            one.add("gender", State.named(gender, gender == 100 ? "男" : "女"));
            JsonObject city = zone(call.str("bizCityCode"));
            if (city == null) return StandInServer.fail(3005, "请选择所在地区");
            one.add("bizCity", city);
            one.add("bizProv", zone(city.get("parent").getAsString()));
            one.addProperty("addressDetail", call.str("address"));
            a.addProperty("step", Math.max(2, a.get("step").getAsInt()));
            call.state().storedDetail(call.merchant).addProperty("realName", call.str("realname"));
            call.state().storedDetail(call.merchant).addProperty("idCardNo", call.str("idcardNo"));
            return StandInServer.ok(null);
        });
        server.path("merchant/up/v1/step2", call -> {
            if (call.merchant.get("status").getAsInt() == 400) return StandInServer.fail(7000, "认证状态变更");
            JsonObject a = auth(call.merchant);
            if (a.get("step").getAsInt() < 2) return StandInServer.fail(3006, "请先完成身份信息");
            JsonObject bin = bankOf(call.str("cardNo"));
            if (bin == null) return StandInServer.fail(3001, "未识别的银行卡");
            JsonObject two = a.getAsJsonObject("stepTwo");
            two.addProperty("settleCardImg", call.str("cardImg"));
            two.addProperty("settleCardUrl", urlOf(call, call.str("cardImg")));
            two.addProperty("settleCardNo", call.str("cardNo"));
            two.addProperty("bank", bin.get("bankId").getAsString());
            two.addProperty("bankName", bin.get("bankName").getAsString());
            two.addProperty("zBankName", call.str("zbankName"));
            two.addProperty("phone", call.str("phone"));
            two.addProperty("isSelf", !call.body.has("isSelf") || call.bool("isSelf"));
            JsonObject shop = two.getAsJsonObject("shopInfo");
            shop.addProperty("shopGatePic", call.str("shopDoorImg"));
            shop.addProperty("shopInsidePlacePic", call.str("shopPanoramicImg"));
            shop.addProperty("cashierDeskPic", call.str("checkoutCounterImg"));
            JsonObject license = two.getAsJsonObject("businessLicense");
            license.addProperty("businessLicenseName", call.str("licenseName"));
            license.addProperty("businessCreditLicensePic", call.str("licenseImg"));
            license.addProperty("businessLicenseNo", call.str("licenseRegNo"));
            license.addProperty("businessLicenseStartDate", call.str("license_reg_time"));
            license.addProperty("businessLicenseEndDate", call.str("license_valid_time"));
            license.addProperty("bussinessLicenseAddress", call.str("license_address"));
            license.addProperty("mccCode", call.str("mcc_code"));
            // settlement to another (legal) person's card: who it is, from the ID photos
            license.addProperty("isSelf", !call.body.has("isSelf") || call.bool("isSelf"));
            for (String f : new String[]{"oAcctFrontImg", "oAcctBackImg", "oPrivateAuthImg", "oPersonAcctValidRange", "oPersonAcctNo", "oPersonName", "businessScope"}) {
                license.addProperty(f, call.str(f));
            }
            for (String f : new String[]{"oAcctFront", "oAcctBack", "oPrivateAuth"}) {
                license.addProperty(f + "Url", urlOf(call, call.str(f + "Img")));
            }
            int type = call.integer("merchantType", 100);
            a.add("merchantType", State.named(type, type == 300 ? "企业商户" : type == 200 ? "个体工商户" : "小微商户"));
            a.addProperty("step", Math.max(3, a.get("step").getAsInt()));
            call.state().storedDetail(call.merchant).addProperty("settleBankName", bin.get("bankName").getAsString());
            call.state().storedDetail(call.merchant).addProperty("settleCardNo", call.str("cardNo"));
            return StandInServer.ok(null);
        });
        server.path("merchant/up/v1/step4", call -> {
            if (call.merchant.get("status").getAsInt() == 400) return StandInServer.fail(7000, "认证状态变更");
            JsonObject a = auth(call.merchant);
            if (a.get("step").getAsInt() < 3) return StandInServer.fail(3007, "请先完成商户信息");
            if (call.str("sn").isEmpty()) return StandInServer.fail(3008, "请扫描设备SN");
            JsonObject four = a.getAsJsonObject("stepFour");
            four.addProperty("sn", call.str("sn"));
            four.addProperty("merchantName", str(a.getAsJsonObject("stepOne"), "realName") + "的小店");
            a.addProperty("step", 4);
            return StandInServer.ok(null);
        });
        server.path("merchant/businessLicense/gain", call -> {
            JsonObject a = auth(call.merchant);
            JsonObject r = new JsonObject();
            r.addProperty("creditNo", "92" + call.merchantId());
            r.addProperty("name", a.getAsJsonObject("stepFour").get("merchantName").getAsString());
            r.addProperty("operName", str(a.getAsJsonObject("stepOne"), "realName"));
            return StandInServer.ok(r);
        });
        // Submission for audit: a complete wizard goes to "认证中" (200).
        server.path("merchant/up/v1/commit", call -> {
            JsonObject a = auth(call.merchant);
            if (a.get("step").getAsInt() < 4) return StandInServer.fail(3009, "认证信息不完整");
            if (call.str("mcc").isEmpty()) return StandInServer.fail(3010, "请选择行业类别");
            a.getAsJsonObject("stepFour").addProperty("shorName", call.str("shortName"));
            a.getAsJsonObject("stepTwo").getAsJsonObject("businessLicense").addProperty("mccCode", call.str("mcc"));
            a.addProperty("step", 5);
            call.merchant.addProperty("status", 200);
            JsonObject r = new JsonObject();
            r.addProperty("bindStatus", true);
            r.addProperty("bindMsg", "");
            r.addProperty("tips", "");
            return StandInServer.ok(r);
        });
        server.path("merchant/update/company3Pictures", call -> {
            JsonObject shop = auth(call.merchant).getAsJsonObject("stepTwo").getAsJsonObject("shopInfo");
            shop.addProperty("shopGatePic", call.str("shopDoorImg"));
            shop.addProperty("shopInsidePlacePic", call.str("shopPanoramicImg"));
            shop.addProperty("cashierDeskPic", call.str("checkoutCounterImg"));
            return StandInServer.ok(null);
        });
        server.path("merchant/update/id_card", call -> {
            JsonObject one = auth(call.merchant).getAsJsonObject("stepOne");
            if (!call.str("idcard_no").equals(str(one, "idCardNo")) && !str(one, "idCardNo").isEmpty()) {
                return StandInServer.fail(3011, "身份证与原认证信息不一致");
            }
            one.addProperty("idCardFrontImg", call.str("idcard_front_img"));
            one.addProperty("idCardBackImg", call.str("idcard_back_img"));
            one.addProperty("acctValidRange", call.str("id_card_valid_range"));
            return StandInServer.ok(null);
        });
        server.path("merchant/settle_card/modifyV1", call -> {
            if (!call.state().useSms(call.merchant.get("phone").getAsString(), SMS_SETTLE_CARD, call.str("smsCode"))
                    && !call.state().useSms(call.str("phone"), SMS_SETTLE_CARD, call.str("smsCode"))) {
                return StandInServer.fail(1005, "验证码错误");
            }
            JsonObject bin = bankOf(call.str("cardNo"));
            if (bin == null) return StandInServer.fail(3001, "未识别的银行卡");
            JsonObject two = auth(call.merchant).getAsJsonObject("stepTwo");
            two.addProperty("settleCardNo", call.str("cardNo"));
            two.addProperty("bankName", bin.get("bankName").getAsString());
            JsonObject detail = call.state().storedDetail(call.merchant);
            detail.addProperty("settleBankName", bin.get("bankName").getAsString());
            detail.addProperty("settleCardNo", call.str("cardNo"));
            return StandInServer.ok(null);
        });
        server.path("merchant/cert/find_trans_card", call -> StandInServer.ok(page(call, "trans")));
        server.path("merchant/cert/find_credit_card", call -> StandInServer.ok(page(call, "credit")));
        server.path("merchant/cert/trans_card", call -> addCard(call, "trans"));
        server.path("merchant/cert/credit_card", call -> addCard(call, "credit"));
        server.path("freeze/qoFreezeQuestion", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("title", "其他解冻方式");
            r.addProperty("content", "请携带本人身份证件和结算卡，联系客服人工审核解冻。");
            return StandInServer.ok(r);
        });
    }

    // ---- progress ----

    public static JsonObject auth(JsonObject merchant) {
        if (!merchant.has("auth")) {
            JsonObject a = new JsonObject();
            a.addProperty("step", 1);
            JsonObject one = new JsonObject();
            one.addProperty("biometricsFlag", false);
            one.add("gender", State.named(0, ""));
            for (String f : new String[]{"realName", "idCardNo", "acctValidRange", "addressDetail", "idCardFrontImg", "idCardBackImg", "idCardFrontUrl", "idCardBackUrl"}) {
                one.addProperty(f, "");
            }
            a.add("stepOne", one);
            JsonObject two = new JsonObject();
            two.add("businessLicense", new JsonObject());
            JsonObject shop = new JsonObject();
            for (String f : new String[]{"shopGatePic", "shopInsidePlacePic", "cashierDeskPic", "shopGatePicUrl", "shopInsidePlacePicUrl", "cashierDeskPicUrl"}) {
                shop.addProperty(f, "");
            }
            two.add("shopInfo", shop);
            a.add("stepTwo", two);
            a.add("stepThree", new JsonObject());
            JsonObject four = new JsonObject();
            four.addProperty("merchantName", "");
            four.addProperty("shorName", "");
            four.addProperty("sn", "");
            four.add("isFaceType", State.named(100, "人脸识别"));
            a.add("stepFour", four);
            a.add("merchantType", State.named(100, "小微商户"));
            a.add("channelType", State.named(100, ""));
            a.addProperty("channelTypeName", "");
            a.addProperty("isForceUpdateCompany3Pictures", false);
            merchant.add("auth", a);
        }
        return merchant.getAsJsonObject("auth");
    }

    // ---- uploads and OCR ----

    static JsonObject upload(Call call) {
        for (Call.Part part : call.parts) {
            if (part.fileName == null) continue;
            String path = "upload/" + call.state().nextId() + "_" + part.fileName;
            JsonObject stored = new JsonObject();
            stored.addProperty("filepath", path);
            stored.addProperty("merchantId", call.merchantId());
            stored.addProperty("bytes", Base64.getEncoder().encodeToString(part.bytes));
            call.state().list("uploads").add(stored);
            JsonObject r = new JsonObject();
            r.addProperty("filepath", path);
            r.addProperty("uri", call.server.url() + path);
            return StandInServer.ok(r);
        }
        return StandInServer.fail(3012, "未选择文件");
    }

    static String urlOf(Call call, String filepath) {
        return filepath.isEmpty() ? "" : call.server.url() + filepath;
    }

    /** The "key=value" lines of the QR code in an uploaded picture (empty when it has none). */
    static Map<String, String> fieldsOf(State state, String filepath) {
        Map<String, String> fields = new HashMap<>();
        JsonObject stored = state.first("uploads", "filepath", filepath);
        if (stored == null) return fields;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(stored.get("bytes").getAsString())));
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            for (String line : text.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (Exception ignored) {
            // not a picture with a code: nothing read
        }
        return fields;
    }

    // ---- reference data ----

    private static final String[][] ZONES = {
            {"440000", "0", "广东省"}, {"440300", "440000", "深圳市"}, {"440100", "440000", "广州市"},
            {"110000", "0", "北京市"}, {"110100", "110000", "北京市"}};
    /** card prefix, bank id, bank name */
    private static final String[][] BANKS = {{"622202", "102", "中国工商银行"}, {"621700", "105", "中国建设银行"}, {"622848", "103", "中国农业银行"}};
    /** bank id, branch code, branch name, city code */
    private static final String[][] BRANCHES = {{"102", "102584000011", "中国工商银行深圳分行营业部", "440300"},
            {"102", "102584000022", "中国工商银行深圳南山支行", "440300"}, {"102", "102581000013", "中国工商银行广州分行营业部", "440100"},
            {"105", "105584000005", "中国建设银行深圳分行", "440300"}};

    public static JsonObject zone(String code) {
        for (String[] z : ZONES) {
            if (z[0].equals(code)) {
                JsonObject o = new JsonObject();
                o.addProperty("code", Long.parseLong(z[0]));
                o.addProperty("parent", z[1]);
                o.addProperty("name", z[2]);
                o.addProperty("id", Long.parseLong(z[0]));
                return o;
            }
        }
        return null;
    }

    static JsonArray zones(String parent) {
        JsonArray out = new JsonArray();
        String p = parent == null || parent.isEmpty() ? "0" : parent;
        for (String[] z : ZONES) {
            if (z[1].equals(p)) {
                JsonObject o = zone(z[0]);
                // the picker's ZoneInfo reads the code as "value" and the name as "text"
                o.addProperty("value", Long.parseLong(z[0]));
                o.addProperty("text", z[2]);
                o.add("children", zones(z[0]));
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject bankOf(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) return null;
        for (String[] b : BANKS) {
            if (cardNo.startsWith(b[0])) {
                JsonObject o = new JsonObject();
                o.addProperty("bankId", b[1]);
                o.addProperty("bankName", b[2]);
                o.addProperty("bankcardNo", cardNo);
                return o;
            }
        }
        return null;
    }

    /** Branches of a bank in a city (0: any city) whose name holds the keyword; an empty filter takes all. */
    static JsonArray branches(String bank, String city, String keyword) {
        JsonArray out = new JsonArray();
        for (String[] b : BRANCHES) {
            if ((bank.isEmpty() || b[0].equals(bank)) && (city.isEmpty() || city.equals("0") || b[3].equals(city))
                    && (keyword.isEmpty() || b[2].contains(keyword))) {
                JsonObject o = new JsonObject();
                o.addProperty("bank", b[0]);
                o.addProperty("zbankCode", b[1]);
                o.addProperty("zbankName", b[2]);
                o.addProperty("zbankFullName", b[2]);
                o.addProperty("bankName", b[2]);
                out.add(o);
            }
        }
        return out;
    }

    // ---- cards ----

    static JsonObject page(Call call, String kind) {
        int index = Math.max(1, call.integer("pageIndex", 1));
        int size = Math.max(1, call.integer("pageSize", 10));
        JsonArray mine = new JsonArray();
        for (JsonObject card : call.state().of("cards", call.merchant)) {
            if (kind.equals(str(card, "kind"))) mine.add(card);
        }
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) data.add(mine.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("dataTotal", mine.size());
        r.add("data", data);
        return r;
    }

    static JsonObject addCard(Call call, String kind) {
        if (!call.state().useSms(call.str("phone"), SMS_CARD, call.str("smsCode"))) return StandInServer.fail(1005, "验证码错误");
        JsonObject bin = bankOf(call.str("card_no"));
        if (bin == null) return StandInServer.fail(3001, "未识别的银行卡");
        JsonObject card = new JsonObject();
        card.addProperty("merchantId", call.merchantId());
        card.addProperty("kind", kind);
        card.addProperty("bank", bin.get("bankName").getAsString());
        card.addProperty("cardNo", call.str("card_no"));
        call.state().list("cards").add(card);
        if ("credit".equals(kind)) call.state().storedDetail(call.merchant).addProperty("isCertCardAuth", true);
        return StandInServer.ok(null);
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
