// Stand-in backend paths of the MACHINE area: POS terminals, binding, activation.
package standin.paths;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.Call;
import standin.StandInServer;
import standin.State;

/**
 * Seed lists (stubs/server-data/seed-machine.json): "machines" (PosInfo fields, plus faceType: 100 face
 * check, 200 signed promise; an empty merchantId is a terminal in stock), "mccList", "rewards" (per
 * merchant), "coupons" (per merchant: reachAmount, days, received), "effectiveTrans", "couponRecords",
 * "helpList". Accounts of one person are the merchants sharing a phone; each holds one terminal.
 */
public class MachinePaths implements StandInServer.Paths {

    @Override
    public void register(StandInServer server) {
        server.path("merchant/pos/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : call.state().of("machines", call.merchant)) list.add(posInfo(m));
            return StandInServer.ok(list);
        });
        server.path("merchant/isWill", call -> {
            JsonObject machine = call.state().first("machines", "sn", call.str("sn"));
            String refused = refuse(machine);
            if (refused != null) return StandInServer.fail(3001, refused);
            JsonObject detail = call.state().storedDetail(call.merchant);
            boolean face = detail.has("biometricsFlag") && detail.get("biometricsFlag").getAsBoolean();
            JsonObject bean = new JsonObject();
            bean.addProperty("isFace", face);
            bean.add("isFaceType", machine.get("faceType"));
            bean.addProperty("biometricsFlag", face);
            bean.add("channelType", machine.get("channelType"));
            JsonObject will = new JsonObject();
            will.addProperty("isSign", false);
            will.addProperty("isWill", call.merchant.has("willOrderNo"));
            will.addProperty("signUrl", "");
            will.addProperty("bindTips", "");
            will.addProperty("richText", "<p>本人承诺所绑定终端仅用于本人真实经营收款。</p>");
            JsonObject sys = new JsonObject();
            sys.addProperty("achieveId", 1);
            sys.addProperty("deposit", 0);
            sys.addProperty("reward", 0);
            sys.addProperty("reachAmount", 0);
            sys.addProperty("reachDays", 0);
            sys.addProperty("totalMonth", 0);
            sys.addProperty("activeId", machine.get("id").getAsString());
            will.add("sysVo", sys);
            bean.add("willVo", will);
            return StandInServer.ok(bean);
        });
        server.path("merchant/bind", call -> {
            String sn = call.str("sn");
            JsonObject machine = call.state().first("machines", "sn", sn);
            String refused = refuse(machine);
            if (refused != null) return StandInServer.fail(3001, refused);
            if (!call.state().of("machines", call.merchant).isEmpty()) return StandInServer.fail(3002, "您已绑定终端");
            bind(machine, call.merchant, call.state());
            return StandInServer.ok(tips("绑定成功"));
        });
        server.path("machine/add", call -> {
            JsonObject machine = call.state().first("machines", "sn", call.str("newSn"));
            String refused = refuse(machine);
            if (refused != null) return StandInServer.fail(3001, refused);
            if (call.str("mcc").isEmpty()) return StandInServer.fail(3003, "请选择行业类目");
            // A second terminal opens a second account of the same person, who may then switch between them.
            JsonObject account = call.merchant.deepCopy();
            String id = call.state().nextId();
            account.addProperty("id", id);
            account.addProperty("code", "M" + id);
            account.addProperty("token", "");
            account.remove("willOrderNo");
            call.state().list("merchants").add(account);
            call.state().storedDetail(account).addProperty("mcc", call.str("mcc"));
            bind(machine, account, call.state());
            for (JsonObject m : call.state().where("merchants", "phone", call.merchant.get("phone").getAsString())) {
                call.state().storedDetail(m).addProperty("switchFlag", true);
            }
            return StandInServer.ok(tips(""));
        });
        server.path("merchant/rebind", call -> {
            JsonObject old = call.state().first("machines", "sn", call.str("oldSn"));
            if (old == null || !call.merchantId().equals(old.get("merchantId").getAsString())) {
                return StandInServer.fail(3004, "原终端不属于当前商户");
            }
            JsonObject machine = call.state().first("machines", "sn", call.str("newSn"));
            String refused = refuse(machine);
            if (refused != null) return StandInServer.fail(3001, refused);
            old.addProperty("merchantId", "");
            old.addProperty("isBind", false);
            bind(machine, call.merchant, call.state());
            return StandInServer.ok(null);
        });
        server.path("machine/record", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : call.state().where("merchants", "phone", call.merchant.get("phone").getAsString())) {
                JsonObject detail = call.state().detail(m);
                JsonObject item = new JsonObject();
                item.addProperty("merchantId", m.get("id").getAsString());
                item.addProperty("sn", detail.get("sn").getAsString());
                item.addProperty("name", detail.get("merchantName").getAsString());
                item.addProperty("isBind", detail.get("isBind").getAsBoolean());
                item.addProperty("defaultLogin", m == call.merchant);
                item.add("channelType", detail.get("channelType"));
                list.add(item);
            }
            return StandInServer.ok(list);
        });
        // Declared as "machine/switch " (trailing space); OkHttp trims it, so the app sends "machine/switch".
        server.path("machine/switch", call -> {
            JsonObject target = call.state().merchantById(call.str("newMerchantId"));
            if (target == null || !target.get("phone").equals(call.merchant.get("phone"))) {
                return StandInServer.fail(3005, "账户不存在");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", target.get("id").getAsString());
            user.addProperty("token", call.state().issueToken(target));
            user.addProperty("code", target.get("code").getAsString());
            user.addProperty("status", target.get("status").getAsInt());
            user.addProperty("phone", target.get("phone").getAsString());
            JsonObject bean = new JsonObject();
            bean.add("user", user);
            return StandInServer.ok(bean);
        });
        // Industries under a parent (none: the first level). Parent "9999" asks for every industry a
        // saved code can name, the first and second levels, whose third-level names are their children.
        server.path("merchant/mcc", call -> {
            String parent = call.body.has("parent") ? call.str("parent") : "0";
            JsonArray list = new JsonArray();
            if (parent.equals("9999")) {
                for (JsonObject top : call.state().where("mccList", "parent", "0")) {
                    list.add(top);
                    for (JsonObject m : call.state().where("mccList", "parent", top.get("id").getAsString())) list.add(m);
                }
                return StandInServer.ok(list);
            }
            for (JsonObject m : call.state().where("mccList", "parent", parent)) list.add(m);
            return StandInServer.ok(list);
        });
        server.path("reward/posList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : call.state().of("machines", call.merchant)) {
                JsonObject item = new JsonObject();
                item.add("deviceType", m.get("deviceType"));
                item.addProperty("isAchieve", m.has("achieve") && m.get("achieve").getAsBoolean());
                item.addProperty("posId", m.get("id").getAsString());
                item.addProperty("sn", m.get("sn").getAsString());
                list.add(item);
            }
            return StandInServer.ok(list);
        });
        server.path("reward/info", call -> {
            List<JsonObject> rewards = call.state().of("rewards", call.merchant);
            List<JsonObject> machines = call.state().of("machines", call.merchant);
            if (rewards.isEmpty() || machines.isEmpty()) return StandInServer.fail(3006, "暂无活动");
            JsonObject info = rewards.get(0).deepCopy();
            info.addProperty("dealAmount", effective(call));
            info.add("deviceType", machines.get(0).get("deviceType"));
            info.addProperty("sn", machines.get(0).get("sn").getAsString());
            info.addProperty("merchantNo", call.merchant.get("code").getAsString());
            return StandInServer.ok(info);
        });
        server.path("reward/couponInfo", call -> {
            List<JsonObject> coupons = call.state().of("coupons", call.merchant);
            return StandInServer.ok(coupons.isEmpty() ? null : couponInfo(coupons.get(0), effective(call)));
        });
        server.path("reward/receiveCouponVip", call -> {
            List<JsonObject> coupons = call.state().of("coupons", call.merchant);
            if (coupons.isEmpty()) return StandInServer.fail(3006, "暂无活动");
            JsonObject coupon = coupons.get(0);
            if (couponInfo(coupon, effective(call)).get("coupon_status").getAsInt() != 100) {
                return StandInServer.fail(3007, "暂不满足领取条件");
            }
            coupon.addProperty("received", true);
            call.state().storedDetail(call.merchant).addProperty("isVip", true);
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            JsonObject record = new JsonObject();
            record.addProperty("merchantId", call.merchantId());
            record.addProperty("receiveTime", now);
            record.addProperty("couponStartTime", now);
            record.addProperty("couponEndTime", new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date(System.currentTimeMillis() + coupon.get("couponDay").getAsLong() * 86_400_000L)));
            record.addProperty("couponName", "VIP优惠券");
            record.add("couponDay", coupon.get("couponDay"));
            call.state().list("couponRecords").add(record);
            return StandInServer.ok(null);
        });
        server.path("reward/receive/coupon/record", call -> {
            List<JsonObject> records = call.state().of("couponRecords", call.merchant);
            JsonObject page = new JsonObject();
            page.addProperty("index", 1);
            page.addProperty("size", records.size());
            page.addProperty("dataTotal", records.size());
            page.addProperty("pageTotal", 1);
            JsonArray data = new JsonArray();
            records.forEach(data::add);
            page.add("data", data);
            return StandInServer.ok(page);
        });
        server.path("reward/monthEffective/trans", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : call.state().of("effectiveTrans", call.merchant)) list.add(m);
            return StandInServer.ok(list);
        });
        server.path("vip/helpList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : call.state().list("helpList")) {
                JsonObject q = e.getAsJsonObject();
                if (!call.body.has("faqType") || q.getAsJsonObject("faqType").get("id").getAsInt() == call.integer("faqType", 0)) {
                    list.add(q);
                }
            }
            return StandInServer.ok(list);
        });
    }

    /** Why a terminal cannot be taken by the caller, or null when it is in stock. */
    private static String refuse(JsonObject machine) {
        if (machine == null) return "终端不存在，请核对SN号";
        if (!machine.get("merchantId").getAsString().isEmpty()) return "该终端已被绑定";
        return null;
    }

    private static void bind(JsonObject machine, JsonObject merchant, State state) {
        machine.addProperty("merchantId", merchant.get("id").getAsString());
        machine.addProperty("isBind", true);
        machine.addProperty("bindTime", Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        JsonObject detail = state.storedDetail(merchant);
        detail.addProperty("isBind", true);
        detail.addProperty("sn", machine.get("sn").getAsString());
        detail.add("deviceType", machine.get("deviceType"));
    }

    private static JsonObject posInfo(JsonObject m) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"batchId", "bindTime", "createTime", "deviceType", "employeeId", "id", "isBind", "merchantId", "model", "orgId", "sn"}) {
            p.add(f, m.get(f));
        }
        return p;
    }

    private static JsonObject tips(String tips) {
        JsonObject bean = new JsonObject();
        bean.addProperty("tips", tips);
        return bean;
    }

    /** The merchant's effective (credit card) trade amount over the months on record, in cents. */
    private static long effective(Call call) {
        long sum = 0;
        for (JsonObject m : call.state().of("effectiveTrans", call.merchant)) sum += m.get("dealAmount").getAsLong();
        return sum;
    }

    /** CouponInfo: 100 to receive once the amount is reached, 200 received, 300 not yet reached. */
    private static JsonObject couponInfo(JsonObject coupon, long amount) {
        JsonObject info = coupon.deepCopy();
        info.remove("merchantId");
        info.remove("received");
        info.addProperty("amount", amount);
        boolean received = coupon.has("received") && coupon.get("received").getAsBoolean();
        long reach = coupon.get("reachAmount").getAsLong();
        info.addProperty("coupon_status", received ? 200 : amount >= reach ? 100 : 300);
        return info;
    }
}
