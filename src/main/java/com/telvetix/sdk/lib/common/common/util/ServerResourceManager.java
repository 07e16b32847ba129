/*
 * Serves brand images by URL, first from a memory LRU cache, then from files named by the URL's
 * MD5, and downloads any that are missing. Config holds two URL sets: the "old" set in use and a
 * newer set. Each finished download rechecks the newer set and sets the update flag once all of
 * its files are on disk. The next init then copies the newer URLs and version over the old ones.
 * cancelAllTasks bumps a generation counter, so images that arrive later are not put into views.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telvetix.sdk.app.uitl.DownloadUtil;
import com.telvetix.sdk.lib.common.config.Config;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 品牌图片资源(悬浮球图标、贴边图标、横竖屏启动图)：下载到插件的 gc_brand_resource 目录，以Bitmap给出。
 * 读图片的地方只读"old"的地址；新版本的图片全部下载好后，下次init时换成"old"。
 */
public class ServerResourceManager {

    private static ServerResourceManager instance;

    private final LruCache<String, Bitmap> mMemoryCache;
    // URLs being downloaded now.
    private final Set<String> mDownloading = new HashSet<>();
    // cancelAllTasks moves it on, so answers of earlier requests no longer reach a view.
    private int mGeneration;

    private ServerResourceManager() {
        // The budget is one eighth of the heap limit, counted in bitmap bytes; for example, 256 MB
        // gives 32 MB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static ServerResourceManager getInstance() {
        if (instance == null) {
            synchronized (ServerResourceManager.class) {
                if (instance == null) {
                    instance = new ServerResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上次已下载好新版本的图片时，把新的地址和版本记为正在使用的("old")
     */
    public void init(Activity activity) {
        // Needs both the flag from checkNewResources and a fresh file check, so a newer set whose
        // files have since disappeared is not promoted.
        if (Config.getResourceUpdateState() && missingNewResources().isEmpty()) {
            Config.saveOldBrandIcon(Config.getBrandIcon());
            Config.saveOldBrandHideIcon(Config.getBrandHideIcon());
            Config.saveOldBrandSplashVertical(Config.getBrandSplashVertical());
            Config.saveOldBrandSplasLand(Config.getBrandSplasLand());
            Config.saveOldResourceVersion(Config.getResourceVersion());
            Config.saveResourceUpdateState(false);
        }
    }

    /**
     * 预加载：下载正在使用的和新版本的图片中还没有的
     */
    public void preloadImageResource() {
        // The old URLs are requested first, so the images in use are queued before any newer set.
        String[] current = {Config.getOldBrandIcon(), Config.getOldBrandHideIcon(),
                Config.getOldBrandSplashVertical(), Config.getOldBrandSplasLand()};
        for (String url : current) {
            fetch(url, null, null);
        }
        if (hasNewVersion()) {
            checkNewResources();
        }
    }

    /**
     * 取消所有的加载任务：之后到达的图片不再设置到控件上
     */
    public synchronized void cancelAllTasks() {
        mGeneration++;
        // Clearing the set lets a later preload start the same URL again while the earlier
        // download may still be running.
        mDownloading.clear();
    }

    /**
     * @param download true：本地没有时下载，下载好后下次可以取到
     * @return 图片，本地没有时为null
     */
    public Bitmap loadBitmaps(String url, boolean download) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Lookup order is memory, then disk, then an optional background download that only a
        // later call can see.
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileOf(url);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                mMemoryCache.put(url, bitmap);
                return bitmap;
            }
        }
        if (download) {
            fetch(url, null, null);
        }
        return null;
    }

    /**
     * 把图片设置到控件上；本地没有时下载好后在activity的主线程设置
     */
    public void loadBitmaps(ImageView imageView, String url, boolean download, Activity activity) {
        // Passes download false because for a view the download is started below with the view
        // attached.
        Bitmap bitmap = loadBitmaps(url, false);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (download) {
            fetch(url, imageView, activity);
        }
    }

    private boolean hasNewVersion() {
        try {
            // Versions compare as integers, so "3" against "2" means a newer set. Null or
            // non-numeric versions count as no update.
            return Integer.parseInt(Config.getResourceVersion()) > Integer.parseInt(Config.getOldResourceVersion());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 新版本的图片都在本地时记下可以更新，否则下载缺少的，下载完再检查
     */
    private void checkNewResources() {
        List<String> missing = missingNewResources();
        for (String url : missing) {
            fetch(url, null, null);
        }
        // The flag is set only when nothing was missing at this moment. Otherwise the check runs
        // again after each download finishes.
        if (missing.isEmpty()) {
            Config.saveResourceUpdateState(true);
        }
    }

    private List<String> missingNewResources() {
        String[] newer = {Config.getBrandIcon(), Config.getBrandHideIcon(),
                Config.getBrandSplashVertical(), Config.getBrandSplasLand()};
        List<String> missing = new ArrayList<>();
        for (String url : newer) {
            // Empty URLs are not counted, so a newer set with blank entries can still be complete.
            if (!TextUtils.isEmpty(url) && !fileOf(url).exists()) {
                missing.add(url);
            }
        }
        return missing;
    }

    private void fetch(final String url, final ImageView imageView, final Activity activity) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final File file = fileOf(url);
        final int generation;
        synchronized (this) {
            // Captured now so deliver can tell whether cancelAllTasks ran while the download was
            // in flight.
            generation = mGeneration;
            // A preload skips what is here or on its way; a view waits for its own copy.
            if (imageView == null && (file.exists() || !mDownloading.add(url))) {
                return;
            }
        }
        file.getParentFile().mkdirs();
        // Written under a temporary name first, so a broken download is never read as the image.
        final File temp = new File(file.getParentFile(), file.getName() + "." + System.nanoTime() + ".tmp");
        DownloadUtil.get().download(file.getParentFile(), url, temp.getName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File downloaded) {
                // The file only appears under its real name after the rename, so a partial
                // download is never read as the image. If the rename fails, no image is delivered.
                boolean saved = downloaded.renameTo(file);
                synchronized (ServerResourceManager.this) {
                    mDownloading.remove(url);
                }
                if (saved) {
                    // Each finished download may complete the newer set, so the check runs again
                    // here.
                    if (hasNewVersion()) {
                        checkNewResources();
                    }
                    deliver(url, imageView, activity, generation);
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                // Only the temporary file is removed, and the real file is untouched.
                temp.delete();
                synchronized (ServerResourceManager.this) {
                    mDownloading.remove(url);
                }
            }
        });
    }

    private void deliver(String url, final ImageView imageView, final Activity activity, final int generation) {
        if (imageView == null || activity == null) {
            return;
        }
        // Decoded and cached before switching to the UI thread, so only setImageBitmap runs there.
        final Bitmap bitmap = loadBitmaps(url, false);
        if (bitmap == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (ServerResourceManager.this) {
                    // A cancel since the request started drops the image.
                    if (generation != mGeneration) {
                        return;
                    }
                }
                if (!activity.isFinishing()) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 图片在本地的文件，以地址的MD5命名
     */
    private File fileOf(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Zero-padded to 32 hex digits, so every name has the same length.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Used only if MD5 or UTF-8 is unavailable. Names then come from String.hashCode, so
            // two URLs can share a file.
            name = String.valueOf(url.hashCode());
        }
        return new File(DownloadUtil.get().getGcBrandResourceFile(), name);
    }
}
