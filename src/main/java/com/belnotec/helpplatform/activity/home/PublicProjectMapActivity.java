/*
 * Screen with a fixed layout and a hidden base title bar; it loads no data and handles no clicks.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;

public class PublicProjectMapActivity extends BaseActivity {
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInsta) {
        return inflater.inflate(R.layout.activity_public_project_map, null, false);
    }

    @Override
    protected void initView(Bundle savedInsta) {
        setTitlebarHide(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {

    }
}
