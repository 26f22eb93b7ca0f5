/*
 * Binds the user's collected activities to list rows for MineCollectActiveActivity, showing title,
 * start date, address, category name and a cover image. Rows get no click handling here. Each call
 * to getView fills one row from the DataBean at its position.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.MineCollectActiveActivity;
import com.belnotec.helpplatform.entity.CollectActiveEntity;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectActiveAdapter extends BaseAdapter {
    private List<CollectActiveEntity.DataBean> list;
    private MineCollectActiveActivity context;

    public CollectActiveAdapter(MineCollectActiveActivity context, List<CollectActiveEntity.DataBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent,
                R.layout.item_mine_collect_active, position, convertView);
        holder.setTextview(R.id.item_mine_active_tv_title, list.get(position).getTitle());
        // The raw start date string goes to DateHelper.parseStr2Date with the pattern
        // "yyyy-MM-dd", and whatever it returns is shown as is.
        holder.setTextview(R.id.item_mine_active_tv_time, DateHelper.parseStr2Date(list.get(position).getStartdate(), "yyyy-MM-dd"));
        holder.setTextview(R.id.item_mine_active_tv_address, list.get(position).getAddress());
        holder.setTextview(R.id.item_mine_active_tv_type, list.get(position).cname);
        String url = list.get(position).getPreview();
        ImageView iv = (ImageView) holder.getview(R.id.item_mine_active_iv_cover);
        // The cover always spans the parent's width, with a height that PlatUtils.getImageRario
        // computes from 9 and 16, so every row reserves the same cover height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(context, 9, 16));
        iv.setLayoutParams(params);
        // With an empty or null URL, no load is started and the ImageView keeps whatever it
        // already showed.
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url , iv, ImageLoaderUtils.getOptions());
        }

        return holder.getContentView();
    }
}
