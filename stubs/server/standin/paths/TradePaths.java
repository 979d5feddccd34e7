// Stand-in backend paths of the TRADE area: trades, receipts, QR collection, rewards.
package standin.paths;

import com.google.gson.JsonArray;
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
 * Trades ("trades") belong to a merchant; a seed trade names its month by "monthsAgo" and "day" and gets
 * its createTime (yyyyMMddHHmmss) on first read. QR orders ("payOrders") wait (orderStatus 300) until the
 * customer's wallet pays them: GET of the QR's address (qr/&lt;outTradeNo&gt;) shows the order, a POST there
 * with its amount ("amount=&lt;cents&gt;") pays it; a paid order becomes a trade. A payment code for scan
 * collection is one a wallet got by POST wallet/paycode ("paymentCodes"), charged once.
 * Rewards: "tradeAccounts" (balance and deposit of a merchant), "cashRecords", "balanceDetails".
 */
public class TradePaths implements StandInServer.Paths {

    public static final int TRANS_SUCCESS = 300;
    public static final int SETTLE_SUCCESS = 600;
    public static final int SETTLE_FAIL = 700;
    public static final int ORDER_WAITING = 300;
    public static final int ORDER_PAID = 200;

    @Override
    public void register(StandInServer server) {
        server.path("amount/trans", call -> {
            String month = call.str("month");
            int status = call.integer("status", 0);
            List<JsonObject> found = new ArrayList<>();
            long successAmount = 0;
            long successNo = 0;
            for (JsonObject t : trades(call)) {
                if (!String.valueOf(t.get("createTime").getAsLong()).startsWith(month) || !matches(t, status)) continue;
                found.add(t);
                if (t.getAsJsonObject("transStatus").get("id").getAsInt() == TRANS_SUCCESS) {
                    successAmount += t.get("amount").getAsLong();
                    successNo++;
                }
            }
            found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonObject page = page(found, call.integer("pageIndex", 1), call.integer("pageSize", 10), "pageIndex", "pageSize");
            JsonObject result = new JsonObject();
            result.add("pageData", page);
            result.addProperty("successAmount", successAmount);
            result.addProperty("successNo", successNo);
            return StandInServer.ok(result);
        });
        server.path("amount/trans_detail", call -> {
            JsonObject t = trade(call, "id", call.str("id"));
            return t == null ? StandInServer.fail(3001, "交易不存在") : StandInServer.ok(t);
        });
        server.path("amount/mer_trade_ticket_url", call -> {
            JsonObject t = trade(call, "orderNo", call.str("orderNo"));
            if (t == null) return StandInServer.fail(3001, "交易不存在");
            JsonObject ticket = new JsonObject();
            ticket.addProperty("merTradeTicketUrl", t.get("merTradeTicketUrl").getAsString());
            ticket.addProperty("signImagePath", t.get("signImagePath").getAsString());
            ticket.addProperty("transTime", format(t.get("createTime").getAsString(), "yyyy-MM-dd HH:mm:ss"));
            ticket.addProperty("orderAmount", String.valueOf(t.get("amount").getAsLong()));
            ticket.addProperty("orderStatue", t.getAsJsonObject("transStatus").get("name").getAsString());
            ticket.addProperty("orderStatus", t.getAsJsonObject("transStatus").get("name").getAsString());
            ticket.addProperty("cupsMerchantName", call.state().detail(call.merchant).get("merchantName").getAsString());
            ticket.addProperty("cupsMerchantId", call.merchant.get("code").getAsString());
            ticket.addProperty("cardId", t.get("cardNum").getAsString());
            ticket.addProperty("transCategory", "消费");
            ticket.add("payChannel", t.get("channel"));
            ticket.add("channelType", t.get("channelType"));
            ticket.addProperty("txnId", t.get("orderNo").getAsString());
            return StandInServer.ok(ticket);
        });
        // Used amounts of this month and today, card trades and scan trades apart, against the quotas.
        server.path("amount/transCount", call -> {
            JsonObject quota = call.state().object("quotaRate").getAsJsonObject("rateConfig");
            String month = now("yyyyMM");
            String today = now("yyyyMMdd");
            long[] used = new long[4];
            for (JsonObject t : trades(call)) {
                if (t.getAsJsonObject("transStatus").get("id").getAsInt() != TRANS_SUCCESS) continue;
                String time = t.get("createTime").getAsString();
                int base = isScan(t) ? 2 : 0;
                if (time.startsWith(month)) used[base] += t.get("amount").getAsLong();
                if (time.startsWith(today)) used[base + 1] += t.get("amount").getAsLong();
            }
            JsonObject info = new JsonObject();
            put(info, "month", used[0], quota.get("transMonthQuota").getAsLong());
            put(info, "today", used[1], quota.get("transDayQuota").getAsLong());
            put(info, "scanMonth", used[2], quota.get("scanMonthQuota").getAsLong());
            put(info, "scanToday", used[3], quota.get("scanDayQuota").getAsLong());
            return StandInServer.ok(info);
        });
        server.path("merchant/guide/resource", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : call.state().where("guideResources", "functionType", call.str("functionType"))) list.add(g);
            return StandInServer.ok(list);
        });
        server.path("merchant/quota", call -> StandInServer.ok(call.state().object("quotaRate")));
        server.path("merchant/paymentLimit", call -> {
            JsonObject limit = call.state().first("paymentLimits", "payChannel", call.str("payChannel"));
            return limit == null ? StandInServer.fail(3002, "不支持的收款方式") : StandInServer.ok(limit);
        });
        // UnionPay QR pre-order (payType 500 small, 600 large). Both of the screen's tabs send 500, so the
        // amount may lie within either UnionPay channel's limits; the order takes the first channel that holds it.
        server.path("pay/scanPay", call -> {
            int asked = call.integer("payType", 500);
            long amount = call.number("amount", 0);
            if (call.state().first("paymentLimits", "payChannel", String.valueOf(asked)) == null) return StandInServer.fail(3002, "不支持的收款方式");
            int payType = 0;
            for (int channel : asked == 500 || asked == 600 ? new int[]{500, 600} : new int[]{asked}) {
                JsonObject limit = call.state().first("paymentLimits", "payChannel", String.valueOf(channel));
                if (payType == 0 && limit != null && amount >= limit.get("singlePayTransLimitMinAmount").getAsLong()
                        && amount <= limit.get("singlePayTransLimitAmount").getAsLong()) payType = channel;
            }
            if (payType == 0) return StandInServer.fail(3003, "金额超出单笔限额");
            JsonObject order = newOrder(call, amount, payType);
            JsonObject detail = new JsonObject();
            detail.addProperty("dimensionCode", order.get("qrCode").getAsString());
            detail.addProperty("outTradeNo", order.get("outTradeNo").getAsString());
            detail.addProperty("amount", amount);
            detail.addProperty("payType", payType);
            detail.addProperty("payOrderTime", order.get("payOrderTime").getAsString());
            return StandInServer.ok(detail);
        });
        server.path("pay/placeCToBOrder", call -> {
            long amount = call.number("amount", 0);
            if (amount <= 0) return StandInServer.fail(3003, "请输入收款金额");
            JsonObject order = newOrder(call, amount, 100);
            JsonObject detail = new JsonObject();
            detail.addProperty("amount", amount);
            detail.addProperty("payOrderTime", order.get("payOrderTime").getAsString());
            detail.addProperty("orderNo", order.get("id").getAsString());
            detail.addProperty("payType", 100);
            detail.addProperty("payQrCodeUrl", order.get("qrCode").getAsString());
            detail.addProperty("outTradeNo", order.get("outTradeNo").getAsString());
            return StandInServer.ok(detail);
        });
        // The merchant scans the customer's payment code: the provider charges the code at once.
        server.path("pay/placeBToCOrder", call -> {
            long amount = call.number("amount", 0);
            if (amount <= 0) return StandInServer.fail(3003, "请输入收款金额");
            JsonObject code = call.state().first("paymentCodes", "authCode", call.str("authCode"));
            if (code == null || code.get("used").getAsBoolean()) return StandInServer.fail(3004, "付款码无效");
            code.addProperty("used", true);
            JsonObject order = newOrder(call, amount, 200);
            paid(call.state(), order);
            JsonObject detail = new JsonObject();
            detail.addProperty("amount", amount);
            detail.addProperty("orderMsg", order.get("payMsg").getAsString());
            detail.addProperty("payOrderTime", order.get("payOrderTime").getAsString());
            detail.addProperty("payType", 200);
            detail.addProperty("outTradeNo", order.get("outTradeNo").getAsString());
            detail.addProperty("orderStatus", order.get("orderStatus").getAsInt());
            return StandInServer.ok(detail);
        });
        server.path("pay/orderQuery", call -> {
            JsonObject order = call.state().first("payOrders", "outTradeNo", call.str("outTradeNo"));
            if (order == null || !order.get("merchantId").getAsString().equals(call.merchantId())) return StandInServer.fail(3005, "订单不存在");
            JsonObject result = new JsonObject();
            for (String f : new String[]{"id", "outTradeNo", "amount", "payOrderTime", "payMsg", "payTypeMsg", "orderStatus", "paySuccessTime", "payType"}) {
                result.add(f, order.get(f));
            }
            return StandInServer.ok(result);
        });
        // What the customer sees and does with a wallet, over plain HTTP.
        server.page("qr/", no -> {
            JsonObject order = server.state().first("payOrders", "outTradeNo", no);
            if (order == null) return null;
            JsonObject merchant = server.state().merchantById(order.get("merchantId").getAsString());
            String yuan = String.format("%.2f", order.get("amount").getAsLong() / 100.0);
            return "<html><body><h3>付款给 " + server.state().detail(merchant).get("merchantName").getAsString() + "</h3>"
                    + "<p>¥" + yuan + " " + order.get("payMsg").getAsString() + "</p>"
                    + "<form method=\"post\"><input type=\"hidden\" name=\"amount\" value=\"" + order.get("amount").getAsLong()
                    + "\"><button>付款</button></form></body></html>";
        });
        server.wallet("qr/", (no, body) -> {
            JsonObject order = server.state().first("payOrders", "outTradeNo", no);
            if (order == null) return StandInServer.fail(3005, "订单不存在");
            if (order.get("orderStatus").getAsInt() != ORDER_WAITING) return StandInServer.fail(3008, "订单已支付");
            String amount = form(body, "amount");
            if (!amount.equals(order.get("amount").getAsString())) return StandInServer.fail(3009, "付款金额与订单不符");
            paid(server.state(), order);
            JsonObject result = new JsonObject();
            result.add("outTradeNo", order.get("outTradeNo"));
            result.add("orderStatus", order.get("orderStatus"));
            return StandInServer.ok(result);
        });
        // A wallet's payment code (18 digits), for the merchant to scan and charge once.
        server.wallet("wallet/paycode", (rest, body) -> {
            JsonObject code = new JsonObject();
            code.addProperty("authCode", String.format("13%016d", java.util.concurrent.ThreadLocalRandom.current().nextLong(10_000_000_000_000_000L)));
            code.addProperty("used", false);
            server.state().list("paymentCodes").add(code);
            JsonObject result = new JsonObject();
            result.add("authCode", code.get("authCode"));
            return StandInServer.ok(result);
        });
        server.path("account/info", call -> {
            JsonObject account = account(call);
            JsonObject detail = call.state().detail(call.merchant);
            JsonObject info = new JsonObject();
            info.addProperty("settleBankCardNo", detail.get("settleCardNo").getAsString());
            info.addProperty("settleBankName", detail.get("settleBankName").getAsString());
            info.add("balanceAmount", account.get("balanceAmount"));
            info.add("rewardAmount", account.get("rewardAmount"));
            return StandInServer.ok(info);
        });
        server.path("account/merCashConfig", call -> StandInServer.ok(call.state().object("cashConfig")));
        // transType 1 withdraws the deposit, otherwise the reward balance; the tax (manageRate) is taken off.
        server.path("account/applyCash", call -> {
            JsonObject account = account(call);
            boolean deposit = call.integer("transType", 0) == 1;
            String field = deposit ? "rewardAmount" : "balanceAmount";
            long amount = call.number("tradeAmount", 0);
            if (amount <= 0 || amount > account.get(field).getAsLong()) return StandInServer.fail(3006, "可提现金额不足");
            account.addProperty(field, account.get(field).getAsLong() - amount);
            double rate = call.state().object("cashConfig").get("manageRate").getAsDouble();
            long manageFee = Math.round(amount * rate);
            long tradeFee = call.state().object("cashConfig").get("cashFee").getAsLong();
            JsonObject detail = call.state().detail(call.merchant);
            JsonObject record = new JsonObject();
            record.addProperty("merchantId", call.merchantId());
            record.addProperty("cashOrderNo", "C" + call.state().nextId());
            record.addProperty("tradeAmount", amount);
            record.addProperty("actualTradeAmount", amount - manageFee - tradeFee);
            record.addProperty("tradeFee", tradeFee);
            record.addProperty("manageFee", manageFee);
            record.addProperty("settleBankName", detail.get("settleBankName").getAsString());
            record.addProperty("settleBankCardNo", detail.get("settleCardNo").getAsString());
            record.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
            record.add("tradeStatus", State.named(0, "处理中"));
            record.addProperty("remark", deposit ? "押金提现" : "");
            call.state().list("cashRecords").add(record);
            JsonObject balance = new JsonObject();
            balance.addProperty("merchantId", call.merchantId());
            balance.addProperty("createDate", record.get("createDate").getAsString());
            balance.add("title", State.named(100, deposit ? "押金提现" : "奖励提现"));
            balance.addProperty("tradeAmount", amount);
            balance.addProperty("type", 100);
            call.state().list("balanceDetails").add(balance);
            return StandInServer.ok(null);
        });
        server.path("account/cashRecord", call -> StandInServer.ok(pageOf(call, "cashRecords")));
        server.path("account/balanceDetails", call -> StandInServer.ok(pageOf(call, "balanceDetails")));
        server.path("account/cashDetail", call -> {
            JsonObject record = call.state().first("cashRecords", "cashOrderNo", call.str("cashOrderNo"));
            if (record == null || !record.get("merchantId").getAsString().equals(call.merchantId())) return StandInServer.fail(3007, "提现记录不存在");
            return StandInServer.ok(record);
        });
    }

    /** A field of a form-encoded body ("" when absent). */
    private static String form(String body, String name) throws java.io.UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
            }
        }
        return "";
    }

    /** The order becomes paid and its trade appears in the merchant's bills. */
    private static synchronized void paid(State state, JsonObject order) {
        String time = now("yyyyMMddHHmmss");
        order.addProperty("orderStatus", ORDER_PAID);
        order.addProperty("payMsg", "收款成功");
        order.addProperty("paySuccessTime", time);
        JsonObject template = state.object("tradeTemplate");
        JsonObject trade = template.deepCopy();
        trade.addProperty("id", "T" + state.nextId());
        trade.addProperty("merchantId", order.get("merchantId").getAsString());
        trade.addProperty("amount", order.get("amount").getAsLong());
        trade.addProperty("createTime", Long.parseLong(time));
        trade.addProperty("transTime", Long.parseLong(time));
        trade.addProperty("orderNo", order.get("outTradeNo").getAsString());
        int payType = order.get("payType").getAsInt();
        trade.add("channel", State.named(payType, order.get("payTypeMsg").getAsString()));
        trade.add("channelType", State.named(payType, order.get("payTypeMsg").getAsString()));
        trade.addProperty("settleAmount", order.get("amount").getAsLong() - trade.get("fee").getAsLong());
        state.list("trades").add(trade);
    }

    private static JsonObject newOrder(Call call, long amount, int payType) {
        String no = "P" + now("yyyyMMddHHmmss") + call.state().nextId();
        JsonObject order = new JsonObject();
        order.addProperty("id", call.state().nextId());
        order.addProperty("merchantId", call.merchantId());
        order.addProperty("outTradeNo", no);
        order.addProperty("amount", amount);
        order.addProperty("payType", payType);
        order.addProperty("payTypeMsg", payType == 500 || payType == 600 ? "云闪付" : payType == 200 ? "付款码" : "扫码");
        order.addProperty("payOrderTime", now("yyyyMMddHHmmss"));
        order.addProperty("qrCode", call.server.url() + "qr/" + no);
        order.addProperty("orderStatus", ORDER_WAITING);
        order.addProperty("payMsg", "等待付款");
        order.addProperty("paySuccessTime", "");
        call.state().list("payOrders").add(order);
        return order;
    }

    /** status: 200 trade success, 100 trade failure, 400 settled, 300 settlement failed; 0 all. */
    private static boolean matches(JsonObject t, int status) {
        int trans = t.getAsJsonObject("transStatus").get("id").getAsInt();
        int settle = t.getAsJsonObject("settleStatus").get("id").getAsInt();
        switch (status) {
            case 200: return trans == TRANS_SUCCESS;
            case 100: return trans != TRANS_SUCCESS;
            case 400: return settle == SETTLE_SUCCESS;
            case 300: return settle == SETTLE_FAIL;
            default: return true;
        }
    }

    private static boolean isScan(JsonObject t) {
        int channel = t.getAsJsonObject("channel").get("id").getAsInt();
        return channel != 100 && channel != 200;
    }

    private static void put(JsonObject info, String prefix, long used, long total) {
        info.addProperty(prefix + "Trans", used);
        info.addProperty(prefix + "TradeSum", total);
        info.addProperty(prefix + "TradePer", total == 0 ? 0 : (double) used / total);
    }

    /** The merchant's trades; a seed trade gets its times from monthsAgo and day on first read. */
    private static List<JsonObject> trades(Call call) {
        List<JsonObject> list = call.state().of("trades", call.merchant);
        for (JsonObject t : list) {
            if (t.has("createTime")) continue;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -t.get("monthsAgo").getAsInt());
            c.set(Calendar.DAY_OF_MONTH, Math.min(t.get("day").getAsInt(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            long time = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "103000");
            t.addProperty("createTime", time);
            t.addProperty("transTime", time);
        }
        return list;
    }

    private static JsonObject trade(Call call, String field, String value) {
        for (JsonObject t : trades(call)) {
            if (t.get(field).getAsString().equals(value)) return t;
        }
        return null;
    }

    private static JsonObject account(Call call) {
        JsonObject account = call.state().first("tradeAccounts", "merchantId", call.merchantId());
        if (account == null) {
            account = new JsonObject();
            account.addProperty("merchantId", call.merchantId());
            account.addProperty("balanceAmount", 0L);
            account.addProperty("rewardAmount", 0L);
            call.state().list("tradeAccounts").add(account);
        }
        return account;
    }

    /** PagingBean {index, size, dataTotal, pageTotal, data} of the merchant's items, newest first. */
    private static JsonObject pageOf(Call call, String list) {
        List<JsonObject> items = new ArrayList<>(call.state().of(list, call.merchant));
        java.util.Collections.reverse(items);
        return page(items, call.integer("pageIndex", 1), call.integer("pageSize", 10), "index", "size");
    }

    private static JsonObject page(List<JsonObject> items, int index, int size, String indexName, String sizeName) {
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) data.add(items.get(i));
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("dataTotal", items.size());
        page.addProperty("pageTotal", (items.size() + size - 1) / size);
        page.addProperty(indexName, index);
        page.addProperty(sizeName, size);
        return page;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String format(String yyyyMMddHHmmss, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyyMMddHHmmss").parse(yyyyMMddHHmmss));
        } catch (java.text.ParseException e) {
            return yyyyMMddHHmmss;
        }
    }
}
