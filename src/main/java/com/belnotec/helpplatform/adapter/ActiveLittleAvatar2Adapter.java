/*
 * Shows at most six circular avatars of participating users, taken from the front of the given
 * list. Each row is built by ViewHolder.get from the item_avatar_list layout, and its image is
 * loaded through the Universal Image Loader singleton. getItem and getItemId return null and 0, so
 * lookups through the adapter carry no data.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.MyActPartInEntity;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 参与用户小头像（最多显示6个）
 */

public class ActiveLittleAvatar2Adapter extends BaseAdapter {
    private Context context;
    private List<MyActPartInEntity.UserBean> list;

    public ActiveLittleAvatar2Adapter(Context context, List<MyActPartInEntity.UserBean> list){
        this.context = context;
        this.list = list;
    }

    /**
     * A null list gives 0 rows, nine users give 6 and four give 4. getView is only called below
     * this count, so list.get there stays in range and never sees a null list.
     */
    @Override
    public int getCount() {
        int count;
        if(list == null){
            count = 0;
        }else if(list.size() > 6){
            count = 6;
        }else {
            count = list.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context,parent, R.layout.item_avatar_list,position,convertView);
        CircleImageView item_avatar = viewHolder.getview(R.id.item_avatar);
        ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),item_avatar);
        return viewHolder.getContentView();
    }
}
