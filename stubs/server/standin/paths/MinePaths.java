// Stand-in backend paths of the MINE area: me, merchant info, security, VIP, points, merged settlement.
package standin.paths;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import standin.Call;
import standin.StandInServer;

public class MinePaths implements StandInServer.Paths {

    /** smsType of a phone-change code (ModifyPhoneActivity). */
    public static final int SMS_CHANGE_PHONE = 300;

    @Override
    public void register(StandInServer server) {
        server.path("merchant/verifyPassword", call -> call.merchant.get("password").getAsString().equals(call.str("password"))
                ? StandInServer.ok(null) : StandInServer.fail(1006, "密码错误"));
        // The new phone is what log-in then checks; the old session ends.
        server.path("merchant/change_phone", call -> {
            String phone = call.str("newPhone");
            if (!call.merchant.get("password").getAsString().equals(call.str("password"))) return StandInServer.fail(1006, "密码错误");
            if (call.state().merchantByPhone(phone) != null) return StandInServer.fail(1003, "该手机号已注册");
            if (!call.state().useSms(phone, SMS_CHANGE_PHONE, call.str("smsCode"))) return StandInServer.fail(1005, "验证码错误");
            call.merchant.addProperty("phone", phone);
            call.merchant.addProperty("token", "");
            return StandInServer.ok(null);
        });
        server.path("merchant/setPassword", call -> {
            call.merchant.addProperty("password", call.str("password"));
            return StandInServer.ok(null);
        });
        // A cancelled account can't log in: its phone and password no longer match any merchant.
        server.path("merchant/cancel", call -> {
            call.merchant.addProperty("phone", "cancelled-" + call.merchant.get("id").getAsString());
            call.merchant.addProperty("password", "");
            call.merchant.addProperty("token", "");
            return StandInServer.ok(null);
        });
        server.path("merchant/per/data", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("msg", "已发送至" + call.str("email"));
            return StandInServer.ok(r);
        });
        // The uploaded picture becomes the merchant's avatar.
        server.path("appConfig/upload/avatar", call -> {
            JsonObject r = AuthPaths.upload(call);
            if (r.get("code").getAsInt() == 0) call.state().storedDetail(call.merchant).add("avatarImgUrl", r.getAsJsonObject("data").get("uri"));
            return r;
        });
        server.path("entry/settleEntryOpen", call -> {
            JsonObject d = call.state().storedDetail(call.merchant);
            boolean open = d.has("isSettleEntryOpen") && d.get("isSettleEntryOpen").getAsBoolean();
            d.addProperty("isSettleEntryOpen", !open);
            return StandInServer.ok(null);
        });
        // Certification upgrade: the review of the merchant's own application.
        server.path("merchant/upgrade/info", call -> {
            JsonObject d = call.state().storedDetail(call.merchant);
            JsonObject r = new JsonObject();
            r.addProperty("tripartiteStatus", d.has("tripartiteStatus") ? d.get("tripartiteStatus").getAsInt() : 0);
            r.addProperty("remark", d.has("upgradeRemark") ? d.get("upgradeRemark").getAsString() : "");
            return StandInServer.ok(r);
        });
        server.path("merchant/upgrade/commit", call -> {
            if (call.str("licenseName").isEmpty() || call.str("licenseRegNo").isEmpty()) return StandInServer.fail(1007, "营业执照信息不完整");
            JsonObject d = call.state().storedDetail(call.merchant);
            d.addProperty("licenseName", call.str("licenseName"));
            d.addProperty("licenseRegNo", call.str("licenseRegNo"));
            d.addProperty("tripartiteStatus", 100);
            d.addProperty("upgradeRemark", "");
            return StandInServer.ok(null);
        });
        // VIP: orders stay unpaid (payStatus UNPAID) until a test calls State.pay.
        server.path("vip/vipList", call -> StandInServer.ok(call.state().list("vipPlans")));
        server.path("vip/helpList", call -> StandInServer.ok(call.state().list("vipHelp")));
        // The merchant's rates ("quotaRate") with the discounts of the plan asked for.
        server.path("vip/vipRate", call -> {
            JsonObject plan = call.state().first("vipPlans", "id", call.str("vipId"));
            if (plan == null) return StandInServer.fail(2001, "套餐不存在");
            JsonObject rates = call.state().object("quotaRate").getAsJsonObject("rateConfig").deepCopy();
            for (Map.Entry<String, JsonElement> e : plan.getAsJsonObject("discounts").entrySet()) rates.add(e.getKey(), e.getValue());
            JsonObject r = new JsonObject();
            r.add("rateConfig", rates);
            return StandInServer.ok(r);
        });
        server.path("vip/rateComparison", call -> StandInServer.ok(call.state().object("rateComparison")));
        server.path("vip/openVip", call -> {
            JsonObject plan = call.state().first("vipPlans", "id", call.str("vipConfigId"));
            if (plan == null) return StandInServer.fail(2001, "套餐不存在");
            JsonObject order = new JsonObject();
            order.addProperty("id", call.state().nextId());
            order.addProperty("merchantId", call.merchant.get("id").getAsString());
            order.addProperty("vipConfigId", plan.get("id").getAsString());
            order.addProperty("vipName", plan.get("vipName").getAsString());
            order.addProperty("vipPrice", plan.get("vipPrice").getAsLong());
            order.addProperty("vipPeriod", plan.get("vipPeriod").getAsInt());
            order.add("vipType", call.state().object("vipType"));
            order.addProperty("createTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
            order.addProperty("orderStatus", 400);
            order.addProperty("payStatus", "UNPAID");
            call.state().list("vipOrders").add(order);
            JsonObject d = call.state().storedDetail(call.merchant);
            d.addProperty("isSVipOpenDeduct", true);
            d.addProperty("sVipOpenDeductAmount", plan.get("vipPrice").getAsLong());
            d.addProperty("sVipOpenDeductName", plan.get("vipName").getAsString());
            return StandInServer.ok(null);
        });
        server.path("vip/cancelVip", call -> {
            for (JsonObject o : call.state().of("vipOrders", call.merchant)) {
                if (o.get("orderStatus").getAsInt() == 400) o.addProperty("orderStatus", 500);
            }
            JsonObject d = call.state().storedDetail(call.merchant);
            d.addProperty("isSVipOpenDeduct", false);
            d.addProperty("isAutoRenewal", false);
            return StandInServer.ok(null);
        });
        server.path("vip/openRenewal", call -> {
            call.state().storedDetail(call.merchant).addProperty("isAutoRenewal", true);
            return StandInServer.ok(null);
        });
        // The renewal is the plan of the merchant's last paid order, due when its term ends.
        server.path("vip/renewPos", call -> {
            JsonObject plan = null;
            for (JsonObject o : call.state().of("vipOrders", call.merchant)) {
                if (o.has("payStatus") && "PAID".equals(o.get("payStatus").getAsString())) plan = call.state().first("vipPlans", "id", o.get("vipConfigId").getAsString());
            }
            if (plan == null) return StandInServer.fail(2002, "无续费套餐");
            JsonObject r = new JsonObject();
            r.addProperty("vipPeriod", plan.get("vipPeriod").getAsInt());
            r.addProperty("nextPrice", plan.get("vipPrice").getAsLong());
            r.addProperty("nextDate", Long.parseLong(call.state().storedDetail(call.merchant).get("vipValidityPeriod").getAsString().substring(0, 8)));
            return StandInServer.ok(r);
        });
        server.path("vip/openVipRecord", call -> StandInServer.ok(page(call, call.state().of("vipOrders", call.merchant))));
        // Encouragement gold (points: VipPaths).
        server.path("mer/encourage/myEncourageRecord", call -> {
            List<JsonObject> all = call.state().of("encourageRecords", call.merchant);
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            long total = 0, ofToday = 0;
            for (JsonObject r : all) {
                if (!r.get("isGate").getAsBoolean()) continue;
                total += r.get("encourageAmount").getAsLong();
                if (r.get("createTime").getAsString().startsWith(today)) ofToday += r.get("encourageAmount").getAsLong();
            }
            JsonObject r = new JsonObject();
            r.add("pageData", page(call, all));
            r.addProperty("allEncourageAmount", total);
            r.addProperty("todayEncourageAmount", ofToday);
            return StandInServer.ok(r);
        });
        server.path("mer/encourage/receiveEncourage", call -> {
            JsonObject rec = call.state().first("encourageRecords", "encourageRecordId", call.str("encourageRecordId"));
            if (rec == null || rec.get("isGate").getAsBoolean()) return StandInServer.fail(3001, "不可领取");
            rec.addProperty("isGate", true);
            return StandInServer.ok(null);
        });
    }

    /** PagingBean {data, dataTotal} of one page (pageIndex from 1, pageSize). */
    static JsonObject page(Call call, List<JsonObject> all) {
        int index = call.integer("pageIndex", 1), size = call.integer("pageSize", 10);
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) data.add(all.get(i));
        JsonObject p = new JsonObject();
        p.add("data", data);
        p.addProperty("dataTotal", all.size());
        return p;
    }
}
