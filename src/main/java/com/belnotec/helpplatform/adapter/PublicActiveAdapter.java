/*
 * Binds each public activity to a row of item_public_active. Each row shows a cover sized from
 * PlatUtils, the title, start date, address, category name and signup count, plus a status icon.
 * It also holds a grid of signed-up users' avatars that is for display only. Each bind gives the
 * grid a new ActiveLittleAvatarAdapter built from that item's signup_user list.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.PublicActiveEntity;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PublicActiveAdapter extends BaseAdapter {
    private Context context;
    private List<PublicActiveEntity.ListData> list;

    public PublicActiveAdapter(Context context, List<PublicActiveEntity.ListData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_public_active, position, convertView);
        ImageView cover_iv = (ImageView) holder.getview(R.id.item_public_active_iv_cover);
        // The cover fills the parent's width, and its height comes from PlatUtils.getImageRario
        // with 9 and 16. The params are reset on each bind and are RelativeLayout params, so they
        // suit a RelativeLayout parent.
        cover_iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(context, 9, 16)));
        ImageView stat_iv = (ImageView) holder.getview(R.id.item_public_active_iv_status);

        holder.setTextview(R.id.item_public_active_tv_title, list.get(position).title);
        // startdate is passed through DateHelper.parseStr2Date with the pattern yyyy-MM-dd.
        holder.setTextview(R.id.item_public_active_tv_time, DateHelper.parseStr2Date(list.get(position).startdate, "yyyy-MM-dd"));
        holder.setTextview(R.id.item_public_active_tv_address, list.get(position).address);
        holder.setTextview(R.id.item_public_active_tv_type, list.get(position).cname);
        // signup_num is numeric, so String.valueOf turns it into text; 12 shows as "12".
        holder.setTextview(R.id.item_public_active_tv_num, String.valueOf(list.get(position).signup_num));


        TextView tv_sanlianhu = (TextView) holder.getview(R.id.item_public_active_tv_slh);
        // The extra label appears only when signup_num is above 6, that is from seven signups on,
        // and is hidden otherwise.
        if (list.get(position).signup_num>6){
            tv_sanlianhu.setVisibility(View.VISIBLE);
        }else{
            tv_sanlianhu.setVisibility(View.GONE);
        }





        String cover = list.get(position).cover;
        // The cover string goes to the image loader as given, with the shared options from
        // ImageLoaderUtils.
        ImageLoader.getInstance().displayImage(cover, cover_iv, ImageLoaderUtils.getOptions());
        // status is matched as a string. "1" and "3" share one icon, while "2", "4" and "5" each
        // have their own; no other value sets an icon here.
        switch (list.get(position).status) {
            case "1":
                stat_iv.setImageResource(R.mipmap.active_item_iv_state_jjks);
                break;
            case "2":
                stat_iv.setImageResource(R.mipmap.active_item_iv_state_bmz);
                break;
            case "3":
                stat_iv.setImageResource(R.mipmap.active_item_iv_state_jjks);
                break;
            case "4":
                stat_iv.setImageResource(R.mipmap.active_item_iv_state_jxz);
                break;
            case "5":
                stat_iv.setImageResource(R.mipmap.active_item_iv_state_yjs);
                break;

        }
        GridView gv = (GridView) holder.getview(R.id.item_public_active_gridview);
        // Disabling, unpressing and unfocusing the grid keeps it display-only inside the row
        // rather than acting as a list of its own.
        gv.setEnabled(false);
        gv.setPressed(false);
        gv.setFocusable(false);
        // A fresh adapter is built on every bind, so the grid always reflects the current item's
        // signup_user list.
        gv.setAdapter(new ActiveLittleAvatarAdapter(context, list.get(position).signup_user));
        return holder.getContentView();
    }
}
