/*
 * Shows the messages left on a project or activity detail page, one row per entry with sender
 * name, content, date and avatar. Avatars go through the Universal Image Loader with the shared
 * avatar options.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.DetailsLiuyanEntity;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 项目、活动详情的爱的留言适配器
 */
public class LoveMessageAdapter extends BaseAdapter {
    private Context context;
    private List<DetailsLiuyanEntity> list;

    public LoveMessageAdapter(Context context, List<DetailsLiuyanEntity> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_proact_lovemessage, position, convertView);
        DetailsLiuyanEntity data = list.get(position);
        holder.setTextview(R.id.item_lovemessage_tv_name, data.group_name);
        holder.setTextview(R.id.item_lovemessage_tv_content, data.content);
        // Messages show only the date, unlike the minute-precision times in the donation lists.
        holder.setTextview(R.id.item_lovemessage_tv_time, DateHelper.parseStr2Date(data.add_time, "yyyy-MM-dd"));
        ImageView avatarView = (ImageView) holder.getview(R.id.item_lovemessage_civ_avatar);
        // An empty avatar is still passed to displayImage, as null, so the avatar options decide
        // what an empty avatar looks like and a recycled row does not keep its earlier picture.
        if (!TextUtils.isEmpty(data.avatar)) {
            ImageLoader.getInstance().displayImage(data.avatar, avatarView, ImageLoaderUtils.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, avatarView, ImageLoaderUtils.getAvatarOptions());
        }
        return holder.getContentView();
    }
}
