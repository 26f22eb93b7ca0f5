/*
 * Sets up the universal-image-loader singleton with a disk cache in the app cache directory and
 * getOptions() as its default. It also supplies three display option sets, which differ only in
 * their fallback image.
 */
package com.belnotec.helpplatform.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnotec.helpplatform.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * universal-image-loader 的初始化与显示参数
 */
public class ImageLoaderUtils {

    /** 初始化图片加载器，磁盘缓存放在应用缓存目录 */
    public static void initImageCache(Context context) {
        // UnlimitedDiskCache applies no size limit, so cached files stay until the directory is
        // cleared.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(context)))
                .defaultDisplayImageOptions(getOptions())
                .build();
        // This must run before any image is displayed through ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);
    }

    /** 普通图片 */
    public static DisplayImageOptions getOptions() {
        // An empty URI or a failed load shows the default image. RGB_565 stores 2 bytes per pixel
        // instead of 4, halving bitmap memory but dropping the alpha channel.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_image)
                .showImageOnFail(R.mipmap.ic_default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** 头像 */
    public static DisplayImageOptions getAvatarOptions() {
        // Caching is the same as in getOptions(), but the launcher icon is the fallback for
        // avatars.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** 组织头像等小图，不设默认图 */
    public static DisplayImageOptions getOptions2() {
        // No fallback image is set for an empty URI or a failed load.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
