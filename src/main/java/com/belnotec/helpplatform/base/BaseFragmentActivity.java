/*
 * An activity base without a title bar. After fetching the shared request queue, it calls
 * initView, where the subclass must set its own content view, and then initData. Clicks go
 * straight to click, and the network check shares BaseActivity's toast warning.
 */
package com.belnotec.helpplatform.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.RequestQueue;

/**
 * 承载Fragment的Activity基类：子类在initView里自己setContentView
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected MyApp mApp;
    protected RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = MyApp.getTingtingApp();
        mRequestQueue = mApp.getRequestQueue();
        // No layout is set before this call, so any findViewById in a subclass must come after its
        // own setContentView inside initView.
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void click(View v);

    @Override
    public void onClick(View v) {
        click(v);
    }

    /** 网络是否可用，不可用时提示 */
    public boolean isNetworkAvailable() {
        return BaseActivity.checkNetwork(this);
    }
}
