/*
 * Shows one public activity's details, loaded by activity id, and lets the user favourite it, sign
 * up, leave a message, file a complaint, play a video or open related screens. initData posts the
 * id with the user's id and token to the detail endpoint and fills every view from the parsed
 * PublicActiveDetailEntity, including the sign-up button state chosen from the activity status.
 * The intent's extras bundle is kept in a field and reused for every screen opened here, and each
 * click adds its own keys before passing it on. onResume builds the video player once, and
 * onConfigurationChanged moves it between the inline frame and the full-screen frame. Results from
 * the sign-up and image screens come back through onActivityResult, which refreshes only the
 * affected parts.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.AuthenticationPersonalActivity;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.activity.base.RegisterActivity;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.adapter.ActiveLittleAvatarAdapter;
import com.belnotec.helpplatform.adapter.DynamicsAdapter;
import com.belnotec.helpplatform.adapter.LoveMessageAdapter;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DetailsPreviewEntity;
import com.belnotec.helpplatform.entity.PublicActiveDetailEntity;
import com.belnotec.helpplatform.entity.SignupUserEntity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.media.view.VideoPlayView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.CollapsibleTextView2;
import com.belnotec.helpplatform.view.MyGridView;
import com.belnotec.helpplatform.view.MyListView;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The screen's state lives in fields filled by the detail response and read later by click
 * handlers, so most clicks only carry useful values once that response has been handled.
 */
public class PublicActiveDetailsActivity extends BaseActivity {
    private MyGridView gridView;
    private VideoPlayView           videoItemView;
    /**全屏布局*/
    private FrameLayout fullScreen;
    /**
     * Inline container for the player in portrait; cleared and refilled each time playback starts
     * or the screen returns to portrait.
     */
    private FrameLayout             frameLayout;
    /**
     * Cover image and play button shown over the video area; hidden while playing and shown again
     * on completion.
     */
    private RelativeLayout bglayout;
    /**中间内容*/
    private RelativeLayout bgBody;

