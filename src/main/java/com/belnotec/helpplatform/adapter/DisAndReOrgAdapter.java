/*
 * Lists organisations as rows showing a name, a description with a few HTML tokens stripped,
 * counters for projects, activities, donation amount and donation count, an avatar, and a follow
 * button. The adapter holds the DisAndReOrgActivity itself rather than a plain Context, so a
 * follow click can call that activity's followOthers with the row position. initData replaces the
 * contents of the caller's list and setData appends to it. Neither method calls
 * notifyDataSetChanged.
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
import com.belnotec.helpplatform.activity.home.DisAndReOrgActivity;
import com.belnotec.helpplatform.entity.DisAndReOrgBean;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @title:组织 adapter
 */
public class DisAndReOrgAdapter extends BaseAdapter {
    private DisAndReOrgActivity context;
    private List<DisAndReOrgBean.DataBean.ListDataBean> list;

    public DisAndReOrgAdapter(DisAndReOrgActivity context, List<DisAndReOrgBean.DataBean.ListDataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the contents without notifying, so the activity must call notifyDataSetChanged
     * after it.
     */
    public void initData(List<DisAndReOrgBean.DataBean.ListDataBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public void setData(List<DisAndReOrgBean.DataBean.ListDataBean> list) {
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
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

        ViewHolder h = ViewHolder.get(context, parent, R.layout.item_public_welfare, position, convertView);

        h.setTextview(R.id.item_public_welfare_tv_title, list.get(position).getGroup_name());   //标题
        // content is read straight from the field and passed through handleContent before it is
        // shown.
        h.setTextview(R.id.item_public_welfare_tv_content, handleContent(list.get(position).content));     //内容

        // Each counter is shown as its value plus a unit suffix; for example, a project value of 3
        // displays as "3/个".
        h.setTextview(R.id.item_public_welfare_tv_num_project, list.get(position).getProject()+"/个");    //项目数
        h.setTextview(R.id.item_public_welfare_tv_num_active, list.get(position).getActivity()+"/场");     //活动数
        h.setTextview(R.id.item_public_welfare_tv_num_fans, list.get(position).donation_price+"/元");        //捐款金额
        h.setTextview(R.id.item_public_welfare_tv_num_contribution, list.get(position).donation_num+"/次");  //捐款次数

        //头像
        ImageView iv_avatar = (ImageView) h.getview(R.id.item_public_welfare_iv_avatar);
        String avatar = list.get(position).getAvatar();
        // An empty or null avatar URL skips loading, which leaves whatever image the view already
        // holds.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, iv_avatar, ImageLoaderUtils.getOptions2());
        }

        //关注按钮
        final TextView tv_follow = (TextView) h.getview(R.id.item_public_welfare_tv_follow);

        //关注按钮点击事件
        if (list.get(position).getUser_id().equals(SPUtils.getString(context,"User_Id","0"))){ //用户自己不能关注自己
            // The row's user_id is compared with the stored "User_Id" preference, whose default is
            // "0". A match hides the button; any other value shows it.
            tv_follow.setVisibility(View.GONE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
        }
        // Only an is_follow of exactly "0" counts as not followed. Any other value, including
        // null, takes the followed branch, because the constant is placed first in the equals
        // call.
        if ("0".equals( list.get(position).is_follow)){  //未关注
            tv_follow.setText("+  关注");
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes only the row index to the activity's followOthers.
                    context.followOthers(position);
                }
            });
        } else { //已关注
            // A followed row gets grey styling and a click that only shows a toast, so tapping it
            // again sends no follow call.
            tv_follow.setText("已关注");
            tv_follow.setBackgroundResource(R.drawable.tv_shape_gery1);
            tv_follow.setTextColor(Color.parseColor("#C7C7C7"));

            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortToast(context,"已关注");
                }
            });
        }



        return h.getContentView();
    }

    public String handleContent(String str) {
        // Removes only these exact tokens. For example, "<p>Hi&nbsp;there</p>" becomes "Hithere",
        // while other tags, or tags with attributes such as "<p class=x>", stay in the text.
        return str.replace("<p>", "").replace("</p>", "").replace("&nbsp;", "").replace("<br>","").replace("</br>","");
    }
}
