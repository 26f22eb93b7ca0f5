/*
 * Shows the user's projects on a two-tab screen: one tab lists projects published successfully and
 * the other lists projects still being published, and each tab's fragment goes into the same
 * container. initView first recovers any fragments the FragmentManager already holds under their
 * tags. It then binds the two tabs and the back button to click, and simulates a tap on the first
 * tab so the screen opens on it. Each tap builds one transaction that hides every known fragment,
 * resets both tab styles, then adds or shows the chosen fragment and commits. The fragment fields
 * are never set back to null, so each fragment is created at most once per activity instance.
 */
package com.belnotec.helpplatform.activity.mine;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.fragment.askhelp.AskHelpSuccessFragment;
import com.belnotec.helpplatform.fragment.askhelp.AskHelpingSuccessFragment;

/**
 * 非组织用户 我的项目
 */
public class NoneOrganizeMyItemActivity extends BaseFragmentActivity {

    private ImageButton btnFinish;
    /**
     * Each field is null until its tab is first opened, unless initView found a fragment with its
     * tag. click and hideFragment both treat null as "not yet added".
     */
    private Fragment askHelpSuccessFragment,askHelpingFragment;
    private TextView tvAskSuccess,tvAsking,tvTitle;
    private FragmentManager manager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ask_help);
        manager = getSupportFragmentManager();
        // These lookups use the same tags that click adds under, so fragments restored after the
        // activity is recreated are shown again instead of being added a second time on top.
        askHelpSuccessFragment = manager.findFragmentByTag("askHelpSuccess");
        askHelpingFragment = manager.findFragmentByTag("askHelping");

        btnFinish = (ImageButton) findViewById(R.id.first_ib_back);

        tvTitle = (TextView) findViewById(R.id.first_tv_title);
        tvAskSuccess = (TextView) findViewById(R.id.ask_help_success);
        tvAsking = (TextView) findViewById(R.id.ask_help_ing);
        tvAskSuccess.setText("发布成功");
        tvAsking.setText("发布中");

        tvAsking.setOnClickListener(this);
        tvAskSuccess.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        tvTitle.setText("我的项目");
        // Runs through click as if the tab were tapped, so the success fragment is added and
        // highlighted before the screen appears.
        tvAskSuccess.performClick();
        tvAskSuccess.setSelected(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        // One transaction per tap, so the hides and the chosen add or show are applied together by
        // the commit at the end.
        FragmentTransaction transaction = manager.beginTransaction();
        //先将所有的Fragment隐藏
        hideFragment(transaction);
        //初始化导航栏的选中状态
        initSelct();
        switch(v.getId()) {
            case R.id.ask_help_success:
                tvAskSuccess.setSelected(true);
                tvAskSuccess.setTextColor(Color.rgb(229, 0, 101));
                // The first visit adds the fragment under its tag. Later visits only show the
                // existing instance, which keeps its state.
                if(askHelpSuccessFragment==null) {
                    askHelpSuccessFragment = new AskHelpSuccessFragment();
                    transaction.add(R.id.ask_frament_layout,askHelpSuccessFragment,"askHelpSuccess");
                }else {
                    transaction.show(askHelpSuccessFragment);
                }
                break;
            case R.id.ask_help_ing:
                tvAsking.setSelected(true);
                tvAsking.setTextColor(Color.rgb(229,0,101));
                if (askHelpingFragment==null) {
                    askHelpingFragment = new AskHelpingSuccessFragment();
                    transaction.add(R.id.ask_frament_layout, askHelpingFragment, "askHelping");
                }else {
                    transaction.show(askHelpingFragment);
                }
                break;
            // Back also passes through the hide and reset above before finishing, and the
            // transaction is still committed below.
            case R.id.first_ib_back:
                finish();
                break;
        }
        transaction.commit();
    }

    /**
     * 初始化导航栏状态
     */
    public void initSelct() {
        // Puts both tabs back to unselected with gray text. click then restyles only the tapped
        // tab.
        tvAskSuccess.setSelected(false);
        tvAsking.setSelected(false);
        tvAskSuccess.setTextColor(Color.rgb(102, 102, 102));
        tvAsking.setTextColor(Color.rgb(102, 102, 102));
    }

    /**
     *
     * 将所有fragment隐藏的方法
     */
    public void hideFragment(FragmentTransaction transaction) {
        // Only fragments already created or restored are hidden. A tab never opened has nothing to
        // hide.
        if(askHelpSuccessFragment!=null) {
            transaction.hide(askHelpSuccessFragment);
        }
        if(askHelpingFragment!=null) {
            transaction.hide(askHelpingFragment);
        }
    }

}
