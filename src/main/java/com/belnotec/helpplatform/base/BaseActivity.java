/*
 * A base screen with a shared title bar. onCreate sets the base layout, places the subclass's
 * content in its frame, wires the back and right-hand title buttons to onClick, and then calls
 * initView followed by initData. A click on the back button closes the screen, and every other
 * routed click reaches the subclass's click. Subclasses also get the app's shared Volley request
 * queue and a network check that warns the user with a toast.
 */
package com.belnotec.helpplatform.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.utils.ToastUtil;

/**
 * 带标题栏的Activity基类：子类给出内容布局，初始化控件、数据并处理点击
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected MyApp mApp;
    protected RequestQueue mRequestQueue;
    private View titleBar;
    private View ibBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app and its request queue are fetched before any subclass hook runs, so initView and
        // initData can already use mRequestQueue.
        mApp = MyApp.getTingtingApp();
        mRequestQueue = mApp.getRequestQueue();
        setContentView(R.layout.base_activity);
        titleBar = findViewById(R.id.first_rl_head);
        tvTitle = (TextView) findViewById(R.id.first_tv_title);
        ibBack = findViewById(R.id.first_ib_back);
        // The back button and the right-hand title view both report here, and onClick splits them
        // by identity.
        ibBack.setOnClickListener(this);
        FrameLayout content = (FrameLayout) findViewById(R.id.base_fl_content);
        // onCreateLayout runs before initView, so views looked up in initView already exist in the
        // content frame. The content fills the frame.
        content.addView(onCreateLayout(getLayoutInflater(), savedInstanceState),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.first_tv_right).setOnClickListener(this);
        initView(savedInstanceState);
        // initData runs after initView, so data loading can assume the views are bound.
        initData();
    }

    /** 内容布局 */
    protected abstract View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void click(View v);

    @Override
    public void onClick(View v) {
        // This is an identity comparison: only the stored back button finishes the screen, and any
        // other view, including the right-hand title view, goes to click.
        if (v == ibBack) {
            finish();
        } else {
            click(v);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // tvTitle is assigned in onCreate, so this override only works once onCreate has run.
        tvTitle.setText(title);
    }

    /** 隐藏（true）或显示标题栏 */
    public void setTitlebarHide(boolean hide) {
        titleBar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** 显示（true）或隐藏返回键 */
    public void setBack(boolean show) {
        ibBack.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 网络是否可用，不可用时提示 */
    public boolean isNetworkAvailable() {
        return checkNetwork(this);
    }

    /**
     * Package-private so the fragment bases can share it. It returns true only when an active
     * network reports being connected. Otherwise it shows a short toast and returns false, so
     * callers can simply stop.
     */
    static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtil.shortToast(context, "网络不可用，请检查网络设置");
        return false;
    }
}
