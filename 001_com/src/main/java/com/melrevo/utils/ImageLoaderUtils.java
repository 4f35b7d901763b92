package com.melrevo.utils;

import android.content.Context;

import com.copy.nostra13.universalimageloader.core.ImageLoader;
import com.copy.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtils {

    /**
     * Sets up the shared ImageLoader with the default configuration; a later call is ignored by
     * the loader.
     */
    public static void init(Context context) {
        // ImageLoader throws when it is used before init, so this must run before any image is
        // shown.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
}
