/*
 * Binds the user's published activities to list rows, showing title, start date, preview image and
 * a status label taken from each item's status code. Only codes outside "0" through "5" reveal the
 * edit and delete buttons. Edit opens HelpTypeActivity for that activity id, and delete passes the
 * row position back to IssuingActFragment.delete. The list passed in is stored, not copied, so any
 * change the caller makes to it appears on the next bind.
 */
package com.belnotec.helpplatform.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.help.HelpTypeActivity;
import com.belnotec.helpplatform.entity.MyActIssuingEntity;
import com.belnotec.helpplatform.fragment.myactivity.IssuingActFragment;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的活动--发布中
 *
 */
public class MyActIssuingAdapter extends BaseAdapter {
    /**
     * Rows to show; may be null, in which case getCount reports zero.
     */
    private List<MyActIssuingEntity.DataBean> list;
    /**
     * Owning fragment, used for its Activity when inflating and navigating, and for its delete
     * callback.
     */
    private IssuingActFragment context;

    public MyActIssuingAdapter(IssuingActFragment context, List<MyActIssuingEntity.DataBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Indexes straight into the list with no bounds or null guard, so callers must keep i
        // below getCount.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // ViewHolder.get receives Android's convertView, so the row may be a reused one and every
        // widget state below has to be set again on each bind.
        final ViewHolder holder = ViewHolder.get(context.getActivity(), parent,
                R.layout.item_my_act_issueing, position, view);
        holder.setTextview(R.id.item_my_act_issueing_tv_title, list.get(position).title);
        // If DateHelper throws for a startdate it cannot parse, the raw startdate string is shown
        // instead of a formatted date.
        try {
            holder.setTextview(R.id.item_my_act_issueing_tv_add_time, DateHelper.parseStr2Date(list.get(position).startdate, "yyyy-MM-dd"));
        } catch (Exception e) {
            holder.setTextview(R.id.item_my_act_issueing_tv_add_time, list.get(position).startdate);
        }
        String cover = list.get(position).preview;
        ImageView iamgview = (ImageView) holder.getview(R.id.item_my_act_issueing_tv_preview);
        // Image loading is skipped when preview is null or empty.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, iamgview, ImageLoaderUtils.getOptions());
        }
        TextView tv_status = (TextView) holder.getview(R.id.item_my_act_issueing_tv_status);
        TextView tv_edit = (TextView) holder.getview(R.id.item_my_act_issueing_tv_edit);
        TextView tv_delete = (TextView) holder.getview(R.id.item_my_act_issueing_tv_delete);
        // A switch on a String throws NullPointerException when status is null. Each case sets
        // both button visibilities because the view may be reused. For example, status "2" shows
        // 报名中 with both buttons hidden, while an unlisted code such as "6" falls to default and
        // shows 审核遭拒 with edit and delete visible.
        switch (list.get(position).status) {
            case "0":
                tv_status.setText("待审核");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                break;
            case "1":
                tv_status.setText("报名即将开始");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                break;
            case "2":
                tv_status.setText("报名中");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                break;
            case "3":
                tv_status.setText("活动即将开始");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                break;
            case "4":
                tv_status.setText("活动进行中");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                break;
            case "5":
                tv_status.setText("已结束");
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                break;
            default:
                tv_status.setText("审核遭拒");
                tv_edit.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                break;
        }
        // The listener is attached even when the button is hidden. Position is captured as final,
        // so a click reads whatever item sits at that index when it is tapped.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).id);
                // The activity id, tag 1 and the fixed title are the only extras HelpTypeActivity
                // receives.
                bundle.putInt("tag", 1);
                bundle.putString("title", "帮帮活动");
                ActivityTools.goNextActivity(context.getActivity(), HelpTypeActivity.class, bundle);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to the fragment, which receives only the row index.
                context.delete(position);
            }
        });
        return holder.getContentView();
    }
}
