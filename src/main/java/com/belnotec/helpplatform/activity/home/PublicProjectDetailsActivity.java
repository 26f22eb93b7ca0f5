/*
 * Shows one charity project's details. Each resume posts the project id, user id and token to the
 * detail endpoint, parses the JSON data into a PublicProjectDetailEntity with Gson, and fills the
 * page from it: header image, funding progress, status, contacts, collapsible description, news
 * and message lists, and the first video. Values copied from that response (cover, ids,
 * coordinates, status checkboxes, favourite flag) drive the click handler, which sends the user to
 * login, to verification prompts or to follow-up pages. The launching intent's extras are kept as
 * one shared Bundle; clicks add keys to it and pass it on, so keys set by earlier clicks travel
 * with later ones. A single VideoPlayView is created on the first resume, moved between the inline
 * frame and a full-screen frame when the orientation changes, and torn down in onDestroy.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.AuthenticationPersonalActivity;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.adapter.DynamicsAdapter;
import com.belnotec.helpplatform.adapter.LoveMessageAdapter;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DetailsPreviewEntity;
import com.belnotec.helpplatform.entity.PublicProjectDetailEntity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.media.view.VideoPlayView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.CollapsibleTextView;
import com.belnotec.helpplatform.view.MyListView;
import com.belnotec.helpplatform.view.ProgressWheel;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.Config;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;


/**
 * 公益项目详情页面
 */
public class PublicProjectDetailsActivity extends BaseActivity {

    /**
     * Labels for the header, funding figures and contact rows, all filled by getData from the
     * entity. tvDonation shows the contact phone, and clicking it dials that number. tvRecharge is
     * the donate button; its label and color follow the project status.
     */
    private TextView
        tvDonation,         // 联系电话
        tvOffersupport,     // 发起公益
        tvRecharge,         // 捐款
        tvCollection,       // 收藏
        tvProjectTitlle,    // 项目标题
        tvProjectIntro,     // 项目简介
        tvMoney,            // 融资金额
        tvCurrent,          // 已筹得
        tvNum,              // 参与人数
        tvPromoter,         // 项目总干
        tvCity,
        tvCoordinate,
        tvLiuyanNum,// 留言数量
        tvCharitNum,//慈善中国明细备案号
        project_details_tv_grant_record2;
    private ImageView ivTop, ivVideoCover;
    /**
     * Circular progress widget; getData sets both its percentage text and a progress value of 3.6
     * units per percent.
     */
    private ProgressWheel pwPercent;
    private LinearLayout ll,ll_DonationRecord;
    /**
     * One checkbox per project status "2" to "5". getData checks the matching one, and the donate
     * click reads them back in order 01 to 04 to decide what to do.
     */
    private CheckBox cbStatus01, cbStatus02, cbStatus03,cbStatus04;

    private MediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private MyListView listViewDynamics;
    private MyListView listViewLovemessage;
    private RelativeLayout bglayout;
    /**
     * The only player instance. initVideo creates it on the first resume and onDestroy sets it to
     * null; onResume and onConfigurationChanged test that null state.
     */
    private VideoPlayView videoItemView;
    /**
     * Inline slot the player is added to when playback starts; fullScreen receives the player in
     * landscape.
     */
    private FrameLayout frameLayout;
    private FrameLayout fullScreen;           //播放全屏
    /**
     * Page body, hidden while the video fills the screen in landscape.
     */
    private RelativeLayout bgBody;

