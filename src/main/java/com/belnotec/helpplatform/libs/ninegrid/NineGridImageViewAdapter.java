package com.belnotec.helpplatform.libs.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 九宫格图片的适配器：由使用者实现图片的加载，可覆盖图片控件的生成和图片的点击
 */
public abstract class NineGridImageViewAdapter<T> {

    /** 把数据显示到图片控件上 */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /** 生成一个格子的图片控件 */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /** 第index张图片被点击 */
    protected void onItemImageClick(Context context, int index, ArrayList<T> list) {
    }
}
