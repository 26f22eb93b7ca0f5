/*
 * Shows the signed-in user's own profile screen. It binds the layout's rows, shapes them by
 * account type, fills counts and labels from a server profile request, and sends each tap to
 * another screen. initData depends on the fields that initView looked up: it hides and relabels
 * those views, then issues the profile request whose callback writes into them. The organ value
 * chooses both the layout and where some taps lead, and the status saved from the response drives
 * the real-name row. An EventBus subscription, registered in initData and dropped in onDestroy,
 * swaps the avatar whenever an avatar event is posted.
 */
package com.belnotec.helpplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.AuthenticationPersonalActivity;
import com.belnotec.helpplatform.activity.mine.AskHelpActivity;
import com.belnotec.helpplatform.activity.mine.ChangepwdActivity;
import com.belnotec.helpplatform.activity.mine.DisclaimerActivity;
import com.belnotec.helpplatform.activity.mine.DonationRemarkActivity;
import com.belnotec.helpplatform.activity.mine.MyActivity;
import com.belnotec.helpplatform.activity.mine.MyAppActivity;
import com.belnotec.helpplatform.activity.mine.MyBangBangPlace;
import com.belnotec.helpplatform.activity.mine.MyFansActivity;
import com.belnotec.helpplatform.activity.mine.MyGroupActivity;
import com.belnotec.helpplatform.activity.mine.MyMemberActivity;
import com.belnotec.helpplatform.activity.mine.MyRankingActivity;
import com.belnotec.helpplatform.activity.mine.MySettingActivity;
import com.belnotec.helpplatform.activity.mine.MyWatcherActivity;
import com.belnotec.helpplatform.activity.mine.OrganizeMyItemActivity;
import com.belnotec.helpplatform.activity.mine.PartInItemActivity;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.EventReAvatar;
import com.belnotec.helpplatform.entity.MyInfoEntity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.view.AutoFitTextView;
import com.belnotec.helpplatform.view.CircleImageView;
import com.belnotec.helpplatform.widget.RegisterDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * mApp and mRequestQueue come from BaseFragment; every view registered with this fragment as
 * listener is sorted by id in click.
 */
public class MineFragment extends BaseFragment {

