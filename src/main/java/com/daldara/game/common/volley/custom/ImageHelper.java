/*
 * Loads an image from a URL into an ImageView, using one cache file per URL in the app's cache
 * directory. with, load and placeholder configure a single-use builder. into() shows the cached
 * file at once if it decodes. Otherwise it shows the placeholder, downloads on a background thread
 * and shows the file on the main looper. download() only fills the cache, and both paths write the
 * same file.
 */
package com.daldara.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.MD5Encode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * 图片加载：按 URL 缓存到文件，into 显示缓存图片，没有时显示占位图并下载
 */
public class ImageHelper {

    private final Context mContext;
    private String mUrl;
    private int mPlaceholder;

    private ImageHelper(Context context) {
        // Keeps only the application context, so a builder that lives on does not hold an
        // activity.
        mContext = context.getApplicationContext();
    }

    public static ImageHelper with(Context context) {
        return new ImageHelper(context);
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public void into(final ImageView imageView) {
        // If the cached file decodes, it is shown and nothing is downloaded.
        if (show(imageView)) return;
        // A placeholder of 0 means none was set, so the view keeps its current image.
        if (mPlaceholder != 0) imageView.setImageResource(mPlaceholder);
        // With no URL, only the placeholder is shown.
        if (TextUtils.isEmpty(mUrl)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a successful write posts back to the view. After a failed download, the
                // placeholder stays.
                if (fetch()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            show(imageView);
                        }
                    });
                }
            }
        }).start();
    }

    public void download() {
        if (TextUtils.isEmpty(mUrl)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }).start();
    }

    private File cacheFile() {
        // Named "ll_img_" plus md5 of the URL, so the same URL always maps to the same file. A
        // null URL is hashed as an empty string.
        return new File(mContext.getCacheDir(), "ll_img_" + MD5Encode.md5(mUrl == null ? "" : mUrl));
    }

    private boolean show(ImageView imageView) {
        // A file that exists but does not decode counts as not cached, so into() downloads it
        // again.
        Bitmap bitmap = cacheFile().exists() ? BitmapFactory.decodeFile(cacheFile().getPath()) : null;
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        return bitmap != null;
    }

    private boolean fetch() {
        try {
            byte[] data = TwitterRestClient.readAll(new URL(mUrl).openStream());
            // Overwrites any earlier file for this URL with the downloaded bytes.
            FileOutputStream out = new FileOutputStream(cacheFile());
            out.write(data);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