    /**
     * Last parsed detail response. It is null until the first successful request, which the
     * promoter click guards against; requestData also replaces it.
     */
    private PublicProjectDetailEntity entity; // 项目详情
    /**
     * These start as empty strings, so clicks made before the data arrives pass "" instead of
     * null. getData overwrites them from the entity; projectId comes from the intent in initData.
     */
    private String projectId = "", // 项目id
            projectName = "", // 项目名称
            coverUrl = "", // 封面url
            user_id = "", // 发起人用户id
            lat="",
            lng="",
            claim_id = "", videoUrl = "";  // 受助人id，视频url
    /**
     * Local mirror of the server favourite state. getData sets it from is_love, and collectProject
     * flips it after each successful toggle request.
     */
    private boolean isCollect;    // 是否已收藏
    /**
     * Set from entity.preview on each load and replaced by the "preview" extra of a request-400
     * result.
     */
    private ArrayList<DetailsPreviewEntity> preview;//项目动态list
    /**
     * Cover like count. It is sent to ImageShowActivity and updated from that page's result under
     * request code 300.
     */
    private int coverzan;//封面点赞数量
    /**
     * The launching intent's extras, kept as one shared object. initData and the click handler put
     * keys into it and hand it to each follow-up page, so a key such as "userid" holds whatever
     * value the last click wrote.
     */
    private Bundle bundle;