    private String signupToast;
    private TextView tvCollection;
    /**
     * Sign-up button; its click listener is set only when signing up is allowed and is removed in
     * every other state.
     */
    private LinearLayout llSignUp;//立即报名，已报名，进行中，已结束
    private TextView tvStatus;
    private TextView tvSurplusDays;
    private ImageView ivTop;
    private TextView tvActiveTitle;
    private TextView tvActiveIntro;
    private TextView tvTime;
    private TextView tvType;
    private TextView tvNumTotal;
    private TextView tvNumNeed;
    private TextView tvPromoter;
    private TextView tvAddress;
    private TextView tvLiuyanNum;
    private MyListView listViewDynamics;
    private MyListView listViewLovemessage;
    /**
     * Intent extras shared by all outgoing navigation, so keys added by one click, such as notice
     * or release_id, are still there when a later click passes the same bundle on.
     */
    private Bundle bundle;
    /**
     * Mirrors whether the activity is already in the user's favourites; the love request is the
     * same either way, and only this flag decides which label and toast follow a success.
     */
    private boolean isCollect;
    private ImageView ivVideoCover;
    /**
     * Preview list from the detail response, replaced later by a result for request code 400.
     */
    private ArrayList<DetailsPreviewEntity> preview;
    /**
     * Read from the intent's "id" extra; it keys the detail, favourite and complaint requests.
     */
    private String activityId = "";
    private String noticeStr = "";
    private String coverUrl = "";
    private String lat = "";
    private String lng = "";
    /**
     * Cover like count, passed to the image screen and updated from its result.
     */
    private int coverzan;
    /**
     * Address of the first video in the detail response; stays empty when there is none.
     */
    private String videoUrl = "";
    /**
     * Id of the user who published the activity, used as the host's id for the personal page and
     * the applicants screen.
     */
    private String release_id = "";

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the base activity decides where it goes.
        return inflater.inflate(R.layout.activity_public_active_details, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("活动详情");
        tvCollection = ((TextView) findViewById(R.id.active_details_tv_collection));
        tvCollection.setOnClickListener(this);//收藏
        findViewById(R.id.active_details_ll_applicants).setOnClickListener(this);//我的申请人
        findViewById(R.id.active_details_iv_applicants_right).setOnClickListener(this);//我的申请人
        findViewById(R.id.active_details_ll_hostparty).setOnClickListener(this);//主办方
        findViewById(R.id.active_details_tv_notice).setOnClickListener(this);//报名须知
        findViewById(R.id.active_details_ll_address).setOnClickListener(this);//地址
        findViewById(R.id.active_details_tv_more_video).setOnClickListener(this);//更多视频
        findViewById(R.id.active_details_tv_more_dynamics).setOnClickListener(this);;//更多动态
        findViewById(R.id.active_details_tv_more_lovemessages).setOnClickListener(this);//更多留言
        findViewById(R.id.active_details_tv_writemessage).setOnClickListener(this);//我要留言
        findViewById(R.id.project_details_tv_complaint).setOnClickListener(this);//我要投诉
        listViewDynamics = ((MyListView) findViewById(R.id.active_details_lv_dynamics));//moment listview
        listViewLovemessage = ((MyListView) findViewById(R.id.active_details_lv_lovemessage));//lovemessage listview
        llSignUp = ((LinearLayout) findViewById(R.id.active_details_ll_signupimmediately));//立即报名
        tvStatus = ((TextView) findViewById(R.id.active_details_tv_status_btn));
        tvSurplusDays = ((TextView) findViewById(R.id.active_details_tv_surplus_days));
        ivTop = ((ImageView) findViewById(R.id.active_details_iv_top_cover));
        // The cover fills the width, and its height is whatever PlatUtils.getImageRario returns
        // for 9 and 16, so the banner's size does not depend on the loaded image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(this, 9, 16));
        ivTop.setLayoutParams(params);
        ivTop.setOnClickListener(this);//活动封面
        tvActiveTitle = ((TextView) findViewById(R.id.active_details_tv_title));
        tvActiveIntro = ((TextView) findViewById(R.id.active_details_tv_intro));
        tvTime = ((TextView) findViewById(R.id.active_details_tv_time));
        tvType = ((TextView) findViewById(R.id.active_details_tv_type));
        tvNumTotal = ((TextView) findViewById(R.id.active_details_tv_numtotal));
        tvNumNeed = ((TextView) findViewById(R.id.active_details_tv_numneed));
        tvPromoter = ((TextView) findViewById(R.id.active_details_tv_promoter_executive));
        tvAddress = ((TextView) findViewById(R.id.active_details_tv_address));
        tvLiuyanNum = ((TextView) findViewById(R.id.active_details_tv_liuyannum));
        gridView = ((MyGridView) findViewById(R.id.active_details_gridview));
        // The fields set above must be assigned before initData's response handler runs, because
        // that handler writes into them without null checks.
        bgBody = (RelativeLayout) findViewById(R.id.active_details_layout_bg_body);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        // Every screen later opened with this bundle receives ProAct=act along with the activity
        // id.
        bundle.putString("ProAct","act");
        activityId = bundle.getString("id");

        // The bundle and activityId are read before the network check, so click handlers still
        // have them when the device is offline and no request is sent.
        if (!isNetworkAvailable()) return;
        Map<String, String> params = new HashMap<>();
        params.put("id", activityId);
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());

        mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=activity&a=detail", params, null
                , new Response.Listener<String>() {
            @Override
                public void onResponse(String response) {
                    // Code 0 means success; any other code shows the server's desc text as a toast
                    // and leaves the views unchanged.
                    int jsonCode = JsonUtils.getJsonInt(response, "code");
                    // Any exception while filling the views, such as a bad signup_user array, ends
                    // this handler, and views already set keep their new values.
                    try {
                        if (jsonCode == 0) {
                            String data = JsonUtils.getJsonStr(response, "data");
                            Gson gson = new Gson();
                            PublicActiveDetailEntity entity = gson.fromJson(data, PublicActiveDetailEntity.class);
                            // These values are kept in fields because later clicks forward them:
                            // the notice to the notice and complaint screens, the cover and like
                            // count to the image screen, the coordinates to the map.
                            noticeStr = entity.notice;
                            coverUrl = entity.cover;
                            coverzan = entity.coverzan;
                            release_id = entity.user_id;
                            lat = entity.lat;
                            lng = entity.lng;

                            ImageLoader.getInstance().displayImage(entity.cover, ivTop, ImageLoaderUtils.getOptions());
                            tvActiveTitle.setText(entity.title);
                            tvActiveIntro.setText(entity.declaration);
                            // Start and end dates are formatted with the yyyy-MM-dd pattern and
                            // joined into a single range string, and that text is later passed on
                            // as the sign-up "time".
                            tvTime.setText(DateHelper.parseStr2Date(entity.startdate, "yyyy-MM-dd") + " 至 " + DateHelper.parseStr2Date(entity.enddate, "yyyy-MM-dd"));
                            tvType.setText("类型：" + entity.cname);
                            tvNumTotal.setText("【限" + entity.num + "人】仅剩");
                            // Places left is the limit minus the current sign-ups, so num 20 and
                            // signup_num 15 show 5.
                            tvNumNeed.setText(entity.num - entity.signup_num + "");
                            tvPromoter.setText(entity.publish_name);
                            tvAddress.setText(entity.address);
                            LinearLayout ll = ((LinearLayout) findViewById(R.id.public_actilve_ll_collapsible));
                            // The long description goes into a CollapsibleTextView2 created here
                            // and appended to the container, instead of a view from the layout.
                            CollapsibleTextView2 tvOrderDesc = new CollapsibleTextView2(PublicActiveDetailsActivity.this);
                            ll.addView(tvOrderDesc);
                            tvOrderDesc.setDesc(PublicActiveDetailsActivity.this, entity.content, TextView.BufferType.SPANNABLE);
                            // 是否收藏
                            if (entity.is_love == 0) {
                                isCollect = false;
                                tvCollection.setText("收藏");
                                tvCollection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.iv_love_collect_default), null, null, null);
                            } else {
                                isCollect = true;
                                tvCollection.setText("已收藏");
                                tvCollection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.iv_love_collect_select), null, null, null);
                            }

                            // bglayout, frameLayout and ivVideoCover are assigned in initVideo,
                            // which onResume calls, so this branch relies on that having run
                            // before the response arrives.
                            if (entity.video == null || entity.video.size() < 1) {
                                bglayout.setVisibility(View.GONE);
                                frameLayout.setVisibility(View.GONE);
                            } else {
                                // Only the first entry of the video list is used, for both the
                                // play address and the cover image.
                                videoUrl = entity.video.get(0).video_url;
                                ImageLoader.getInstance().displayImage(entity.video.get(0).cover, ivVideoCover, ImageLoaderUtils.getOptions());
                            }