	private TextView tvMember;
	private TextView tvchangepwd;
	private TextView tvPlace;
	private TextView tvUserName;
	private TextView tvGrade;
	private TextView mineGroup;
	private TextView mineMap;
	private TextView tvRealInfo;
	private TextView tvPersonalPage;
	private TextView tvMineSetting;
	private TextView tvMineDonation;
	private TextView tvLevel;
	private TextView tvPartItem;
	private TextView tvPartActivity;
	private TextView tvMineGroup;
	private TextView tvUserNum;
	private TextView tvMineHelp;
	private TextView tvWatchNum;
	private TextView juanzengCount;
	private AutoFitTextView juanzengMoney;
	private TextView tvFansNum;
	/**
	 * Separator lines; initData shows or hides them by account type.
	 */
	private View viewSp4;
	private View viewSp1;
	private View viewSp2;
	private View viewSp3;
	private CircleImageView ivUserIcon;
	private LinearLayout llDonationRanking;
	/**
	 * Copy of the global user, read again from AppGlobal on several taps so that organ reflects
	 * the current login.
	 */
	private User user;
	/**
	 * Tappable tiles for the follow and fan counts and the two donation figures.
	 */
	private RelativeLayout mineWatcher, mineFans, jnumLiner, jmoneyLiner;
	/**
	 * Verification status from the last profile response, stays null until that response arrives;
	 * the handled values are "1", "0", "-1" and "2".
	 */
	private String status;
	private TextView tvSelfAuth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root element's layout attributes are not resolved against the
		// container; the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_mine, null);
		return view;
	}

	@Override
	protected void initView(View mainView, Bundle savedInstanceState) {
		// Each lookup casts to a fixed widget type, so an id that points at another widget type
		// throws ClassCastException here.
		llDonationRanking = (LinearLayout) mainView.findViewById(R.id.mine_ll_donationrecord_ranking);
		tvUserName = (TextView) mainView.findViewById(R.id.mine_user_name);
		tvGrade = (TextView) mainView.findViewById(R.id.mine_user_grade);
		viewSp1 = mainView.findViewById(R.id.line_sp1);
		viewSp4 = mainView.findViewById(R.id.line2);
		viewSp2 = mainView.findViewById(R.id.home_mine_line_view1);
		viewSp3 = mainView.findViewById(R.id.line4);
		tvMember = (TextView) mainView.findViewById(R.id.mine_part_member);
		tvUserNum = (TextView) mainView.findViewById(R.id.mine_user_num);
		mineMap = (TextView) mainView.findViewById(R.id.mine_gy_map);
		tvPlace = (TextView) mainView.findViewById(R.id.mine_part_place);
		mineGroup = (TextView) mainView.findViewById(R.id.mine_group);
		mineWatcher = (RelativeLayout) mainView.findViewById(R.id.mine_rl_wacther);
		mineFans = (RelativeLayout) mainView.findViewById(R.id.mine_rl_fans);
		tvWatchNum = (TextView) mainView.findViewById(R.id.mine_watch_num);
		tvFansNum = (TextView) mainView.findViewById(R.id.mine_fans_num);
		juanzengCount = (TextView) mainView.findViewById(R.id.juanzengnum);
		juanzengMoney = (AutoFitTextView) mainView.findViewById(R.id.juanzengmoney);
		tvPersonalPage = (TextView) mainView.findViewById(R.id.mine_personsal_page);
		ivUserIcon = (CircleImageView) mainView.findViewById(R.id.mine_user_icon);
		tvMineSetting = (TextView) mainView.findViewById(R.id.mine_settings);
		tvRealInfo = (TextView) mainView.findViewById(R.id.mine_real_info);
		tvchangepwd = (TextView) mainView.findViewById(R.id.mine_changepwd);
		tvLevel = (TextView) mainView.findViewById(R.id.mine_ranking);
		tvMineDonation = (TextView) mainView.findViewById(R.id.mine_donation_record);
		tvPartItem = (TextView) mainView.findViewById(R.id.mine_part_item);
		tvPartActivity = (TextView) mainView.findViewById(R.id.mine_part_activity);
		tvMineGroup = (TextView) mainView.findViewById(R.id.mine_part_group);
		tvMineHelp = (TextView) mainView.findViewById(R.id.mine_ask_help);
		tvSelfAuth = (TextView) mainView.findViewById(R.id.mine_self_tv_alreay_auth);
		jmoneyLiner = (RelativeLayout) mainView.findViewById(R.id.mine_jmoney_liner);
		jnumLiner = (RelativeLayout) mainView.findViewById(R.id.mine_jnum_liner);
		// Nineteen views register the fragment as their listener, so click needs a case for each
		// of these ids.
		jmoneyLiner.setOnClickListener(this);
		jnumLiner.setOnClickListener(this);
		tvchangepwd.setOnClickListener(this);
		tvUserNum.setOnClickListener(this);
		mineGroup.setOnClickListener(this);
		tvPlace.setOnClickListener(this);
		tvRealInfo.setOnClickListener(this);
		tvPersonalPage.setOnClickListener(this);
		tvMember.setOnClickListener(this);
		tvPartItem.setOnClickListener(this);
		tvPartActivity.setOnClickListener(this);
		tvMineGroup.setOnClickListener(this);
		tvMineHelp.setOnClickListener(this);
		mineMap.setOnClickListener(this);
		tvMineDonation.setOnClickListener(this);
		tvLevel.setOnClickListener(this);
		tvMineSetting.setOnClickListener(this);
		mineFans.setOnClickListener(this);
		mineWatcher.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Layout changes and the request happen only when logged in; otherwise the XML defaults
		// stay and nothing is fetched, yet the EventBus registration below still runs.
		if (mApp.isLogin()) {
			user = AppGlobal.getInstance().getUser();
			Log.e("kxflog", "initData: " + user.toString());
			String organ = user.organ;
			// organ "1" shows the real-name row, its status label, the help row, the grade and the
			// map row, and hides both group rows; any other value hides real-name, status, help,
			// grade and the group row and relabels the item row.
			switch (organ) {
			case "1":
				// viewSp2 is hidden here and shown again at the end of this branch, so it ends
				// VISIBLE while viewSp1 and viewSp3 stay GONE.
				viewSp2.setVisibility(View.GONE);
				viewSp1.setVisibility(View.GONE);
				viewSp3.setVisibility(View.GONE);
				tvRealInfo.setVisibility(View.VISIBLE);
				tvSelfAuth.setVisibility(View.VISIBLE);
				tvMineHelp.setVisibility(View.VISIBLE);
				tvGrade.setVisibility(View.VISIBLE);
				tvMineGroup.setText("帮帮点");
				tvPartItem.setText("参与项目");
				mineGroup.setVisibility(View.GONE);
				tvMineGroup.setVisibility(View.GONE);
				mineMap.setVisibility(View.VISIBLE);
				viewSp2.setVisibility(View.VISIBLE);
				break;
			default:
				mineGroup.setVisibility(View.GONE);
				tvGrade.setVisibility(View.GONE);
				tvRealInfo.setVisibility(View.GONE);
				tvSelfAuth.setVisibility(View.GONE);
				tvSelfAuth.setVisibility(View.GONE);
				tvMineHelp.setVisibility(View.GONE);
				tvPartItem.setText("我的项目");
				break;
			}
			// Sent after visibility is settled, so the response only fills text; the response's
			// own organ value decides which name label is used.
			requestMyInfo();
		}
		// Registered whether or not the user is logged in, so the unregister in onDestroy always
		// has a matching registration.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only reloads the avatar from the cached user and never reads isrefresh; user is set only on
	 * the logged-in path.
	 */
	public void requestViewData(boolean isrefresh) {
		ImageLoader.getInstance().displayImage(user.avatar, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
	}

	private void requestMyInfo() {
		// token authenticates the call, and user_id and uid both carry the current user's id, so
		// the server returns this user's own homepage.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", mApp.getToken());
		params.put("user_id", mApp.getUser_id());
		params.put("uid", mApp.getUser_id());

		// Volley delivers responses on the main thread, so the listener below can write to views
		// directly.
		PlatRequest requeust = new PlatRequest(getActivity(),
				"https://www.helpplatform.example/index.php?g=Client&m=Personal&a=homepage", params, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Only code 0 counts as success; any other code leaves every view as
							// it was, and any exception thrown while parsing or binding is
							// swallowed below.
							int code = JsonUtils.getJsonInt(response, "code");
							if (code == 0) {
								String data = JsonUtils.getJsonStr(response, "data");
								// The data object is mapped by Gson onto MyInfoEntity, and its
								// counts are passed straight to setText; for example, score 120
								// shows as 积分:120.
								MyInfoEntity myInfoEntity = new Gson().fromJson(data, MyInfoEntity.class);
								ImageLoader.getInstance().displayImage(myInfoEntity.avatar, ivUserIcon,
										ImageLoaderUtils.getAvatarOptions());
								tvWatchNum.setText(myInfoEntity.follows);
								tvFansNum.setText(myInfoEntity.fans);
								juanzengCount.setText(myInfoEntity.donation_num);
								juanzengMoney.setText(myInfoEntity.donation_price);
								tvUserNum.setText("积分:" + myInfoEntity.score);
								// Checks organ from this response, not from the cached user: "1"
								// shows the nickname, the grade (grade 3 gives LV3) and the status
								// label, and any other value shows group_name.
								if ("1".equals(myInfoEntity.organ)) {
									tvGrade.setText("LV" + myInfoEntity.grade);
									tvUserName.setText(myInfoEntity.nickname);
									status = myInfoEntity.status;
									tvSelfAuth.setVisibility(View.VISIBLE);
									// "0" clears the label, and a status outside the four cases
									// leaves whatever text the label already had.
									switch (status) {
									case "1":
										tvSelfAuth.setText("已认证");
										break;
									case "0":
										tvSelfAuth.setText("");
										break;
									case "-1":
										tvSelfAuth.setText("认证失败");
										break;
									case "2":
										tvSelfAuth.setText("正在审核");
										break;
									}
								} else {
									tvUserName.setText(myInfoEntity.group_name);
								}
							}
						} catch (Exception e) {

						}
					}
				});
		// Queuing starts the request asynchronously, so this method returns before any view is
		// filled.
		mRequestQueue.add(requeust);
	}

	@Override
	protected void click(View view) {
		// Several ids lead to the same screen; the donation record row and both donation tiles all
		// open DonationRemarkActivity.
		switch (view.getId()) {
		case R.id.mine_changepwd:
			ActivityTools.goNextActivity(getActivity(), ChangepwdActivity.class);
			break;
		case R.id.mine_user_num:
			// DisclaimerActivity gets a title and a url in the bundle, here the score rules page.
			Bundle bndl = new Bundle();
			bndl.putString("title", "积分规则介绍");
			bndl.putString("url", "https://www.helpplatform.example/index.php?g=client&m=helped&a=info&name=jifen");
			ActivityTools.goNextActivity(getContext(), DisclaimerActivity.class, bndl);
			break;
		case R.id.mine_rl_fans:
			ActivityTools.goNextActivity(getActivity(), MyFansActivity.class);
			break;
		case R.id.mine_rl_wacther:
			ActivityTools.goNextActivity(getActivity(), MyWatcherActivity.class);
			break;
		case R.id.mine_gy_map:
			// Started with a plain Intent rather than ActivityTools, as are both place rows below.
			startActivity(new Intent(getContext(), MyAppActivity.class));
			break;
		case R.id.mine_ranking:
			ActivityTools.goNextActivity(getActivity(), MyRankingActivity.class);
			break;
		case R.id.mine_part_item:
			// Reads the global user again so the current account picks the screen: organ "1" opens
			// PartInItemActivity and any other value opens OrganizeMyItemActivity, while a
			// logged-out tap does nothing.
			if (mApp.isLogin()) {
				user = AppGlobal.getInstance().getUser();
				String organ = user.organ;
				switch (organ) {
				case "1":
					ActivityTools.goNextActivity(getActivity(), PartInItemActivity.class);
					break;
				default:
					ActivityTools.goNextActivity(getActivity(), OrganizeMyItemActivity.class);
					break;
				}
			}
			break;
		case R.id.mine_part_member:
			ActivityTools.goNextActivity(getActivity(), MyMemberActivity.class);
			break;
		case R.id.mine_part_activity:
			// MyActivity receives the current user id and the flag "mine".
			Bundle abun = new Bundle();
			abun.putString("id", mApp.getUser_id());
			abun.putString("flag", "mine");
			ActivityTools.goNextActivity(getActivity(), MyActivity.class, abun);
			break;
		case R.id.mine_part_group:
			if (mApp.isLogin()) {
				startActivity(new Intent(getContext(), MyBangBangPlace.class));
				// The user is refreshed after the activity has been started, so this tap opens the
				// same screen whatever organ holds.
				user = AppGlobal.getInstance().getUser();
			}
			break;
		case R.id.mine_ask_help:
			ActivityTools.goNextActivity(getActivity(), AskHelpActivity.class);
			break;
		case R.id.mine_donation_record:
			ActivityTools.goNextActivity(getActivity(), DonationRemarkActivity.class);
			break;
		case R.id.mine_group:
			if (mApp.isLogin()) {
				user = AppGlobal.getInstance().getUser();
				String organ = user.organ;
				// This check singles out organ "2" for MyMemberActivity, while the other organ
				// checks in this class test for "1".
				switch (organ) {
				case "2":
					ActivityTools.goNextActivity(getActivity(), MyMemberActivity.class);
					break;
				default:
					ActivityTools.goNextActivity(getActivity(), MyGroupActivity.class);
					break;
				}
			}
			break;
		case R.id.mine_part_place:
			if (mApp.isLogin()) {
				startActivity(new Intent(getContext(), MyBangBangPlace.class));
			}
			break;
		case R.id.mine_real_info:
			// status is only known once the profile request has answered
			if (status == null) {
				break;
			}
			// "1" and "2" only show an information dialog, while "0" and "-1" open
			// AuthenticationPersonalActivity to submit or resubmit details; any other value does
			// nothing.
			switch (status) {
			case "1":
				new RegisterDialog(getActivity(), "认证信息", "您已通过实名认证").show();
				break;
			case "0":
				ActivityTools.goNextActivity(getActivity(), AuthenticationPersonalActivity.class);
				break;
			case "-1":
				ActivityTools.goNextActivity(getActivity(), AuthenticationPersonalActivity.class);
				break;
			case "2":
				new RegisterDialog(getActivity(), "认证信息", "正在审核").show();
				break;
			default:
				break;
			}
			break;
		case R.id.mine_personsal_page:
			Bundle bun = new Bundle();
			bun.putString("userid", mApp.getUser_id());
			ActivityTools.goNextActivity(getActivity(), PersonalPageActivity.class, bun);
			break;
		case R.id.mine_settings:
			// Request code 30 marks the result coming back from MySettingActivity.
			startActivityForResult(new Intent(getActivity(), MySettingActivity.class), 30);
			break;
		case R.id.mine_jmoney_liner:
			// 捐赠金额
			ActivityTools.goNextActivity(getActivity(), DonationRemarkActivity.class);
			break;
		case R.id.mine_jnum_liner:
			// 捐赠次数
			ActivityTools.goNextActivity(getActivity(), DonationRemarkActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * MainThread mode makes EventBus deliver on the UI thread even when the event is posted from a
	 * background thread, so the ImageView can be updated here.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(EventReAvatar avatar) {
		ImageLoader.getInstance().displayImage(avatar.imageUrl, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in initData, so the bus stops holding a reference to this
		// fragment once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
