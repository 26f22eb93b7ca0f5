/*
 * Turns LiuyanBean entries into message rows showing a sender name, the content, a date and a
 * round avatar. Each getView call reads the bean at that position through its getters. It formats
 * add_time with the yyyy-MM-dd pattern through DateHelper and loads the avatar through the shared
 * ImageLoader using the avatar options.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.LiuyanBean;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiuyanAdapter extends BaseAdapter {
    private Context context;
    private List<LiuyanBean> list;

    public LiuyanAdapter(Context context, List<LiuyanBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows. getItem has no such guard and expects a non-null list and a
        // valid position.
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_proact_lovemessage, position, convertView);
        viewHolder.setTextview(R.id.item_lovemessage_tv_name, list.get(position).getConsinge());
        // The row's content text comes from the bean's title, and its name from getConsinge.
        viewHolder.setTextview(R.id.item_lovemessage_tv_content, list.get(position).getTitle());
        viewHolder.setTextview(R.id.item_lovemessage_tv_time, DateHelper.parseStr2Date(list.get(position).getAdd_time(),"yyyy-MM-dd"));

        CircularImage civ = (CircularImage) viewHolder.getview(R.id.item_lovemessage_civ_avatar);
        String url = list.get(position).getAvatar();
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, civ, ImageLoaderUtils.getAvatarOptions());
        } else {
            // An empty or null URL is still passed to the loader as null. The avatar options then
            // handle the empty case instead of the view being skipped.
            ImageLoader.getInstance().displayImage(null, civ, ImageLoaderUtils.getAvatarOptions());
        }
        return viewHolder.getContentView();
    }
}
