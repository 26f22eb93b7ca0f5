/*
 * Binds ProjectBean entries to item_mine_partin_item rows, showing title, province, count, claim
 * name, target money, a completion percentage and an optional preview image. The percentage is
 * computed at bind time from the current and money strings. getCount reports zero for a null list,
 * while getView reads the list directly.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.ProjectBean;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomepageProjectAdapter extends BaseAdapter{

	private Context context;
	private List<ProjectBean> list;

	public HomepageProjectAdapter(Context context, List<ProjectBean> list) {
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
		ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_mine_partin_item, position, convertView);
		holder.setTextview(R.id.item_public_project_tv_title, list.get(position).getTitle());
		holder.setTextview(R.id.item_public_project_tv_city, list.get(position).getProvince_name());
		holder.setTextview(R.id.item_public_project_tv_num, list.get(position).getNum());
		holder.setTextview(R.id.item_public_project_tv_clainname, list.get(position).getClaim_name());
			// Current and money arrive as strings and are parsed with Double.valueOf, which throws
			// NumberFormatException for non-numeric text, so both must hold numbers.
			double current = Double.valueOf(list.get(position).getCurrent());
			String strMoney = list.get(position).getMoney();
			holder.setTextview(R.id.item_public_project_tv_money, strMoney);
			double money = Double.valueOf(strMoney);
			// The percentage is current over money times 100, to two decimals: current "250" and
			// money "1000" give "25.00%".
			holder.setTextview(R.id.item_public_project_tv_current, String.format("%.2f", current/money*100)+"%");
			String str = list.get(position).getPreview();
			ImageView cover = (ImageView) holder.getview(R.id.item_public_project_iv_cover);
			// No image request is made when the preview url is null or empty.
			if(!TextUtils.isEmpty(str)){
				ImageLoader.getInstance().displayImage(str, cover, ImageLoaderUtils.getOptions());
			}
		return holder.getContentView();
	}
}
