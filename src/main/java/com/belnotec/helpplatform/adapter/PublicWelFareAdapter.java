/*
 * Fills item_public_welfare rows with organization entries for the list in PublicWelfareFragment.
 * Each row shows the name, the content with simple HTML tags removed by handleContent, four counts
 * with unit suffixes, and the avatar loaded through Universal Image Loader. The follow button is
 * hidden on the organization whose user_id matches the stored User_Id. Its click calls back into
 * the fragment's followOthers with the row position, or only shows a toast once is_follow is no
 * longer "0". Contexts come from the fragment's getActivity and getContext, which return null
 * while the fragment is detached.
 */
package com.belnotec.helpplatform.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.ListOrganizationEntity;
import com.belnotec.helpplatform.fragment.home.PublicWelfareFragment;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公益组织适配器
 *
 */

public class PublicWelFareAdapter extends BaseAdapter {
    /**
     * The fragment is both the source of the Context and the receiver of follow clicks.
     */
    private PublicWelfareFragment context;
    private List<ListOrganizationEntity.ListData> list;

    public PublicWelFareAdapter(PublicWelfareFragment context, List<ListOrganizationEntity.ListData> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context.getActivity(), parent, R.layout.item_public_welfare, position, convertView);
        holder.setTextview(R.id.item_public_welfare_tv_title, list.get(position).group_name);           // 标题
        // handleContent calls replace on the content at once, so content must not be null.
        holder.setTextview(R.id.item_public_welfare_tv_content, handleContent(list.get(position).content));    // 内容
        // Raw values get a unit suffix, so a project count of 3 shows "3/个".
        holder.setTextview(R.id.item_public_welfare_tv_num_project, list.get(position).project + "/个");        // 项目数量
        holder.setTextview(R.id.item_public_welfare_tv_num_active, list.get(position).activity + "/场");       // 活动数量
        holder.setTextview(R.id.item_public_welfare_tv_num_fans, list.get(position).donation_price + "/元");           // 累计捐款
        holder.setTextview(R.id.item_public_welfare_tv_num_contribution, list.get(position).donation_num + "/次");       // 捐款次数
        // 头像
        ImageView ivAvatar = (ImageView) holder.getview(R.id.item_public_welfare_iv_avatar);
        // The avatar loads with getOptions2 and only when an address is present.
        String avatar = list.get(position).avatar;

        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, ivAvatar, ImageLoaderUtils.getOptions2());
        }
        TextView tvFollow = (TextView)holder.getview(R.id.item_public_welfare_tv_follow);
        // Hides the button on the user's own organization. SPUtils returns "0" when no User_Id is
        // stored, and user_id must not be null because equals is called on it.
        if (list.get(position).user_id.equals(SPUtils. getString(context. getContext(),"User_Id","0"))){
            tvFollow.setVisibility(View.GONE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        // Only "0" counts as not followed; any other value, null included, takes the grey 已关注
        // branch.
        if ("0".equals(list.get(position).is_follow)) {
            tvFollow.setText("+  关注");
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the row index captured when this row was bound, and followOthers
                    // receives that index.
                    context.followOthers(position);
                }
            });
        } else {
            tvFollow.setText("已关注");
            tvFollow.setBackgroundResource(R.drawable.tv_shape_gery1);
            tvFollow.setTextColor(Color.parseColor("#C7C7C7"));
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortToast(context.getActivity(),"已关注");
                }
            });
        }

        return holder.getContentView();
    }

    /**
     * remove the <p></p>, <br></br> tags and &nbsp;
     * @param content
     * @return String
     */
    public String handleContent(String content) {
        // Removes only these exact lowercase sequences, one pass each: "<p>Hi&nbsp;there<br></p>"
        // becomes "Hithere", while "<p class=a>" or "<BR>" stay as they are.
        String con = content.replace("<p>", "");
        String con2 = con.replace("</p>", "");
        String con3 = con2.replace("&nbsp;", "");
        String con4 = con3.replace("<br>", "");
        return con4.replace("</br>", "");
    }
}
