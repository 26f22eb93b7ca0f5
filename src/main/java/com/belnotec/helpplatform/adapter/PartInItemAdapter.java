/*
 * Binds each project the user took part in to a row of item_mine_partin_item, showing title,
 * province, number, claimant, target money, cover and the percentage of the target reached. Unlike
 * the other project rows, money is parsed to a double before it is displayed, and the adapter sets
 * no click handling.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.PartInItemEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PartInItemAdapter extends BaseAdapter {
    private Context context;
    private List<PartInItemEntity.DataBean> list;

    public PartInItemAdapter(Context context, List<PartInItemEntity.DataBean> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_mine_partin_item, position, convertView);
        holder.setTextview(R.id.item_public_project_tv_title, list.get(position).getTitle());
        holder.setTextview(R.id.item_public_project_tv_city, list.get(position).getProvince_name());
        holder.setTextview(R.id.item_public_project_tv_num, list.get(position).getNum());
        holder.setTextview(R.id.item_public_project_tv_clainname, list.get(position).getClaim_name());
        // Both current and money must parse as numbers, or Double.valueOf throws.
        double current = Double.valueOf(list.get(position).getCurrent());
        double money = Double.valueOf(list.get(position).getMoney());
        // money is displayed as a double's string, so "10000" appears as "10000.0".
        holder.setTextview(R.id.item_public_project_tv_money, ""+money);


        // Uses the same bands as the other project rows. 0 shows "0.00%", positive values below
        // 0.01 show "0.01%", and 100 or more shows "100%". Otherwise the value uses two decimals:
        // 3 of 12 gives 25.0, shown as "25.00%".
        double pro = (current / (money ))*100;
        if (pro==0){
            holder.setTextview(R.id.item_public_project_tv_current, "0.00%");
        }else if (pro<0.01){
            holder.setTextview(R.id.item_public_project_tv_current, "0.01%");
        }
       else if (pro>=100){
            holder.setTextview(R.id.item_public_project_tv_current, "100%");
        }
        else {
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                holder.setTextview(R.id.item_public_project_tv_current, decimalFormat.format(pro) + "%");
            }


        String cover = list.get(position).getCover();
        ImageView cover_iv = (ImageView) holder.getview(R.id.item_public_project_iv_cover);
        // An empty or null cover skips loading and leaves the image view unchanged.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, cover_iv, ImageLoaderUtils.getOptions());
        }
        return holder.getContentView();
    }
}
