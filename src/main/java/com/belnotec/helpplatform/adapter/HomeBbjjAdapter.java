/*
 * Fills fundraising project rows from HomeEntity.Project fields: cover and claimant avatar images
 * through Universal Image Loader, current and target amounts, a name-and-title line, an emergency
 * badge and a status label. Tapping the avatar opens PersonalPageActivity for the claimant. The
 * list is kept by reference, and a null list counts as empty.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.entity.HomeEntity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 文件名：HomeBbjjAdapter
 * 描    述：帮帮筹款适配器
 */

public class HomeBbjjAdapter extends BaseAdapter{

    private List<HomeEntity.Project> list;
    private Context context;

    public HomeBbjjAdapter(Context context,List<HomeEntity.Project> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_home_bbjj, position, convertView);
        ImageView civ_cover = (ImageView) holder.getview(R.id.home_bbjz_iv_cover);
        RelativeLayout rl_cover = (RelativeLayout) holder.getview(R.id.home_bbjz_rl_cover);
        // Sets the cover container's size on every bind: full width, with a height from
        // PlatUtils.getImageRario called with 9 and 16.
        rl_cover.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,PlatUtils.getImageRario(context,9,16)));
        ImageLoader.getInstance().displayImage(list.get(position).cover, civ_cover, ImageLoaderUtils.getOptions());

        CircleImageView civ_avatar = (CircleImageView) holder.getview(R.id.home_bbjz_iv_avatar);
        ImageLoader.getInstance().displayImage(list.get(position).claim_avatar, civ_avatar, ImageLoaderUtils.getOptions());

        // Amounts are shown as received, prefixed with the yuan sign and with no number
        // formatting.
        holder.setTextview(R.id.home_bbjz_tv_currentmoney,"￥"+list.get(position).current);
        holder.setTextview(R.id.home_bbjz_tv_totalmoney,"￥"+list.get(position).money);
        // Short name and title are joined with a bar; for example, short_name A and title B give
        // "A  |  B".
        holder.setTextview(R.id.home_bbjz_tv_title,list.get(position).short_name+"  |  "+list.get(position).title);
        holder.setTextview(R.id.home_bbjz_tv_claimname,list.get(position).claim_name);
        ImageView iV_jin = (ImageView) holder.getview(R.id.home_bbjz_iv_emergency);
        // Only the exact string "1" shows the badge, and null or any other value hides it; both
        // branches set visibility, so the badge always matches the current item.
        if ("1".equals(list.get(position).emergency)){
            iV_jin.setVisibility(View.VISIBLE);
        }else {
            iV_jin.setVisibility(View.GONE);
        }
        TextView tv_status = (TextView) holder.getview(R.id.home_bbjz_tv_status);
        // status must be non-null or the String switch throws, and values outside 2 to 5 leave the
        // text view with its previous content.
        switch (list.get(position).status) {
            case "2":
                tv_status.setText("待启动");
                break;
            case "3":
                tv_status.setText("筹款中");
                break;
            case "4":
                tv_status.setText("募捐结束");
                break;
            case "5":
                tv_status.setText("项目完成");
                break;
        }
        civ_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The claimant's id goes under key userid, the key PersonalPageActivity is also
                // given in FileMessageAdapter.
                bundle.putString("userid", list.get(position).claim_id);
                ActivityTools.goNextActivity(context, PersonalPageActivity.class, bundle);
            }
        });
        return holder.getContentView();
    }
}
