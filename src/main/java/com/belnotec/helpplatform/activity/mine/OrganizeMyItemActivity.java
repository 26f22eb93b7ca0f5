/*
 * Shows the signed-in user's projects as a row of tabs that swap fragments in one container:
 * published, publishing, a participation tab backed by PartActFragment, and claimed and claiming
 * projects. initView recovers fragments already held under each tag and binds every tab and header
 * button to click. It then shows or hides tabs based on the user's organ value and opens the first
 * tab by a simulated tap. For a tab, click builds one transaction that hides every created
 * fragment, resets the tab styles, then adds or shows the chosen fragment. The header's right-hand
 * text instead asks the server whether the user's payment settings are approved, and either opens
 * the claim screen or shows a dialog.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.fragment.myactivity.PartActFragment;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeClaimSuccessFragment;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeClaimingFragment;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeIssueSuccessFragment;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeIssuingFragment;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 组织用户 我的项目
 */
public class OrganizeMyItemActivity extends BaseFragmentActivity {

    private ImageButton btnFinish;
    /**
     * Each field stays null until its tab is first opened or initView finds a fragment with its
     * tag. click uses null to choose between add and show.
     */
    private Fragment organizeIssueSuccessFragment,organizeIssuingFragment,organizeClaimSuccessFragment,organizeClaimingFragment,partActFragment;
    /**
     * tvMyCliaim is the header's right-hand text. It starts the claim check rather than switching
     * tabs.
     */
    private TextView tvIssueSuccess,tvIssueing,tvTitle,tvClaim,tvClaiming,tvPart,tvMyCliaim;
    private FragmentManager manager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_organize_myitem);
        manager = getSupportFragmentManager();
        // These tags must match the ones used in click, so fragments restored after the activity
        // is recreated are reused instead of being stacked.
        organizeIssueSuccessFragment = manager.findFragmentByTag("organizeIssueSuccess");
        organizeIssuingFragment = manager.findFragmentByTag("organizeIssuing");
        partActFragment = manager.findFragmentByTag("partAct");
        organizeClaimSuccessFragment = manager.findFragmentByTag("organizeClaimSuccess");
        organizeClaimingFragment = manager.findFragmentByTag("organizeClaiming");
        tvMyCliaim = (TextView) findViewById(R.id.first_ib_right_tv);
        tvPart = (TextView) findViewById(R.id.organize_tv_part);
        btnFinish = (ImageButton) findViewById(R.id.first_ib_back);

        tvTitle = (TextView) findViewById(R.id.first_tv_title);
        tvIssueSuccess = (TextView) findViewById(R.id.organize_tv_issue_success);
        tvIssueing = (TextView) findViewById(R.id.organize_tv_issueing);
        tvClaim = ((TextView) findViewById(R.id.organize_tv_claim_success));
        tvClaiming = ((TextView) findViewById(R.id.organize_tv_claiming));
        tvIssueSuccess.setOnClickListener(this);
        tvIssueing.setOnClickListener(this);
        tvPart.setOnClickListener(this);
        tvClaim.setOnClickListener(this);
        tvMyCliaim.setOnClickListener(this);
        tvClaiming.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        tvTitle.setText("我的项目");


        //如果登陆了，判断是否是组织用户
        if (mApp.isLogin()) {
            // When logged in, an organ value of "2" hides the participation tab and shows the
            // header claim text. Any other value hides both claim tabs. When not logged in, every
            // tab keeps its layout visibility.
            if ("2".equals(AppGlobal.getInstance().getUser().organ)) {
                tvPart.setVisibility(View.GONE);
                tvMyCliaim.setVisibility(View.VISIBLE);
            } else {
                tvClaim.setVisibility(View.GONE);
                tvClaiming.setVisibility(View.GONE);
            }
        }

        // Opens the first tab through click so its fragment is added and styled before the screen
        // is shown.
        tvIssueSuccess.performClick();
        tvIssueSuccess.setSelected(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        // A transaction is opened for every tap, including the back button and the header text,
        // and committed at the end.
        FragmentTransaction transaction = manager.beginTransaction();
        // The header text leaves the current tab as it is. It skips hiding and resetting, so the
        // visible fragment and its highlight stay while the approval check runs.
        if (v.getId() != R.id.first_ib_right_tv) {
            //先将所有的Fragment隐藏
            hideFragment(transaction);
            //初始化导航栏的选中状态
            initSelct();
        }
        switch (v.getId()) {
            case R.id.organize_tv_issue_success:
                tvIssueSuccess.setSelected(true);
                tvIssueSuccess.setTextColor(Color.rgb(229, 0, 101));
                // The first visit adds the fragment under its tag. Later visits show the existing
                // instance, which keeps its state. The other tabs below follow the same pattern.
                if (organizeIssueSuccessFragment == null) {
                    organizeIssueSuccessFragment = new OrganizeIssueSuccessFragment();
                    transaction.add(R.id.ask_frament_layout, organizeIssueSuccessFragment, "organizeIssueSuccess");
                } else {
                    transaction.show(organizeIssueSuccessFragment);
                }
                break;
            case R.id.organize_tv_issueing:
                tvIssueing.setSelected(true);
                tvIssueing.setTextColor(Color.rgb(229,0,101));
                if (organizeIssuingFragment == null) {
                    organizeIssuingFragment = new OrganizeIssuingFragment();
                    transaction.add(R.id.ask_frament_layout, organizeIssuingFragment, "organizeIssuing");
                } else {
                    transaction.show(organizeIssuingFragment);
                }
                break;
            // This tab sets only the selected state and no highlight colour, so initSelct has no
            // colour to reset for it.
            case R.id.organize_tv_part:
                tvPart.setSelected(true);
                if (partActFragment == null) {
                    partActFragment = new PartActFragment();
                    transaction.add(R.id.ask_frament_layout, partActFragment, "partAct");
                } else {
                    transaction.show(partActFragment);
                }
                break;
            case R.id.organize_tv_claim_success:
                tvClaim.setSelected(true);
                tvClaim.setTextColor(Color.rgb(229, 0, 101));
                if (organizeClaimSuccessFragment == null) {
                    organizeClaimSuccessFragment = new OrganizeClaimSuccessFragment();
                    transaction.add(R.id.ask_frament_layout, organizeClaimSuccessFragment, "organizeClaimSuccess");
                } else {
                    transaction.show(organizeClaimSuccessFragment);
                }
                break;
            case R.id.organize_tv_claiming:
                tvClaiming.setSelected(true);
                tvClaiming.setTextColor(Color.rgb(229,0,101));
                if (organizeClaimingFragment == null) {
                    organizeClaimingFragment = new OrganizeClaimingFragment();
                    transaction.add(R.id.ask_frament_layout, organizeClaimingFragment, "organizeClaiming");
                } else {
                    transaction.show(organizeClaimingFragment);
                }
                break;
            case R.id.first_ib_back:
                finish();
                break;
            case R.id.first_ib_right_tv:
                //判断支付信息是否审核通过，如果通过，才能认领
                final RequestQueue requestQueue = mApp.getRequestQueue();
                Map<String,String> params = new HashMap<>();
                params.put("user_id",mApp.getUser_id());
                params.put("token",mApp.getToken());
                // Sends only user_id and token, so the answer concerns the signed-in user as a
                // whole, not any one project.
                requestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=publish&a=userpayset", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //代码0，通过审核，可以认领
                        if (JsonUtils.getJsonInt(s, "code") == 0) {
                            // On approval the claim screen opens on top, and this screen stays
                            // underneath.
                            startActivity(new Intent(OrganizeMyItemActivity.this, IWantToClaimActivity.class));
                        } else {
                            //如果没有通过审核，弹出dialog
                            CustomDialog.Builder builder = new CustomDialog.Builder(OrganizeMyItemActivity.this);
                            // The dialog's single confirm button only dismisses it, so the user
                            // stays on this screen without claiming.
                            builder.setMessage("支付信息正在审核中。审核过程中，不允许慈善组织发布公益项目，认领公益项目。").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                }));
                break;
        }
        transaction.commit();
    }

    /**
     * 初始化导航栏状态
     */
    public void initSelct() {
        // Clears the selection on all five tabs but recolours only four to gray. The participation
        // tab is never given the highlight colour, so it has none to reset.
        tvPart.setSelected(false);
        tvIssueSuccess.setSelected(false);
        tvIssueing.setSelected(false);
        tvClaim.setSelected(false);
        tvClaiming.setSelected(false);
        tvIssueSuccess.setTextColor(Color.rgb(102, 102, 102));
        tvIssueing.setTextColor(Color.rgb(102, 102, 102));
        tvClaim.setTextColor(Color.rgb(102, 102, 102));
        tvClaiming.setTextColor(Color.rgb(102, 102, 102));
    }

    /**
     *
     * 将所有fragment隐藏的方法
     */
    public void hideFragment(FragmentTransaction transaction) {
        // Hides only fragments that exist. Tabs hidden by the organ check never create a fragment,
        // so they are skipped here as well.
        if(organizeIssueSuccessFragment!=null) {
            transaction.hide(organizeIssueSuccessFragment);
        }
        if(organizeIssuingFragment!=null) {
            transaction.hide(organizeIssuingFragment);
        }
        if (partActFragment!=null) {
            transaction.hide(partActFragment);
        }
        if(organizeClaimSuccessFragment!=null){
            transaction.hide(organizeClaimSuccessFragment);
        }
        if(organizeClaimingFragment!=null){
            transaction.hide(organizeClaimingFragment);
        }
    }
}
