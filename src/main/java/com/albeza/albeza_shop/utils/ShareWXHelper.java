/*
 * Collects a share's title, description, page URL, picture and thumbnail path through chained
 * setters. It then builds an SDK message for an image or a web page and sends it through an API
 * object created for each send with the app key. In an image share the picture is both the image
 * and the source of the thumbnail. In a web page share the thumbnail comes from the picture, or
 * from the local file only when no picture was set. If the app is not installed, a toast is shown
 * and nothing is sent.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares a picture or a web page to WeChat (scene 0: a chat, 1: Moments) with the app's WeChat
 * key (R.string.lib_wechat_key).
 */
public class ShareWXHelper {
    private static final int THUMB_SIZE = 150;

    private final Activity activity;
    private String title;
    private String description;
    private String webpageUrl;
    private String thumImagePath;
    private Bitmap bitmap;

    private ShareWXHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareWXHelper with(Activity activity) {
        return new ShareWXHelper(activity);
    }

    public ShareWXHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareWXHelper setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareWXHelper setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
        return this;
    }

    /** A local picture for the thumbnail (a web address is not fetched). */
    public ShareWXHelper setThumImagePath(String thumImagePath) {
        this.thumImagePath = thumImagePath;
        return this;
    }

    public ShareWXHelper setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Returns the same instance; the setters already took effect without it.
     */
    public ShareWXHelper build() {
        return this;
    }

    public void goShareWXImage(int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The full picture goes into the image object, and a scaled JPEG of it becomes the
        // thumbnail.
        msg.thumbData = thumb(bitmap);
        send("img", msg, scene);
    }

    public void goShareWXWebpage(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumbSource = bitmap;
        // Decoding the file can still return null, in which case thumb gives null and the message
        // carries no thumbnail.
        if (thumbSource == null && !TextUtils.isEmpty(thumImagePath) && new File(thumImagePath).isFile()) {
            thumbSource = BitmapFactory.decodeFile(thumImagePath);
        }
        msg.thumbData = thumb(thumbSource);
        send("webpage", msg, scene);
    }

    private void send(String type, WXMediaMessage msg, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.lib_wechat_key));
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix followed by the current milliseconds gives each request its own
        // transaction id, such as "img" plus the time.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only scene 1 maps to Moments; 0 or any other value sends to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static byte[] thumb(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Scales to 150 pixels wide and keeps the aspect ratio, so a 600 by 400 source becomes 150
        // by 100. Math.max prevents a division by a zero width.
        Bitmap scaled = Bitmap.createScaledBitmap(source, THUMB_SIZE, THUMB_SIZE * source.getHeight() / Math.max(1, source.getWidth()), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        if (scaled != source) {
            scaled.recycle();
        }
        return out.toByteArray();
    }
}
