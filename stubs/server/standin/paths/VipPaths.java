// Stand-in backend paths of points (with the sign-ins) and merged settlement: the entry home, the orders that can be merged, merging them into an entry, the entries by month and the orders of one entry.
package standin.paths;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.Call;
import standin.StandInServer;
import standin.State;

/**
 * Points: the rules of "integralSummary" and the merchant's "integralRecords", with the sign-ins ("signs") added. Merged
 * settlement: the merchant's trades ("trades") are the orders; a trade merged into an entry carries that entry's
 * "drawOrderNo". Entries ("settleEntries") hold drawOrderNo, createTime (yyyy-MM-dd HH:mm:ss), month
 * (yyyyMM), settleAmount and settleStatus.
 */
public class VipPaths implements StandInServer.Paths {

    public static final long MIN_SETTLE = 100;
    public static final long MAX_SETTLE = 5000000;

    @Override
    public void register(StandInServer server) {
        // Points: the seed's rules with the figures of the merchant's point records (sign-ins among them).
        server.path("integral/myIntegralDetail", call -> {
            JsonObject summary = call.state().object("integralSummary").deepCopy();
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            double balance = 0, ofToday = 0;
            for (JsonObject r : pointRecords(call)) {
                double n = r.get("integral").getAsDouble();
                boolean income = r.getAsJsonObject("type").get("id").getAsInt() == 100;
                balance += income ? n : -n;
                if (income && str(r, "createTime").startsWith(today)) ofToday += n;
            }
            boolean signed = false;
            for (JsonObject sign : call.state().of("signs", call.merchant)) signed |= today.replace("-", "").equals(sign.get("signDay").getAsString());
            summary.addProperty("allIntegral", balance);
            summary.addProperty("balanceIntegral", balance);
            summary.addProperty("toDayIntegral", ofToday);
            summary.addProperty("isToDaySign", signed);
            // Encouragement gold waits to be claimed while one of the merchant's records is not received (isGate).
            boolean waiting = false;
            for (JsonObject gold : call.state().of("encourageRecords", call.merchant)) waiting |= !gold.get("isGate").getAsBoolean();
            summary.addProperty("isEncourageAmount", waiting);
            return StandInServer.ok(summary);
        });
        // type "" all, 100 income, 200 expense.
        server.path("integral/myIntegralRecord", call -> {
            String type = call.str("type");
            List<JsonObject> all = pointRecords(call);
            if (!type.isEmpty()) all.removeIf(r -> !String.valueOf(r.getAsJsonObject("type").get("id").getAsInt()).equals(type));
            return StandInServer.ok(MinePaths.page(call, all));
        });
        server.path("entry/settleEntryHome", call -> {
            JsonObject home = new JsonObject();
            home.addProperty("settleAmount", sum(open(call), true));
            home.addProperty("minSettleAmount", MIN_SETTLE);
            home.addProperty("maxSettleAmount", MAX_SETTLE);
            home.addProperty("desc", "");
            return StandInServer.ok(home);
        });
        // Without drawOrderNo: the orders not merged yet; with it: the orders of that entry.
        server.path("entry/transEntry", call -> {
            String entry = call.str("drawOrderNo");
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject t : call.state().of("trades", call.merchant)) {
                if (entry.isEmpty() ? !t.has("drawOrderNo") : entry.equals(str(t, "drawOrderNo"))) orders.add(order(t));
            }
            JsonObject sum = new JsonObject();
            sum.addProperty("amount", entry.isEmpty() ? sum(orders, true) : sum(orders, false));
            sum.addProperty("count", orders.size());
            JsonObject r = new JsonObject();
            r.add("sum", sum);
            r.add("vos", MinePaths.page(call, orders));
            return StandInServer.ok(r);
        });
        server.path("entry/entryCash", call -> {
            List<JsonObject> picked = new ArrayList<>();
            for (com.google.gson.JsonElement id : call.body.getAsJsonArray("txnIds")) {
                JsonObject t = call.state().first("trades", "id", id.getAsString());
                if (t == null || t.has("drawOrderNo") || !mergeable(t)) return StandInServer.fail(4001, "订单不可合并");
                picked.add(t);
            }
            long amount = 0;
            for (JsonObject t : picked) amount += t.get("settleAmount").getAsLong();
            if (amount < MIN_SETTLE || amount > MAX_SETTLE) return StandInServer.fail(4002, "合并金额不在范围内");
            JsonObject entry = new JsonObject();
            String no = "D" + call.state().nextId();
            Date now = new Date();
            entry.addProperty("merchantId", call.merchantId());
            entry.addProperty("drawOrderNo", no);
            entry.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            entry.addProperty("month", new SimpleDateFormat("yyyyMM").format(now));
            entry.addProperty("settleAmount", amount);
            entry.add("settleStatus", State.named(500, "入账中"));
            call.state().list("settleEntries").add(entry);
            for (JsonObject t : picked) t.addProperty("drawOrderNo", no);
            JsonObject answer = StandInServer.ok(null);
            answer.addProperty("msg", "申请成功");
            return answer;
        });
        server.path("entry/settleEntry", call -> {
            // By month (yyyyMM), or by day (yyyyMMdd, the day-list variant of the screen).
            String day = call.str("yyyyMMdd");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : call.state().of("settleEntries", call.merchant)) {
                if (day.isEmpty() ? call.str("month").equals(str(e, "month")) : str(e, "createTime").replace("-", "").startsWith(day)) found.add(e);
            }
            found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            return StandInServer.ok(MinePaths.page(call, found));
        });
    }

    /** The merchant's point records, its sign-ins ("signs", HomePaths) among them, newest first. */
    private static List<JsonObject> pointRecords(Call call) {
        List<JsonObject> all = call.state().of("integralRecords", call.merchant);
        for (JsonObject sign : call.state().of("signs", call.merchant)) {
            String day = sign.get("signDay").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("createTime", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8) + " 00:00:00");
            r.addProperty("integral", sign.get("integral").getAsInt());
            r.add("type", State.named(100, "收入"));
            r.add("tradeType", State.named(200, "签到积分"));
            all.add(r);
        }
        all.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return all;
    }

    /** The merchant's trades not merged yet, as orders. */
    private static List<JsonObject> open(Call call) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject t : call.state().of("trades", call.merchant)) if (!t.has("drawOrderNo")) orders.add(order(t));
        return orders;
    }

    /** A successful trade can go into an entry. */
    private static boolean mergeable(JsonObject t) {
        return t.getAsJsonObject("transStatus").get("id").getAsInt() == TradePaths.TRANS_SUCCESS;
    }

    /** The settle amounts of the orders (only those that can be merged when onlyMergeable). */
    private static long sum(List<JsonObject> orders, boolean onlyMergeable) {
        long sum = 0;
        for (JsonObject o : orders) if (!onlyMergeable || o.get("intoWalletFlag").getAsBoolean()) sum += o.get("settleAmount").getAsLong();
        return sum;
    }

    /** EntryOrderBean of a trade; a seed trade's time comes from its monthsAgo and day. */
    private static JsonObject order(JsonObject t) {
        String time;
        if (t.has("createTime")) {
            time = t.get("createTime").getAsString();
        } else {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -t.get("monthsAgo").getAsInt());
            c.set(Calendar.DAY_OF_MONTH, Math.min(t.get("day").getAsInt(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            time = new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "103000";
        }
        JsonObject o = new JsonObject();
        o.addProperty("amount", t.get("amount").getAsLong());
        o.add("paychannel", t.get("channel"));
        o.addProperty("transTime", time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                + " " + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14));
        o.addProperty("code", "00");
        o.addProperty("transId", t.get("id").getAsString());
        o.addProperty("transCardNo", str(t, "cardLastNum"));
        o.addProperty("settleAmount", t.get("settleAmount").getAsLong());
        o.add("transStatus", t.get("transStatus"));
        o.addProperty("txnId", t.get("id").getAsString());
        o.addProperty("month", time.substring(0, 6));
        o.addProperty("intoWalletFlag", mergeable(t));
        return o;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
