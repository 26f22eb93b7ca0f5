/*
 * Fills a ListView of followed users from a list of WatchEntity.DataBean handed in by
 * MyWatcherActivity. Each row shows avatar, username and content, and offers two actions. Tapping
 * the state text asks the activity to show its cancel-follow view for that follow_id. Tapping the
 * row body opens a private RongIM conversation with that user.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.MyWatcherActivity;
import com.belnotec.helpplatform.entity.WatchEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 我的关注
 */

public class WatchAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; it may be null, which getCount treats as an empty list.
     */
    private List<WatchEntity.DataBean> list;
    private MyWatcherActivity context;

    public WatchAdapter(MyWatcherActivity context, List<WatchEntity.DataBean> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list==null ? 0 : list.size();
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
        // Every part of the row is set on each call, whatever convertView held before.
        ViewHolder viewHolder=ViewHolder.get(context, parent, R.layout.item_mine_watch, position, convertView);
        CircleImageView iv=viewHolder.getview(R.id.item_mine_watch_icon);
        String icon=list.get(position).getAvatar();
        // An empty or null avatar is passed as null, so the loader still runs for this view with
        // the same avatar options.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().displayImage(icon, iv, ImageLoaderUtils.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, iv, ImageLoaderUtils.getAvatarOptions());
        }
        viewHolder.setTextview(R.id.item_mine_watch_name,
                list.get(position).getUsername());
        viewHolder.setTextview(R.id.item_mine_watch_intro,
                list.get(position).getContent());
        list.get(position).getMutual();
        ImageView ivEachWatch=viewHolder.getview(R.id.item_mine_watch_state);
        TextView ivWatch=viewHolder.getview(R.id.item_mine_watch_state_txt);
        // The image state view is always hidden and the text state view always shown, whatever the
        // entry's data.
        ivEachWatch.setVisibility(View.GONE);
        ivWatch.setVisibility(View.VISIBLE);
        ivWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 context.showCancelWatchView(list.get(position).getFollow_id());
            }
        });

        viewHolder.getview(R.id.mine_watch_body_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // follow_id is passed as the conversation target and the username as its title.
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, list.get(position).follow_id, list.get(position).getUsername());
            }
        });




        return viewHolder.getContentView();
    }
}
