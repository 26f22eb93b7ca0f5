/*
 * Lists the organizations the user belongs to, showing name, signature, avatar and three counts,
 * each printed as a label above its number. Tapping the avatar opens PersonalPageActivity for that
 * organization's oid. The quit button reports the row position and oid to
 * MyGroupActivity.quitOrganization, which handles the actual leaving.
 */
package com.belnotec.helpplatform.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.MyGroupActivity;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.entity.OrganizationEntity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的组织 公司 适配器
 *
 */
public class OrganizationAdapter extends BaseAdapter {
    private List<OrganizationEntity.DataBean> list;
    /**
     * Hosting activity, used for inflation, navigation and the quit callback.
     */
    private MyGroupActivity context;

    public OrganizationAdapter(MyGroupActivity context, List<OrganizationEntity.DataBean> data) {
        this.context = context;
        this.list = data;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder=ViewHolder.get(context,parent,R.layout.item_mine_organization,position,convertView);
        holder.setTextview(R.id.mine_organization_name,list.get(position).getUsername());
        // The newline splits each counter into two lines; a project count of 3 shows 项目 with 3
        // beneath it.
        holder.setTextview(R.id.mine_organization_tv_num_project,"项目\n"+list.get(position).getProject());
        holder.setTextview(R.id.mine_organization_tv_num_active,"活动\n"+list.get(position).getActivity());
        holder.setTextview(R.id.mine_organization_tv_num_fans,"志愿者\n"+list.get(position).getFans());
        String cover= list.get(position).getAvatar();
        CircleImageView imageView = (CircleImageView) holder.getview(R.id.mine_organization_cover);
        // The avatar loads only for a non-empty URL and uses the avatar display options rather
        // than the cover ones.
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, imageView, ImageLoaderUtils.getAvatarOptions());
        }
        holder.setTextview(R.id.mine_organization_tv_sign,list.get(position).getSign());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The organization's oid is passed under the key "userid".
                bundle.putString("userid",list.get(position).getOid());
                ActivityTools.goNextActivity(context,PersonalPageActivity.class,bundle);
            }
        });
        holder.getview(R.id.mine_organization_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Position is captured when the row is bound, while the oid is read from the list at
            // click time.
            context.quitOrganization(position,list.get(position).getOid());
            }
        });
        return holder.getContentView();
    }
}
