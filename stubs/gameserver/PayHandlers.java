/* Stand-in for the game's account and pay server (see GameServer): synced roles and orders, which are never paid,
 * and the web cashier page with its order path (the page holds no AES key, so that reply is plain JSON). */
package gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gameserver.GameServer.Page;
import gameserver.GameServer.Refusal;
import gameserver.Store.Account;
import gameserver.Store.Order;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the role, payment and cashier paths on the given GameServer against its shared Store.
 * Synced roles are kept per account uid, with one entry per roleId, because a resync with the same
 * roleId replaces the old entry. checkOrderPay reports the order's stored paid flag. Cat-point
 * payment and MyCard callbacks are always refused, and an unknown orderId gives refusal 3001. The
 * /web/ paths answer with a Page, so their replies skip the per-game encryption that GameServer
 * applies to other results.
 */
class PayHandlers {

    static void register(GameServer server) {
        final Store store = server.store;

        server.handle("/sdk/role/synRoleInfo", r -> {
            Account account = store.session(r.token());
            Map<String, String> role = new LinkedHashMap<String, String>();
            for (String key : new String[]{"roleId", "roleName", "roleServer", "roleServerId", "roleCamp", "roleGrade"}) {
                role.put(key, r.param(key));
            }
            store.roles.computeIfAbsent(account.uid, uid -> new ArrayList<Map<String, String>>())
                    .removeIf(old -> old.get("roleId").equals(role.get("roleId")));
            store.roles.get(account.uid).add(role);
            GameServer.log("roles of " + account.uid + ": " + store.roles.get(account.uid));
            return null;
        });

        // 支付方式列表；账号里没有猫点和代金券
        server.handle("/sdk/game/getPayInfo", r -> {
            Account account = store.session(r.token());
            JSONArray ways = new JSONArray();
            ways.add(payWay("1", "wechat", "微信支付"));
            ways.add(payWay("2", "alipay", "支付宝"));
            ways.add(payWay("3", "mycard", "MyCard"));
            // 游戏订单还可以用猫点付（不走第三方）；猫点充值订单不行
            if (!"1".equals(r.param("orderType"))) {
                JSONObject catPoint = payWay("4", "catPoint", "猫点");
                catPoint.put("hasThirdPay", false);
                ways.add(catPoint);
            }
            JSONObject data = new JSONObject(true);
            data.put("orderPrice", Double.parseDouble(r.required("orderPrice")));
            data.put("couponsInfo", list(new JSONArray()));
            data.put("payApisInfo", list(ways));
            JSONObject catPoint = new JSONObject(true);
            catPoint.put("userId", account.uid);
            catPoint.put("catPoint", 0);
            data.put("catPointInfo", catPoint);
            return data;
        });

        server.handle("/sdk/game/creatOrder", r -> order(store.newOrder(store.session(r.token()).uid,
                Double.parseDouble(r.required("amount")), r.param("payApiId")), r.baseUrl()));
        server.handle("/sdk/catPoint/creatOrder", r -> order(store.newOrder(store.session(r.token()).uid,
                Double.parseDouble(r.required("price")), r.param("payApiId")), r.baseUrl()));

        // 收银台页面（/sdk/init 的 pay_com）：SDK 把订单参数放在地址里；页面下单后经 JS 桥 web_toPay 交给 SDK 的支付方式
        server.handle("/web/pay", r -> new Page("text/html", CASHIER.getBytes(StandardCharsets.UTF_8)));
        // type=1：个人中心充猫点的收银台，带 price 和 priceTagId；否则是游戏的订单，带 amount
        server.handle("/web/pay/creatOrder", r -> {
            boolean catPoint = "1".equals(r.param("type"));
            if (catPoint) {
                r.required("priceTagId");
            }
            Order order = store.newOrder(store.session(r.token()).uid,
                    Double.parseDouble(r.required(catPoint ? "price" : "amount")), r.required("payApiId"));
            JSONObject reply = new JSONObject(true);
            reply.put("code", "000");
            reply.put("message", "成功");
            reply.put("data", order(order, r.baseUrl()));
            return new Page("application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        // 微信 H5 支付页（mweburl）的替身：把浏览器交给微信客户端
        server.handle("/web/wxpay", r -> new Page("text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head>"
                + "<body><script>location.href='weixin://wap/pay?orderId=" + find(store, r.required("orderId")).orderId
                + "';</script></body></html>").getBytes(StandardCharsets.UTF_8)));
        // 这里没有 MyCard 可以核对交易，所以 MyCard 的付款通知一律查不到
        server.handle("/sdk/game/myCardPayCallback", r -> {
            r.required("facTradeSeq");
            r.required("myCardTradeNo");
            throw new Refusal("3003", "查不到这笔 MyCard 交易");
        });

        server.handle("/sdk/game/catptPay", r -> {
            find(store, r.required("orderId"));
            throw new Refusal("3002", "猫点余额不足");
        });

        server.handle("/sdk/game/checkOrderPay", r -> {
            Order order = find(store, r.required("orderId"));
            JSONObject data = new JSONObject(true);
            data.put("orderId", order.orderId);
            data.put("hasPay", order.paid);
            return data;
        });
    }

    private static Order find(Store store, String orderId) throws Refusal {
        Order order = store.orders.get(orderId);
        if (order == null) {
            throw new Refusal("3001", "订单不存在");
        }
        return order;
    }

    private static JSONObject order(Order order, String base) {
        JSONObject data = new JSONObject(true);
        data.put("orderId", order.orderId);
        data.put("orderPrice", order.price);
        data.put("payPrice", order.price);
        data.put("payApiId", order.payApiId);
        data.put("surplusPoint", 0);
        data.put("offsetAmount", 0);
        data.put("offsetAmountRMB", 0);
        // 各支付方式要的数据：1 微信 H5 跳转地址，2 支付宝订单信息，3 MyCard 交易授权码
        JSONObject metaData = new JSONObject(true);
        if ("1".equals(order.payApiId)) {
            metaData.put("mweburl", base + "/web/wxpay?orderId=" + order.orderId);
        } else if ("2".equals(order.payApiId)) {
            metaData.put("orderInfo", "out_trade_no=" + order.orderId + "&total_amount=" + order.price);
        } else if ("3".equals(order.payApiId)) {
            metaData.put("authCode", UUID.randomUUID().toString().replace("-", ""));
        }
        data.put("metaData", metaData);
        return data;
    }

    private static final String CASHIER = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>收银台</title></head><body>"
            + "<h3 id=\"order\"></h3><p id=\"msg\"></p>"
            + "<button onclick=\"pay(1)\">微信支付</button> <button onclick=\"pay(2)\">支付宝</button> "
            + "<button onclick=\"pay(3)\">MyCard</button> <button onclick=\"bridge('web_closeWindow', {})\">关闭</button>"
            + "<script>var q = new URLSearchParams(location.search);"
            + "document.getElementById('order').textContent = q.get('description') + ' ' + q.get('amount');"
            + "function bridge(name, data) { if (window.WebViewJavascriptBridge) WebViewJavascriptBridge.callHandler(name, data); }"
            + "function pay(payType) { var form = new URLSearchParams(q); form.set('payApiId', payType);"
            + " fetch('/web/pay/creatOrder', {method: 'POST', body: form, credentials: 'same-origin'})"
            + " .then(function (r) { return r.json(); }).then(function (reply) {"
            + " if (reply.code !== '000') { document.getElementById('msg').textContent = reply.message; return; }"
            + " bridge('web_toPay', {payType: payType, data: reply.data}); }); }"
            + "</script></body></html>";

    private static JSONObject payWay(String payApiId, String payWay, String title) {
        JSONObject way = new JSONObject(true);
        way.put("payApiId", payApiId);
        way.put("payWay", payWay);
        way.put("title", title);
        way.put("hasThirdPay", true);
        way.put("enable", true);
        return way;
    }

    private static JSONObject list(JSONArray items) {
        JSONObject list = new JSONObject();
        list.put("list", items);
        return list;
    }
}
