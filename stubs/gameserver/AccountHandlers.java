/* Stand-in for the game's account and pay server (see GameServer): accounts, logins, SMS codes, bound mobiles. */
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import gameserver.GameServer.Refusal;
import gameserver.Store.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the account paths on the given GameServer. Each handler reads the request's parameters
 * or session token and works on the server's shared in-memory Store. The password, phone, QQ,
 * carrier and TapTap logins and the three registrations all end in store.login. A failed check
 * throws a Refusal, whose code and message become the reply. TapTap users are kept in a map local
 * to register, so they last only as long as that server object.
 */
class AccountHandlers {

    static void register(GameServer server) {
        final Store store = server.store;

        // 账号密码登录：account 可以是平台账号、自定义账号或手机号
        server.handle("/sdk/session/login", r -> {
            Account account = store.find(r.required("account"));
            if (account == null) {
                throw new Refusal("2002", "账号不存在");
            }
            if (!account.password.equals(r.param("password"))) {
                throw new Refusal("2003", "密码错误");
            }
            return store.login(account);
        });
        server.handle("/sdk/session/loginByToken", r -> Store.user(store.session(r.token())));
        server.handle("/sdk/session/getUserInfoByToken", r -> Store.user(store.session(r.token())));
        // 在线上报：登录的用户每在游戏里一分钟报一次，累计在线时长
        server.handle("/sdk/session/reportOnline", r -> {
            Account account = store.session(r.token());
            account.onlineMinutes++;
            GameServer.log("online minutes of " + account.uid + ": " + account.onlineMinutes);
            return null;
        });
        // QQ 的 access token 在这里就代表 QQ 身份（此处没有 QQ 的校验服务）
        server.handle("/sdk/session/qqLogin", r -> {
            String qqToken = r.required("accessToken");
            Account account = store.byQQ(qqToken);
            if (account == null) {
                account = store.newAccount();
                account.qqToken = qqToken;
                account.firstQQLogin = true;
            }
            return store.login(account);
        });

        // 运营商一键登录：此处没有运营商的取号服务，token 就代表它证实的手机号；该号码的账号，没有时新建
        server.handle("/sdk/session/oneKeyLogin", r -> store.login(store.byMobileOrNew(r.required("accessToken"))));
        // 手机验证码登录（验证码类型 8）：该号码的账号，没有时新建
        server.handle("/sdk/session/phoneLogin", r -> {
            String mobile = r.required("mobile");
            store.checkCode(mobile, r.param("vcode"), true);
            return store.login(store.byMobileOrNew(mobile));
        });
        // TapTap 登录：此处没有 TapTap 的校验服务，授权 JSON 里的 kid 就代表 TapTap 用户
        final Map<String, Account> taptapUsers = new HashMap<String, Account>();
        server.handle("/sdk/session/taptapLogin", r -> {
            String kid = JSON.parseObject(r.required("taptapToken")).getString("kid");
            if (kid == null || kid.isEmpty()) {
                throw new Refusal("1001", "缺少参数 kid");
            }
            Account account = taptapUsers.get(kid);
            if (account == null) {
                account = store.newAccount();
                taptapUsers.put(kid, account);
            }
            return store.login(account);
        });

        // TapTap 防沉迷的实名查询：此处没有 TapTap 的防沉迷服务
        server.handle("/sdk/session/taptapUserIdentity", r -> {
            r.required("antiToken");
            throw new Refusal("2401", "TapTap 实名认证服务在此不可用");
        });

        server.handle("/sdk/account/hasUserRegistAccount", r -> {
            if (store.find(r.required("customAccount")) != null) {
                throw new Refusal("2001", "该账号已被注册");
            }
            return null;
        });
        // 滑块验证：此处没有验证码服务，只要求带来了 slideToken
        server.handle("/sdk/register/customRegister", r -> {
            r.required("slideToken");
            String name = r.required("customAccount");
            String password = r.required("pwd");
            if (store.find(name) != null) {
                throw new Refusal("2001", "该账号已被注册");
            }
            Account account = store.newAccount();
            account.customAccount = name;
            account.password = password;
            return store.login(account);
        });
        // 快速注册：新的平台账号，密码由客户端生成；captchaValidate 照收（滑动验证的开关见 /sdk/init/user）
        server.handle("/sdk/register/quickRegister", r -> {
            String password = r.required("pwd");
            Account account = store.newAccount();
            account.password = password;
            return store.login(account);
        });
        server.handle("/sdk/register/mobile", r -> {
            String mobile = r.required("mobile");
            String password = r.required("password");
            if (store.find(mobile) != null) {
                throw new Refusal("2303", "该手机号已注册");
            }
            store.checkCode(mobile, r.param("vcode"), true);
            Account account = store.newAccount();
            account.mobile = mobile;
            account.password = password;
            return store.login(account);
        });

        server.handle("/sdk/account/sendVcode", r -> {
            store.sendCode(r.required("mobile"), r.param("vcodeType"));
            return null;
        });
        server.handle("/sdk/account/validVcode", r -> {
            store.checkCode(r.required("mobile"), r.param("vcode"), false);
            return null;
        });
        server.handle("/sdk/account/validAccount", r -> {
            Account account = store.find(r.required("account"));
            if (account == null) {
                throw new Refusal("2002", "账号不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("account", account.customAccount.isEmpty() ? account.platAccount : account.customAccount);
            data.put("mobile", account.mobile);
            return data;
        });
        server.handle("/sdk/account/resetPwd", r -> {
            String mobile = r.required("mobile");
            String password = r.required("newPassword");
            if (!password.equals(r.param("aginPassword"))) {
                throw new Refusal("2006", "两次输入的密码不一致");
            }
            Account account = store.byMobile(mobile);
            if (account == null) {
                throw new Refusal("2002", "该手机号未绑定账号");
            }
            store.checkCode(mobile, r.param("vcode"), true);
            account.password = password;
            return null;
        });
        // 手机号已绑定的账号（没有时 account 为空）
        server.handle("/sdk/account/getBindInfoWithMobile", r -> {
            Account account = store.byMobile(r.required("mobile"));
            JSONObject data = new JSONObject(true);
            data.put("account", account == null ? ""
                    : account.customAccount.isEmpty() ? account.platAccount : account.customAccount);
            return data;
        });
        // 强制绑定：手机号从原来的账号上解绑，绑到当前登录的账号
        server.handle("/sdk/account/forceBindMobile", r -> {
            Account account = store.session(r.token());
            String mobile = r.required("mobile");
            store.checkCode(mobile, r.param("vcode"), true);
            Account holder = store.byMobile(mobile);
            if (holder != null) {
                holder.mobile = "";
            }
            account.mobile = mobile;
            return Store.user(account);
        });
        // 运营商一键绑定：token 就代表运营商证实的手机号；该号码已在别的账号上时拒绝，由验证码绑定页强制绑定
        server.handle("/sdk/account/oneKeyBindMobile", r -> {
            Account account = store.session(r.token());
            String mobile = r.required("accessToken");
            Account holder = store.byMobile(mobile);
            if (holder != null && holder != account) {
                throw new Refusal("400509", "该手机号已绑定其他账号，请用验证码绑定");
            }
            account.mobile = mobile;
            return Store.user(account);
        });
    }
}
