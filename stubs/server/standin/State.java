// Stand-in backend: its in-memory data (merchants, machines, trades, messages, VIP plans and orders, points, cards, uploads), started from stubs/server-data/seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The seed's top-level lists by name ({@link #list}); each item is a JSON object whose fields are the
 * app's entity fields; items of a merchant carry its "merchantId". Merchants hold phone, password,
 * token, status (the id of MerchantInfo.status) and "detail" (the rest of MerchantInfo).
 */
public class State {

    private final JsonObject root;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    private State(JsonObject root) {
        this.root = root;
    }

    /** The areas whose own seed file (stubs/server-data/seed-&lt;area&gt;.json), when there is one, joins seed.json. */
    static final String[] AREA_SEEDS = {"auth", "machine", "trade", "face", "home", "mine"};

    /**
     * seed.json, then each area's seed file: a list of the same name is appended to, an object is
     * merged field by field, anything else is set.
     */
    static State fromSeed() {
        JsonObject root = read("/seed.json");
        for (String area : AREA_SEEDS) {
            if (State.class.getResource("/seed-" + area + ".json") == null) continue;
            for (Map.Entry<String, JsonElement> e : read("/seed-" + area + ".json").entrySet()) {
                JsonElement have = root.get(e.getKey());
                if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
                    have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                } else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        have.getAsJsonObject().add(f.getKey(), f.getValue());
                    }
                } else {
                    root.add(e.getKey(), e.getValue());
                }
            }
        }
        return new State(root);
    }

    private static JsonObject read(String name) {
        try {
            byte[] seed = StandInServer.readAll(State.class.getResourceAsStream(name));
            return StandInServer.parse(new String(seed, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server-data" + name, e);
        }
    }

    /** The whole data tree. */
    public JsonObject root() {
        return root;
    }

    /** A top-level list of the seed (created empty when the seed has none). */
    public synchronized JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** A top-level object of the seed (created empty when the seed has none). */
    public synchronized JsonObject object(String name) {
        if (!root.has(name)) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    /** The items of a list whose field equals the value. */
    public synchronized List<JsonObject> where(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) found.add(o);
        }
        return found;
    }

    /** The first item of a list whose field equals the value, or null. */
    public JsonObject first(String list, String field, String value) {
        List<JsonObject> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The items of a list that belong to a merchant. */
    public List<JsonObject> of(String list, JsonObject merchant) {
        return where(list, "merchantId", merchant.get("id").getAsString());
    }

    public synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    public JsonObject merchantByToken(String token) {
        return token == null || token.isEmpty() ? null : first("merchants", "token", token);
    }

    public JsonObject merchantByPhone(String phone) {
        return first("merchants", "phone", phone);
    }

    public JsonObject merchantById(String id) {
        return first("merchants", "id", id);
    }

    /** A new merchant (what register makes): the seed's "newMerchant" template with phone and password. */
    public synchronized JsonObject addMerchant(String phone, String password) {
        JsonObject merchant = object("newMerchant").deepCopy();
        String id = nextId();
        merchant.addProperty("id", id);
        merchant.addProperty("code", "M" + id);
        merchant.addProperty("phone", phone);
        merchant.addProperty("password", password);
        merchant.addProperty("token", "");
        storedDetail(merchant).addProperty("registerTime", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
        list("merchants").add(merchant);
        return merchant;
    }

    /** A fresh token for a merchant (log-in); the old one stops working. */
    public synchronized String issueToken(JsonObject merchant) {
        String token = UUID.randomUUID().toString().replace("-", "");
        merchant.addProperty("token", token);
        return token;
    }

    /** MerchantInfo as the app reads it: the stored detail plus the merchant's own fields. */
    public synchronized JsonObject detail(JsonObject merchant) {
        JsonObject detail = merchant.has("detail") ? merchant.getAsJsonObject("detail").deepCopy() : new JsonObject();
        detail.addProperty("merchantId", merchant.get("id").getAsString());
        detail.addProperty("code", merchant.get("code").getAsString());
        detail.addProperty("phone", merchant.get("phone").getAsString());
        int status = merchant.get("status").getAsInt();
        detail.add("status", named(status, statusName(status)));
        // The settlement card is served masked, as the app reads it (the digits after the last '*').
        String card = detail.has("settleCardNo") ? detail.get("settleCardNo").getAsString() : "";
        if (card.length() > 8) detail.addProperty("settleCardNo", card.substring(0, 4) + "****" + card.substring(card.length() - 4));
        return detail;
    }

    /** The merchant's stored detail, to change it (fields of MerchantInfo). */
    public synchronized JsonObject storedDetail(JsonObject merchant) {
        if (!merchant.has("detail")) merchant.add("detail", new JsonObject());
        return merchant.getAsJsonObject("detail");
    }

    private String statusName(int status) {
        JsonObject names = object("merchantStatusNames");
        return names.has(String.valueOf(status)) ? names.get(String.valueOf(status)).getAsString() : "";
    }

    /** A CommonEnum {id, name}. */
    public static JsonObject named(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** Sends (stores) a six-digit SMS code for the phone and kind (smsType). */
    public synchronized String sendSms(String phone, int smsType) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone + "/" + smsType, code);
        return code;
    }

    /** The last code sent to the phone for the kind, as the phone's owner would read it (tests). */
    public synchronized String smsCode(String phone, int smsType) {
        return smsCodes.get(phone + "/" + smsType);
    }

    /** True when the code is the one sent; a right code is used up. */
    public synchronized boolean useSms(String phone, int smsType, String code) {
        String key = phone + "/" + smsType;
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    /**
     * The stand-in's own payment entry, called only by tests (as the payment provider would): marks a
     * VIP order paid and makes its merchant an SVIP for the days (vipPeriod) of the order's plan
     * (vipConfigId), from the end of a term still running, else from now. Orders stay unpaid otherwise.
     * Returns the order, or null if there is none.
     */
    public synchronized JsonObject pay(String orderId) {
        JsonObject order = first("vipOrders", "id", orderId);
        if (order == null) return null;
        order.addProperty("payStatus", "PAID");
        order.addProperty("orderStatus", 200);
        JsonObject d = storedDetail(merchantById(order.get("merchantId").getAsString()));
        d.addProperty("isSuperVip", true);
        d.addProperty("isHistoryOpenVip", true);
        d.addProperty("isSVipOpenDeduct", false);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        java.util.Calendar end = java.util.Calendar.getInstance();
        String running = d.has("vipValidityPeriod") ? d.get("vipValidityPeriod").getAsString() : "";
        if (running.compareTo(format.format(end.getTime())) > 0) end.setTime(format.parse(running, new java.text.ParsePosition(0)));
        end.add(java.util.Calendar.DAY_OF_MONTH, first("vipPlans", "id", order.get("vipConfigId").getAsString()).get("vipPeriod").getAsInt());
        d.addProperty("vipValidityPeriod", format.format(end.getTime()));
        return order;
    }
}
