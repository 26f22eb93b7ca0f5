/*
 * Lists the downloadable PDF entries of an organization's page, binding only each entry's title.
 * The list passed in is used directly, and a null list shows no rows.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.OrganizePageEntity2;

import java.util.List;

/**
 * 组织主页的PDF文件列表适配器
 */
public class HomepageDownPdfAdapter extends BaseAdapter {
    private Context context;
    private List<OrganizePageEntity2.DataBean.DownpdfBean> list;

    public HomepageDownPdfAdapter(Context context, List<OrganizePageEntity2.DataBean.DownpdfBean> list) {
        this.context = context;
        this.list = list;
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_homepage_down_pdf, position, convertView);
        // The row shows only the title; getItem returns the whole entry for callers that need more
        // than that.
        holder.setTextview(R.id.item_homepage_down_pdf_tv_title, list.get(position).getTitle());
        return holder.getContentView();
    }
}
