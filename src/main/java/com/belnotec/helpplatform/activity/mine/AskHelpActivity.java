/*
 * Shows the user's help requests as two tabbed fragment lists that share one container, switching
 * by hiding and showing rather than replacing. Both tab labels and the back button route to click.
 * click hides every fragment that exists, then adds or shows the chosen one and commits. Fragments
 * are first looked up by tag, so when the activity is recreated the restored instances are reused
 * instead of being added a second time.
 */
package com.belnotec.helpplatform.activity.mine;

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

public class AskHelpActivity extends BaseFragmentActivity {

    private TextView tvTitle,tvAskSuccess,tvAsking;
    private FragmentManager manager;
    private Fragment askHelpSuccessFragment,askHelpingFragment;
    private ImageButton btnFinish;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_ask_help);
        manager = getSupportFragmentManager();
        // This is non-null only when the FragmentManager restored an earlier instance; otherwise
        // click creates the fragment the first time its tab is chosen.
        askHelpSuccessFragment = manager.findFragmentByTag("askHelpSuccess");
        askHelpingFragment = manager.findFragmentByTag("askHelping");
        btnFinish = (ImageButton) findViewById(R.id.first_ib_back);
        tvTitle = (TextView) findViewById(R.id.first_tv_title);
        tvAskSuccess = (TextView) findViewById(R.id.ask_help_success);
        tvAsking= (TextView) findViewById(R.id.ask_help_ing);
        tvAsking.setOnClickListener(this);
        tvAskSuccess.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        tvTitle.setText("我的求助");
        // performClick runs click synchronously, so the success list is added and shown as soon as
        // the screen starts.
        tvAskSuccess.performClick();
        tvAskSuccess.setSelected(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        // A transaction is started and committed on every click, including the back button, where
        // it only hides fragments before finish.
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        switch (v.getId()){
            //返回，关闭页面
            case R.id.first_ib_back:
                finish();
                break;
            //发起求助成功
            case R.id.ask_help_success:
                tvAsking.setSelected(false);
                tvAskSuccess.setSelected(true);
                if (askHelpSuccessFragment == null){
                    askHelpSuccessFragment = new AskHelpSuccessFragment();

                    // The tag given here must match the one initView searches for, or a recreated
                    // activity would add a second copy.
                    transaction.add(R.id.ask_frament_layout,askHelpSuccessFragment, "askHelpSuccess");
                }else {
                    transaction.show(askHelpSuccessFragment);
                }
                break;
            //正在求助中
            case R.id.ask_help_ing:
                tvAsking.setSelected(true);
                tvAskSuccess.setSelected(false);
                if (askHelpingFragment == null){
                    askHelpingFragment = new AskHelpingSuccessFragment();
                    transaction.add(R.id.ask_frament_layout,askHelpingFragment, "askHelping");
                }else{
                    transaction.show(askHelpingFragment);
                }
                break;

        }

        transaction.commit();
    }

    /**初始化*/
    public void initSelct()
    {
        // Clears both tab highlights without changing which fragment is visible.
        tvAskSuccess.setSelected(false);
        tvAsking.setSelected(false);
    }

    /**
     * The null checks skip fragments not created yet; the caller then shows exactly one.
     */
    public void hideFragment(FragmentTransaction transaction){
        if(askHelpSuccessFragment!=null){
            transaction.hide(askHelpSuccessFragment);
        }
        if (askHelpingFragment != null){
            transaction.hide(askHelpingFragment);
        }

    }
}
