// Stand-in backend paths of the HOME area: home page, banners, icons, activities, messages, sign-in.
package standin.paths;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.Call;
import standin.StandInServer;
import standin.State;

public class HomePaths implements StandInServer.Paths {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    public void register(StandInServer server) {
        // Today's and this month's takings from the merchant's trades (transTime yyyyMMdd..., amount in cents).
        server.path("account/trans/today/count", call -> {
            String today = LocalDate.now().format(DAY);
            long amount = 0, month = 0, count = 0;
            for (JsonObject t : call.state().of("trades", call.merchant)) {
                String time = t.has("transTime") ? t.get("transTime").getAsString() : "";
                long a = t.has("amount") ? t.get("amount").getAsLong() : 0;
                if (time.startsWith(today)) {
                    amount += a;
                    count++;
                }
                if (time.startsWith(today.substring(0, 6))) month += a;
            }
            JsonObject data = new JsonObject();
            data.addProperty("amount", amount);
            data.addProperty("monthAmount", month);
            data.addProperty("count", count);
            data.addProperty("message", "");
            return StandInServer.ok(data);
        });
        server.path("appConfig/pageIcon", call -> {
            JsonObject data = new JsonObject();
            data.add("iconList", call.state().list("homeIcons").deepCopy());
            return StandInServer.ok(withServer(call, data));
        });
        // Activities of a location (100: home); the sign-in activity's status is today's sign-in.
        server.path("appConfig/activity", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : call.state().where("homeActivities", "location", String.valueOf(call.integer("location", 100)))) {
                JsonObject copy = a.deepCopy();
                copy.addProperty("status", signedOn(call.state(), call.merchant, LocalDate.now()));
                list.add(copy);
            }
            return StandInServer.ok(list);
        });
        server.path("message/query/hot/events", call -> StandInServer.ok(messages(call, "hot")));
        server.path("message/query/placard/activity", call -> page(call, "placard"));
        server.path("message/query/service/notify", call -> page(call, "service"));
        // Marks one message read for this merchant; it stays read.
        server.path("message/upd/read", call -> {
            String id = call.str("messageId");
            if (call.state().first("messages", "id", id) == null) return StandInServer.fail(1101, "消息不存在");
            if (!isRead(call.state(), call.merchant, id)) {
                JsonObject read = new JsonObject();
                read.addProperty("merchantId", call.merchantId());
                read.addProperty("messageId", id);
                call.state().list("messageReads").add(read);
            }
            return StandInServer.ok(null);
        });
        // This week, Monday to Sunday, against today; btnStatus 0 while today is not signed.
        server.path("mer/sign/signList", call -> {
            LocalDate today = LocalDate.now();
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) {
                LocalDate day = monday.plusDays(i);
                JsonObject d = new JsonObject();
                d.addProperty("week", WEEK[i]);
                JsonObject sign = sign(call.state(), call.merchant, day);
                d.addProperty("signStatus", sign == null ? 0 : 1);
                d.addProperty("integralNum", sign == null ? 0 : sign.get("integral").getAsInt());
                d.addProperty("signDate", day.format(DAY));
                d.addProperty("relativeType", day.isBefore(today) ? 0 : day.isEqual(today) ? 1 : 2);
                d.addProperty("packStatus", 0);
                days.add(d);
            }
            JsonObject data = new JsonObject();
            // The streak runs up to yesterday while today is not signed yet.
            boolean signed = signedOn(call.state(), call.merchant, today);
            data.addProperty("signDay", streak(call.state(), call.merchant, signed ? today : today.minusDays(1)));
            data.addProperty("btnStatus", signed ? 1 : 0);
            data.add("signDates", days);
            return StandInServer.ok(data);
        });
        // One sign-in per day: a second one the same day is refused and earns nothing.
        server.path("mer/sign/sign", call -> {
            LocalDate today = LocalDate.now();
            String day = call.body.has("signDay") ? String.valueOf(call.number("signDay", 0)) : today.format(DAY);
            if (!day.equals(today.format(DAY))) return StandInServer.fail(1201, "只能签到当天");
            if (signedOn(call.state(), call.merchant, today)) return StandInServer.fail(1202, "今日已签到");
            JsonObject rule = call.state().object("signRule");
            int per = rule.has("integralPerDay") ? rule.get("integralPerDay").getAsInt() : 5;
            int every = rule.has("doubleEvery") ? rule.get("doubleEvery").getAsInt() : 7;
            int days = streak(call.state(), call.merchant, today.minusDays(1)) + 1;
            int integral = days % every == 0 ? per * 2 : per;
            JsonObject sign = new JsonObject();
            sign.addProperty("merchantId", call.merchantId());
            sign.addProperty("signDay", day);
            sign.addProperty("integral", integral);
            call.state().list("signs").add(sign);
            JsonObject data = new JsonObject();
            data.addProperty("integral", integral);
            return StandInServer.ok(data);
        });
        // The merchant's last position, from the request header (latitude, longitude).
        server.path("merchant/location", call -> {
            call.merchant.addProperty("latitude", header(call, "latitude"));
            call.merchant.addProperty("longitude", header(call, "longitude"));
            return StandInServer.ok(null);
        });
        // PlaceInfoBean of the known place nearest the header's position.
        server.path("merchant/place", call -> {
            double lat = Double.parseDouble(header(call, "latitude"));
            double lng = Double.parseDouble(header(call, "longitude"));
            JsonObject best = null;
            double bestDistance = Double.MAX_VALUE;
            for (JsonElement e : call.state().list("places")) {
                JsonObject p = e.getAsJsonObject();
                double dLat = p.get("latitude").getAsDouble() - lat, dLng = p.get("longitude").getAsDouble() - lng;
                if (dLat * dLat + dLng * dLng < bestDistance) {
                    bestDistance = dLat * dLat + dLng * dLng;
                    best = p;
                }
            }
            if (best == null) return StandInServer.fail(1301, "未知位置");
            JsonObject place = best.deepCopy();
            place.remove("latitude");
            place.remove("longitude");
            return StandInServer.ok(place);
        });
    }

    private static String header(Call call, String name) {
        JsonElement e = call.header.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? "0" : e.getAsString();
    }

    private static JsonObject withServer(Call call, JsonObject data) {
        return JsonParser.parseString(data.toString().replace("{server}", call.server.url())).getAsJsonObject();
    }

    /** Messages of a kind the merchant may see (kind-wide or its own), each with its read flag. */
    private static JsonArray messages(Call call, String kind) {
        JsonArray list = new JsonArray();
        for (JsonObject m : call.state().where("messages", "kind", kind)) {
            if (m.has("merchantId") && !m.get("merchantId").getAsString().equals(call.merchantId())) continue;
            JsonObject copy = withServer(call, m);
            copy.addProperty("isRead", isRead(call.state(), call.merchant, m.get("id").getAsString()));
            if (kind.equals("service")) copy.addProperty("personalMsgId", m.get("id").getAsString());
            list.add(copy);
        }
        return list;
    }

    /** MsgPageBean: one page (pageIndex from 1, pageSize) and the merchant's unread count of the kind. */
    private static JsonObject page(Call call, String kind) {
        JsonArray all = messages(call, kind);
        int index = Math.max(1, call.integer("pageIndex", 1));
        int size = Math.max(1, call.integer("pageSize", 10));
        JsonArray data = new JsonArray();
        int unread = 0;
        for (int i = 0; i < all.size(); i++) {
            if (!all.get(i).getAsJsonObject().get("isRead").getAsBoolean()) unread++;
            if (i >= (index - 1) * size && i < index * size) data.add(all.get(i));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("index", index);
        paging.addProperty("size", size);
        paging.addProperty("dataTotal", all.size());
        paging.addProperty("pageTotal", (all.size() + size - 1) / size);
        paging.add("data", data);
        JsonObject result = new JsonObject();
        result.add("pageData", paging);
        result.addProperty("unreadNo", unread);
        return StandInServer.ok(result);
    }

    private static boolean isRead(State state, JsonObject merchant, String messageId) {
        for (JsonObject r : state.of("messageReads", merchant)) {
            if (r.get("messageId").getAsString().equals(messageId)) return true;
        }
        return false;
    }

    private static JsonObject sign(State state, JsonObject merchant, LocalDate day) {
        for (JsonObject s : state.of("signs", merchant)) {
            if (s.get("signDay").getAsString().equals(day.format(DAY))) return s;
        }
        return null;
    }

    private static boolean signedOn(State state, JsonObject merchant, LocalDate day) {
        return merchant != null && sign(state, merchant, day) != null;
    }

    /** Days signed in a row up to and including the day. */
    private static int streak(State state, JsonObject merchant, LocalDate day) {
        int n = 0;
        while (signedOn(state, merchant, day.minusDays(n))) n++;
        return n;
    }
}
