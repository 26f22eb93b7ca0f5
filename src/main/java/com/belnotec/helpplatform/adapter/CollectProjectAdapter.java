/*
 * Binds collected projects to rows showing title, province, count, claimant name, target amount, a
 * funding percentage and a cover image. The percentage is current divided by money, times 100,
 * shown with two decimals. Non-zero values are clamped for display to the range 0.01% to 100%.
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
import com.belnotec.helpplatform.entity.CollectItemEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class CollectProjectAdapter extends BaseAdapter {
    private List<CollectItemEntity.DataBean> list;
    private Context context;

    public CollectProjectAdapter(Context context, List<CollectItemEntity.DataBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent,
                R.layout.item_mine_partin_item, position, convertView);
        holder.setTextview(R.id.item_public_project_tv_title, list.get(position).getTitle());
        holder.setTextview(R.id.item_public_project_tv_city, list.get(position).getProvince_name());
        holder.setTextview(R.id.item_public_project_tv_num, list.get(position).getNum());
        holder.setTextview(R.id.item_public_project_tv_clainname, list.get(position).getClaim_name());
        //求百分比
        double current = Double.valueOf(list.get(position).getCurrent());
        double money = Double.valueOf(list.get(position).getMoney());
        holder.setTextview(R.id.item_public_project_tv_money, list.get(position).getMoney());
        TextView tv = (TextView) holder.getview(R.id.item_public_project_tv_current);
        // For example, current 50 and money 200 give 25.0, shown as "25.00%". Current 0.001 and
        // money 100 give 0.001, shown as "0.01%", so a tiny amount never reads as zero. A money of
        // 0 with a positive current gives Infinity, shown as "100%".
        double cc = current / money * 100;
        if (cc == 0) {
            tv.setText("0.00%");
        } else if (cc < 0.01) {
            tv.setText("0.01%");
        } else if (cc >= 100) {
            tv.setText("100%");
        } else {
            // The pattern keeps at least one integer digit and exactly two decimals, so 5.5
            // becomes "5.50" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("##0.00");
            tv.setText(df.format(cc) + "%");
        }
        //图片设置
        final String url = list.get(position).getPreview();
        ImageView iv = (ImageView) holder.getview(R.id.item_public_project_iv_cover);
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url , iv, ImageLoaderUtils.getOptions());
        }

        return holder.getContentView();
    }
}
