/*
 * Binds MyActIssuingEntity.DataBean activities to item_mine_act_issue rows for IssueActFragment,
 * using the fragment's activity as the Context for views, sizing and navigation. Each row shows
 * title, formatted start date, address, category, a cover image and a status badge. flag records
 * which constructor was used: 1 for the two-argument form, 0 when a user id is also given. It
 * decides whether the applicants row can show. Only status "4" wires the sign and publish texts,
 * which open ApplicantsActivity and ProActDynamicsReleaseActivity for the entry.
 */
package com.belnotec.helpplatform.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ApplicantsActivity;
import com.belnotec.helpplatform.activity.home.ProActDynamicsReleaseActivity;
import com.belnotec.helpplatform.entity.MyActIssuingEntity;
import com.belnotec.helpplatform.fragment.myactivity.IssueActFragment;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyActIssueAdapter extends BaseAdapter{

	/**
	 * Calling getActivity() on this fragment supplies the Context for binding, image sizing and
	 * navigation.
	 */
	private IssueActFragment context;
	private List<MyActIssuingEntity.DataBean> list;
	/**
	 * Set to 1 by the two-argument constructor and 0 by the one taking a user id; only 0 lets the
	 * applicants row appear, and only for status "4".
	 */
	private int flag;
	/**
	 * Set only by the three-argument constructor and sent to ApplicantsActivity as "release_id";
	 * otherwise it stays null.
	 */
	private String user_id;

	public MyActIssueAdapter(IssueActFragment context, List<MyActIssuingEntity.DataBean> list) {
		this.context = context;
		this.list = list;
		flag = 1;
	}

	public MyActIssueAdapter(IssueActFragment context, List<MyActIssuingEntity.DataBean> list, String id) {
		this.context = context;
		this.list = list;
		flag = 0;
		this.user_id = id;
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
		ViewHolder holder = ViewHolder.get(context.getActivity(), parent, R.layout.item_mine_act_issue, position, convertView);
		holder.setTextview(R.id.item_mine_act_issue_tv_title, list.get(position).title);
		holder.setTextview(R.id.item_mine_act_issue_tv_time, DateHelper.parseStr2Date(list.get(position).startdate,"yyyy-MM-dd"));
		holder.setTextview(R.id.item_mine_act_issue_tv_address, list.get(position).address);
		holder.setTextview(R.id.item_mine_act_issue_tv_type, list.get(position).cname);
		ImageView imageView = (ImageView) holder.getview(R.id.item_mine_act_issue_iv_cover);
		// Width fills the parent and height comes from PlatUtils.getImageRario with 9 and 16,
		// replacing the cover's XML layout params.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(context.getActivity(), 9, 16)));
		ImageLoader.getInstance().displayImage(list.get(position).preview, imageView, ImageLoaderUtils.getOptions());
		// With flag 1 the applicants row is hidden before the switch, so it stays hidden even for
		// a status that no case matches.
		if (1 == flag) {
			holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.GONE);
		}
		ImageView iv_status = (ImageView) holder.getview(R.id.item_mine_act_issue_iv_status);
		// status code selects the badge image; applicant actions only while status is "4"
		switch (list.get(position).status) {
		// Statuses "1", "3", "2" and "5" hide the applicants row whatever the flag. A status
		// outside "1" to "5" changes neither badge nor row, and a null status throws
		// NullPointerException from the switch.
		case "3":
		case "1":
			iv_status.setImageResource(R.mipmap.active_item_iv_state_jjks);
			if (flag == 0) {
				holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.GONE);
			}
			holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.GONE);
			break;
		case "2":
			iv_status.setImageResource(R.mipmap.active_item_iv_state_bmz);
			if (flag == 0) {
				holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.GONE);
			}
			holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.GONE);
			break;
		case "4":
			TextView tv_sign = (TextView) holder.getview(R.id.item_mine_act_issue_tv_sign);
			TextView tv_publish = (TextView) holder.getview(R.id.item_mine_act_issue_tv_issue);
			iv_status.setImageResource(R.mipmap.active_item_iv_state_jxz);
			// Both listeners read list.get(position) when tapped, so they use the id held at that
			// index at click time.
			tv_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", list.get(position).id);
					bundle.putString("release_id", user_id);
					ActivityTools.goNextActivity(context.getActivity(), ApplicantsActivity.class, bundle);
				}
			});
			tv_publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ProAct", "act");
					bundle.putString("id", list.get(position).id);
					ActivityTools.goNextActivity(context.getActivity(), ProActDynamicsReleaseActivity.class, bundle);
				}
			});
			if (flag == 0) {
				holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.VISIBLE);
			}
			// This assignment settles status "4": the row is shown when flag is 0, as when built
			// with a user id, and hidden when flag is 1.
			holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(flag == 0 ? View.VISIBLE : View.GONE);

			break;
		case "5":
			iv_status.setImageResource(R.mipmap.active_item_iv_state_yjs);
			if (flag == 0) {
				holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.GONE);
			}
			holder.getview(R.id.item_mine_act_issue_ll_applicants).setVisibility(View.GONE);

			break;
		}
		return holder.getContentView();
	}
}
