/*
 * Binds a list of activity entries to rows of an AdapterView, one row per entry, using the shared
 * ViewHolder helper for each row. The backing list belongs to the caller: the constructor keeps
 * that list object, initData replaces its contents and setData appends to it. Neither method calls
 * notifyDataSetChanged, so whoever calls them must refresh the view afterwards. Each row shows a
 * title, the start date, place, category and sign-up count, a status badge, a cover image loaded
 * by Universal Image Loader, and a nested grid of sign-up avatars that takes no input.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.DisAndReActBean;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 预览 发现与回馈->"活动"的adapter
 */
public class DisAndReActAdapter extends BaseAdapter {
    private Context context;
    private List<DisAndReActBean.DataBean> mList;

    public DisAndReActAdapter(Context context, List<DisAndReActBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * Clears first so that a reload replaces the earlier rows instead of appending after them.
     */
    public void initData(List<DisAndReActBean.DataBean> list) {
        mList.clear();
        mList.addAll(list);
    }

    /**
     * Appends, so a further page of entries follows the rows already shown.
     */
    public void setData(List<DisAndReActBean.DataBean> list) {
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_public_active, position, convertView);

        //活动封面
        ImageView iv_cover = ((ImageView) holder.getview(R.id.item_public_active_iv_cover));
        // The layout params are rebuilt on every bind with full parent width, so a reused cover
        // view always gets the height that PlatUtils.getImageRario computes from the 9 and 16
        // arguments.
        iv_cover.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(context, 9,16)));
        //活动状态
        ImageView iv_status= (ImageView) holder.getview(R.id.item_public_active_iv_status);
        holder.setTextview(R.id.item_public_active_tv_title,mList.get(position).getTitle());   //活动标题
        holder.setTextview(R.id.item_public_active_tv_time, DateHelper.parseStr2Date(mList.get(position).getStartdate(),"yyyy-MM-dd"));   //时间
        holder.setTextview(R.id.item_public_active_tv_address,mList.get(position).getAddress());   //地点
        holder.setTextview(R.id.item_public_active_tv_type,mList.get(position).getCname());   //活动类别
        holder.setTextview(R.id.item_public_active_tv_num,String.valueOf(mList.get(position).getSignup_num()));   //参与人数
        // The marker below expects signup_num to hold a decimal integer: "7" makes it visible,
        // while "6" or less hides it. Both branches set the visibility because the row view passed
        // in may be a reused one.
        TextView tv_slh =((TextView) holder.getview(R.id.item_public_active_tv_slh));
        //报名人数超过6人时显示
        if (Integer.parseInt(mList.get(position).getSignup_num())>6) {
            tv_slh.setVisibility(View.VISIBLE);
        } else {
            tv_slh.setVisibility(View.GONE);
        }

        String cover = mList.get(position).getCover();
        ImageLoader.getInstance().displayImage(cover, iv_cover, ImageLoaderUtils.getOptions());

        // A String switch compares values with equals. "1" and "3" share the upcoming badge, and
        // "2", "4" and "5" each have their own.
        switch (mList.get(position).getStatus()) {
            case "1":
            case "3":
                iv_status.setImageResource(R.mipmap.active_item_iv_state_jjks);//即将开始
                break;
            case "2":
                iv_status.setImageResource(R.mipmap.active_item_iv_state_bmz);//报名中
                break;
            case "4":
                iv_status.setImageResource(R.mipmap.active_item_iv_state_jxz);//进行中
                break;
            case "5":
                iv_status.setImageResource(R.mipmap.active_item_iv_state_yjs);//已结束
                break;
        }

        //用户头像
        GridView gridView = (GridView) holder.getview(R.id.item_public_active_gridview);
        // Disabled, unpressed and unfocusable, so the avatar grid does not react to taps or take
        // focus itself.
        gridView.setEnabled(false);
        gridView.setPressed(false);
        gridView.setFocusable(false);
        // A new avatar adapter is built on every bind from this entry's signup_user list, so the
        // grid always matches the current row.
        gridView.setAdapter(new ActiveLittleAvatarAdapter2(context, mList.get(position).getSignup_user()));

        return holder.getContentView();
    }
}
