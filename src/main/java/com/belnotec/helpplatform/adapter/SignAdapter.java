/*
 * Lists sign-ups for SignManageActivity, each row with a name, an avatar and a sign button whose
 * look follows the entry's sign value. At bind time, "0" chooses the unsigned pink style and every
 * other value chooses the grey signed style. On a click the entry is checked again: "1" gives a
 * toast, and anything else asks the activity to sign the entry by id and restyles the button at
 * once.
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
import com.belnotec.helpplatform.activity.mine.SignManageActivity;
import com.belnotec.helpplatform.entity.SignEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignAdapter extends BaseAdapter {
    /**
     * This field holds the concrete activity because clicks call its requestSign method.
     */
    private SignManageActivity context;
    private List<SignEntity.DataBean> list;

    public SignAdapter(SignManageActivity context, List<SignEntity.DataBean> list) {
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_mine_act_issue_sign, position, convertView);
        viewHolder.setTextview(R.id.item_sign_tv_name, list.get(position).getYour_name());

        String url = list.get(position).getAvatar();
        ImageView imageView = (ImageView) viewHolder.getview(R.id.item_sign_civ_avatar);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getOptions());
        }

        // This copy is read once at bind time and used only for styling. The click handler reads
        // the list again instead of using it.
        final String sign = list.get(position).getSign();
        final TextView textView = (TextView) viewHolder.getview(R.id.item_sign_btn_sign);
        // Only "0" gets the unsigned style, so null or any unknown value is drawn as signed.
        if ("0".equals(sign)) {
            textView.setBackgroundResource(R.drawable.bg_shape_tv_rect_pink_fill);
            textView.setText("签到");
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setBackgroundResource(R.drawable.rounded_grey_line);
            textView.setTextColor(Color.parseColor("#dedede"));
            textView.setText("已签到");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getSign().equals("1")) {
                    ToastUtil.shortToast(context, "您已签到");
                } else {
                    // The button is restyled as soon as the request is sent, without waiting for a
                    // result. The entry's sign field is not changed here, so a later rebind draws
                    // the button from whatever the list then holds.
                    context.requestSign(list.get(position).getId());
                    textView.setBackgroundResource(R.drawable.rounded_grey_line);
                    textView.setTextColor(Color.parseColor("#dedede"));
                    textView.setText("已签到");
                }
            }
        });
        return viewHolder.getContentView();
    }
}
