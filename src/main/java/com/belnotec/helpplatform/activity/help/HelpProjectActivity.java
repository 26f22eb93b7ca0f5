/*
 * Shows a category picker, choosing between two layouts by network state when the activity is
 * created. Online, it fetches the categories over HTTP, parses them with Gson into a shared list,
 * binds that list to a ListView through the inner adapter, and forwards the tapped category's id
 * and name. Offline, eleven fixed rows each map to a hardcoded category id. In both paths, the
 * intent's "tag" extra picks the next screen.
 */
package com.belnotec.helpplatform.activity.help;

import android.os.Bundle;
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
import com.belnotec.helpplatform.entity.CategoryEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HelpProjectActivity extends BaseActivity {
	/**
	 * Stays null until a successful response; both the adapter and the item click listener read
	 * it.
	 */
	private List<CategoryEntity.Data> list;// 类别标签解析实体对象集合

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		// The later network checks in initView and initData must give the same answer as this one,
		// because each branch looks up views that only the matching layout contains.
		return inflater.inflate(isNetworkAvailable() ? R.layout.activity_help_project_new : R.layout.activity_help_project, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// getExtras() returns null when the intent has no extras, so the caller must supply a
		// bundle with "title".
		setTitle(getIntent().getExtras().getString("title"));

		TextView right = (TextView) findViewById(R.id.first_tv_right);
		right.setText("发布说明");
		right.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.iv_tanhao_white), null, null, null);
		// The header button only shows a short toast with its own label.
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.shortToast(HelpProjectActivity.this, "发布说明");
			}
		});

		// Registers the activity itself as the listener; click() below handles these eleven row
		// ids.
		if (!isNetworkAvailable()) {
			findViewById(R.id.help_project_ll_01).setOnClickListener(this);
			findViewById(R.id.help_project_ll_02).setOnClickListener(this);
			findViewById(R.id.help_project_ll_03).setOnClickListener(this);
			findViewById(R.id.help_project_ll_04).setOnClickListener(this);
			findViewById(R.id.help_project_ll_05).setOnClickListener(this);
			findViewById(R.id.help_project_ll_06).setOnClickListener(this);
			findViewById(R.id.help_project_ll_07).setOnClickListener(this);
			findViewById(R.id.help_project_ll_08).setOnClickListener(this);
			findViewById(R.id.help_project_ll_09).setOnClickListener(this);
			findViewById(R.id.help_project_ll_10).setOnClickListener(this);
			findViewById(R.id.help_project_ll_11).setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		if (isNetworkAvailable()) {
			final ListView listView = (ListView) findViewById(R.id.help_project_new_listview);
			// 类别标签http请求
			mRequestQueue.add(new PlatRequest(HelpProjectActivity.this, "https://www.helpplatform.example/index.php?g=client&m=index&a=category", null, null, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// A code of 0 means success. Any other code shows "desc" as a toast and leaves
					// list as it was.
					if (JsonUtils.getJsonInt(response, "code") == 0) {
						// 解析实体类
						CategoryEntity entity = new Gson().fromJson(response, CategoryEntity.class);
						list = entity.data;
						// Each successful response installs a new adapter that reads the list
						// field directly.
						listView.setAdapter(new CategoryAdapter());
					} else {
						ToastUtil.shortToast(HelpProjectActivity.this, JsonUtils.getJsonStr(response, "desc"));
					}
				}
			}));

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle params = new Bundle();
					// The position indexes list directly, which works because the adapter's count
					// equals list.size().
					params.putString("cid", list.get(position).cid);
					params.putString("ctype", list.get(position).cname);

					// If "tag" is missing it defaults to -1, which matches no case, so the tap
					// opens nothing. The mapping matches the one in click().
					switch (getIntent().getExtras().getInt("tag", -1)) {
					case 0:
						ActivityTools.goNextActivity(HelpProjectActivity.this, ReleaseProjectDetails01Activity.class, params);
						break;

					case 1:
						ActivityTools.goNextActivity(HelpProjectActivity.this, ReleaseActiveDetails01Activity.class, params);
						break;

					case 2:
						ActivityTools.goNextActivity(HelpProjectActivity.this, HelpPersonalActivity.class, params);
						break;
					}
				}
			});
		}
	}

	@Override
	protected void click(View v) {
		Bundle params = new Bundle();
		// Row 01 sends cid "10", row 02 sends "1", and row 11 sends "11". Only "cid" is set here,
		// never "ctype". An unmatched id leaves params empty.
		switch (v.getId()) {
		case R.id.help_project_ll_01:
			params.putString("cid", "10");
			break;
		case R.id.help_project_ll_02:
			params.putString("cid", "1");
			break;
		case R.id.help_project_ll_03:
			params.putString("cid", "2");
			break;
		case R.id.help_project_ll_04:
			params.putString("cid", "3");
			break;
		case R.id.help_project_ll_05:
			params.putString("cid", "4");
			break;
		case R.id.help_project_ll_06:
			params.putString("cid", "5");

			break;
		case R.id.help_project_ll_07:
			params.putString("cid", "6");
			break;
		case R.id.help_project_ll_08:
			params.putString("cid", "7");
			break;
		case R.id.help_project_ll_09:
			params.putString("cid", "8");
			break;
		case R.id.help_project_ll_10:
			params.putString("cid", "9");
			break;
		case R.id.help_project_ll_11:
			params.putString("cid", "11");
			break;
		}

		// The screen mapping is the same as in the list path: 0 opens project, 1 opens activity, 2
		// opens personal.
		switch (getIntent().getExtras().getInt("tag", -1)) {
		case 0:
			ActivityTools.goNextActivity(this, ReleaseProjectDetails01Activity.class, params);
			break;

		case 1:
			ActivityTools.goNextActivity(this, ReleaseActiveDetails01Activity.class, params);
			break;

		case 2:
			ActivityTools.goNextActivity(this, HelpPersonalActivity.class, params);
			break;
		}
	}

	// 类别标签数据适配器
	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while list is null, so the list stays empty before the response
			// arrives.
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
			// Each call rebinds the name and the icon from the list entry at position.
			ViewHolder vh = ViewHolder.get(HelpProjectActivity.this, parent, R.layout.item_help_project, position, convertView);
			vh.setTextview(R.id.item_help_project_cname, list.get(position).cname);
			ImageView icon = (ImageView) vh.getview(R.id.item_help_project_icon);
			// Universal Image Loader fetches the icon URL asynchronously using the shared display
			// options.
			ImageLoader.getInstance().displayImage(list.get(position).icon, icon, ImageLoaderUtils.getOptions());
			return vh.getContentView();
		}

	}

}
