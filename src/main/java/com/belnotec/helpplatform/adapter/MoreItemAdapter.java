/*
 * Binds AskHelpEntity.DataBean entries to item_mine_ask_help rows: title, count, claim name,
 * target money, a completion percentage, an optional preview image and an emergency badge. Each
 * row's dynamic text opens ProActDynamicsReleaseActivity for that entry, marked as a project. The
 * bottom section and divider of the layout are hidden on every row. getCount reports zero for a
 * null list; the other methods read the list directly.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ProActDynamicsReleaseActivity;
import com.belnotec.helpplatform.entity.AskHelpEntity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreItemAdapter extends BaseAdapter{

	private Context context;
	private List<AskHelpEntity.DataBean> list;

	public MoreItemAdapter(Context context, List<AskHelpEntity.DataBean> list) {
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
		ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_mine_ask_help, position, convertView);
		holder.setTextview(R.id.item_mine_project_tv_title, list.get(position).getTitle());
		holder.setTextview(R.id.item_mine_project_tv_num, list.get(position).getNum());
		holder.setTextview(R.id.item_mine_project_tv_clainname, list.get(position).getClaim_name());
			// Both amounts are parsed from strings with Double.valueOf, so non-numeric text throws
			// NumberFormatException.
			double current = Double.valueOf(list.get(position).getCurrent());
			String strMoney = list.get(position).getMoney();
			holder.setTextview(R.id.item_mine_project_tv_money, strMoney);
			double money = Double.valueOf(strMoney);
			// The percentage is current divided by money times 100, to two decimals: current "30"
			// and money "120" give "25.00%".
			holder.setTextview(R.id.item_mine_project_tv_current, String.format("%.2f", current/money*100)+"%");
			String str = list.get(position).getPreview();
			ImageView cover = (ImageView) holder.getview(R.id.item_mine_project_iv_cover);
			if(!TextUtils.isEmpty(str)){
				ImageLoader.getInstance().displayImage(str, cover, ImageLoaderUtils.getOptions());
			}
		// These are hidden on every bind, so no row of this list shows the bottom section or the
		// divider.
		holder.getview(R.id.item_mine_project_rlbottom).setVisibility(View.GONE);
		holder.getview(R.id.item_mine_project_divider).setVisibility(View.GONE);
		String strEmergency = list.get(position).getEmergency();
		ImageView iv_bottom = (ImageView) holder.getview(R.id.item_mine_project_iv_emergency);
		// Only the exact string "1" shows the emergency badge. Any other value, null included,
		// clears the image, and the literal-first equals keeps null from throwing.
		if("1".equals(strEmergency)){
			iv_bottom.setImageResource(R.mipmap.bbjj_item_iv_jinji);
		}else{
			iv_bottom.setImageDrawable(null);
		}
		TextView tv_dymnamic = (TextView) holder.getview(R.id.item_mine_project_tv_dymanic);
			// The listener reads list.get(position) at click time, so it sends the id held at that
			// index when tapped, with "ProAct" set to "pro".
			tv_dymnamic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ProAct", "pro");
					bundle.putString("id", list.get(position).getId());
					ActivityTools.goNextActivity(context, ProActDynamicsReleaseActivity.class,bundle);
				}
			});
		return holder.getContentView();
	}
}
