/*
 * Binds the activities the user takes part in to rows of the item_public_active layout. Each row
 * shows a cover sized through PlatUtils, title, formatted start date, address, category name,
 * sign-up count and a grid of participant avatars. The layout's status icon is always hidden here,
 * and this adapter sets no click handlers on rows.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.MyActPartInEntity;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的活动--参与中
 *
 */
public class MyActPartInAdapter extends BaseAdapter {
    /**
     * Context used for inflation, for sizing the cover and for the avatar grid's adapter.
     */
    private Context context;
    private List<MyActPartInEntity.DataBean> list;

    public MyActPartInAdapter(Context context, List<MyActPartInEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, parent,
                R.layout.item_public_active, position, view);
        ImageView iv_cover = (ImageView) holder.getview(R.id.item_public_active_iv_cover);
        // Width fills the row and height comes from PlatUtils.getImageRario with 9 and 16. It is
        // recomputed and reapplied on every bind.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PlatUtils.getImageRario(context, 9, 16));
        iv_cover.setLayoutParams(params);
        ImageView iamge_state = (ImageView) holder.getview(R.id.item_public_active_iv_status);
        iamge_state.setVisibility(View.GONE);
        holder.setTextview(R.id.item_public_active_tv_title, list.get(position).getTitle());
        // Unlike the issuing list, this call is not wrapped, so any exception DateHelper throws
        // here is not caught.
        holder.setTextview(R.id.item_public_active_tv_time, DateHelper.parseStr2Date(list.get(position).getStartdate(), "yyyy-MM-dd"));
        holder.setTextview(R.id.item_public_active_tv_address, list.get(position).getAddress());
        holder.setTextview(R.id.item_public_active_tv_type, list.get(position).cname);
        holder.setTextview(R.id.item_public_active_tv_num, list.get(position).getSignup_num());
        String cover = list.get(position).getPreview();
        // The preview URL goes to ImageLoader without an empty check.
        ImageLoader.getInstance().displayImage(cover, iv_cover, ImageLoaderUtils.getOptions());
        GridView gridview = (GridView) holder.getview(R.id.item_public_active_gridview);
        // Disabling, unpressing and unfocusing the nested grid keeps it from taking focus and
        // touches, so taps reach the list row rather than the avatars.
        gridview.setEnabled(false);//分离触发事件
        gridview.setPressed(false);
        gridview.setFocusable(false);
        // A fresh avatar adapter is built on every bind from this item's user list.
        gridview.setAdapter(new ActiveLittleAvatar2Adapter(context, list.get(position).getUser()));
        return holder.getContentView();
    }
}
