/*
 * BaseActivity subclass whose onCreateLayout returns null and whose initView, initData and click
 * overrides are empty, so it adds no layout or behaviour of its own.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belnotec.helpplatform.base.BaseActivity;

public class MoreHisAcitvity extends BaseActivity {
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }



    @Override
    protected void click(View v) {

    }
}
