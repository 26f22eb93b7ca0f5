/*
 * Shows activities in one fragment container under three text tabs: issued, in progress and
 * participated. Each tab click hides every existing fragment, resets the tab colours and then adds
 * or shows the chosen one. initView first reuses fragments kept by the FragmentManager, looking
 * them up by the tags click assigns. It then selects the first tab and shows or hides tabs, title
 * and tab bar. That choice depends on whether the id extra matches the signed-in user and on the
 * user's organ code.
 */
package com.belnotec.helpplatform.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.fragment.myactivity.IssueActFragment;
import com.belnotec.helpplatform.fragment.myactivity.IssuingActFragment;
import com.belnotec.helpplatform.fragment.myactivity.PartActFragment;

/**
 * 活动 我的
 */
public class MyActivity extends BaseFragmentActivity {

	// 控件
	private TextView tvTitle;
	private TextView tvIssue;// 已发
	private Fragment issueActFragment;
	private TextView tvIssuing;// 进行中
	private LinearLayout lltitle;
	private Fragment issuingActFragment;
	private TextView tvPart;// 参与
	private Fragment partActFragment;
	private FragmentManager manager;
	private ImageButton btnFinish;
	// 数据
	private User user;
	/**
	 * Id of the user whose activities are shown, taken from the id extra. It is compared with the
	 * signed-in user's id to choose the own or other view.
	 */
	private String userid;
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserid() {
		return userid;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my);
		manager  = getSupportFragmentManager();
		// A fragment is null until its tab is first shown. A recreated activity gets back the
		// fragments the manager kept, so they are shown again rather than added twice.
		issueActFragment = manager.findFragmentByTag("issueAct");
		issuingActFragment = manager.findFragmentByTag("issuingAct");
		partActFragment = manager.findFragmentByTag("partAct");
		// 初始化控件
		tvTitle  =(TextView) this.findViewById(R.id.first_tv_title);
		tvTitle.setText("我的活动");
		tvIssue = (TextView) this.findViewById(R.id.issue_success);
		tvIssuing = (TextView) this.findViewById(R.id.act_issuing);
		tvPart = (TextView) this.findViewById(R.id.act_mine_part);
		btnFinish = (ImageButton) this.findViewById(R.id.first_ib_back);
		lltitle = (LinearLayout) findViewById(R.id.mine_act_lltitle);

		// 设置监听
		tvIssue.setOnClickListener(this);
		tvIssuing.setOnClickListener(this);
		tvPart.setOnClickListener(this);
		btnFinish.setOnClickListener(this);


		initSelect();// 初始化3个选项的颜色和状态
		// performClick runs click for the first tab. Its fragment is added before the visibility
		// rules below, so that list appears for every viewer.
		tvIssue.performClick();// 已发完成
		tvIssue.setSelected(true);

		// 是否是自己的活动，true：自己的，显示3个任务 false：不是自己的，只显示发布者的

		setUserid(getIntent().getExtras().getString("id"));
		if(getUserid().equals(mApp.getUser_id())){

			String organ = AppGlobal.getInstance().getUser().organ;
			// Codes 1 and 6 keep the layout as inflated. Codes 2 and 3 hide the participation tab
			// and pick the title from the flag extra; "per" also hides the tab bar. Codes 4 and 5
			// show the tab, and any other code hides it.
			switch(organ){
			case "1":
			case "6":
				break;
			case "2":
			case "3":
				tvPart.setVisibility(View.GONE);
				if ("mine".equals(getIntent().getExtras().getString("flag"))){
					tvTitle.setText("我的活动");
				}else if ("per".equals(getIntent().getExtras().getString("flag"))){
					tvTitle.setText("公益活动");
					lltitle.setVisibility(View.GONE);
				}
				break;
			case "5":
				tvPart.setVisibility(View.VISIBLE);
				break;
			case "4":
				tvPart.setVisibility(View.VISIBLE);
			break;
			default:
				tvPart.setVisibility(View.GONE);
			break;
			}
		}else{
			// Another user's page: the tab bar is hidden, so only the first tab's fragment added
			// above can be seen.
			tvTitle.setText("公益活动");
			lltitle.setVisibility(View.GONE);
		}

		
	}
	

	
	/**
	 * Resets all three tabs to unselected grey; click calls it before highlighting the chosen tab.
	 */
	public void initSelect(){
		tvPart.setSelected(false);
		tvIssue.setSelected(false);
		tvIssuing.setSelected(false);
		tvPart.setTextColor(Color.rgb(102, 102, 102));
		tvIssue.setTextColor(Color.rgb(102, 102, 102));
		tvIssuing.setTextColor(Color.rgb(102, 102, 102));
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void click(View v) {
		// After a tab click exactly one tab fragment is visible. The back button still commits the
		// transaction, with every fragment hidden, before the activity finishes.
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		hideFragment(fragmentTransaction);
		initSelect();
		switch (v.getId()) {
		case R.id.first_ib_back:
			finish();
			break;
		case R.id.issue_success:// 已发
			tvIssue.setSelected(true);
			tvIssue.setTextColor(Color.rgb(229, 0, 101));
			if(issueActFragment == null){
				issueActFragment = new IssueActFragment();
				// The flag argument is set only when the fragment is first created. It is
				// "default" when viewing one's own activities and "set_item_bottom_gone"
				// otherwise.
				if (this.getIntent().getExtras().getString("id").equals(mApp.getUser_id())){
					Bundle bundle = new Bundle();
					bundle.putString("flag","default");
					issueActFragment.setArguments(bundle);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("flag","set_item_bottom_gone");
					issueActFragment.setArguments(bundle);
				}
				// This tag matches the findFragmentByTag lookup in initView, which lets a
				// recreated activity reuse the fragment.
				fragmentTransaction.add(R.id.act_fragment_layout, issueActFragment, "issueAct");
			} else {
				fragmentTransaction.show(issueActFragment);
			}
			break;
		case R.id.act_issuing:// 进行中
			tvIssuing.setSelected(true);
			tvIssuing.setTextColor(Color.rgb(229, 0, 101));
			if(issuingActFragment == null){
				issuingActFragment = new IssuingActFragment();
				fragmentTransaction.add(R.id.act_fragment_layout, issuingActFragment, "issuingAct");
			} else {
				fragmentTransaction.show(issuingActFragment);
			}
			break;
		case R.id.act_mine_part:
			tvPart.setSelected(true);
			tvPart.setTextColor(Color.rgb(229, 0, 101));
			if(partActFragment == null){
				partActFragment = new PartActFragment();
				fragmentTransaction.add(R.id.act_fragment_layout, partActFragment, "partAct");
			} else {
				fragmentTransaction.show(partActFragment);
			}
			break;
		}
		fragmentTransaction.commit();
	}


	
	/**
	 * Only fragments that have been created are hidden; a null one has not been added to the
	 * container yet.
	 */
	public void hideFragment(FragmentTransaction transaction) {
		if (issueActFragment != null) {
			transaction.hide(issueActFragment);
		}
		if (issuingActFragment != null) {
			transaction.hide(issuingActFragment);
		}
		if (partActFragment != null) {
			transaction.hide(partActFragment);
		}
	}
}
