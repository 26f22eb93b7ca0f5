/*
 * Shows sign-up entries as rows with an avatar, a name and a sign-in button, on behalf of
 * ApplicantsActivity. getView fills each row from SignupEntity.ListData and wires up the button. A
 * click shows a toast when the entry is already signed, and otherwise hands the row position back
 * to the activity's signup method.
 */
package com.belnotec.helpplatform.adapter;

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

public class Applicants2Adapter extends BaseAdapter {
    /**
     * This field holds the concrete activity rather than a plain Context because button clicks
     * call its signup method.
     */
    private ApplicantsActivity context;
    private List<SignupEntity.ListData> list;

    public Applicants2Adapter(ApplicantsActivity context, List<SignupEntity.ListData> list) {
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_applicants, position, convertView);

        CircleImageView civ = (CircleImageView) viewHolder.getview(R.id.item_applicants_civ_avatar);
        String url = list.get(position).avatar;
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, civ, ImageLoaderUtils.getAvatarOptions());
        } else {
            // With no avatar URL the view is still passed to the loader, with null as the URI. The
            // avatar options then decide what the empty case shows.
            ImageLoader.getInstance().displayImage(null, civ, ImageLoaderUtils.getAvatarOptions());
        }

        viewHolder.setTextview(R.id.item_applicants_tv_name, list.get(position).your_name);

        final TextView tvSign = (TextView) viewHolder.getview(R.id.item_applicants_btn_sign);
        // Only the exact value "1" counts as signed. Null or any other value shows the plain
        // sign-in label.
        if ("1".equals(list.get(position).sign)) {
            tvSign.setText("已签到");
        } else {
            tvSign.setText("签到");
        }

        tvSign.setVisibility(View.VISIBLE);
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign state is read again when the button is clicked, not captured at bind
                // time. A change made to the list entry after binding is therefore honoured.
                if ("1".equals(list.get(position).sign)) {
                    ToastUtil.shortToast(context, "已签到");
                } else {
                    // Only the position is passed. It indexes this adapter's list as that list
                    // stood when the row was bound.
                    context.signup(position);
                }
            }
        });
        return viewHolder.getContentView();
    }
}
