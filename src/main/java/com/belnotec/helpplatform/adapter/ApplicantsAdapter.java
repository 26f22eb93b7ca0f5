/*
 * Lists applicants with avatar, name and a follow button, and hands follow requests back to the
 * owning ApplicantsActivity. Each row is rebuilt in getView from the current list entry, so a
 * change to is_follow shows after the activity refreshes the adapter. The button is hidden on the
 * row whose user_id matches the "User_Id" value stored through SPUtils.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ApplicantsActivity;
import com.belnotec.helpplatform.entity.ApplicantsEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 申请人
 */

public class ApplicantsAdapter extends BaseAdapter {
    /**
     * Typed as the concrete activity because the follow click calls its collectOthers method.
     */
    private ApplicantsActivity context;
    private List<ApplicantsEntity.ListData> list;

    public ApplicantsAdapter(ApplicantsActivity context, List<ApplicantsEntity.ListData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return (list == null ? 0 : list.size());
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_applicants, position, convertView);
        CircleImageView item_applicants_civ_avatar = viewHolder.getview(R.id.item_applicants_civ_avatar);
        // An empty avatar still goes to the loader as null rather than being skipped, so a
        // recycled row does not keep the previous applicant's picture.
        String avatar = list.get(position).avatar;
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, item_applicants_civ_avatar, ImageLoaderUtils.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, item_applicants_civ_avatar, ImageLoaderUtils.getAvatarOptions());
        }
        viewHolder.setTextview(R.id.item_applicants_tv_name, list.get(position).your_name);
        TextView item_applicants_btn_collect = viewHolder.getview(R.id.item_applicants_btn_collect);
        // Only the exact string "1" counts as followed; null or any other value shows the follow
        // label.
        if ("1".equals(list.get(position).is_follow)) {
            item_applicants_btn_collect.setText("已关注");
        } else {
            item_applicants_btn_collect.setText("+  关注");
        }
        // 自己不显示关注按钮
        if (list.get(position).user_id.equals(SPUtils.getString(context, "User_Id", "0"))) {
            item_applicants_btn_collect.setVisibility(View.GONE);
        } else {
            item_applicants_btn_collect.setVisibility(View.VISIBLE);
        }
        // is_follow is read again at click time, so a row already marked as followed only shows a
        // toast instead of sending a second request.
        item_applicants_btn_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(list.get(position).is_follow)) {
                    ToastUtil.shortToast(context, "已关注");
                } else {
                    context.collectOthers(position);
                }
            }
        });
        return viewHolder.getContentView();
    }
}
