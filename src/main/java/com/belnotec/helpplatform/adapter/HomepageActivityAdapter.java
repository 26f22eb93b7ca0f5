/*
 * Binds a list of ActivityBean entries to item_mine_act_issue2 rows. Each row shows the title, a
 * formatted start date, a joined location, the category name, a cover image and a badge chosen
 * from the entry's status. getCount reports zero for a null list, while getItem and getView read
 * the list directly, so they rely on positions below that count. Row ids are the positions
 * themselves.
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

public class HomepageActivityAdapter extends BaseAdapter{

	private Context context;
	private List<ActivityBean> list;

	public HomepageActivityAdapter(Context context, List<ActivityBean> list) {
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
		// The row and its child lookups come from ViewHolder.get, given convertView and the row
		// layout; every text field is written again on each call.
		ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_mine_act_issue2, position, convertView);
		holder.setTextview(R.id.item_mine_act_issue_tv_title, list.get(position).getTitle());
		holder.setTextview(R.id.item_mine_act_issue_tv_time, DateHelper.parseStr2Date(list.get(position).getStartdate(),"yyyy-MM-dd"));
		// Province, city and street are joined with no separator, so "A", "B" and "C" show as
		// "ABC".
		holder.setTextview(R.id.item_mine_act_issue_tv_address, list.get(position).getProvince_name()+list.get(position).getCity_name()+list.get(position).getAddress());
		holder.setTextview(R.id.item_mine_act_issue_tv_type, list.get(position).cname);
		ImageView imageView = (ImageView) holder.getview(R.id.item_mine_act_issue_iv_cover);
		// Width fills the parent and height comes from PlatUtils.getImageRario with 9 and 16; the
		// new RelativeLayout params replace whatever the layout XML gave the cover.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(context, 9, 16)));
		ImageLoader.getInstance().displayImage(list.get(position).getCover(), imageView, ImageLoaderUtils.getOptions());
		ImageView iv_status = (ImageView) holder.getview(R.id.item_mine_act_issue_iv_status);
		// status code selects the badge image
		switch (list.get(position).status) {
		// Codes "1" and "3" share one badge, and any other value leaves the badge untouched.
		// Status must be non-null, because switching on a null String throws NullPointerException.
		case "1":
		case "3":
			iv_status.setImageResource(R.mipmap.active_item_iv_state_jjks);
			break;
		case "2":
			iv_status.setImageResource(R.mipmap.active_item_iv_state_bmz);
			break;
		case "4":
			iv_status.setImageResource(R.mipmap.active_item_iv_state_jxz);
			break;
		case "5":
			iv_status.setImageResource(R.mipmap.active_item_iv_state_yjs);
			break;
		}
		return holder.getContentView();
	}
}
