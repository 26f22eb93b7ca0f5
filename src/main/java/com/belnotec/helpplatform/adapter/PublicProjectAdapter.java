/*
 * Binds each public fundraising project to a row of item_public_project, showing title, claimant,
 * short region name, number, target money as received, the percentage reached, cover and an
 * emergency marker. No click handling is set. The marker is shown or hidden through visibility
 * instead of swapping its image.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.PublicProjectEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PublicProjectAdapter extends BaseAdapter {
    private Context context;
    private List<PublicProjectEntity.ListData> list;

    public PublicProjectAdapter(Context context, List<PublicProjectEntity.ListData> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_public_project, position, convertView);
        holder.setTextview(R.id.item_public_project_tv_title, list.get(position).title);
        holder.setTextview(R.id.item_public_project_tv_clainname, list.get(position).claim_name);
        holder.setTextview(R.id.item_public_project_tv_city, list.get(position).short_name);
        holder.setTextview(R.id.item_public_project_tv_num, list.get(position).num);

        // current must parse as a number. money stays a string for display and is parsed only to
        // compute the ratio.
        double current = Double.parseDouble(list.get(position).current);
        String money = list.get(position).money;
        holder.setTextview(R.id.item_public_project_tv_money, "" + money);

        TextView tv_current = (TextView) holder.getview(R.id.item_public_project_tv_current);
        // For current 50 and money 200, pro is 25.0, shown as "25.00%". 150 of 100 caps at "100%",
        // exactly 0 shows "0.00%", and anything positive below 0.01 shows "0.01%".
        double pro = (current / (Double.parseDouble(money))) * 100;
        if (pro == 0) {
            tv_current.setText("0.00%");
        } else if (pro < 0.01) {
            tv_current.setText("0.01%");
        } else if (pro >= 100) {
            tv_current.setText("100%");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            tv_current.setText(decimalFormat.format(pro) + "%");
        }

        String cover = list.get(position).cover;
         ImageView cover_iv = (ImageView) holder.getview(R.id.item_public_project_iv_cover);
        // An empty or null cover skips loading.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, cover_iv, ImageLoaderUtils.getOptions());
        }
        String head = list.get(position).avatar;
         ImageView iv_emergency = (ImageView) holder.getview(R.id.item_public_project_iv_emergency);
        // Only "1" shows the marker. Calling equals on the literal means a null emergency simply
        // hides it.
        if ("1".equals(list.get(position).emergency)) {
            iv_emergency.setVisibility(View.VISIBLE);
        } else {
            iv_emergency.setVisibility(View.GONE);
        }
        return holder.getContentView();
    }
}
