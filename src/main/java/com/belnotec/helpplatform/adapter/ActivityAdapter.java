/*
 * Binds a list of ActivityBean entries into list rows, each built through ViewHolder.get from one
 * shared row layout. Each getView call reads the bean at that position and fills in its title,
 * start date, address and category name. It then hides the applicants block, sizes and loads the
 * cover image, and picks a status badge. Positions double as item ids, and a null list is shown as
 * empty.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.ActivityBean;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private Context context;
    private List<ActivityBean> list;


    public ActivityAdapter(Context context, List<ActivityBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        // getItem and getView still expect a non-null list and a valid position.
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
        ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_mine_act_issue, position, convertView);
        viewHolder.setTextview(R.id.item_mine_active_tv_title, list.get(position).getTitle());
        // The start date string is handed to DateHelper with the yyyy-MM-dd pattern before it is
        // shown.
        viewHolder.setTextview(R.id.item_mine_active_tv_time, DateHelper.parseStr2Date(list.get(position).getStartdate(), "yyyy-MM-dd"));
        viewHolder.setTextview(R.id.item_mine_active_tv_address, list.get(position).getAddress());

        viewHolder.setTextview(R.id.item_mine_active_tv_type, list.get(position).cname);

        // This row layout has an applicants block that this list never shows, so it is hidden on
        // every bind.
        viewHolder.getview(R.id.item_public_active_ll_applicants).setVisibility(View.GONE);

        ImageView imageView = (ImageView) viewHolder.getview(R.id.item_mine_act_issue_iv_cover);
        // The width fills the parent and the height comes from PlatUtils.getImageRario with 9 and
        // 16. These are RelativeLayout params, so the cover must sit directly inside a
        // RelativeLayout.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PlatUtils.getImageRario(context, 9, 16)));
        ImageLoader.getInstance().displayImage(list.get(position).getPreview(), imageView, ImageLoaderUtils.getOptions());

        ImageView imageView1 = (ImageView) viewHolder.getview(R.id.item_mine_active_iv_status);
        // The status strings "1" to "4" each pick their own badge image, and any other value sets
        // no image. The String switch needs a non-null status.
        switch (list.get(position).status) {
            case "1":
                imageView1.setImageResource(R.mipmap.active_item_iv_state_jjks);
                break;
            case "2":
                imageView1.setImageResource(R.mipmap.active_item_iv_state_bmz);
                break;
            case "3":
                imageView1.setImageResource(R.mipmap.active_item_iv_state_jxz);
                break;
            case "4":
                imageView1.setImageResource(R.mipmap.active_item_iv_state_yjs);
                break;
        }
        return viewHolder.getContentView();
    }


}
