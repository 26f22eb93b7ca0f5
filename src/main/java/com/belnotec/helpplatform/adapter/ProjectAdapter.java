/*
 * Renders ProjectBean entries as rows with a title, province, count, claim name, target money and
 * percentage raised, plus a cover image. getView works out the percentage from two numeric strings
 * on the bean. Both strings must parse as numbers for the row to bind.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.ProjectBean;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectBean> list;

    public ProjectAdapter(Context context, List<ProjectBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_mine_partin_item, position, convertView);
        viewHolder.setTextview(R.id.item_public_project_tv_title, list.get(position).getTitle());
        viewHolder.setTextview(R.id.item_public_project_tv_city, list.get(position).getProvince_name());
        viewHolder.setTextview(R.id.item_public_project_tv_num, list.get(position).getNum());
        viewHolder.setTextview(R.id.item_public_project_tv_clainname, list.get(position).getClaim_name());

        // current and money arrive as strings. Double.valueOf throws if either one is null or not
        // numeric, which stops the row from binding.
        double byzje = Double.valueOf(list.get(position).getCurrent());
        String zzje = list.get(position).getMoney();
        double zjje = Double.valueOf(zzje);
        // This is the share raised as a percentage. For example, current 250 and money 1000 give
        // 250 / 1000 * 100 = 25.0. Because this is double division, a money of 0 gives Infinity,
        // or NaN when current is also 0.
        double zbj = byzje / zjje * 100;

        viewHolder.setTextview(R.id.item_public_project_tv_money, zzje);
        // The value is formatted to two decimals in the default locale, so 25.0 shows as 25.00%.
        // The money string is shown exactly as received.
        viewHolder.setTextview(R.id.item_public_project_tv_current, String.format("%.2f",(zbj)) + "%");

        String url = list.get(position).getPreview();
        ImageView imageView = (ImageView) viewHolder.getview(R.id.item_public_project_iv_cover);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getOptions());
        }
        return viewHolder.getContentView();
    }
}
