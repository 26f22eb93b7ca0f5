/*
 * Fills rows of the popular-activity list with the title, publisher, start date, cover and avatar
 * images, and a status icon chosen from the activity's status string. Rows have no click handling.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.HomeEntity;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文件名：HomeRmhdAdapter
 * 描    述：热门活动适配器
 */

public class HomeRmhdAdapter extends BaseAdapter {
    private List<HomeEntity.Active> list;
    private Context context;
    /**
     * Stores the caller's list by reference; null is allowed and shows no rows.
     */
    public HomeRmhdAdapter(Context context, List<HomeEntity.Active> activeList) {
        this.context = context;
        list = activeList;
    }


    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_home_rmhd, position, convertView);
        holder.setTextview(R.id.home_bbhd_tv_title, list.get(position).title);
        holder.setTextview(R.id.home_bbhd_tv_publish_name, list.get(position).publish_name);
        // startdate is passed to DateHelper.parseStr2Date with the yyyy-MM-dd pattern, and the
        // result is appended to the activity-time label.
        holder.setTextview(R.id.home_bbhd_tv_time, "活动时间："+DateHelper.parseStr2Date(list.get(position).startdate, "yyyy-MM-dd"));

        ImageView iv_cover = (ImageView) holder.getview(R.id.home_bbhd_iv_cover);
        CircleImageView iv_avatar = (CircleImageView) holder.getview(R.id.home_bbhd_iv_avatar);
        ImageLoader.getInstance().displayImage(list.get(position).cover, iv_cover, ImageLoaderUtils.getOptions());
        // The avatar uses ImageLoaderUtils' avatar options rather than the cover options.
        ImageLoader.getInstance().displayImage(list.get(position).avatar, iv_avatar, ImageLoaderUtils.getAvatarOptions());

        ImageView iv_status = (ImageView) holder.getview(R.id.home_bbhd_iv_status);
        // Statuses 1 and 3 share one icon; status must be non-null, and a value outside 1 to 5
        // leaves the previous icon in place.
        switch (list.get(position).status) {
            case "1":
            case "3":
                iv_status.setImageResource(R.mipmap.rmhd_item_iv_state_jjks);
                break;
            case "2":
                iv_status.setImageResource(R.mipmap.rmhd_item_iv_state_bmz);
                break;
            case "4":
                iv_status.setImageResource(R.mipmap.rmhd_item_iv_state_jxz);
                break;
            case "5":
                iv_status.setImageResource(R.mipmap.rmhd_item_iv_state_yjs);
                break;
        }
        return holder.getContentView();
    }

}
