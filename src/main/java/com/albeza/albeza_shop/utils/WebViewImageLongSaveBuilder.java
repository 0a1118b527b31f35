/*
 * Downloads an image from a network URL with Glide, writes the bytes to a WebViewImageLongSave
 * folder on external storage, and reports the result through a ResultCallBack. Callers chain
 * with(context), setURL, setResultCallBack and build, then call saveImageToGallery. That method
 * checks the inputs before starting the asynchronous load. After a successful write, a
 * media-scanner broadcast is sent; load, storage and write failures go to onFailure.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Description ：保存WebView长按时图片到本地
 */
public final  class WebViewImageLongSaveBuilder {

    private String url;
    private Context mContext;
    private ResultCallBack mResultCallBack;

    /**
     * Copies the builder's three fields; nothing is checked until saveImageToGallery.
     */
    private WebViewImageLongSaveBuilder(Builder builder) {

        this.mResultCallBack = builder.resultCallBack;
        this.mContext = builder.context;
        this.url = builder.url;
    }

    public static Builder with(Context mContext) {
        return new Builder(mContext);
    }

    public static class Builder {

        private String url;
        private ResultCallBack resultCallBack;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setURL(String url) {
            this.url = url;
            return this;
        }

        public Builder setResultCallBack(ResultCallBack resultCallBack) {
            this.resultCallBack = resultCallBack;
            return this;
        }

        public WebViewImageLongSaveBuilder build() {
            return new WebViewImageLongSaveBuilder(this);
        }

    }

    /**
     * Each method receives a message meant for the user: the save folder on success, or a short
     * reason on failure.
     */
    public interface ResultCallBack {

        void onSucceed(String message);

        void onFailure(String message);
    }

    /**
     * 开始保存
     */
    public void saveImageToGallery() {
        // These problems are thrown rather than reported. The callback is checked first because
        // every later failure goes through it.
        if (mResultCallBack == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }
        if (mContext == null) {
            throw new IllegalStateException("===mContext is null,you can must implement.===");
        }
        // URLUtil.isNetworkUrl accepts only http and https addresses, so file or data URLs are
        // rejected here.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            throw new IllegalStateException("===url is null or Illegal address");
        }
        // The file name is the current epoch milliseconds followed by .jpg.
        savePicture(System.currentTimeMillis() + ".jpg", url);
    }

    /**
     * 获取网络图片
     *
     * @param fileName 保存的名字
     * @param url      图片地址
     */
    private void savePicture(final String fileName, String url) {
        // Glide decodes the URL to a bitmap and re-encodes it to a byte array. onResourceReady
        // writes those bytes, and any exception thrown while writing becomes onFailure.
        Glide.with(mContext).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    savaFileToSD(fileName, resource);
                } catch (Exception e) {
                    e.printStackTrace();
                    mResultCallBack.onFailure("图片保存失败，请稍后重试");
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                mResultCallBack.onFailure("图片保存失败，请稍后重试");
            }
        });
    }

    /**
     * 保存图片
     *
     * @param filename
     * @param data
     */
    private void savaFileToSD(String filename, byte[] data) throws Exception {
        // 判断是否可以对SDcard进行读写操作
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // 获取SDCard空间路径
            String sdCardDir = Environment.getExternalStorageDirectory().getCanonicalPath();

            // The folder sits under the external storage root and is created if it does not exist
            // yet.
            String fileDirPath = sdCardDir + "/WebViewImageLongSave";

            File fileDir = new File(fileDirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            String fileFullPath = fileDirPath + "/" + filename;

            // 写数据流
            FileOutputStream output;
            try {
                // FileNotFoundException is reported here; other IO exceptions propagate to the
                // catch in onResourceReady, which reports the same message.
                output = new FileOutputStream(fileFullPath);
                output.write(data);
                output.flush();
                output.close();
                // Asking the media scanner to index the new file lets gallery apps list it.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileFullPath))));
                mResultCallBack.onSucceed("图片已成功保存到" + fileDirPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mResultCallBack.onFailure("图片保存失败，请稍后重试");
            }
        } else {
            // When storage is not mounted read-write, this is reported without touching the file
            // system.
            mResultCallBack.onFailure("SD卡不存在或者不可读写");
        }
    }
}
