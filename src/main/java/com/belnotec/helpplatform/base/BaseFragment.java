/*
 * A base fragment that fetches the app's shared request queue in onCreate. Once the subclass's
 * view exists, it calls initView and then initData. Every click delivered to it is handed to
 * click, and the network check reuses the activity helper with its toast.
 */
package com.belnotec.helpplatform.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.RequestQueue;

/**
 * Fragment基类：子类在onCreateView里给出布局，在initView里初始化控件
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected MyApp mApp;
    protected RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = MyApp.getTingtingApp();
        mRequestQueue = mApp.getRequestQueue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView returns, so the view passed to initView is the one
        // the subclass inflated.
        initView(view, savedInstanceState);
        initData();
    }

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void click(View v);

    @Override
    public void onClick(View v) {
        click(v);
    }

    /** 网络是否可用，不可用时提示 */
    public boolean isNetworkAvailable() {
        // getActivity needs the fragment to be attached, so call this only between attach and
        // detach.
        return BaseActivity.checkNetwork(getActivity());
    }
}
