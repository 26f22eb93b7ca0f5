/*
 * Lists collected videos with title, group name, duration and cover, and shows a checkbox on each
 * row while edit state is on. Checkbox states live in a static map from position to Boolean. The
 * map is shared by all instances and replaced by each new adapter, so other code can read or swap
 * the selection through getIsSelected and setIsSelected. Every position shown needs an entry
 * before getView runs, because unboxing a missing entry for setChecked throws
 * NullPointerException.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.CollectVideoEntity;
import com.belnotec.helpplatform.utils.DateUtils;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CollectVideoAdapter extends BaseAdapter {
    private List<CollectVideoEntity.DataBean> list;
    private Context context;
    private boolean isEditState;
    private static HashMap<Integer, Boolean> isSelected;

    public CollectVideoAdapter(Context context, List<CollectVideoEntity.DataBean> list, boolean isEditState) {
        this.context = context;
        this.list = list;
        this.isEditState = isEditState;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    /**
     * Gives every position in the first list a false entry, so the first draw can read each
     * checkbox state.
     */
    private void initDate() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                getIsSelected().put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Existing entries are kept by position, so a longer list only adds false entries for new
     * indexes. For example, growing from 10 to 15 items keeps 0 to 9 and adds 10 to 14 as false.
     */
    public void setList(List<CollectVideoEntity.DataBean> list) {
        this.list = list;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (getIsSelected().get(i) == null) {
                    getIsSelected().put(i, false);
                }
            }
        }
        notifyDataSetChanged();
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
                R.layout.item_mine_collect_video, position, convertView);
        holder.setTextview(R.id.item_video_tv_title, list.get(position).getTitle());
        holder.setTextview(R.id.item_video_tv_group_name, list.get(position).getGroup_name());
        // video_time is parsed with Integer.parseInt, which throws NumberFormatException if it is
        // not a whole number, and the result is formatted by DateUtils.secToTime.
        holder.setTextview(R.id.item_video_iv_time, DateUtils.secToTime(Integer.parseInt(list.get(position).getVideo_time())));

        final String url = list.get(position).getCover();
        ImageView iv = (ImageView) holder.getview(R.id.item_video_iv_cover);
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url , iv, ImageLoaderUtils.getOptions());
        }

        CheckBox cb = (CheckBox) holder.getview(R.id.item_video_cb_select);
        if (isEditState) {
            cb.setVisibility(View.VISIBLE);
        } else {
            cb.setVisibility(View.GONE);
        }
        // The checkbox state is set even while it is hidden, so entering edit state shows each
        // row's stored choice.
        cb.setChecked(getIsSelected().get(position));
        return holder.getContentView();
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Redraws all rows so every checkbox appears or disappears together.
     */
    public void setIsEditState(boolean isEditState) {
        this.isEditState = isEditState;
        notifyDataSetChanged();
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        CollectVideoAdapter.isSelected = isSelected;
    }
}
