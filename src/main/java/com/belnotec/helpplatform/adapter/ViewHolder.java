/*
 * Lets list adapters inflate a row layout once and look up its child views by id only once per
 * row. The holder is stored as the tag of the inflated view, so get either creates a holder for a
 * fresh row or recovers it from a recycled one. getview caches findViewById results, and the
 * helpers set text, load images by URL, or attach a click that opens an activity with a bundle.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.activity.home.WebH5Activity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用ViewHolder：item布局只加载一次，控件按id缓存，随convertView复用
 */
public class ViewHolder {

    /**
     * Child views keyed by resource id; the cache lives exactly as long as the row view it belongs
     * to.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the parent's layout params apply while the list itself adds the
        // view. The holder is then tagged on the view so get can find it again.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 取得convertView对应的ViewHolder，convertView为空时加载layoutId
     */
    public static ViewHolder get(Context context, ViewGroup parent, int layoutId, int position, View convertView) {
        // layoutId only matters here. A recycled view keeps the layout it was first inflated with
        // and must have been created by this class, or the cast of its tag fails.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getContentView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getview(int viewId) {
        View view = mViews.get(viewId);
        // A null lookup is stored as null too, so an id missing from the layout is searched again
        // on each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public void setTextview(int viewId, String text) {
        TextView tv = getview(viewId);
        tv.setText(text);
    }

    /**
     * 按网址加载图片
     */
    public void setImageResource(int viewId, String url) {
        ImageView iv = getview(viewId);
        ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtils.getOptions());
    }

    /**
     * 点击控件时带着bundle打开cls
     */
    public void setOnclick(final Context context, int viewId, final Bundle bundle, final Class<?> cls) {
        getview(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle and class are captured when the listener is set. Because binding sets
                // a new listener each time, a recycled row's click opens the current item.
                context.startActivity(new Intent(context, cls).putExtras(bundle));
            }
        });
    }

    /**
     * 点击控件时带着bundle打开网页详情
     */
    public void setOnclickSkipH5(Context context, int viewId, Bundle bundle) {
        setOnclick(context, viewId, bundle, WebH5Activity.class);
    }
}
