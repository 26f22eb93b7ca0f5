/*
 * Feeds a list view with news or policy rows. Each row shows a title, a view count, a date
 * reformatted to yyyy-MM-dd and a cover image loaded in the background. The list given to the
 * constructor is held by reference and grown in place by addData, which then asks the view to
 * redraw. getView binds each row through the shared ViewHolder, so a row's layout is inflated once
 * and reused.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.PovertyPolicyEntity;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新闻、政策列表适配器
 */
public class PovertyPolicyAdapter extends BaseAdapter {
    private Context context;
    private List<PovertyPolicyEntity.ListData> list;

    public PovertyPolicyAdapter(Context context, List<PovertyPolicyEntity.ListData> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 追加数据（已在列表中的不再重复加入）
     */
    public void addData(List<PovertyPolicyEntity.ListData> data) {
        // A null batch is ignored and the view is not refreshed.
        if (data == null) {
            return;
        }
        for (PovertyPolicyEntity.ListData item : data) {
            // contains depends on how ListData defines equality, and each check scans the whole
            // list: adding 20 items to 100 costs up to about 2,000 comparisons. Unlike getCount,
            // this line needs a non-null list.
            if (!list.contains(item)) {
                list.add(item);
            }
        }
        // Called once after the whole batch rather than once per item, so the list redraws a
        // single time.
        notifyDataSetChanged();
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_poverty_policy, position, convertView);
        PovertyPolicyEntity.ListData data = list.get(position);
        holder.setTextview(R.id.item_poverty_policy_tv_title, data.title);
        holder.setTextview(R.id.item_poverty_policy_tv_num, data.view);
        holder.setTextview(R.id.item_poverty_policy_tv_date, DateHelper.parseStr2Date(data.add_time, "yyyy-MM-dd"));
        ImageView ivCover = (ImageView) holder.getview(R.id.item_poverty_policy_iv_cover);
        // The cover is requested on every bind, because a recycled row still holds the previous
        // item's image view and must be given the current item's URL.
        ImageLoader.getInstance().displayImage(data.cover, ivCover, ImageLoaderUtils.getOptions());
        return holder.getContentView();
    }
}
