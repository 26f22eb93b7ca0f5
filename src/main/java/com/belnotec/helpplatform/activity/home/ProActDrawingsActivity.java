/*
 * Shows the pictures of one project or activity in a multi-column list, built from a serialized
 * preview list passed in the launching intent. initData reads the extras, picks the title from
 * "ProAct", and copies each entry's image into a URL array for the adapter. A tap forwards the
 * same extras bundle, with type, position and preview added, to ImageShowActivity.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ProActDrawingsAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DetailsPreviewEntity;
import com.belnotec.helpplatform.libs.drawings.MultiColumnListView;
import com.belnotec.helpplatform.libs.drawings.PLA_AdapterView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.LoadDialog;

import java.util.ArrayList;

/**
 * 项目图册
 *
 */
public class ProActDrawingsActivity extends BaseActivity {

	private MultiColumnListView listView;
	private ArrayList<DetailsPreviewEntity> preview;
	private ProActDrawingsAdapter adapter;
	private Bundle bundle;
	private String[] imageUrls;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_pro_act_drawings, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Opened here and closed at the end of initData on both the filled and the empty branch.
		LoadDialog.showProgressDialog(this);
		listView = (MultiColumnListView) findViewById(R.id.project_drawings_listview);
		listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position, long l) {
				// bundle is the launching intent's extras, set in initData, so these keys are
				// written into that same object on each tap.
				bundle.putInt("type", 1);
				bundle.putInt("position", position);
				bundle.putString("do", getIntent().getExtras().getString("do"));
				bundle.putSerializable("preview", preview);
				ActivityTools.goNextActivity(ProActDrawingsActivity.this, ImageShowActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		bundle = intent.getExtras();
		preview = (ArrayList<DetailsPreviewEntity>) bundle.getSerializable("preview");
		if ("pro".equals(bundle.getString("ProAct"))) {
			setTitle("项目图片");
		} else {
			setTitle("活动图片");
		}
		// A null or empty list leaves the list without an adapter and only shows a toast.
		if (null != preview && preview.size() > 0) {
			imageUrls = new String[preview.size()];
			for (int i = 0; i < preview.size(); i++) {
				imageUrls[i] = preview.get(i).image;
			}
			adapter = new ProActDrawingsAdapter(ProActDrawingsActivity.this, imageUrls);
			listView.setAdapter(adapter);
		} else {
			ToastUtil.shortToast(ProActDrawingsActivity.this, "无图锦");
		}
		LoadDialog.closeProgressDialog();
	}

	@Override
	protected void click(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 400) {
			// Only the list forwarded on later taps changes; the shown URLs stay as built in
			// initData.
			preview = (ArrayList<DetailsPreviewEntity>) data.getSerializableExtra("preview");
		}
	}
}
