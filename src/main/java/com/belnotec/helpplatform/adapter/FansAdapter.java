/*
 * Shows users with an avatar, username, intro and a follow-state icon. Tapping the icon asks the
 * owning MyFansActivity to showWatchView for that user's id. Tapping the row body opens a private
 * RongIM conversation with that user. The list comes from the caller, and a null list gives zero
 * rows.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.MyFansActivity;
import com.belnotec.helpplatform.entity.FansEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class FansAdapter extends BaseAdapter {

    private MyFansActivity context;
    private List<FansEntity.DataBean> list;

    public FansAdapter(MyFansActivity context, List<FansEntity.DataBean> list) {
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

    /**
     * position is final so that both anonymous listeners can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_mine_watch, position, convertView);

        //头像
        CircleImageView civ_icon = (CircleImageView) holder.getview(R.id.item_mine_watch_icon);
        String avatar = list.get(position).getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, civ_icon, ImageLoaderUtils.getAvatarOptions());
        } else {
            // A missing avatar is passed as null, so the loader still rebinds this view under the
            // avatar options.
            ImageLoader.getInstance().displayImage(null, civ_icon, ImageLoaderUtils.getAvatarOptions());
        }
        //名字
        holder.setTextview(R.id.item_mine_watch_name, list.get(position).getUsername());
        //简介
        holder.setTextview(R.id.item_mine_watch_intro, list.get(position).getContent());

        //状态
        String mutual = list.get(position).getMutual();
        final ImageView iv_state = (ImageView) holder.getview(R.id.item_mine_watch_state);
        // Only "0" and "1" change the icon. An empty, null or other mutual value leaves the icon
        // the view already shows.
        if (!TextUtils.isEmpty(mutual)) {
            if ("0".equals(mutual)){//未关注
                iv_state.setImageResource(R.mipmap.watch_0);
            } else if ("1".equals(mutual)){//已关注
                iv_state.setImageResource(R.mipmap.watch_1);
            }
        }
        //点击按钮
        iv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from the list at click time using the captured position, so
                // it reflects the list's contents at the moment of the tap.
                context.showWatchView(list.get(position).getUser_id());

            }
        });

        //聊天
        holder.getview(R.id.mine_watch_body_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a private conversation keyed by user_id, with the username passed as the
                // conversation title.
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, list.get(position).getUser_id(), list.get(position).getUsername());
            }
        });

        return holder.getContentView();
    }
}
