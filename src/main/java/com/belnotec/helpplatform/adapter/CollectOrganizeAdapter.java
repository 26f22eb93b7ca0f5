/*
 * Binds the user's collected organisations to rows for MineCollectOrganizeActivity, showing name,
 * avatar and three counts. Each count sits on its own line under a label, joined with a newline.
 * For example, a project count of 5 shows the label with 5 beneath it.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.MineCollectOrganizeActivity;
import com.belnotec.helpplatform.entity.CollectOrganizeEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectOrganizeAdapter extends BaseAdapter {
    private List<CollectOrganizeEntity.DataBean> list;
    private MineCollectOrganizeActivity context;
    /**
     * Keeps the given list itself, not a copy, so changes the activity makes to it show after
     * notifyDataSetChanged.
     */
    public CollectOrganizeAdapter(MineCollectOrganizeActivity context, List<CollectOrganizeEntity.DataBean> list) {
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
                R.layout.item_mine_collect_organize, position, convertView);
        holder.setTextview(R.id.mine_organization_name, list.get(position).getUsername());
        // The count is appended to the label as is. A null value would show as the text "null"
        // through string concatenation.
        holder.setTextview(R.id.mine_organization_tv_num_project, "项目\n" + list.get(position).getProject());
        holder.setTextview(R.id.mine_organization_tv_num_active, "活动\n" + list.get(position).getActivity());
        holder.setTextview(R.id.mine_organization_tv_num_fans, "粉丝\n" + list.get(position).getFans());

        String url = list.get(position).getAvatar();
        ImageView iv = (ImageView) holder.getview(R.id.mine_organization_cover);
        // The avatar is loaded through the shared Universal Image Loader instance only when a URL
        // exists; otherwise the view is left as it was.
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url , iv, ImageLoaderUtils.getOptions());
        }

        return holder.getContentView();
    }
}