    @Override
    protected View onCreateLayout(final LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with attachToRoot false and no parent, so the bare view is returned to the
        // caller.
        return inflater.inflate(R.layout.activity_public_project_details, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Config.dialogSwitch = true;// 判断分享面板是否第一次加载的标识

        ivTop = (ImageView) findViewById(R.id.project_details_iv_top_image);
        ivTop.setOnClickListener(this);

        // The header image is full width. Its height is computed by PlatUtils.getImageRario from
        // this context and the 9 and 16 arguments, not taken from the loaded picture.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(this, 9, 16));
        ivTop.setLayoutParams(params);

        tvCollection = (TextView) findViewById(R.id.project_details_tv_collection);
        // Charity filing number label; getData hides it when the number is empty.
        tvCharitNum = (TextView) findViewById(R.id.tv_dis_adapter_name);
        project_details_tv_grant_record2 = (TextView) findViewById(R.id.project_details_tv_grant_record2);
        tvCollection.setOnClickListener(this);
        findViewById(R.id.project_details_tv_writemessage).setOnClickListener(this);
        findViewById(R.id.project_details_tv_complaint).setOnClickListener(this);
        tvRecharge = (TextView) findViewById(R.id.project_details_ib_recharge_donation);
        tvRecharge.setOnClickListener(this);

        findViewById(R.id.project_details_tv_more_video).setOnClickListener(this);
        findViewById(R.id.ll_DonationRecord).setOnClickListener(this);
        findViewById(R.id.project_details_tv_more_dynamics).setOnClickListener(this);
        findViewById(R.id.project_details_tv_more_lovemessages).setOnClickListener(this);
        findViewById(R.id.project_details_ll_promoter_executive).setOnClickListener(this);
        findViewById(R.id.project_details_ll_publicoffersupport).setOnClickListener(this);
        findViewById(R.id.people_num).setOnClickListener(this);
        findViewById(R.id.ll_skip_grant).setOnClickListener(this);
        tvPromoter = (TextView) findViewById(R.id.project_details_tv_promoter_executive);
        tvDonation = (TextView) findViewById(R.id.project_details_tv_donation_record);
        tvOffersupport = (TextView) findViewById(R.id.project_details_tv_publicoffersupport);

        tvCity = (TextView) findViewById(R.id.project_details_tv_city);
        tvCoordinate = (TextView) findViewById(R.id.project_details_tv_coordinate);
        // City and coordinate labels both open the map page; click() handles them in one
        // fall-through case.
        tvCity.setOnClickListener(this);
        tvCoordinate.setOnClickListener(this);

        listViewDynamics = (MyListView) findViewById(R.id.project_details_lv_dynamics);
        listViewLovemessage = (MyListView) findViewById(R.id.project_details_lv_lovemessage);

        tvProjectTitlle = (TextView) findViewById(R.id.project_details_tv_projecttitle);
        tvProjectIntro = (TextView) findViewById(R.id.project_details_tv_projectintro);
        cbStatus01 = (CheckBox) findViewById(R.id.project_details_cb_status_01);
        cbStatus02 = (CheckBox) findViewById(R.id.project_details_cb_status_02);
        cbStatus03 = (CheckBox) findViewById(R.id.project_details_cb_status_03);
        cbStatus04 = (CheckBox) findViewById(R.id.project_details_cb_status_04);
        tvMoney = (TextView) findViewById(R.id.project_details_tv_money);
        tvCurrent = (TextView) findViewById(R.id.project_details_tv_current);
        tvNum = (TextView) findViewById(R.id.project_details_tv_num);
        pwPercent = (ProgressWheel) findViewById(R.id.project_details_pw_percent);
        tvLiuyanNum = (TextView) findViewById(R.id.project_details_tv_liuyan_num);

        bgBody = (RelativeLayout)findViewById(R.id.project_details_layout_bg_body);

        tvDonation.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // Precondition: the page must be started with extras that contain the project "id". The
        // same Bundle is reused as the outgoing extras for every follow-up page.
        bundle = getIntent().getExtras();
        // Pages opened from here receive "ProAct" = "pro" along with the other keys.
        bundle.putString("ProAct","pro");
        projectId = bundle.getString("id");
        // First load. onResume sends the same request again each time the page comes back to the
        // front.
        getData();
    }

    /**
     * 请求网络数据
     */
    private void getData() {

        // With no network the request is skipped, leaving entity and all views as they were.
        if (!isNetworkAvailable()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", projectId); // 项目id
        params.put("user_id", mApp.getUser_id()); // uid
        params.put("token", mApp.getToken()); // token

        // The response is JSON with an integer code. Success (code 0) carries a data object; any
        // other code carries a desc message. Only a success listener is passed; the error listener
        // argument is null.
        PlatRequest platRequest = new PlatRequest(this, "https://www.charity.example/index.php?g=client&m=project&a=detail", params,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Everything below runs inside one try. Any exception while parsing or binding
                // stops the remaining steps and is only printed, so views set before the failure
                // keep their new values.
                try {

                    int code = JsonUtils.getJsonInt(response, "code");

                    if (code == 0) { // 请求成功
                        String data = JsonUtils.getJsonStr(response, "data");
                        Gson entityGson = new Gson();
                        // Gson maps the data object's fields by name onto
                        // PublicProjectDetailEntity. The result is kept in entity for later
                        // clicks.
                        entity = entityGson.fromJson(data, PublicProjectDetailEntity.class);

                        // Copies read by the click handlers and onActivityResult.
                        coverUrl = entity.cover;
                        coverzan = entity.coverzan;
                        user_id = entity.user_id;
                        claim_id = entity.claim_id;
                        lat = entity.lat;
                        lng = entity.lng;

                        projectName = entity.title; // 项目名称
                        PublicProjectDetailsActivity.this.setTitle(entity.subtitle); // 页面标题

                        ImageLoader.getInstance().displayImage(entity.cover, ivTop, ImageLoaderUtils.getOptions()); // 头部图片
                        tvProjectTitlle.setText(projectName); // 项目标题
                        tvProjectIntro.setText(entity.intro); // 项目简介
                        String money = entity.money,
                                current = entity.current;
                        tvMoney.setText(money); // 项目总筹
                        tvCurrent.setText(current); // 已筹得
                        tvNum.setText(entity.num); // 参与人数

                        // 慈善中国募捐备案号，为空时隐藏
                        if(entity.charit_num.equals("")){
                            tvCharitNum.setVisibility(View.GONE);

                        }else {
                            tvCharitNum.setText("慈善中国募捐备案号：" + entity.charit_num);
                        }

                        // Funding ratio in percent, computed from the two money strings. For
                        // example, current "250" and money "1000" give 250 / 1000 * 100 = 25.0.
                        double percent = PlatUtils.str2Double(current) / PlatUtils.str2Double(money) * 100;

                        // Text rules: exactly 0 shows "0.00%"; a positive value below 0.01, such
                        // as 0.004, is raised to "0.01%" so a tiny amount never reads as none; 100
                        // or more shows "100%"; anything else gets two decimals, so 25.0 gives
                        // "25.00%" and 3.456 gives "3.46%".
                        if (percent == 0) {
                            pwPercent.setText("0.00%");
                        } else if (percent < 0.01){
                            pwPercent.setText("0.01%");
                        } else if (percent >= 100) {
                            pwPercent.setText("100%");
                        }else {
                            DecimalFormat df = new DecimalFormat("##0.00");
                            pwPercent.setText(df.format(percent)+"%");
                        }

                        // 10 * 36 = 360 units stand for 100 percent. For example, 25.0 gives 90
                        // and 100 gives 360; the int cast drops any fraction.
                        pwPercent.setProgress((int) (10 * 36 * percent / 100)); // 已筹得比例
                        tvPromoter.setText(entity.consigne); // 项目总干姓名
                        tvDonation.setText(entity.phone); // 联系电话
                        tvOffersupport.setText(entity.publish_name); // 发起公益
                        project_details_tv_grant_record2.setText(entity.claim_name); // 受助人名字
                        tvCity.setText(entity.provinceName); // 项目地区

                        // 项目状态
                        String status = entity.status;
                        // Checks the box for status "2" to "5"; any other value checks none.
                        switch (status){
                            case "2":
                                cbStatus01.setChecked(true);
                                break;
                            case "3":
                                cbStatus02.setChecked(true);
                                break;
                            case "4":
                                cbStatus03.setChecked(true);
                                break;
                            case "5":
                                cbStatus04.setChecked(true);
                                break;
                        }

                        // 项目详情
                        ll = (LinearLayout) findViewById(R.id.public_project_ll_collapsible);
                        // Cleared first because getData runs on every resume; without this, each
                        // reload would stack another CollapsibleTextView under the previous one.
                        ll.removeAllViews();
                        CollapsibleTextView text = new CollapsibleTextView(PublicProjectDetailsActivity.this);
                        ll.addView(text);
                        text.setDesc(PublicProjectDetailsActivity.this, entity.content, TextView.BufferType.SPANNABLE);

                        String isLove = entity.is_love;
                        // Only the exact string "0" means not collected; any other value,
                        // including a missing one, shows as collected. Calling equals on the "0"
                        // literal keeps a null is_love from throwing.
                        if ("0".equals(isLove)) {
                            isCollect = false;
                            tvCollection.setText("收藏"); // 还未收藏
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.iv_love_collect_default),
                                    null, null, null);
                        } else {
                            tvCollection.setText("已收藏"); // 已收藏
                            isCollect = true;
                            tvCollection.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.mipmap.iv_love_collect_select),
                                    null, null, null);
                        }

                        preview = entity.preview;

                        // 项目动态
                        listViewDynamics.setAdapter(new DynamicsAdapter(PublicProjectDetailsActivity.this,
                                entity.news));

                        // 爱的留言
                        listViewLovemessage.setAdapter(new LoveMessageAdapter(PublicProjectDetailsActivity.this,
                                entity.liuyan));

                        tvLiuyanNum.setText("(" + entity.liuyanTotal + ")"); // 爱的留言数量

                        // Only the first video is shown inline: its URL is stored for the play
                        // button and its cover is loaded into ivVideoCover. With no videos, the
                        // cover layout and the player frame are both hidden. Those views come from
                        // initVideo, which onResume runs right after queuing this request, so they
                        // exist by the time this listener runs.
                        if (entity.video != null && entity.video.size() > 0) {
                            videoUrl = entity.video.get(0).video_url;
                            ImageLoader.getInstance().displayImage(entity.video.get(0).cover,
                                    ivVideoCover,
                                    ImageLoaderUtils.getOptions());
                        } else {
                            bglayout.setVisibility(View.GONE);
                            frameLayout.setVisibility(View.GONE);
                        }

                        // The pattern "###.00" keeps two decimals with no forced leading zero: lat
                        // "39.9042" and lng "116.4074" become "N39.90,E116.41", and 0.5 would show
                        // as ".50". A lat or lng that does not parse throws NumberFormatException;
                        // the catch below handles it, and the donate button update that follows is
                        // skipped.
                        DecimalFormat df = new DecimalFormat("###.00");
                        tvCoordinate.setText("N"+df.format(Double.parseDouble(lat))+",E"+df.format(Double.parseDouble(lng)));

                        // 项目状态
                        status = entity.status;
                        // The donate button uses the same status codes as the checkboxes. Only
                        // "3", in progress per the checkbox notes in click(), gets the pink donate
                        // label; "2", "4" and "5" are gray. Any other value leaves the button
                        // unchanged.
                        switch (status) {
                            case "2":
                                tvRecharge.setText("待启动");
                                tvRecharge.setBackgroundResource(R.color.gray);
                                break;
                            case "3":
                                tvRecharge.setText("我要捐款");
                                tvRecharge.setBackgroundResource(R.color.pink);
                                break;
                            case "4":
                                tvRecharge.setText("募捐结束");
                                tvRecharge.setBackgroundResource(R.color.gray);
                                break;
                            case "5":
                                tvRecharge.setText("项目完成");
                                tvRecharge.setBackgroundResource(R.color.gray);
                                break;
                        }

                    } else {
                        // For a non-zero code, the server's desc text is shown, and entity and the
                        // views keep their previous values.
                        ToastUtil.shortToast(PublicProjectDetailsActivity.this,
                                JsonUtils.getJsonStr(response, "desc"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Queued on the shared request queue; the listener runs later, after this method returns.
        mRequestQueue.add(platRequest);

    }

    @Override
    protected void click(View v) {

        // Branches that check mApp.isLogin send signed-out users to LoginActivity instead.
        // Branches that forward bundle also pass every key that earlier clicks put into it.
        switch (v.getId()) {

            case R.id.project_details_iv_top_image:
                // Opens the image viewer for request code 300; onActivityResult reads back
                // "coverzan" so the like count stays in sync.
                bundle.putInt("type", 0);
                bundle.putInt("coverzan", coverzan);
                bundle.putString("do", "projectCover");
                bundle.putString("image", coverUrl); //封面路径
                ActivityTools.goNextActivityForResult(this, ImageShowActivity.class, bundle,300);
                break;
            case R.id.project_details_tv_writemessage: // 写留言

                // Requires login, then a verified account. User status "2" means review is pending
                // (a notice only). "-1" means rejected, and the dialog offers re-registration
                // through goReg with user.organ. Any status other than "1" asks the user to submit
                // verification first. Only "1" opens WriteMessageActivity.
                if (mApp.isLogin()) {

                    final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    final User user = AppGlobal.getInstance().getUser();
                    String status = user.status;

                    if ("2".equals(status)) {
                        builder.setMessage("认证审核中，请等待").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("-1".equals(status)) {
                        builder.setMessage("认证已被决绝，请重新提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityTools.goReg(PublicProjectDetailsActivity.this, user.organ);
                                dialog.dismiss();

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if (!user.status.equals("1")) {
                        builder.setMessage("请先提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityTools.goNextActivity(PublicProjectDetailsActivity.this, AuthenticationPersonalActivity.class);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Verified users only. The shared bundle still carries the project id
                        // under "id" from the launching intent.
                        ActivityTools.goNextActivity(this, WriteMessageActivity.class, bundle);
                    }
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }

                break;
            case R.id.project_details_ib_recharge_donation: // 捐款
                // Donation is allowed only while the in-progress box (02) is checked. The boxes
                // are tested in order 01 to 04 and the first checked one decides. If none is
                // checked, as before the data loads or for an unknown status, the click does
                // nothing.
                if (mApp.isLogin()) {

                    // project_details_cb_status_01: 待启动
                    // project_details_cb_status_02: 进行中
                    // project_details_cb_status_03: 已结束
                    // project_details_cb_status_04: 已完成
                    if (cbStatus01.isChecked()) {
                        new CustomDialog.Builder(PublicProjectDetailsActivity.this)
                                .setMessage("项目尚未启动").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
                    } else if (cbStatus02.isChecked()) {
                        // RechargeDonationActivity receives the project name and claim_id on top
                        // of the keys already in bundle.
                        bundle.putString("projectName", projectName);
                        bundle.putString("claim_id",claim_id);

                        ActivityTools.goNextActivity(this, RechargeDonationActivity.class, bundle);

                    } else if (cbStatus03.isChecked()) {
                        new CustomDialog.Builder(PublicProjectDetailsActivity.this)
                                .setMessage("募款已结束").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
                    }else if (cbStatus04.isChecked()) {
                        new CustomDialog.Builder(PublicProjectDetailsActivity.this)
                                .setMessage("项目已完成").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
                    }

                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            case R.id.project_details_tv_collection: // 收藏
                if (mApp.isLogin()) {
                    // Login is checked here; collectProject itself sends the toggle request
                    // without a network check.
                    collectProject();
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;
            case R.id.project_details_tv_complaint: // 投诉建议
                // Same verification steps as the message branch, except that "1" is tested before
                // the catch-all. Only status "1" opens the complaint page, with the project id and
                // isActivity false.
                if (mApp.isLogin()) {

                    final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    final User user = AppGlobal.getInstance().getUser();
                    String status = user.status;

                    if ("2".equals(status)) {
                        builder.setMessage("认证审核中，请等待").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("-1".equals(status)) {
                        builder.setMessage("认证已被决绝，请重新提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityTools.goReg(PublicProjectDetailsActivity.this, user.organ);
                                dialog.dismiss();

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("1".equals(user.status)) {
                        bundle.putString("projectId", projectId);
                        bundle.putBoolean("isActivity", false);
                        ActivityTools.goNextActivity(this, ComplaintAdviceActivity.class, bundle);
                    } else {
                        builder.setMessage("请先提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityTools.goNextActivity(PublicProjectDetailsActivity.this,
                                        AuthenticationPersonalActivity.class);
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
            case R.id.project_details_ll_promoter_executive: // 项目总干
                // The promoter's description and avatar come from entity, so this click is ignored
                // until the first successful load.
                if (entity == null) {
                    break;
                }
                if (mApp.isLogin()) {
                    Intent intent = new Intent(
                            PublicProjectDetailsActivity.this,
                            ObjContactsActivity2.class);
                    // The name is read back from the label, which getData filled from
                    // entity.consigne.
                    intent.putExtra("name", tvPromoter
                            .getText().toString());
                    intent.putExtra("jj", entity.consigne_desc);
                    intent.putExtra("url", entity.consigne_avatar);
                    startActivity(intent);
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }
                break;

            case R.id.project_details_tv_donation_record: // 拨打联系电话

                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intentDonationRecord = new Intent(Intent.ACTION_DIAL);

                // The number is the label text set from entity.phone; before the data loads, it is
                // whatever text the layout gives the label.
                intentDonationRecord.setData(Uri.parse("tel:" + tvDonation.getText().toString()));

                startActivity(intentDonationRecord);

                break;
            case R.id.project_details_tv_grant_record: // 查看拨款记录

                ActivityTools.goNextActivity(this, GrantRecordActivity.class, bundle);

                break;

            case R.id.project_details_ll_donation_record: // 捐款记录
                ActivityTools.goNextActivity(this, DonationRecordActivity.class, bundle);
                break;

            //慈善中国明细
            case R.id.ll_DonationRecord:
                    // This row and the participant count both open the donation record page, with
                    // the project id under "projectId".
                    bundle.putString("projectId", projectId);
                    ActivityTools.goNextActivity(this, DonationRecordActivity.class, bundle);
                break;
            case R.id.people_num:
                bundle.putString("projectId", projectId);
                ActivityTools.goNextActivity(this, DonationRecordActivity.class, bundle);
                break;


                case R.id.ll_skip_grant: // 受助人主页


                    if (mApp.isLogin()) {
                        // Opens the recipient's page. The shared "userid" key is set to claim_id
                        // here and to user_id in the initiator branch below, so each click
                        // overwrites the other's value.
                        bundle.putString("userid",claim_id);
                        ActivityTools.goNextActivity(this, PersonalPageActivity.class, bundle);
                    } else {
                        ActivityTools.goNextActivity(this, LoginActivity.class);
                    }

                break;
            case R.id.project_details_ll_publicoffersupport: // 用户主页，发起公益

                if (mApp.isLogin()) {
                    bundle.putString("userid",user_id);
                    ActivityTools.goNextActivity(this, PersonalPageActivity.class, bundle);
                } else {
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                }

                break;
            // No break on purpose: the city label falls through to the coordinate case, so both
            // open the map with the stored lat and lng. These are empty strings if the data has
            // not loaded.
            case R.id.project_details_tv_city:
                //跳转地图，现场地图
            case R.id.project_details_tv_coordinate:
                bundle.putString("lat",lat);
                bundle.putString("lng",lng);
                ActivityTools.goNextActivity(this, MapCheckActivity.class, bundle);
                break;

            case R.id.project_details_tv_more_video: // 工作视频
                // The video, news and message list pages receive the shared bundle as is.
                ActivityTools.goNextActivity(this, ProActVideoActivity.class, bundle);

                break;
            case R.id.project_details_tv_more_dynamics: // 项目动态

                ActivityTools.goNextActivity(this, ProActDynamicsActivity.class, bundle);

                break;
            case R.id.project_details_tv_more_lovemessages: // 更多爱的留言

                ActivityTools.goNextActivity(this, LoveMessageActivity.class, bundle);
                break;

        }
    }

    /**
     * 收藏项目
     */
    private void collectProject() {

        // One endpoint toggles the favourite in both directions. The request carries no desired
        // state; the local isCollect decides which way the label flips on success.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id()); // uid
        params.put("token", mApp.getToken()); // token
        params.put("project_id", projectId); // 项目id

        mRequestQueue.add(new PlatRequest(this, "https://www.charity.example/index.php?g=client&m=project&a=love", params,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {

                    // The new state is flipped from the local flag, not read from the response.
                    // The label, icon and toast follow isCollect: true becomes not collected,
                    // false becomes collected.
                    if (isCollect) {
                        isCollect = false;
                        tvCollection.setText("收藏");
                        ToastUtil.shortToast(PublicProjectDetailsActivity.this, "已取消收藏"); // 已取消收藏

                        tvCollection.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.mipmap.iv_love_collect_default),
                                null, null, null);
                    } else {
                        isCollect = true;
                        tvCollection.setText("已收藏");
                        ToastUtil.shortToast(PublicProjectDetailsActivity.this, "已加入收藏"); // 已添加收藏

                        tvCollection.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.mipmap.iv_love_collect_select),
                                null, null, null);
                    }

                } else {
                    // On failure, the flag and label stay unchanged and the server's desc is
                    // shown.
                    ToastUtil.shortToast(PublicProjectDetailsActivity.this,
                            JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));

    }

    /**
     * Looks up the video views and creates the player. onResume calls this only while
     * videoItemView is null. The play button and completion listeners set up here share bglayout
     * (the cover overlay), frameLayout (the inline slot) and videoUrl with getData.
     */
    private void initVideo() {
        fullScreen = (FrameLayout) this.findViewById(R.id.project_full_screen_bottom);
        frameLayout = (FrameLayout) this.findViewById(R.id.project_details_layout_video);
        bglayout = (RelativeLayout) this.findViewById(R.id.project_details_showview);
        ivVideoCover = (ImageView) this.findViewById(R.id.project_details_image_bg);
        videoItemView = new VideoPlayView(this);

        findViewById(R.id.project_details_image_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bglayout.setVisibility(View.GONE);
                // When VideoStatus returns 4, the player is stopped and released before it is
                // restarted; in other states it goes straight to start.
                if (videoItemView.VideoStatus() == 4) {
                    videoItemView.stop();
                    videoItemView.release();
                }
                // Cleared first so the player is the frame's only child and is never added twice.
                frameLayout.removeAllViews();
                frameLayout.addView(videoItemView);
                // getData sets videoUrl from the first video. It stays "" when the project has
                // none, but in that case the cover holding this button is hidden.
                videoItemView.start(videoUrl);//传入要播放的视频路径
            }
        });

        videoItemView.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer mp) {
                // At the end of playback, the player is released and the cover with its play
                // button appears again, so the next tap starts playback from the beginning.
                videoItemView.setShowContoller(true);
                videoItemView.release();
                bglayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // frameLayout is assigned in initVideo, so it is null only if that never ran.
        if (frameLayout != null)
            frameLayout.removeAllViews();

        // The player is stopped, released and destroyed, then set to null, which
        // onConfigurationChanged treats as having no player.
        videoItemView.stop();
        videoItemView.release();
        videoItemView.onDestroy();
        videoItemView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the details on every resume. This refreshes the figures, status, favourite state
        // and lists after the user returns from the donation, message or login pages.
        getData();
        // The player is created once; onDestroy is the only place that sets it back to null.
        if (videoItemView == null) {
            initVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With no player, this only restores the normal portrait layout.
        if (videoItemView == null) {
            bgBody.setVisibility(View.VISIBLE);
            findViewById(R.id.first_rl_head).setVisibility(View.VISIBLE);
            fullScreen.setVisibility(View.GONE);
            return;
        }
        // The player is told about the new configuration before it is moved.
        videoItemView.onChanged(newConfig);
        // Portrait: hide the full-screen frame, show the body and head again, and move the player
        // back into the inline frame with its controls visible.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen.setVisibility(View.GONE);
            bgBody.setVisibility(View.VISIBLE);
            findViewById(R.id.first_rl_head).setVisibility(View.VISIBLE);
            fullScreen.removeAllViews();
            frameLayout.removeAllViews();
            frameLayout.addView(videoItemView);
            videoItemView.setShowContoller(true);
            videoItemView.setContorllerVisiable();
        } else {
            // Landscape: if the player is not attached (it has never played), nothing changes.
            // Otherwise its current parent is emptied, which removes any other children as well,
            // and the player moves into the full-screen frame while the body and head are hidden.
            ViewGroup parent = (ViewGroup) videoItemView.getParent();
            if (parent == null)
                return;
            parent.removeAllViews();
            fullScreen.addView(videoItemView);
            bgBody.setVisibility(View.GONE);
            findViewById(R.id.first_rl_head).setVisibility(View.GONE);
            fullScreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pressed in landscape requests portrait and consumes the key. Back pressed in
            // portrait goes to the default handling.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; others leave the state unchanged. Code 200 reloads
        // the messages, 400 replaces preview, and 300 syncs the cover like count.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 200:

                    // 重新请求数据
                    requestData(2);

                    break;

                case 400: // 主页面点击动态的返回

                    // The extra is cast unchecked to an ArrayList of DetailsPreviewEntity; any
                    // other type would throw ClassCastException here.
                    preview = (ArrayList<DetailsPreviewEntity>) data.getSerializableExtra("preview");

                    break;

                case 300://项目封面点赞

                    // Keeps the current count when the extra is missing.
                    coverzan = data.getIntExtra("coverzan",coverzan);
                    break;
            }

        }
    }

    /**
     * 返回主页面请求数据
     *
     * @param tag 请求的界面，2--留言页面
     */
    private void requestData(final int tag) {

        // Sends the same detail request as getData. On success it replaces entity but redraws only
        // the part chosen by tag: 2 rebuilds the message list, and other tags redraw nothing.
        // Unlike getData, it does not check the network first.
        Map<String, String> params = new HashMap<>();
        params.put("id", projectId); // 项目id
        params.put("user_id", mApp.getUser_id()); // uid
        params.put("token", mApp.getToken()); // token

        PlatRequest platRequest = new PlatRequest(this, "https://www.charity.example/index.php?g=client&m=project&a=detail", params,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    int code = JsonUtils.getJsonInt(response, "code");

                    if (code == 0) { // 请求成功
                        String data = JsonUtils.getJsonStr(response, "data");
                        Gson entityGson = new Gson();
                        // entity is replaced even though only the messages are redrawn. Later
                        // clicks read the newer data while the other labels keep the values from
                        // the last getData.
                        entity = entityGson.fromJson(data, PublicProjectDetailEntity.class);

                        if (tag == 2) { // 爱的留言

                            listViewLovemessage.setAdapter(new LoveMessageAdapter(PublicProjectDetailsActivity.this,
                                    entity.liuyan));

                        }
                    } else {
                        ToastUtil.shortToast(PublicProjectDetailsActivity.this,
                                JsonUtils.getJsonStr(response, "desc"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mRequestQueue.add(platRequest);

    }

}
