/*
 * Lists famous people, each row showing a name and a picture loaded in the background. The list
 * can be swapped wholesale through setData, and the rows are built through the shared ViewHolder.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.StarMoreBean;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 明星名人列表适配器
 */
public class StarMoreAdapter extends BaseAdapter {
    private Context context;
    private List<StarMoreBean.DataBean> list;

    public StarMoreAdapter(Context context, List<StarMoreBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /** 替换为新的数据 */
    public void setData(List<StarMoreBean.DataBean> data) {
        // Only the reference is replaced: the view keeps showing the old rows until the caller
        // calls notifyDataSetChanged. A null list is accepted and counts as empty.
        this.list = data;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.star_adapter_view1, position, convertView);
        holder.setTextview(R.id.tv_star_name, list.get(position).getTitle());
        ImageView ivStar = (ImageView) holder.getview(R.id.iv_star_adapter_star);
        // The picture is requested on each bind, so a recycled row is always pointed at the
        // current item's cover URL.
        ImageLoader.getInstance().displayImage(list.get(position).getCover(), ivStar, ImageLoaderUtils.getOptions());
        return holder.getContentView();
    }
}
