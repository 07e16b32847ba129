/*
 * Downloads files over HTTP with one shared OkHttpClient into a caller-given directory, reporting
 * progress, success or failure to an OnDownloadListener. get() creates the single instance on
 * first use, and its constructor makes the "gc_brand_resource" plugin directory resolved through
 * GCManager's activity. getIMGPath picks gamecatSDK/IMG on external storage when mounted, else
 * under the app files directory. The overload without a file name names the file after the URL's
 * last path segment.
 */
package com.telvetix.sdk.app.uitl;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvadex.sdk.GCManager;
import com.talvadex.utils.GCUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:文件下载帮助类
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * Starts with the external-storage path; getIMGPath overwrites it each call according to the
     * current storage state.
     */
    private String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamecatSDK/IMG/";
    /**
     * Field initializers run before the constructor body, so GCManager must already hold an
     * activity when get() is first called; the mkdirs below then sees this path.
     */
    private String gcBrandResourcePath = GCUtils.getPluginsPath(GCManager.getInstance().getActivity(), "gc_brand_resource", false);
    private File gcBrandResourceFile = new File(gcBrandResourcePath);

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
        if (!gcBrandResourceFile.exists()) {
            gcBrandResourceFile.mkdirs();
        }
    }

    public String getGcBrandResourcePath() {
        return gcBrandResourcePath;
    }

    public File getGcBrandResourceFile() {
        return gcBrandResourceFile;
    }

    public File getIMGPath(Context context) {
        // Only the MEDIA_MOUNTED state counts as usable external storage; read-only or absent
        // storage falls back to internal files.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            imagePath = Environment.getExternalStorageDirectory().toString() + File.separator + "gamecatSDK" + File.separator + "IMG";
        } else {
            imagePath = context.getFilesDir().getAbsolutePath() + File.separator + "gamecatSDK" + File.separator + "IMG";
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @param url      下载连接
     * @param fileName 文件命名
     * @param listener 下载监听
     */
    public void download(final File localPath, final String url, final String fileName, final OnDownloadListener listener) {
        // Request.Builder.url throws IllegalArgumentException for a string that is not an http or
        // https URL; that reaches the caller directly, not the listener.
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and OkHttp runs onFailure and onResponse on its own worker
        // thread, so listeners must switch to the UI thread themselves.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Both streams start as null so the finally block closes only those that were
                // actually opened.
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error page, such as a 404, is no download.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // contentLength is -1 when the server sends no length.
                    final long total = response.body().contentLength();
                    long sum = 0;
                    File file;
                    if (TextUtils.isEmpty(fileName)) {
                        file = new File(localPath, getNameFromUrl(url));
                    } else {
                        file = new File(localPath, fileName);
                    }
                    // FileOutputStream truncates any existing file with the same name.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent from bytes read over Content-Length. For example, 1024 of 4096
                        // bytes gives 25. Without a Content-Length (-1) it stays 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    // The stream is flushed before success is reported.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any exception during reading or writing reports failure, so a caller never
                    // gets both success and failure for one download.
                    listener.onDownloadFailed();
                } finally {
                    // Close errors are swallowed separately so that a failure on one stream still
                    // lets the other close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * @param saveDir
     * @return
     * @throws IOException 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    @NonNull
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * @param url      下载连接
     * @param listener 下载监听
     */
    public void download(final File localPath, final String url, final OnDownloadListener listener) {
        // Passing "" makes the main download derive the name from the URL.
        download(localPath, url, "", listener);
    }


    /**
     * Every method runs on OkHttp's callback thread; onDownloading fires once for each buffer read
     * of up to 2048 bytes.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
