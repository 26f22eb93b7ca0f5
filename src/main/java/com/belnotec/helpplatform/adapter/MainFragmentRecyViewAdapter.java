/*
 * Feeds a RecyclerView with organization cards built from home_organization_item, each showing an
 * avatar, a group name and a follower count. Tapping a card opens PersonalPageActivity for that
 * organization's user id. onCreateViewHolder inflates the layout, and ItemHolder looks up the four
 * child views once; onBindViewHolder fills them and attaches the click listener for the bound
 * entry. getItemCount reads data.size() directly, so the list given to the constructor must not be
 * null.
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
import com.belnotec.helpplatform.entity.DisBean;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainFragmentRecyViewAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<DisBean.DataBean.OrganizationBean> data;
    public MainFragmentRecyViewAdapter(Context context, List<DisBean.DataBean.OrganizationBean> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public MainFragmentRecyViewAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.home_organization_item, null);
        return new MainFragmentRecyViewAdapter.ItemHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemHolder.
        MainFragmentRecyViewAdapter.ItemHolder viewHolder = (MainFragmentRecyViewAdapter.ItemHolder) holder;
        final DisBean.DataBean.OrganizationBean bean = data.get(position);
        ImageLoader.getInstance().displayImage(bean.getAvatar(), viewHolder.iv_icon, ImageLoaderUtils.getOptions2());
        viewHolder.tv_name.setText(bean.getGroup_name());
        // The fan count is followed by a fixed suffix, so fans 12 shows as "12人关注".
        viewHolder.tv_remark.setText(bean.getFans()+"人关注");
        // A new listener is set on every bind and captures this bean, so a recycled card opens the
        // page of the entry it currently shows.
        viewHolder.ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("userid",bean.getUser_id());
                ActivityTools.goNextActivity(context, PersonalPageActivity.class,bundle);
            }
        });
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Keeps the card's child views, found once per inflated card, so binding needs no further
     * lookups.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_skip;//跳转布局
        public ImageView iv_icon;//头像
        public TextView tv_name;
        public TextView tv_remark;
        public ItemHolder(View itemView) {
            super(itemView);
            ll_skip = (LinearLayout)itemView.findViewById(R.id.ll_item_skip_cooperation);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_cooperation_icon);
            tv_name = (TextView)itemView.findViewById(R.id.tv_cooperation_name);
            tv_remark = (TextView)itemView.findViewById(R.id.tv_cooperation_remark);
        }
    }
}
