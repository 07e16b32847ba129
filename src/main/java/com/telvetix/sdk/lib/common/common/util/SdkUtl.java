/*
 * Static helpers: drawing a view into a PNG that is saved to the SDK image folder and the gallery,
 * checking connectivity, reducing a host to its last two labels, launching an app by package name,
 * and requesting storage permissions.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.telvetix.sdk.app.uitl.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdkUtl {

    private static final int REQUEST_CODE_STORAGE = 1001;

    /**
     * 把View画成图片存到相册
     */
    public static void saveViewToImageFile(View view, Activity activity) throws IOException {
        // A view that has not been laid out has zero width or height, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        saveImageFile(bitmap, activity);
    }

    /**
     * 存图片到相册(gamecatSDK/IMG)
     */
    public static void saveImageFile(Bitmap bitmap, Activity activity) throws IOException {
        File file = new File(DownloadUtil.get().getIMGPath(activity), "gamecat_" + System.currentTimeMillis() + ".png");
        FileOutputStream output = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } finally {
            // Closed in finally so a failed compress does not leak the stream. The gallery insert
            // below reads the finished file.
            output.close();
        }
        // Registers the file with the media store so it shows in the gallery. A
        // FileNotFoundException thrown here is an IOException and reaches the caller.
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
    }

    /**
     * @return WebView当前显示的内容
     */
    public static Bitmap captureWebView(WebView webView) {
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isNetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @param url 网址或主机名
     * @return 主域名，如 web.example.com 得到 example.com
     */
    public static String getRootUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            host = url;
        }
        String[] parts = host.split("\\.");
        if (parts.length <= 2 || host.matches("[0-9.]+")) {
            return host;
        }
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    /**
     * 打开微信，没有安装时不做处理
     */
    public static void startWeixinApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return;
        }
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestReadStoragePermission(Activity activity) {
        // The result arrives in the activity's onRequestPermissionsResult with request code 1001.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_STORAGE);
    }
}
