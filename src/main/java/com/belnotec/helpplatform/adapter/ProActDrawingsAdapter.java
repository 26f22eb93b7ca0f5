/*
 * Shows an array of image URLs as full-width images that keep their own aspect ratio, one
 * ImageView per item with no row layout. A recycled ImageView is reused as it is. Only a newly
 * created one gets the layout params, bounds adjustment, scaling and padding set here.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 项目、活动图册（瀑布流）适配器，图片按原比例显示
 */
public class ProActDrawingsAdapter extends BaseAdapter {
    private Context context;
    private String[] imageUrls;

    public ProActDrawingsAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // instanceof is false for a null convertView, so a new ImageView is built both on first
        // use and when the recycled view is of another kind.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With WRAP_CONTENT height, adjustViewBounds lets the height follow the bitmap's
            // ratio. For example, a 600×400 image in a 300 px wide cell comes out about 200 px
            // tall, plus padding.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Converts 3 dp to pixels. Density 2.0 gives 6 px, and density 1.5 gives 4 px because
            // the int cast drops the fraction.
            int padding = (int) (3 * context.getResources().getDisplayMetrics().density);
            imageView.setPadding(padding, padding, padding, padding);
        }
        ImageLoader.getInstance().displayImage(imageUrls[position], imageView, ImageLoaderUtils.getOptions());
        return imageView;
    }
}
