/* Stand-in for the game's account and pay server (see GameServer): synced roles and orders, which are never paid. */
package gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gameserver.GameServer.Refusal;
import gameserver.Store.Account;
import gameserver.Store.Order;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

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
                Double.parseDouble(r.required("amount")), r.param("payApiId"))));
        server.handle("/sdk/catPoint/creatOrder", r -> order(store.newOrder(store.session(r.token()).uid,
                Double.parseDouble(r.required("price")), r.param("payApiId"))));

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

    private static JSONObject order(Order order) {
        JSONObject data = new JSONObject(true);
        data.put("orderId", order.orderId);
        data.put("orderPrice", order.price);
        data.put("payPrice", order.price);
        data.put("payApiId", order.payApiId);
        data.put("surplusPoint", 0);
        data.put("offsetAmount", 0);
        data.put("offsetAmountRMB", 0);
        data.put("metaData", new JSONObject());
        return data;
    }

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
