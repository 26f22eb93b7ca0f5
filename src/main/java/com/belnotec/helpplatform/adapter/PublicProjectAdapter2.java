/*
 * Binds public project entries to rows of the item_public_project layout for a list view. getView
 * gets a holder for the row and fills in the title, claimant name, city, count and target amount.
 * It then computes a funding percentage from current and money, loads the cover through the shared
 * Universal Image Loader and shows or hides the emergency badge. Last, it makes the row's ll_skip
 * area open PublicProjectDetailsActivity with the entry's id. The list is kept by reference, so
 * changes the caller makes to it appear once the list view redraws.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.entity.PublicProjectEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 公共项目列表适配器
 *
 */

public class PublicProjectAdapter2 extends BaseAdapter {
    private Context context;
    private List<PublicProjectEntity.ListData> list;

    public PublicProjectAdapter2(Context context, List<PublicProjectEntity.ListData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be set before data arrives; getItem
        // and getView still need a non-null list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_public_project, position, convertView);
        holder.setTextview(R.id.item_public_project_tv_title, list.get(position).title);            // 标题
        holder.setTextview(R.id.item_public_project_tv_clainname, list.get(position).claim_name);   // 救助对象姓名
        holder.setTextview(R.id.item_public_project_tv_city, list.get(position).short_name);            // 城市
        holder.setTextview(R.id.item_public_project_tv_num, list.get(position).num);
        // Double.parseDouble throws NumberFormatException on null or non-numeric text, so current
        // and money must both arrive as numeric strings.
        double current = Double.parseDouble(list.get(position).current);
        String money = list.get(position).money;
        holder.setTextview(R.id.item_public_project_tv_money,  money + "");          // 目标金额
        // 当前进度
        TextView tvCurrent = (TextView) holder.getview(R.id.item_public_project_tv_current);
        // Funded share as a percentage: current 350 against money 1000 gives 35.0, shown by the
        // last branch as "35.00%".
        double result = (current / Double.parseDouble(money)) * 100;
        // Any result below 0.01 that is not exactly 0 is raised to "0.01%", so 0.004 shows
        // "0.01%". Results of 100 or more are capped, so 1200 of 1000 shows "100%".
        if (result == 0) {
            tvCurrent.setText("0.00" + "%");
        } else if (result < 0.01) {
            tvCurrent.setText("0.01" + "%");
        } else if (result >= 100) {
            tvCurrent.setText("100" + "%");
        } else {
            // "##0.00" keeps at least one integer digit and exactly two decimals, so 5.5 becomes
            // "5.50" and 0.25 stays "0.25".
            DecimalFormat df = new DecimalFormat("##0.00");
            tvCurrent.setText(df.format(result) + "%");
        }
        // 封面
        String cover = list.get(position).cover;
        ImageView ivCover = (ImageView) holder.getview(R.id.item_public_project_iv_cover);
        // The cover loads only when an address is present.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, ivCover, ImageLoaderUtils.getOptions());
        }

        // 头像
        String avatar = list.get(position).avatar;
        // 紧急标识
        ImageView ivEmergency = (ImageView) holder.getview(R.id.item_public_project_iv_emergency);
        // Only the exact string "1" shows the badge. The else branch hides it again, which a
        // reused row needs if it showed the badge before.
        if ("1".equals(list.get(position).emergency)) {
            ivEmergency.setVisibility(View.VISIBLE);
        } else {
            ivEmergency.setVisibility(View.GONE);
        }

        // The project id is the only extra the details screen receives from this row.
        Bundle bundle = new Bundle();
        bundle.putString("id", list.get(position).id);
        holder.setOnclick(context, R.id.ll_skip, bundle, PublicProjectDetailsActivity.class);
        return holder.getContentView();
    }
}
