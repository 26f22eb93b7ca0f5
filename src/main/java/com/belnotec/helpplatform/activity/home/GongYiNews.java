/*
 * Hosts two news fragments in one container and switches between them with two text tabs.
 * Fragments are created lazily and tagged. initView looks them up by tag, so instances restored by
 * the FragmentManager are reused instead of being added twice. Each tab click hides every known
 * fragment and shows the chosen one in a single transaction.
 */
package com.belnotec.helpplatform.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.fragment.news.GongYiFragment;
import com.belnotec.helpplatform.fragment.news.GongYiPolicyFragment;

public class GongYiNews extends BaseFragmentActivity {
    private ImageButton ibBack;
    private TextView tvTitle;
    private TextView tvPolicy;
    private TextView tvGy;
    private Fragment gongYiCountryFragment;
    private Fragment gongYiFragment;
    private Fragment gongYiPolicyFragment;
    private FragmentManager manager;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_gong_yi_news);
        tvTitle= (TextView) findViewById(R.id.first_tv_title);
        tvTitle.setText("新闻信息");
        ibBack= (ImageButton) findViewById(R.id.first_ib_back);
        ibBack.setOnClickListener(this);
        manager=getSupportFragmentManager();
        gongYiPolicyFragment = manager.findFragmentByTag("gongYiPolicy");
        gongYiFragment = manager.findFragmentByTag("gongYi");
        tvPolicy= (TextView) findViewById(R.id.gongy_poverty_tv_policy);
        tvGy= (TextView) findViewById(R.id.gongy_poverty_tv_gy);
        tvPolicy.setOnClickListener(this);
        tvGy.setOnClickListener(this);
        // Clicking policy and then gongYi adds both fragments at startup; the gongYi tab ends up
        // selected and its fragment visible.
        tvPolicy.performClick();
        tvGy.performClick();
    }

    @Override
    protected void initData() {

    }
    /**
     * Hides each fragment that exists and skips any field that is still null.
     */
    public void hide(FragmentTransaction ft) {
        if(gongYiCountryFragment!=null){
            ft.hide(gongYiCountryFragment);
        }
        if(gongYiFragment!=null){
            ft.hide(gongYiFragment);
        }
        if(gongYiPolicyFragment!=null){
            ft.hide(gongYiPolicyFragment);
        }

    }
    /**
     * Clears both tab highlights so click can mark only the chosen one.
     */
    public void initSelect(){
        tvPolicy.setSelected(false);

        tvGy.setSelected(false);
    }

    @Override
    protected void click(View v) {
        FragmentTransaction ft;
        ft=manager.beginTransaction();
        initSelect();
        switch (v.getId()){
            case R.id.first_ib_back:
                finish();
                break;
            case R.id.gongy_poverty_tv_policy:
                tvPolicy.setSelected(true);
                // The fragment is added only once and reused on later clicks. hide then hides it
                // in the same transaction, but show comes last, so it ends up visible.
                if (gongYiPolicyFragment==null){
                    gongYiPolicyFragment=new GongYiPolicyFragment();
                    ft.add(R.id.news_fragment_view,gongYiPolicyFragment, "gongYiPolicy");
                }
                hide(ft);
                ft.show(gongYiPolicyFragment);
                break;
            case R.id.gongy_poverty_tv_gy:
                tvGy.setSelected(true);
                if (gongYiFragment==null){
                    gongYiFragment=new GongYiFragment();
                    ft.add(R.id.news_fragment_view,gongYiFragment, "gongYi");
                }
                hide(ft);
                ft.show(gongYiFragment);
                break;
        }
        // Commits once per click, covering add, hide and show together; the back button also
        // reaches this commit after finish.
        ft.commit();

    }
}
