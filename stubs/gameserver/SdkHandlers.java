/* Stand-in for the game's account and pay server (see GameServer): SDK init, brand, switches, hot update, menus, its own pages. */
package gameserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gameserver.GameServer.Page;
import gameserver.GameServer.Refusal;
import gameserver.GameServer.Request;
import gameserver.Store.Account;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

class SdkHandlers {

    static void register(final GameServer server) {
        final Store store = server.store;

        // sid: the device id for the device codes sent (a new one when none was sent)
        server.handle("/sdk/init", r -> {
            String codes = r.param("systemId") + r.param("sharedId") + r.param("sdId");
            JSONObject data = new JSONObject(true);
            data.put("sid", codes.isEmpty() ? UUID.randomUUID().toString().replace("-", "")
                    : UUID.nameUUIDFromBytes(codes.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            JSONArray domains = new JSONArray();
            domains.add(domain("index_com", r.baseUrl() + "/web/index"));
            domains.add(domain("qqLogin_com", r.baseUrl() + "/web/qqLogin"));
            domains.add(domain("registerProtocol_com", r.baseUrl() + "/web/agreement"));
            domains.add(domain("pay_com", r.baseUrl() + "/web/pay"));
            data.put("domains", domains);
            return data;
        });

        server.handle("/sdk/init/resource", r -> brandInfo(server.brand, r.baseUrl()));

        server.handle("/sdk/getBizSwitch", r -> {
            JSONObject bizSwitch = new JSONObject(true);
            bizSwitch.put("mobileStatus", server.mobileSwitch);
            bizSwitch.put("otherStatus", server.otherSwitch);
            bizSwitch.put("customStatus", server.customSwitch);
            JSONObject data = new JSONObject();
            data.put("bizSwitch", bizSwitch);
            return data;
        });

        // 插件热更新：服务端的插件版本比 SDK 发来的 soVersion 新时，给出插件文件的地址
        server.handle("/sdk/checkSdkHotfix", r -> {
            if (!newer(server.soVersion, r.param("soVersion"))) {
                throw new Refusal("2100", "已是最新版本");
            }
            JSONObject data = new JSONObject(true);
            data.put("soPath", r.baseUrl() + "/hotfix/plugin.so");
            return data;
        });
        server.handle("/hotfix/plugin.so", r -> {
            GameServer.log("plug-in file " + server.soVersion + " sent");
            return new Page("application/octet-stream", ("plug-in " + server.soVersion).getBytes(StandardCharsets.UTF_8));
        });

        // 用户中心功能点
        server.handle("/sdk/init/user", r -> {
            JSONObject data = new JSONObject(true);
            data.put("quickRegisterSwitch", server.customSwitch);
            data.put("phoneCodeSwitch", server.mobileSwitch);
            data.put("taptapLoginSwitch", server.taptapLoginSwitch);
            data.put("hasSlidingValidation", server.slidingValidation);
            data.put("privacyUrl", r.baseUrl() + "/web/privacy");
            data.put("childrensPrivacy", r.baseUrl() + "/web/childrenPrivacy");
            return data;
        });

        // 用户中心的页面事件：记在控制台上
        server.handle("/sdk/event/collect", r -> {
            GameServer.log("event " + r.required("eventId"));
            return null;
        });

        // 个人中心菜单：没有手机号的账号提示绑定；QQ 新账号的第一次登录提示协议
        server.handle("/sdk/init/userMenu", r -> {
            Account account = store.session(r.token());
            JSONObject data = new JSONObject(true);
            data.put("hasFirstQQLogin", account.firstQQLogin);
            data.put("hasShowBindPhone", account.mobile.isEmpty());
            data.put("posterLink", server.menuPages ? r.baseUrl() + "/web/poster" : "");
            data.put("messageLink", server.menuPages ? r.baseUrl() + "/web/message" : "");
            if (server.menuPages) {
                JSONObject message = new JSONObject(true);
                message.put("messageTitle", "新活动上线");
                message.put("messageUrl", r.baseUrl() + "/web/floatMessage");
                data.put("floatShowMsg", message);
            }
            account.firstQQLogin = false;
            return data;
        });

        for (String page : new String[]{"index", "qqLogin", "agreement", "privacy", "childrenPrivacy", "poster", "message", "floatMessage"}) {
            server.handle("/web/" + page, SdkHandlers::page);
        }
        for (String image : new String[]{"icon", "halfIcon", "vertical", "horizontal"}) {
            server.handle("/brand/" + image + ".png", SdkHandlers::image);
        }
    }

    private static JSONObject domain(String alias, String url) {
        JSONObject domain = new JSONObject(true);
        domain.put("domainAlias", alias);
        domain.put("domainUrl", url);
        return domain;
    }

    /** Whether version held is newer than version sent, part by part ("1.10" is newer than "1.9"). */
    private static boolean newer(String held, String sent) {
        String[] heldParts = held.split("\\.");
        String[] sentParts = sent.split("\\.");
        for (int i = 0; i < Math.max(heldParts.length, sentParts.length); i++) {
            int diff = part(heldParts, i) - part(sentParts, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
    }

    /** none: no brand id; own: the game's own brand with its images; cat: a brand id without an own brand. */
    private static JSONObject brandInfo(String brand, String base) {
        JSONObject data = new JSONObject(true);
        data.put("hasBrand", brand.equals("own"));
        data.put("brandId", brand.equals("none") ? "" : brand.equals("own") ? "1" : "2");
        data.put("sdkName", brand.equals("own") ? "Own Brand" : "");
        data.put("themeColor", brand.equals("own") ? "#2E7D32" : "#F67B29");
        if (brand.equals("own")) {
            data.put("brandVersion", "1");
            data.put("icon", base + "/brand/icon.png");
            data.put("halfIcon", base + "/brand/halfIcon.png");
            data.put("verticalPath", base + "/brand/vertical.png");
            data.put("horizontalPath", base + "/brand/horizontal.png");
        }
        return data;
    }

    private static Object page(Request r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.path + "</title></head>"
                + "<body><h3>" + r.path + "</h3><p>Page of the game server stand-in.</p></body></html>";
        return new Page("text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    /** One solid colour per brand image. */
    private static Object image(Request r) {
        boolean splash = r.path.contains("vertical") || r.path.contains("horizontal");
        int width = r.path.contains("horizontal") ? 320 : splash ? 180 : 64;
        int height = r.path.contains("vertical") ? 320 : splash ? 180 : 64;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = r.path.contains("half") ? 0x81C784 : splash ? 0x1B5E20 : 0x2E7D32;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Page("image/png", out.toByteArray());
    }
}
