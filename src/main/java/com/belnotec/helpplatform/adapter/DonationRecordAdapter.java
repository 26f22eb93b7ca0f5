/*
 * Renders one row per donation to a project, showing donor name, amount in yuan, time to the
 * minute and avatar. An entry whose unknown field is "1" counts as anonymous. For those rows a
 * fixed anonymous-donor label and the launcher icon replace the donor's name and picture.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.DonationRecordEntity;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 项目的捐款记录适配器
 */
public class DonationRecordAdapter extends BaseAdapter {
    private Context context;
    private List<DonationRecordEntity.ListData> list;

    public DonationRecordAdapter(Context context, List<DonationRecordEntity.ListData> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_donation_record, position, convertView);
        DonationRecordEntity.ListData data = list.get(position);
        // 匿名捐款不显示捐款人
        boolean unknown = "1".equals(data.unknown);
        holder.setTextview(R.id.item_donation_record_tv_name, unknown ? "匿名爱心人士" : data.group_name);
        // The amount is shown as given with 元 appended, so "50" becomes "50元".
        holder.setTextview(R.id.item_donation_record_tv_money, data.money + "元");
        // add_time is reformatted by DateHelper to year-month-day hour:minute.
        holder.setTextview(R.id.item_donation_record_tv_time, DateHelper.parseStr2Date(data.add_time, "yyyy-MM-dd HH:mm"));
        ImageView ivAvatar = (ImageView) holder.getview(R.id.item_donation_record_civ_avatar);
        // The avatar loads only for a named donor with a non-empty address. Every other row gets
        // the launcher icon, which also replaces any picture left on a reused row view.
        if (!unknown && !TextUtils.isEmpty(data.avatar)) {
            ImageLoader.getInstance().displayImage(data.avatar, ivAvatar, ImageLoaderUtils.getAvatarOptions());
        } else {
            ivAvatar.setImageResource(R.mipmap.ic_launcher);
        }
        return holder.getContentView();
    }
}
