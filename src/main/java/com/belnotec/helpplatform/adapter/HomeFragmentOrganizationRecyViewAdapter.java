/*
 * RecyclerView adapter for the home page's organization list. Each row shows an organization's
 * avatar, name and follower count, and tapping the row opens PersonalPageActivity for that
 * organization's user id. The data can be replaced through setData.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.entity.HomeEntity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//(首页)公益组织 列表adapter
public class HomeFragmentOrganizationRecyViewAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeEntity.Organization> data;

    public HomeFragmentOrganizationRecyViewAdapter(Context context, List<HomeEntity.Organization> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public HomeFragmentOrganizationRecyViewAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied and
        // RecyclerView's layout manager supplies default params.
        View view = View.inflate(context, R.layout.home_organization_item, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder holder = (ItemHolder) viewHolder;
        // bean is final, so the click listener opens the entity bound at this position, not
        // whatever index the holder is later reused for.
        final HomeEntity.Organization bean = data.get(position);
        ImageLoader.getInstance().displayImage(bean.avatar, holder.iv_icon, ImageLoaderUtils.getOptions2());
        holder.tv_name.setText(bean.group_name);
        // The follower count is placed before the label; for example, fans 12 gives "12人关注".
        holder.tv_remark.setText(bean.fans+"人关注");
        holder.ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", bean.user_id);
                ActivityTools.goNextActivity(context, PersonalPageActivity.class, bundle);
            }
        });
    }

    public void setData(List<HomeEntity.Organization> data) {
        // Only replaces the reference, so the caller must call a notify method afterwards; a null
        // list would make getItemCount throw.
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, unlike the BaseAdapter lists, so data must be non-null.
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_skip;
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_remark;

        public ItemHolder(View view) {
            super(view);
            ll_skip = (LinearLayout) view.findViewById(R.id.ll_item_skip_cooperation);
            iv_icon = (ImageView) view.findViewById(R.id.iv_cooperation_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_cooperation_name);
            tv_remark = (TextView) view.findViewById(R.id.tv_cooperation_remark);

        }
    }
}
