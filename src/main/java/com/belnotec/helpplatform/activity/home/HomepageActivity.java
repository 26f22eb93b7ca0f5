/*
 * Shows a user's homepage screen. onCreateLayout supplies the inflated activity_homepage_mine
 * layout. initView hides the base title bar, binds the header, contact and list views, and wires
 * the clickable ones to this activity. initData posts the user id from the starting intent, with
 * the app token, to the homepage endpoint through the shared request queue. The view fields are
 * assigned only in initView, so code that touches them must run after it.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.view.CircleImageView;
import com.belnotec.helpplatform.view.CollapsibleTextView;
import com.belnotec.helpplatform.view.MyListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的爱心传递——首页
 */
public class HomepageActivity extends BaseActivity{

    private ImageButton ibBack;//返回键
    private TextView tvTitle;//标题
    private TextView tvAttentionFansNum;//关注和粉丝数量
    private TextView tvIntro;//个人的自我介绍
    private TextView tvAddress;//用户地址
    private TextView tvMobile;//用户手机号
    private TextView tvMoreProject;//更多关注项目
    private TextView tvMoreActive;//更多关注活动
    private TextView tvMoreLovemessage;//更多关注爱心留言
    private TextView tvLoveNum;//爱心留言的数量
    private CircleImageView ivAvatar;//用户头像
    private ImageView ivGmzzSelf;//验证图标
    private ImageView ivChangeAuth;//申请认证图标
    private CollapsibleTextView ctvContent;//可收缩的TextView
    private MyListView lvProject;//所关注项目的列表
    private MyListView lvActive;//所关注的活动
    private MyListView lvLovemessage;//爱心留言


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent and without attaching, so the view is returned unattached for
        // the base class to place.
        return inflater.inflate(R.layout.activity_homepage_mine,null,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout carries its own back button and title view, so the shared title bar is
        // hidden.
        setTitlebarHide(true);
        ibBack= (ImageButton) findViewById(R.id.homepage_mine_ib_back);
        tvTitle= (TextView) findViewById(R.id.homepage_mine_tv_title);
        tvAttentionFansNum= (TextView) findViewById(R.id.homepage_mine_tv_attention_fans_number);
        tvIntro= (TextView) findViewById(R.id.homepage_mine_tv_intro);
        tvAddress= (TextView) findViewById(R.id.homepage_mine_tv_address);
        tvMobile= (TextView) findViewById(R.id.homepage_mine_tv_mobile);
        tvMoreProject= (TextView) findViewById(R.id.homepage_mine_tv_more_project);
        tvMoreActive= (TextView) findViewById(R.id.homepage_mine_tv_more_active);
        tvMoreLovemessage= (TextView) findViewById(R.id.homepage_mine_tv_more_lovemessage);
        tvLoveNum= (TextView) findViewById(R.id.homepage_mine_tv_liuyannum_num);
        ivAvatar= (CircleImageView) findViewById(R.id.homepage_mine_civ_avatar);
        ivGmzzSelf= (ImageView) findViewById(R.id.homepage_mine_iv_gmzzself);
        ivChangeAuth= (ImageView) findViewById(R.id.homepage_mine_iv_change_auth);
        ctvContent= (CollapsibleTextView) findViewById(R.id.homepage_mine_ctv_checkmore);
        lvProject= (MyListView) findViewById(R.id.homepage_mine_lv_project);
        lvActive= (MyListView) findViewById(R.id.homepage_mine_lv_active);
        lvLovemessage= (MyListView) findViewById(R.id.homepage_mine_lv_lovemessage);

        // Every listener is this activity, so taps on the back button, the authentication icon,
        // the address, the phone and the three "more" links all reach one handler. The avatar, the
        // verification badge, the collapsible text and the three lists get no listener here.
        ibBack.setOnClickListener(this);
        ivChangeAuth.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvMobile.setOnClickListener(this);
        tvMoreProject.setOnClickListener(this);
        tvMoreActive.setOnClickListener(this);
        tvMoreLovemessage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //网络请求的url地址
        String url="https://www.helpplatform.example/index.php?g=Client&m=Personal&a=homepage";
        Map<String,String> map=new HashMap<>();
        // The starting intent must carry extras: getExtras() returns null when none were put, and
        // the chained call then throws a NullPointerException. A missing "id" key instead stores a
        // null value, which HashMap accepts.
        map.put("user_id",getIntent().getExtras().getString("id"));
        map.put("token",mApp.getToken());
        PlatRequest request=new PlatRequest(this, url,map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        });
        // Volley runs the request asynchronously, so initData returns before any response reaches
        // the listener.
        mRequestQueue.add(request);

    }

    @Override
    protected void click(View view) {

    }



}
