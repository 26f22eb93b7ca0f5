/*
 * Shows a registration notice whose text is passed in by the launching intent under the "notice"
 * extra; clicks do nothing.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;

public class RegistrationNoticeActivity extends BaseActivity {

	private TextView bmxz;

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_registration_notice, null, false);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitle("报名须知");
		bmxz = (TextView)findViewById(R.id.registration_notice_tv_bmxz);
	}

	@Override
	protected void initData() {
		// getExtras() must not be null; a missing "notice" key passes null, which the TextView
		// shows as empty.
		bmxz.setText(getIntent().getExtras().getString("notice"));
	}

	@Override
	protected void click(View v) {

	}


}
