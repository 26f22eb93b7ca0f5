/*
 * Lists activities the user has issued, turning MyActIssuingEntity.DataBean entries into rows with
 * a title, status text, start date and preview image. It holds the IssuingActFragment and takes
 * the inflation context from the fragment's getActivity(). A switch maps each status code to a
 * fixed label, and any unknown code falls through to one fallback label.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.MyActIssuingEntity;
import com.belnotec.helpplatform.fragment.myactivity.IssuingActFragment;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyActIssueingAdapter extends BaseAdapter {
    private IssuingActFragment context;
    private List<MyActIssuingEntity.DataBean> list;

    public MyActIssueingAdapter(IssuingActFragment context, List<MyActIssuingEntity.DataBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // getActivity() returns null once the fragment is detached, so rows can only be built
        // while the fragment is attached.
        ViewHolder viewHolder = ViewHolder.get(context.getActivity(), parent, R.layout.item_mine_ask_helping, position, convertView);
        viewHolder.setTextview(R.id.item_mine_project_tv_title, list.get(position).title);

        TextView tvStatus = (TextView) viewHolder.getview(R.id.item_mine_project_tv_status);
        // The codes "0" to "4" each get their own label. Any other non-null code, such as "5",
        // takes the default label, and a null status would throw from the String switch.
        switch (list.get(position).status) {
            case "0":
                tvStatus.setText("待审核");
                break;
            case "1":
                tvStatus.setText("即将开始");
                break;
            case "2":
                tvStatus.setText("报名中");
                break;
            case "3":
                tvStatus.setText("进行中");
                break;
            case "4":
                tvStatus.setText("已结束");
                break;
            default:
                tvStatus.setText("审核未通过");
                break;
        }
        // The left caption is set in code on every bind, and its trailing spaces are part of the
        // shown text.
        viewHolder.setTextview(R.id.item_mine_ask_helping_status_left, "活动状态：     ");

        viewHolder.setTextview(R.id.item_mine_project_tv_add_time, DateHelper.parseStr2Date(list.get(position).startdate, "yyyy-MM-dd"));

        String url = list.get(position).preview;
        ImageView imageView = (ImageView) viewHolder.getview(R.id.item_mine_project_tv_preview);
        // The preview is loaded only for a non-empty URL. Otherwise the ImageView is left
        // untouched.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.getOptions());
        }
        return viewHolder.getContentView();
    }
}
