/*
 * Shows the organization's projects whose claim is still pending, with title, add date, cover and
 * a status label. Rows are display-only, and no click handlers are set.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.ClaimingBean;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeClaimingFragment;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 组织---项目 已认领---认领中
 *
 */
public class OrganizeClaimingAdapter extends BaseAdapter {
    private List<ClaimingBean.DataBean.ListDataBean> list;
    /**
     * Fragment used only for its Activity when inflating rows.
     */
    private OrganizeClaimingFragment context;

    public OrganizeClaimingAdapter(OrganizeClaimingFragment context, List<ClaimingBean.DataBean.ListDataBean> data) {
        this.context = context;
        this.list = data;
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
        final ViewHolder holder = ViewHolder.get(context.getActivity(), parent, R.layout.item_organize_claiming, position, view);
        holder.setTextview(R.id.item_organize_claiming_tv_title, list.get(position).getTitle());
        // Exceptions thrown by DateHelper are not caught here.
        holder.setTextview(R.id.item_organize_claiming_tv_add_time, DateHelper.parseStr2Date(list.get(position).getAdd_time(), "yyyy-MM-dd"));
        String cover = list.get(position).getCover();
        ImageView imageView = (ImageView) holder.getview(R.id.item_organize_claiming_tv_preview);
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, imageView, ImageLoaderUtils.getOptions());
        }
        TextView tv_status = (TextView) holder.getview(R.id.item_organize_claiming_tv_status);
        // Integer.valueOf throws NumberFormatException for a non-numeric status. Code 0 shows
        // 待发起方确认, while 1 and 2 both show 已拒绝. Any other value sets no text in this bind.
        switch (Integer.valueOf(list.get(position).getStatus())) {
            case 0:
                tv_status.setText("待发起方确认");
                break;
            case 1:
                tv_status.setText("已拒绝");
                break;
            case 2:
                tv_status.setText("已拒绝");
                break;
        }
        return holder.getContentView();
    }
}
