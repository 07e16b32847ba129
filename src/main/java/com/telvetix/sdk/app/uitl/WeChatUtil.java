/*
 * Wraps the WeChat open SDK to share images and web links and to start a WeChat authorization
 * login. init stores a context and creates the shared IWXAPI instance that sendImg, sendUrl and
 * openWeChatForAuthResult all use, so init must run before any of them. Both share methods turn a
 * numeric scene string into the request's scene. The login method gets its result through a local
 * broadcast receiver, which turns it into a small JSON string for a Callback.
 */
package com.telvetix.sdk.app.uitl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import com.talvadex.sdk.GCManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvetix.sdk.lib.common.common.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatUtil {
    /**
     * Read once when the class is first initialized, so GCManager's config must be ready by then,
     * and later changes to the config are not picked up.
     */
    private static final String APP_ID = GCManager.getInstance().getGCConfig()
            .getWxAppId();
    /**
     * Stays null until init runs, and every send method dereferences it.
     */
    private static IWXAPI api;
    private static Context context;

    /**
     * Calling this again replaces the api instance and registers another refresh receiver, because
     * regToWx runs on every call.
     */
    public static void init(Context context) {
        WeChatUtil.context = context;
        regToWx();
    }

    public static String getWeChatAppId() {
        return APP_ID;
    }

    /**
     * 将该app注册到微信
     */
    private static void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将该app注册到微信
        api.registerApp(APP_ID);

        // When context is null, the API is still created and registered, but no refresh receiver
        // is installed.
        if (context != null) {
            // 收到微信刷新广播时重新注册
            context.registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the static api field, so it re-registers whichever instance was
                    // created last.
                    api.registerApp(APP_ID);
                }
            }, new IntentFilter(
                    "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    /**
     * Thumbnail edge in pixels. Both sides are forced to this size, so a 300x200 image becomes a
     * 150x150 thumbnail and its aspect ratio changes.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 构建分享请求的唯一ID
     *
     * @param tag 标识
     * @return
     */
    private static String buildTransaction(final String tag) {
        // A null tag yields only the current millisecond count. Otherwise the tag comes first, for
        // example "img" followed by that count.
        return tag == null ? String.valueOf(System.currentTimeMillis())
                : tag + System.currentTimeMillis();
    }

    /**
     * 分享图片
     *
     * @param bitmap 图片
     * @param scene  0 : 好友 1:朋友圈 2:收藏
     */
    public static void sendImg(Bitmap bitmap, final String scene) {
        try {
            if (bitmap == null) {
                Log.v("GCSDK", "WeChatUtil: bmp is null");
                return;
            }
            Log.v("GCSDK", "WeChatUtil: bitmap:" + bitmap + ", scene:" + scene);
            final WXImageObject imageObject = new WXImageObject(bitmap);
            final WXMediaMessage media = new WXMediaMessage();
            media.mediaObject = imageObject;
            // The thumbnail is scaled before the source is recycled, because createScaledBitmap
            // reads the source pixels.
            Bitmap thumBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                    THUMB_SIZE, true);
            bitmap.recycle();
            media.thumbData = ImageUtils.bmpToByteArray(thumBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = media;
            try {
                // A numeric string such as "1" is used as is. A null or non-numeric value throws
                // NumberFormatException and falls back to the friend-chat scene.
                req.scene = Integer.parseInt(scene);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            api.sendReq(req);
            Log.v("sendBase64Img", "call send:" + req.scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param WebpageUrl
     * @param title
     * @param description
     * @param imgBase64
     * @param scene       0 : 好友 1:朋友圈 2:收藏
     */
    public static void sendUrl(final String WebpageUrl, final String title,
                               final String description, final String imgBase64, final String scene) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = WebpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            String imgStrBase64 = imgBase64;
            // Strips a data-URI prefix, so for "data:image/png;base64,AAAA" only "AAAA" is
            // decoded, while a string with no comma is decoded whole. A null imgBase64 throws
            // here, and the outer catch drops the whole share.
            int commaIndex = imgStrBase64.lastIndexOf(",");
            if (commaIndex >= 0) {
                imgStrBase64 = imgStrBase64.substring(commaIndex + 1);
            }
            byte[] base64ImageBytes = Base64.decode(imgStrBase64,
                    Base64.DEFAULT);
            // An empty payload leaves thumbData unset, so the link goes out without a thumbnail.
            // Malformed Base64 makes decode throw, and the outer catch drops the request.
            if (base64ImageBytes != null && base64ImageBytes.length != 0) {
                msg.thumbData = base64ImageBytes;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            try {
                req.scene = Integer.parseInt(scene);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the JSON string built by openWeChatForAuthResult's receiver.
     */
    public interface Callback {
        void onStringCallback(String result);
    }

    /**
     * 打开微信授权登录[微信授权登录]
     *
     * @param anyString
     * @param callback  返回的json格式为
     *                  {"code":...,"state":...}
     *                  code 可用于服务端换取微信access_token。
     *                  state 自定义标识
     */
    public static void openWeChatForAuthResult(final String anyString,
                                               final Callback callback) {
        // anyString is both the broadcast action listened for here and the state sent to WeChat,
        // so the reply is matched by that same value.
        IntentFilter filter = new IntentFilter();
        filter.addAction(anyString);
        // Registered before sendReq so a reply cannot arrive before anything listens. Nothing here
        // unregisters it, so each call adds another receiver.
        LocalBroadcastManager.getInstance(GCManager.getInstance().getActivity()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String code = intent.getStringExtra("code");
                        String state = intent.getAction();
                        JSONObject object = new JSONObject();
                        try {
                            // org.json drops a key whose value is null, so a broadcast without a
                            // code extra yields only the state entry.
                            object.put("code", code);
                            object.put("state", state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onStringCallback(object.toString());
                        }
                    }
                }, filter);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = anyString;
        // This value is only logged. The authorization code arrives later through the receiver
        // above, not through this return value.
        boolean sent = api.sendReq(req);
        Log.d("WeChat.sendReq", "return：" + sent);
    }

}
