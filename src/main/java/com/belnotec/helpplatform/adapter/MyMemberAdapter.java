/*
 * Shows a list of members, one row each with user name, score and avatar, using the list given at
 * construction.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.MyMemberEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的成员适配器
 */
public class MyMemberAdapter extends BaseAdapter {
    private Context context;
    private List<MyMemberEntity.Data> list;

    public MyMemberAdapter(Context context, List<MyMemberEntity.Data> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_my_member, position, convertView);
        MyMemberEntity.Data data = list.get(position);
        holder.setTextview(R.id.item_my_member_tv_name, data.username);
        // A null score shows as "积分 0"; otherwise the score string is shown as given, for example
        // "积分 120".
        holder.setTextview(R.id.item_my_member_tv_score, "积分 " + (data.score == null ? "0" : data.score));
        ImageView ivAvatar = (ImageView) holder.getview(R.id.item_my_member_civ_avatar);
        // An empty avatar is passed to the loader as null, so the avatar options decide the
        // fallback image and a recycled row does not keep its earlier picture.
        if (!TextUtils.isEmpty(data.avatar)) {
            ImageLoader.getInstance().displayImage(data.avatar, ivAvatar, ImageLoaderUtils.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, ivAvatar, ImageLoaderUtils.getAvatarOptions());
        }
        return holder.getContentView();
    }
}
