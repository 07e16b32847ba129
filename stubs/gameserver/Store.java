/* Stand-in for the game's account and pay server (see GameServer): its state, in memory. */
package gameserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Accounts, SMS codes, synced roles and orders. Requests are served one at a time, so no locking. */
class Store {

    static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    static class Account {
        String uid;
        String openId;
        String platAccount;
        String customAccount = "";
        String mobile = "";
        String password = "";
        String qqToken = "";
        boolean firstQQLogin;
        String token = "";
        long tokenTime;
        int onlineMinutes;
    }

    static class Order {
        String orderId;
        String uid;
        double price;
        String payApiId;
        final boolean paid = false; // no payment ever reaches this stand-in
    }

    final List<Account> accounts = new ArrayList<Account>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, List<Map<String, String>>> roles = new HashMap<String, List<Map<String, String>>>();
    final Map<String, Order> orders = new HashMap<String, Order>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001;
    private int nextOrder = 1;

    Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.openId = UUID.randomUUID().toString().replace("-", "");
        account.platAccount = "gc" + account.uid;
        accounts.add(account);
        return account;
    }

    /** By platform account, custom account or mobile. */
    Account find(String name) {
        for (Account account : accounts) {
            if (name.equals(account.platAccount) || name.equals(account.customAccount) || name.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    Account byMobile(String mobile) {
        for (Account account : accounts) {
            if (mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    /** The mobile's account; a new one with that mobile when there is none. */
    Account byMobileOrNew(String mobile) {
        Account account = byMobile(mobile);
        if (account == null) {
            account = newAccount();
            account.mobile = mobile;
        }
        return account;
    }

    Account byQQ(String qqToken) {
        for (Account account : accounts) {
            if (qqToken.equals(account.qqToken)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose live token this is. */
    Account session(String token) throws GameServer.Refusal {
        for (Account account : accounts) {
            if (!token.isEmpty() && token.equals(account.token)) {
                if (System.currentTimeMillis() - account.tokenTime > TOKEN_LIFETIME_MS) {
                    throw new GameServer.Refusal("2005", "登录已过期，请重新登录");
                }
                return account;
            }
        }
        throw new GameServer.Refusal("2004", "登录已失效，请重新登录");
    }

    /** A new token for the account; the old one stops working. */
    JSONObject login(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.tokenTime = System.currentTimeMillis();
        return user(account);
    }

    /** The User that the plug-in parses. */
    static JSONObject user(Account account) {
        JSONObject base = new JSONObject(true);
        base.put("platAccount", account.platAccount);
        base.put("customAccount", account.customAccount);
        base.put("mobile", account.mobile);
        base.put("uid", account.uid);
        base.put("userName", account.customAccount.isEmpty() ? account.platAccount : account.customAccount);
        JSONObject user = new JSONObject(true);
        user.put("openId", account.openId);
        user.put("token", account.token);
        user.put("uid", account.uid);
        user.put("userBaseInfo", base);
        return user;
    }

    /** A new code for the mobile each time, printed: this stands for the SMS gateway too. */
    void sendCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        GameServer.log("SMS to " + mobile + " (type " + type + "): code " + code);
    }

    /** Checks the last code sent to the mobile; a used code is spent. */
    void checkCode(String mobile, String code, boolean spend) throws GameServer.Refusal {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new GameServer.Refusal("2304", "验证码错误");
        }
        if (spend) {
            smsCodes.remove(mobile);
        }
    }

    Order newOrder(String uid, double price, String payApiId) {
        Order order = new Order();
        order.orderId = "GC" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        order.uid = uid;
        order.price = price;
        order.payApiId = payApiId;
        orders.put(order.orderId, order);
        return order;
    }
}
