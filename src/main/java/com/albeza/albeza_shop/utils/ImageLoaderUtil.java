package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads ad banners from the network and photos from files into image views (Glide).
 */
public class ImageLoaderUtil {

    /**
     * Glide.with(context) ties the load to that context's lifecycle, so it stops when the activity
     * or fragment is destroyed.
     */
    public static void LoadImageByAnsy(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** A local photo; errorResId shows while it loads and when it can't be read. */
    public static void LoadImageByLocalFile(Context context, String path, ImageView imageView, int errorResId) {
        Glide.with(context).load(new File(path)).placeholder(errorResId).error(errorResId).into(imageView);
    }
}
