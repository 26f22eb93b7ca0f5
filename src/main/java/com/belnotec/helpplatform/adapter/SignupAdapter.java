/*
 * Lists the people signed up for an activity in item_applicants rows, each with an avatar, a name
 * and a sign-in button. The button's look comes from the entry's sign field. Its click either
 * shows a toast that the person has signed in or calls ApplicantsActivity.signup with the row
 * position. The activity is both the context for views and the receiver of the sign-in request.
 */
package com.belnotec.helpplatform.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ApplicantsActivity;
import com.belnotec.helpplatform.entity.SignupEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 报名列表适配器
 *
 */
public class SignupAdapter extends BaseAdapter {
    private ApplicantsActivity context;
    private List<SignupEntity.Data> list;

    public SignupAdapter(ApplicantsActivity context, List<SignupEntity.Data> list) {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_applicants, position, convertView);
        CircleImageView civAvatar = (CircleImageView) holder.getview(R.id.item_applicants_civ_avatar);
        String avatar = list.get(position).avatar;

        // An empty avatar is still passed to the loader, as null with the same avatar options, so
        // the loader and not an old image decides what a reused row shows.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, civAvatar, ImageLoaderUtils.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, civAvatar, ImageLoaderUtils.getAvatarOptions());
        }
        holder.setTextview(R.id.item_applicants_tv_name, list.get(position).your_name);           // 名字

        TextView btnSign = (TextView) holder.getview(R.id.item_applicants_btn_sign);
        // Only "0" draws the pink 签到 state; every other value, null included, draws the grey 已签到
        // state.
        if ("0".equals(list.get(position).sign)) {
            btnSign.setBackgroundResource(R.drawable.bg_shape_tv_rect_pink_fill);
            btnSign.setText("签到");
            btnSign.setTextColor(Color.parseColor("#ffffff"));                                       // 白色字
        } else {
            btnSign.setBackgroundResource(R.drawable.rounded_grey_line );
            btnSign.setTextColor(Color.parseColor("#dedede"));
            btnSign.setText("已签到");
        }
        // Visibility is set on every bind, so the button shows even on a reused row.
        btnSign.setVisibility(View.VISIBLE);
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sign is read when the click happens, not at bind time. Only "1" gives the toast,
                // and any other value calls signup(position), including values the row draws as
                // already signed.
                if ("1".equals(list.get(position).sign)) {    // 已签到
                    ToastUtil.shortToast(context,"已签到");
                } else {
                    context.signup(position);
                }
            }
        });
        return holder.getContentView();
    }
}