                            // The status code picks the sign-up button's look and whether it can
                            // be clicked, and a value outside 1 to 5 leaves the button as laid
                            // out.
                            switch (entity.status) {
                                // Status 1: sign-up has not opened yet, so the button is grey,
                                // takes no clicks and the countdown is hidden.
                                case "1":
                                    llSignUp.setOnClickListener(null);
                                    tvStatus.setText("报名即将开始");
                                    llSignUp.setBackgroundResource(R.color.line_gray);
                                    tvSurplusDays.setVisibility(View.GONE);
                                    break;
                                // Status 2 is the only case that can leave the button clickable,
                                // and then only when the user has not signed up and the list is
                                // not full.
                                case "2":
                                    llSignUp.setOnClickListener(PublicActiveDetailsActivity.this);
                                    tvStatus.setText("立即报名");
                                    llSignUp.setBackgroundResource(R.color.pink);
                                    // signup equal to "1" means this user has already signed up:
                                    // grey button, no click, countdown still shown.
                                    if ("1".equals(entity.signup)){
                                        tvSurplusDays.setVisibility(View.VISIBLE);
                                        tvStatus.setText("已报名");
                                        llSignUp.setBackgroundResource(R.color.line_gray);
                                        llSignUp.setOnClickListener(null);
                                    }else {
                                        tvSurplusDays.setVisibility(View.VISIBLE);
                                        llSignUp.setOnClickListener(PublicActiveDetailsActivity.this);
                                        if (entity.signup_user!=null && !"".equals(entity.signup_user)) {
                                            JSONArray array = new JSONArray(entity.signup_user);
                                            // The list counts as full when the number of entries
                                            // in signup_user reaches the limit, for example 20
                                            // entries against num 20.
                                            if (array.length() >= entity.num) {
                                                tvStatus.setText("报名人数已满");
                                                llSignUp.setOnClickListener(null);
                                                llSignUp.setBackgroundResource(R.color.line_gray);
                                                tvSurplusDays.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // Days left are counted from signup_edate, a time in seconds
                                    // scaled to milliseconds: a deadline 1.5 days away gives
                                    // ceil(1.5)+1 = 3, and one already 0.5 days past gives
                                    // ceil(-0.5)+1 = 1.
                                    int days = ((int) Math.ceil((Double.parseDouble(entity.signup_edate)*1000 - System.currentTimeMillis())/ (1000*60*60*24))+1);

                                    tvSurplusDays.setText("剩余"+days+"天");
                                    break;
                                // Status 3: sign-up is closed and the activity has not started, so
                                // the button is grey and the countdown hidden.
                                case "3":
                                    int days3 = ((int) Math.ceil((Double.parseDouble(entity.signup_edate)*1000 - System.currentTimeMillis())/ (1000*60*60*24))+1);
                                    llSignUp.setOnClickListener(null);
                                    tvStatus.setText("活动即将开始");
                                    llSignUp.setBackgroundResource(R.color.line_gray);
                                    tvSurplusDays.setVisibility(View.GONE);
                                    tvSurplusDays.setText("剩余"+days3+"天");
                                    break;
                                // Status 4 (running) and 5 (finished) both grey out the button and
                                // hide the countdown, differing only in the label.
                                case "4":
                                    llSignUp.setOnClickListener(null);
                                    tvStatus.setText("进行中");
                                    tvSurplusDays.setVisibility(View.GONE);
                                    llSignUp.setBackgroundResource(R.color.line_gray);
                                    break;
                                case "5":
                                    llSignUp.setOnClickListener(null);
                                    tvStatus.setText("已结束");
                                    llSignUp.setBackgroundResource(R.color.line_gray);
                                    tvSurplusDays.setVisibility(View.GONE);
                                    break;
                            }
                            tvLiuyanNum.setText("(" + entity.liuyanTotal + ")");
                            // The preview list is only stored, and can later be replaced by a
                            // result for request code 400.
                            preview = entity.preview;
                            listViewDynamics.setAdapter(new DynamicsAdapter(PublicActiveDetailsActivity.this, entity.news));
                            listViewLovemessage.setAdapter(new LoveMessageAdapter(PublicActiveDetailsActivity.this, entity.liuyan));
                            // signup_user arrives as a JSON array string and is parsed by hand
                            // into avatar and user_id pairs; an empty or null string leaves the
                            // grid without an adapter.
                            if (entity.signup_user!=null && !"".equals(entity.signup_user)) {
                                JSONArray jsonArray = new JSONArray(entity.signup_user);
                                List<SignupUserEntity> listEntity = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    SignupUserEntity signupUserEntity = new SignupUserEntity();
                                    signupUserEntity.avatar = object.optString("avatar");
                                    signupUserEntity.user_id = object.optString("user_id");
                                    listEntity.add(signupUserEntity);
                                }
                                // The grid is disabled and unfocusable, so the avatars show but
                                // taps on them do nothing.
                                gridView.setEnabled(false);
                                gridView.setPressed(false);
                                gridView.setFocusable(false);
                                gridView.setAdapter(new ActiveLittleAvatarAdapter(PublicActiveDetailsActivity.this, listEntity));
                            }
                        } else {
                            ToastUtil.shortToast(PublicActiveDetailsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    } catch (Exception e) {
                    }
                }
            }));
    }

    @Override
    protected void click(View v) {
        // Each case writes the keys its target screen reads into the shared bundle before
        // navigating, and actions that need an account send a logged-out user to LoginActivity
        // instead.
        switch (v.getId()) {
            case R.id.active_details_tv_collection://收藏
                if (mApp.isLogin()) {
                    collectActive();
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            case R.id.active_details_iv_applicants_right:
            case R.id.active_details_ll_applicants://我的申请人
                if (mApp.isLogin()) {
                    // release_id stays empty until the detail response has been handled, so a tap
                    // before that passes an empty value.
                    bundle.putString("release_id",release_id);
                    ActivityTools.goNextActivity(this, ApplicantsActivity.class,bundle);
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            case R.id.active_details_ll_hostparty://主办方
                bundle.putString("userid", release_id);
                ActivityTools.goNextActivity(this, PersonalPageActivity.class, bundle);
                break;
            case R.id.active_details_tv_notice://报名须知
                bundle.putString("notice", noticeStr);
                ActivityTools.goNextActivity(this, RegistrationNoticeActivity.class, bundle);
                break;
            case R.id.active_details_ll_address://地址
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                ActivityTools.goNextActivity(this, MapCheckActivity.class, bundle);
                break;
            case R.id.active_details_tv_more_video://更多视频
                ActivityTools.goNextActivity(this, ProActVideoActivity.class, bundle);
                break;
            case R.id.active_details_tv_more_dynamics://更多动态
                ActivityTools.goNextActivity(this, ProActDynamicsActivity.class, bundle);
                break;
            case R.id.active_details_tv_more_lovemessages://更多留言
                ActivityTools.goNextActivity(this, LoveMessageActivity.class, bundle);
                break;
            case R.id.active_details_tv_writemessage://我要留言
                if (mApp.isLogin()) {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    final User user = AppGlobal.getInstance().getUser();
                    // The user's status is checked locally: "2" only shows a waiting notice, "-1"
                    // offers to resubmit through goReg with the user's organ, "1" opens the
                    // message screen, and any other value offers the registration screen.
                    if ("2".equals(user.status)){
                        builder.setMessage("认证审核中，请等待").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("-1".equals(user.status)){
                        builder.setMessage("认证已被决绝，请重新提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityTools.goReg(PublicActiveDetailsActivity.this,user.organ);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("1".equals(user.status)){
                        //留言
                        ActivityTools.goNextActivity(PublicActiveDetailsActivity.this, WriteMessageActivity.class, bundle);
                    } else {
                        builder.setMessage("请先提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityTools.goNextActivity(PublicActiveDetailsActivity.this,RegisterActivity.class);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            case R.id.active_details_ll_signupimmediately://立即报名
                if (!mApp.isLogin()) {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                } else {
                    // Only users whose organ is "1" can sign up; any other value just shows a
                    // toast saying group sign-up is not supported.
                    if (!"1".equals(AppGlobal.getInstance().getUser().organ)){
                        ToastUtil.shortToast(this,"暂不支持团体报名");
                    }else {
                        Map<String, String> authParams = new HashMap<>();
                        authParams.put("user_id", mApp.getUser_id());
                        authParams.put("token", mApp.getToken());
                        // Before sign-up, the auth endpoint is asked whether the user may proceed;
                        // code 0 opens the form, code 1 shows a dialog, and any other code does
                        // nothing.
                        mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=publish&a=auth", authParams, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    // The time and address are taken from the displayed text, so
                                    // they match what the user saw, and request code 100 makes
                                    // onActivityResult refresh the sign-up state.
                                    bundle.putString("time", tvTime.getText().toString().trim());
                                    bundle.putString("address", tvAddress.getText().toString().trim());
                                    bundle.putString("notice", noticeStr);
                                    ActivityTools.goNextActivityForResult(PublicActiveDetailsActivity.this, FillinSignupInfoActivity.class, bundle, 100);
                                } else if (JsonUtils.getJsonInt(response, "code") == 1) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(PublicActiveDetailsActivity.this);
                                    // The reason is read from data.status in the auth response:
                                    // "-1" shows a waiting notice, "2" offers to resubmit, and any
                                    // other value offers the personal authentication screen.
                                    String status = JsonUtils.getJsonStr(JsonUtils.getJsonStr(response, "data"), "status");
                                    if ("-1".equals(status)) {
                                        builder.setMessage("认证审核中，请等待").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if ("2".equals(status)) {
                                        builder.setMessage("认证已被拒绝，请重新提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ActivityTools.goReg(PublicActiveDetailsActivity.this, AppGlobal.getInstance().getUser().organ);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        builder.setMessage("请先提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ActivityTools.goNextActivity(PublicActiveDetailsActivity.this, AuthenticationPersonalActivity.class);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                    builder.create().show();
                                }
                            }
                        }));
                    }
                }
                break;
            case R.id.active_details_iv_top_cover:
                //查看活动封面
                bundle.putInt("type",0);
                bundle.putInt("coverzan",coverzan);
                bundle.putString("do","activityCover");
                bundle.putString("image",coverUrl);
                ActivityTools.goNextActivityForResult(this, ImageShowActivity.class, bundle,300);
                break;
            case R.id.project_details_tv_complaint:
                if (mApp.isLogin()) {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    final User user = AppGlobal.getInstance().getUser();
                    // Same local status handling as writing a message, except that a user with no
                    // recognised status is sent to AuthenticationPersonalActivity instead of
                    // RegisterActivity.
                    if ("2".equals(user.status)){
                        builder.setMessage("认证审核中，请等待").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("-1".equals(user.status)){
                        builder.setMessage("认证已被决绝，请重新提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityTools.goReg(PublicActiveDetailsActivity.this,user.organ);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("1".equals(user.status)){
                        //投诉
                        bundle.putString("notice", noticeStr);
                        bundle.putBoolean("isActivity", true);
                        bundle.putString("activityId", activityId);
                        ActivityTools.goNextActivity(PublicActiveDetailsActivity.this, ComplaintAdviceActivity.class, bundle);
                    } else {
                        builder.setMessage("请先提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityTools.goNextActivity(PublicActiveDetailsActivity.this,AuthenticationPersonalActivity.class);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else {
                    ActivityTools.goNextActivity(PublicActiveDetailsActivity.this, LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Sends the same love request whether adding or removing; on code 0 the local flag, label,
     * icon and toast are flipped according to isCollect, and any other code shows the server's
     * desc.
     */
    private void collectActive() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("activity_id", activityId);

        mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=activity&a=love", params, null
                , new Response.Listener<String>() {
            @Override
                public void onResponse(String response) {
                    int jsonCode = JsonUtils.getJsonInt(response, "code");
                    if (jsonCode == 0) {
                        if (isCollect) {
                            isCollect = false;
                            tvCollection.setText("收藏");
                            ToastUtil.shortToast(PublicActiveDetailsActivity.this, "已取消收藏");
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.iv_love_collect_default), null, null, null);
                        } else {
                            isCollect = true;
                            tvCollection.setText("已收藏");
                            ToastUtil.shortToast(PublicActiveDetailsActivity.this, "已加入收藏");
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.iv_love_collect_select), null, null, null);
                        }
                    } else {
                        ToastUtil.shortToast(PublicActiveDetailsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                }
            }));
    }

    /**
     * Looks up the video views and creates one VideoPlayView that is reused for every play; it is
     * not attached to any layout until the play button is tapped.
     */
    private void initVideo() {
        fullScreen = (FrameLayout) findViewById(R.id.active_full_screen_bottom);
        frameLayout = (FrameLayout) findViewById(R.id.active_details_layout_video);
        bglayout = (RelativeLayout) findViewById(R.id.active_details_showview);
        ivVideoCover = ((ImageView) findViewById(R.id.active_details_image_bg));
        videoItemView = new VideoPlayView(this);
        findViewById(R.id.active_details_image_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping play hides the cover, resets the player if it reports status 4, and
                // attaches it to the inline frame before starting, so the player never has two
                // parents.
                bglayout.setVisibility(View.GONE);
                //判断当前播放器处于什么状态

                if (videoItemView.VideoStatus() == 4) {
                    videoItemView.stop();
                    videoItemView.release();
                }

                frameLayout.removeAllViews();
                frameLayout.addView(videoItemView);

                //播放
                videoItemView.start(videoUrl);
            }
        });

        //播放完成后的一些监听
        videoItemView.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer iMediaPlayer) {
                videoItemView.setShowContoller(true);
                videoItemView.release();
                bglayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check makes initVideo run only on the first resume, because onDestroy is the
        // only place that clears videoItemView.
        if (videoItemView == null) {
            initVideo();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: detach the player from the inline frame, then stop, release and destroy
        // it, and drop the reference.
        super.onDestroy();
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
        videoItemView.stop();
        videoItemView.release();
        videoItemView.onDestroy();
        videoItemView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕方向切换后移动播放器
        if (videoItemView!=null) {
            videoItemView.onChanged(newConfig);
            // Portrait hides the full-screen frame, shows the body and header again and moves the
            // player back into the inline frame with its controller shown.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                fullScreen.setVisibility(View.GONE);
                bgBody.setVisibility(View.VISIBLE);
                findViewById(R.id.first_rl_head).setVisibility(View.VISIBLE);
                fullScreen.removeAllViews();
                //添加到竖屏位置
                frameLayout.removeAllViews();
                frameLayout.addView(videoItemView);
                videoItemView.setShowContoller(true);
                videoItemView.setContorllerVisiable();
            } else {
                // In landscape the player is moved only if it has a parent; one that was never
                // attached because play was not tapped leaves the layout unchanged.
                ViewGroup vp = (ViewGroup) videoItemView.getParent();
                if (vp == null) {
                    return;
                }
                // removeAllViews clears the player's current parent, which in portrait is the
                // inline frame, so the player can be added to the full-screen frame.
                vp.removeAllViews();
                fullScreen.addView(videoItemView);
                bgBody.setVisibility(View.GONE);
                findViewById(R.id.first_rl_head).setVisibility(View.GONE);
                fullScreen.setVisibility(View.VISIBLE);
            }
        }else {
            bgBody.setVisibility(View.VISIBLE);
            findViewById(R.id.first_rl_head).setVisibility(View.VISIBLE);
            fullScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In landscape, Back turns the screen to portrait and consumes the key, so the activity is
        // left only by pressing Back again in portrait.
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: 100 reloads the sign-up state, 200 reloads the
        // messages, 300 takes the new cover like count and 400 replaces the preview list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    requestData(1);
                    break;
                case 200:
                    requestData(2);
                    break;
                case 300://是否点赞
                    // If the result has no coverzan extra, the current value is kept as the
                    // default.
                    coverzan = data.getIntExtra("coverzan", coverzan);
                    break;
                case 400:
                    preview = (ArrayList<DetailsPreviewEntity>) data.getSerializableExtra("preview");
                    break;
            }
        }
    }

    /**
     * Fetches the same detail endpoint again but updates only part of the screen: tag 1 after a
     * sign-up and tag 2 for the message list.
     */
    private void requestData(final int tag) {
        Map<String, String> params = new HashMap<>();
        params.put("id", activityId);
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());

        mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=client&m=activity&a=detail", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int jsonCode = JsonUtils.getJsonInt(response, "code");
                if (jsonCode == 0) {
                    String data = JsonUtils.getJsonStr(response, "data");
                    Gson gson = new Gson();
                    PublicActiveDetailEntity entity = gson.fromJson(data, PublicActiveDetailEntity.class);

                    switch (tag) {
                        case 1:
                            // After signing up, the counts are recomputed from fresh data and the
                            // button is set to signed-up and disabled without checking the status
                            // again.
                            tvNumTotal.setText("【限" + entity.num + "人】仅剩");
                            tvNumNeed.setText(entity.num - entity.signup_num + "");
                            llSignUp.setOnClickListener(null);
                            tvStatus.setText("已报名");
                            llSignUp.setBackgroundResource(R.color.line_gray);
                            tvSurplusDays.setVisibility(View.GONE);

                            // A bad signup_user array is only logged here, so the counts and
                            // button already updated above stay in place.
                            try {
                                if (entity.signup_user!=null && !"".equals(entity.signup_user)) {
                                    JSONArray jsonArray = new JSONArray(entity.signup_user);
                                    List<SignupUserEntity> listEntity = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        SignupUserEntity signupUserEntity = new SignupUserEntity();
                                        signupUserEntity.avatar = object.optString("avatar");
                                        signupUserEntity.user_id = object.optString("user_id");
                                        listEntity.add(signupUserEntity);
                                    }
                                    gridView.setEnabled(false);
                                    gridView.setPressed(false);
                                    gridView.setFocusable(false);
                                    gridView.setAdapter(new ActiveLittleAvatarAdapter(PublicActiveDetailsActivity.this, listEntity));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // Messages are rebuilt with a new adapter over the fresh list, while
                            // the message count label above the list is left as it was.
                            listViewLovemessage.setAdapter(new LoveMessageAdapter(PublicActiveDetailsActivity.this, entity.liuyan));
                            break;
                    }
                } else {
                    ToastUtil.shortToast(PublicActiveDetailsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }
}
