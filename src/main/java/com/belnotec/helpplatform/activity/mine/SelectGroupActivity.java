/*
 * Lists the candidate charity groups for one item, whose id arrives as the "id" intent extra, and
 * lets the user confirm one of them. initData posts that id with the user's credentials and
 * appends the parsed groups to the list read by the inner adapter. Each row shows group figures
 * and a choose button that calls doWithGroup with the row's confirm_id. doWithGroup posts status 1
 * to the confirm endpoint and finishes the screen when the reply's code is "0". Tapping the rest
 * of a row opens that group's personal page.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ViewHolder;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.SelectGroupBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGroupActivity extends BaseActivity
{
	private ListView lv;

	/**
	 * The list is created at construction, so the adapter built in initView can read it before any
	 * data arrives.
	 */
	private List<SelectGroupBean.DataBean> list = new ArrayList<>();
	private AskHelpingSuccessAdapter adapter;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_select_group, null);
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setTitle("选择慈善");
		lv = (ListView) findViewById(R.id.lv_select_group);
		adapter = new AskHelpingSuccessAdapter();
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// This is a plain ListView, so the click position is used directly as the list
				// index.
				bundle.putString("userid", list.get(position).getUser_id());
				ActivityTools.goNextActivity(SelectGroupActivity.this, PersonalPageActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initData()
	{
		// Requires the starting intent to carry extras with an "id" string.
		Bundle extras = SelectGroupActivity.this.getIntent().getExtras();
		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("infoid", extras.getString("id"));
		params2.put("user_id", mApp.getUser_id());
		params2.put("token", mApp.getToken());
		mApp.getRequestQueue().add(new GsonRequest(SelectGroupActivity.this, "https://www.platform-api.example/index.php?g=client&m=claim&a=xuanze", params2, null,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						// A null or empty response is ignored silently, leaving the list as it
						// was.
						if (response != null && !response.equals("")) {
							Gson gson = new Gson();
							SelectGroupBean selectGroupBean = gson.fromJson(response, SelectGroupBean.class);
							// Groups are appended without clearing first, and an empty result
							// leaves the list and adapter untouched.
							if(selectGroupBean.getData() != null && selectGroupBean.getData().size() != 0) {
								list.addAll(selectGroupBean.getData());
								adapter.notifyDataSetChanged();
							}
						}
					}
				}));
	}

	/**
	 * 确认慈善
	 */
	public void doWithGroup(String id) {
		// Confirms the group identified by confirm_id by sending status 1 with the user's
		// credentials.
		Map<String, String> params = new HashMap<String, String>();
		params.put("confirm_id", id);
		params.put("status", "1");
		params.put("user_id", mApp.getUser_id());
		params.put("token", mApp.getToken());
		mApp.getRequestQueue().add(new GsonRequest(SelectGroupActivity.this, "https://www.platform-api.example/index.php?g=client&m=claim&a=confirm", params, null,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (response != null && !response.equals("")) {
							String code = JsonUtils.getJsonStr(response, "code");
							// The code is compared as the string "0". Any other code, or an empty
							// response, leaves the screen open with no message.
							if (code.equals("0")) {
								finish();
							}
						}
					}
				}));
	}

	@Override
	protected void click(View v)
	{
	}

	/**
	 * The adapter reads the activity's list directly, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	class AskHelpingSuccessAdapter extends BaseAdapter {
		public AskHelpingSuccessAdapter() {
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
			ViewHolder holder = ViewHolder.get(SelectGroupActivity.this, parent, R.layout.item_public_welfare2, position, convertView);
			holder.setTextview(R.id.item_public_welfare_tv_title, list.get(position).getGroup_name());
			((TextView) holder.getview(R.id.item_public_welfare_tv_content)).setText(Html.fromHtml(handleContent(list.get(position).getContent())));
			// Each figure is the raw value plus a unit suffix, so a project count of 3 reads
			// "3/个".
			holder.setTextview(R.id.item_public_welfare_tv_num_project, list.get(position).getProject() + "/个");
			holder.setTextview(R.id.item_public_welfare_tv_num_active, list.get(position).getActivity() + "/场");
			holder.setTextview(R.id.item_public_welfare_tv_num_fans, list.get(position).donation_price + "/元");
			holder.setTextview(R.id.item_public_welfare_tv_num_contribution, list.get(position).donation_num + "/次");
			ImageView ivAvatar = (ImageView) holder.getview(R.id.item_public_welfare_iv_avatar);
			String group_icon = list.get(position).getAvatar();
			// An empty avatar address skips the image loader entirely.
			if (!TextUtils.isEmpty(group_icon)) {
				ImageLoader.getInstance().displayImage(group_icon, ivAvatar, ImageLoaderUtils.getOptions2());
			}

			TextView tvChoose = (TextView) holder.getview(R.id.mine_organization_choose);
			TextView tvRefuse = (TextView) holder.getview(R.id.mine_organization_refuse);
			// Every row shows the choose button and hides the refuse one, since this screen only
			// offers selection.
			tvChoose.setVisibility(View.VISIBLE);
			tvRefuse.setVisibility(View.GONE);
			// The listener is set again on each getView call, so a reused row view always confirms
			// its current item.
			tvChoose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doWithGroup(list.get(position).getConfirm_id());
				}
			});
			return holder.getContentView();
		}

		/**
		 * 去除p、br标签和&nbsp;
		 */
		public String handleContent(String content) {
			// Only these exact lowercase tags and the entity are removed, for example
			// "<p>Hi&nbsp;there</p>" becomes "Hithere". Other markup is left for Html.fromHtml.
			// The content must not be null.
			String parse = content.replace("<p>", "").replace("</p>", "").replace("&nbsp;", "").replace("<br>", "").replace("</br>", "");
			return parse;
		}
	}
}
