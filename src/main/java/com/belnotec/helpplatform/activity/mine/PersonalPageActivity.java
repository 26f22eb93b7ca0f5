/*
 * Shows the home page of a user or organization. initInfo fetches the profile for the id in the
 * launching intent's "userid" extra, and the value of entity.organ decides which sections appear.
 * For most organ values it also calls requestListData, which loads a second payload with projects,
 * activities, PDFs, messages, photos and payment details into four adapter-backed lists. The lists
 * and adapters are created in initData and must exist before any response arrives, because both
 * callbacks clear and refill them. The click handler starts follow, collect, join, message, chat
 * and navigation actions, and those that post to the server update isfollow, isCollect or the join
 * button from the reply. Some branches build a fragment ViewPager through initPager, and EventBus
 * delivers avatar updates between registration in initView and release in onDestroy.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.AuthenticationPersonalActivity;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.activity.base.PagerLoginActivity;
import com.belnotec.helpplatform.activity.base.ShowPhotoActivity;
import com.belnotec.helpplatform.activity.home.MapCheckActivity;
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;
import com.belnotec.helpplatform.activity.home.PublicPDFActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.adapter.HomepageActivityAdapter;
import com.belnotec.helpplatform.adapter.HomepageDownPdfAdapter;
import com.belnotec.helpplatform.adapter.HomepageLiuyanAdapter;
import com.belnotec.helpplatform.adapter.HomepageProjectAdapter;
import com.belnotec.helpplatform.adapter.PerFragmentAdapter;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.entity.ActivityBean;
import com.belnotec.helpplatform.entity.EventReAvatar;
import com.belnotec.helpplatform.entity.LiuyanBean;
import com.belnotec.helpplatform.entity.MyInfoEntity;
import com.belnotec.helpplatform.entity.OrganizePageEntity2;
import com.belnotec.helpplatform.entity.ProjectBean;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.fragment.homepage.DonationFragment;
import com.belnotec.helpplatform.fragment.homepage.GoodBookFragment;
import com.belnotec.helpplatform.fragment.homepage.MyMsgFragment;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.CircleImageView;
import com.belnotec.helpplatform.view.CollapsibleTextView3;
import com.belnotec.helpplatform.view.MyListView;
import com.belnotec.helpplatform.view.MyViewPager;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All network replies arrive through Volley listeners on mRequestQueue. They write into the shared
 * fields below, so click handlers that read entity, organizePageEntity2, lat or lng depend on the
 * matching request having already returned successfully.
 */
public class PersonalPageActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout ll, ll_honor_name, ll_bank, ll_pay;
    private TextView tvCollect, tvWriteMessage, tvJoin, tvAttFansNum, tvIntro, tvPerUserName, tvPerUserShuoShuo, tvOtherAddr, tvOtherPhone, tvothername, tvScore, tv_bank_name, tv_bank_num, tv_bank_userName, user_liuyan_count;
    private TextView tvDoantionPager, tvBookPager, tvMsgPager, tvHonorName;
    private ImageView ivsixin, ivguanzhu, ivChangeInfo, ivBack, icon_gmzz;
    private ImageView iv_photo1, iv_photo2, iv_photo3;
    private ImageView iv_wx_icon, iv_ali_icon;
    private CircleImageView ivUserIcon;
    private LinearLayout llPhoto;
    private LinearLayout ll_downpdf;
    private MyListView lvProject, lvActive, lvDownpdf, lvLoveMessage;
    private TextView tvMoreProject, tvMoreActive, tvMoreLiuyan;
    private MyViewPager perViewPager;
    private LinearLayout llPersonTitle, nsclPersonOther, llguanzhu, llDoWithThis, llScore;
    /**
     * The transaction and fragment list are rebuilt on every initPager call, and the page-change
     * listener reads the latest ones.
     */
    private FragmentTransaction transaction;
    private List<BaseFragment> listFragment;
    private FragmentManager manager;
    /**
     * isfollow starts from the profile's is_follows value and is then flipped by successful follow
     * and unfollow replies. isCollect starts false on every launch and changes only in
     * collectZuZhi's success branch.
     */
    private boolean isfollow = false, isCollect;
    private HomepageProjectAdapter adapterProject;
    private HomepageActivityAdapter adapterActive;
    private HomepageDownPdfAdapter adapterDownPdf;
    private HomepageLiuyanAdapter adapterLiuyan;
    /**
     * Set only by a successful requestListData reply. The photo click handlers dereference it, so
     * they assume that reply has arrived.
     */
    private OrganizePageEntity2 organizePageEntity2;
    private List<ProjectBean> projectList;
    private List<LiuyanBean> liuyanList;
    private List<ActivityBean> activeList;
    private List<OrganizePageEntity2.DataBean.DownpdfBean> downpdfList;
    /**
     * user_id is the viewed page's id, reread from the intent extras on each initInfo call. lat
     * and lng stay null until requestListData succeeds, and are then passed as-is to the map
     * screen.
     */
    private String lat, lng, user_id;
    /**
     * Profile parsed from the "data" object of the homepage reply. It stays null until the first
     * successful reply, and onResume and the click handlers check or rely on it.
     */
    private MyInfoEntity entity;
    /**
     * Counts onResume calls so that the first resume, which follows initData's own initInfo call,
     * does not trigger a second load.
     */
    private int index = 0;
    private String zuzhi;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_page);
        // Registration must be undone in onDestroy. Until then, onEventMainThread receives
        // EventReAvatar posts and refreshes the avatar image.
        EventBus.getDefault().register(this);
        ll = (LinearLayout) findViewById(R.id.personal_page_ll_checkmore);
        tvIntro = (TextView) findViewById(R.id.tv_personal_intro);
        ivUserIcon = (CircleImageView) findViewById(R.id.per_user_icon);
        ll_honor_name = (LinearLayout) findViewById(R.id.ll_honor_name);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        llPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        ll_downpdf = (LinearLayout) findViewById(R.id.ll_downpdf);
        icon_gmzz = (ImageView) findViewById(R.id.per_icon_gmzz);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
        iv_wx_icon = (ImageView) findViewById(R.id.iv_wx_icon);
        iv_ali_icon = (ImageView) findViewById(R.id.iv_ali_icon);
        tvAttFansNum = (TextView) findViewById(R.id.personal_page_attention_fans_num);
        tvPerUserName = (TextView) findViewById(R.id.per_user_name);
        tvScore = (TextView) findViewById(R.id.per_user_num);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
        tv_bank_userName = (TextView) findViewById(R.id.tv_bank_userName);
        llDoWithThis = (LinearLayout) findViewById(R.id.details_layout_bottom);
        llScore = (LinearLayout) findViewById(R.id.mine_per_userpoint);
        tvPerUserShuoShuo = (TextView) findViewById(R.id.per_user_shuoshuo);
        tvCollect = (TextView) findViewById(R.id.mine_per_tv_collect);
        // The collect label gets its listener here, while most other listeners are attached in
        // initData.
        tvCollect.setOnClickListener(this);
        tvDoantionPager = (TextView) findViewById(R.id.per_doantion);
        tvBookPager = (TextView) findViewById(R.id.per_book);
        tvMsgPager = (TextView) findViewById(R.id.per_msg);
        perViewPager = (MyViewPager) findViewById(R.id.per_viewpager);
        ivChangeInfo = (ImageView) findViewById(R.id.per_change_info);
        ivChangeInfo.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.per_back);
        user_liuyan_count = (TextView) findViewById(R.id.user_liuyan_count);
        llPersonTitle = (LinearLayout) findViewById(R.id.mine_per_persontitle);
        nsclPersonOther = (LinearLayout) findViewById(R.id.mine_per_other);
        tvOtherAddr = (TextView) findViewById(R.id.mine_per_address);
        tvOtherPhone = (TextView) findViewById(R.id.mine_per_phone);
        tvHonorName = (TextView) findViewById(R.id.tv_honor_name);
        lvProject = (MyListView) findViewById(R.id.mine_per_lv_item);
        lvActive = (MyListView) findViewById(R.id.mine_per_lv_active);
        lvDownpdf = (MyListView) findViewById(R.id.lv_downpdf);
        lvLoveMessage = (MyListView) findViewById(R.id.mine_per_lv_lovemessage);
        tvWriteMessage = (TextView) findViewById(R.id.mine_per_tv_writemessage);
        tvJoin = (TextView) findViewById(R.id.mine_per_tv_join);
        ivBack = (ImageView) findViewById(R.id.per_back);
        llguanzhu = (LinearLayout) findViewById(R.id.mine_per_llguanzhu);
        tvothername = (TextView) findViewById(R.id.per_user_othername);
        ivsixin = (ImageView) findViewById(R.id.mine_per_iv_sixin);
        ivguanzhu = (ImageView) findViewById(R.id.mine_per_iv_guanzhu);
        tvMoreProject = (TextView) findViewById(R.id.mine_per_tv_more_project);
        tvMoreActive = (TextView) findViewById(R.id.mine_per_tv_more_active);
        tvMoreLiuyan = (TextView) findViewById(R.id.mine_per_tv_more_liuyan);
    }

    /**
     * Reloads the page when returning from another screen, so changes made there, such as a posted
     * message or a join, become visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume index is 0, so it is only incremented. Later resumes reload only
        // once entity exists and organ is not "1". For "1" pages the lists are never filled, so
        // there is nothing to refresh.
        if (index != 0) {
            if (entity == null) {
                return;
            }
            if (!entity.organ.equals("1")) {
                // The lists are emptied before the new request. requestListData clears them again
                // and calls notifyDataSetChanged once its data arrives.
                projectList.clear();
                activeList.clear();
                downpdfList.clear();
                liuyanList.clear();
                initInfo();
            }
            index++;
        } else {
            index++;
        }
    }

    /**
     * Order matters here: the four lists and adapters must exist before initInfo runs. Its
     * callbacks, and requestListData's callbacks, call clear, addAll and notifyDataSetChanged on
     * them.
     */
    @Override
    protected void initData() {
        tvOtherAddr.setOnClickListener(this);
        iv_photo1.setOnClickListener(this);
        iv_photo2.setOnClickListener(this);
        tvOtherPhone.setOnClickListener(this);
        tvMoreProject.setOnClickListener(this);
        tvMoreActive.setOnClickListener(this);
        tvMoreLiuyan.setOnClickListener(this);
        ivsixin.setOnClickListener(this);
        ivguanzhu.setOnClickListener(this);
        tvWriteMessage.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
        tvDoantionPager.setOnClickListener(this);
        tvBookPager.setOnClickListener(this);
        tvMsgPager.setOnClickListener(this);
        ivChangeInfo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        projectList = new ArrayList<>();
        adapterProject = new HomepageProjectAdapter(this, projectList);
        lvProject.setAdapter(adapterProject);
        // The clicked row position indexes projectList directly. This holds because the adapter
        // was built on this same list instance, and the list is only refilled in place.
        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", projectList.get(position).getId());
                ActivityTools.goNextActivity(PersonalPageActivity.this, PublicProjectDetailsActivity.class, bundle);
            }
        });
        activeList = new ArrayList<>();
        adapterActive = new HomepageActivityAdapter(this, activeList);
        lvActive.setAdapter(adapterActive);
        lvActive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", activeList.get(position).getId());
                ActivityTools.goNextActivity(PersonalPageActivity.this, PublicActiveDetailsActivity.class, bundle);
            }
        });
        downpdfList = new ArrayList<>();
        adapterDownPdf = new HomepageDownPdfAdapter(this, downpdfList);
        lvDownpdf.setAdapter(adapterDownPdf);
        // Each PDF row opens the PDF viewer with that entry's file URL and title taken from
        // downpdfList.
        lvDownpdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("url", downpdfList.get(position).getFile_url());
                bundle.putString("title", downpdfList.get(position).getTitle());
                ActivityTools.goNextActivity(PersonalPageActivity.this, PublicPDFActivity.class, bundle);
            }
        });
        liuyanList = new ArrayList<>();
        adapterLiuyan = new HomepageLiuyanAdapter(this, liuyanList);
        lvLoveMessage.setAdapter(adapterLiuyan);
        initInfo();
    }

    /**
     * Removes paragraph and line-break tags and the non-breaking-space entity by plain string
     * replacement. For example, "<p>Hi&nbsp;there</p>" becomes "Hithere". Other tags are kept, and
     * a null argument throws NullPointerException.
     */
    public String getTextContent(String html) {
        html = html.replace("<p>", "");
        html = html.replace("</p>", "");
        html = html.replace("&nbsp;", "");
        html = html.replace("<br>", "");
        html = html.replace("</br>", "");
        return html;
    }

    private void initInfo() {
        // getExtras must be non-null, so the launching intent has to carry a Bundle. If the
        // "userid" key is absent, user_id becomes the empty string and that is sent as uid.
        user_id = getIntent().getExtras().getString("userid", "");
        Log.e("BaseFragmentActivity", "initInfo: " + user_id);
        Map<String, String> map = new HashMap<>();
        // The viewer's id and token go with uid so the reply can describe the viewer's relation to
        // the page, such as is_follows and jiaru.
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("uid", user_id);
        mRequestQueue.add(new GsonRequest(this, "https://www.app-server.example/index.php?g=Client&m=Personal&a=homepage", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    int code = JsonUtils.getJsonInt(s, "code");
                    // Only code 0 is treated as success. Other codes show the server's "desc"
                    // text, and any exception thrown while filling the views is swallowed, leaving
                    // the rest of the layout unchanged.
                    if (code == 0) {
                        entity = new Gson().fromJson(JsonUtils.getJsonStr(s, "data"), MyInfoEntity.class);
                        LogUtil.i("主页信息", s);
                        // Someone else's page shows the follow control and hides the edit icon.
                        // is_follows "1" counts only when the viewer is logged in, "0" resets it,
                        // and any other value leaves isfollow and the icon as they were.
                        if(!user_id.equals(mApp.getUser_id())){
                            llguanzhu.setVisibility(View.VISIBLE);
                            if("1".equals(entity.is_follows) && mApp.isLogin()){
                                ivguanzhu.setImageResource(R.mipmap.quxiaoguanzhu2);
                                isfollow = true;
                            }else if("0".equals(entity.is_follows)){
                                ivguanzhu.setImageResource(R.mipmap.guanzhu);
                                isfollow = false;
                            }
                            ivChangeInfo.setVisibility(View.GONE);
                        }else{
                            ivChangeInfo.setVisibility(View.VISIBLE);
                        }

                        tvIntro.setText(getTextContent(entity.content));
                        // This second owner check uses entity.user_id rather than user_id, and its
                        // visibility decision for ivChangeInfo overrides the one above. The bottom
                        // action bar appears for visitors only when organ is not "1".
                        if (entity.user_id.equals(mApp.getUser_id())) {
                            ivChangeInfo.setVisibility(View.VISIBLE);
                            llDoWithThis.setVisibility(View.GONE);
                        } else {
                            ivChangeInfo.setVisibility(View.GONE);
                            if(!entity.organ.equals("1"))
                                llDoWithThis.setVisibility(View.VISIBLE);
                        }
                        // An empty or null avatar leaves the view's default image in place.
                        if (!TextUtils.isEmpty(entity.avatar))
                            ImageLoader.getInstance().displayImage(entity.avatar, ivUserIcon, ImageLoaderUtils.getAvatarOptions());

                        // Branches "1" and "6" set up the fragment pager and never call
                        // requestListData, so their lists stay empty. Branches "2", "3", "4", "5",
                        // "7", "8" and "9" all call requestListData. Branches "4" and "5" run
                        // identical steps, and "2" additionally reveals the honor, payment, bank
                        // and PDF sections.
                        switch (entity.organ) {
                            case "1":
                                icon_gmzz.setVisibility(View.GONE);
                                tvPerUserShuoShuo.setText(entity.content);
                                tvPerUserName.setText(entity.nickname);
                                // dealData builds the pager and fills the follow and fans label
                                // and the score. That is why this branch only needs to set the
                                // name, the intro and the score row visibility.
                                dealData(entity.group_name);
                                llScore.setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                // Starts the second request while this callback continues. Its
                                // reply reads entity.content, which was assigned above before this
                                // call, so the order is consistent.
                                requestListData();
                                tvAttFansNum.setText("关注 " + entity.follows + "  |  " + "粉丝 " + entity.fans);
                                nsclPersonOther.setVisibility(View.VISIBLE);
                                tvothername.setVisibility(View.VISIBLE);
                                ll_honor_name.setVisibility(View.VISIBLE);
                                ll_pay.setVisibility(View.VISIBLE);
                                ll_bank.setVisibility(View.VISIBLE);
                                ll_downpdf.setVisibility(View.VISIBLE);
                                tvothername.setText(entity.group_name);
                                tvPerUserName.setText(entity.group_name);
                                icon_gmzz.setVisibility(View.GONE);
                                // jiaru "0" offers joining only to logged-in viewers. "1" shows
                                // the joined state and disables clicks. Other values keep the
                                // layout's default button.
                                if("0".equals(entity.jiaru) && mApp.isLogin()){
                                    tvJoin.setText("立即加入");
                                    tvJoin.setBackgroundResource(R.color.pink);
                                }else if("1".equals(entity.jiaru)){
                                    tvJoin.setText("已加入");
                                    tvJoin.setBackgroundResource(R.color.line_gray);
                                    tvJoin.setClickable(false);
                                }

                                // The sign field is rendered as HTML here, while branches "1" and
                                // "6" put entity.content into the same view as plain text.
                                tvPerUserShuoShuo.setText(Html.fromHtml(entity.sign));
                                break;
                            case "3":
                                requestListData();
                                tvAttFansNum.setText("关注 " + entity.follows + "  |  " + "粉丝 " + entity.fans);
                                nsclPersonOther.setVisibility(View.VISIBLE);
                                tvothername.setVisibility(View.VISIBLE);
                                tvothername.setText(entity.group_name);
                                tvPerUserName.setText(entity.group_name);
                                tvPerUserShuoShuo.setText(Html.fromHtml(entity.sign));
                                break;
                            case "4":
                                nsclPersonOther.setVisibility(View.VISIBLE);
                                tvPerUserShuoShuo.setText(Html.fromHtml(entity.sign));
                                tvPerUserName.setText(entity.group_name);
                                dealData(entity.group_name);
                                requestListData();
                                break;
                            case "5":
                                nsclPersonOther.setVisibility(View.VISIBLE);
                                tvPerUserShuoShuo.setText(Html.fromHtml(entity.sign));
                                tvPerUserName.setText(entity.group_name);
                                dealData(entity.group_name);
                                requestListData();
                                break;
                            case "6":
                                // Repeats dealData's pager, label and visibility steps directly,
                                // but makes llScore visible without setting the score text.
                                initPager(entity.group_name);
                                tvAttFansNum.setText("关注 " + entity.follows + "  |  " + "粉丝 " + entity.fans);
                                llScore.setVisibility(View.VISIBLE);
                                tvothername.setText(entity.group_name);
                                tvPerUserName.setText(entity.group_name);
                                llPersonTitle.setVisibility(View.VISIBLE);
                                perViewPager.setVisibility(View.VISIBLE);
                                tvPerUserName.setVisibility(View.VISIBLE);
                                tvPerUserShuoShuo.setText(entity.content);
                                break;
                            case "7":
                            case "8":
                            case "9":
                                requestListData();
                                tvAttFansNum.setText("关注 " + entity.follows + "  |  " + "粉丝 " + entity.fans);
                                nsclPersonOther.setVisibility(View.VISIBLE);
                                tvothername.setVisibility(View.VISIBLE);
                                tvothername.setText(entity.group_name);
                                tvPerUserName.setText(entity.group_name);
                                if("0".equals(entity.jiaru) && mApp.isLogin()){
                                    tvJoin.setText("立即加入");
                                    tvJoin.setBackgroundResource(R.color.pink);
                                }else if("1".equals(entity.jiaru)){
                                    tvJoin.setText("已加入");
                                    tvJoin.setBackgroundResource(R.color.line_gray);
                                    tvJoin.setClickable(false);
                                }
                                tvPerUserShuoShuo.setText(Html.fromHtml(entity.sign));
                                break;
                            // Any other organ value leaves only the fields set before the switch,
                            // such as the intro and avatar.
                            default:
                                break;
                        }
                    } else {
                        ToastUtil.shortToast(PersonalPageActivity.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                }
                // Runs after every reply, including error codes and swallowed exceptions, so this
                // icon ends up hidden whatever the outcome.
                icon_gmzz.setVisibility(View.GONE);
            }
        }));
    }

    private void moveEdit() {
        ivChangeInfo.getLayoutParams();
    }

    /**
     * Depends on entity being set, since it reads follows, fans and score from it. It is only
     * called from inside initInfo's success branch.
     */
    private void dealData(String group_name) {
        initPager(group_name);
        tvAttFansNum.setText("关注 " + entity.follows + "  |  " + "粉丝 " + entity.fans);
        llPersonTitle.setVisibility(View.VISIBLE);
        perViewPager.setVisibility(View.VISIBLE);
        tvPerUserName.setVisibility(View.VISIBLE);
        tvScore.setText(entity.score);
    }

    //组织主页的详细信息与列表
    private void requestListData() {
        // Always asks for the first page of ten items. The "more" buttons open separate screens
        // for the full lists.
        Map<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        map.put("userid", user_id);
        map.put("page", "1");
        map.put("page_size", "10");
        mRequestQueue.add(new PlatRequest(this, "https://www.app-server.example/index.php?g=Client&m=Personal&a=organization_page", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Log.e("BaseFragmentActivity", "onResponse: " + s);
                    int code = JsonUtils.getJsonInt(s, "code");
                    if (code == 0) {
                        LogUtil.i("组织主页信息", s);
                        // Clears the container before a CollapsibleTextView3 may be added below,
                        // so repeated loads from onResume or after login do not stack copies of
                        // the intro.
                        ll.removeAllViews();
                        // Unlike initInfo, the whole reply is parsed, and fields are reached
                        // through getData().
                        organizePageEntity2 = new Gson().fromJson(s, OrganizePageEntity2.class);
                        lat = organizePageEntity2.getData().getInfo().getLat();
                        lng = organizePageEntity2.getData().getInfo().getLng();
                        // The address label joins getDizhi and getAddress with no separator. The
                        // phone text set below is what the dial action later reads back from the
                        // view.
                        user_liuyan_count.setText("用户留言（" + organizePageEntity2.getData().getInfo().getCount() + "）");
                        tvOtherAddr.setText(organizePageEntity2.getData().getInfo().getDizhi() + organizePageEntity2.getData().getInfo().getAddress());
                        tvOtherPhone.setText(organizePageEntity2.getData().getInfo().getTelphone());
                        // The lists are replaced, not appended, so a reload shows only the latest
                        // first page. Each adapter is notified after its list is filled.
                        projectList.clear();
                        activeList.clear();
                        downpdfList.clear();
                        liuyanList.clear();
                        projectList.addAll(organizePageEntity2.getData().getProject());
                        adapterProject.notifyDataSetChanged();
                        activeList.addAll(organizePageEntity2.getData().getActivity());
                        downpdfList.addAll(organizePageEntity2.getData().getDownpdf());
                        adapterDownPdf.notifyDataSetChanged();
                        adapterActive.notifyDataSetChanged();
                        liuyanList.addAll(organizePageEntity2.getData().getLiuyan());
                        adapterLiuyan.notifyDataSetChanged();
                        // A non-null content hides the plain intro set in initInfo and shows the
                        // collapsible view instead. A null content keeps the plain intro.
                        if (entity.content != null) {
                            tvIntro.setVisibility(View.GONE);
                            CollapsibleTextView3 collapsibleTextView = new CollapsibleTextView3(PersonalPageActivity.this);
                            ll.addView(collapsibleTextView);
                            collapsibleTextView.setDesc(PersonalPageActivity.this, entity.content, TextView.BufferType.SPANNABLE);
                        }
                        tvHonorName.setText(organizePageEntity2.getData().getInfo().getHonor_name());
                        tv_bank_name.setText(organizePageEntity2.getData().getPayset().getBank_name());
                        tv_bank_num.setText(organizePageEntity2.getData().getPayset().getBank_number());
                        tv_bank_userName.setText(organizePageEntity2.getData().getPayset().getBank_username());
                        // A photo URL that is empty after trimming hides its slot. Views hidden
                        // here are never made visible again within this activity, even if a later
                        // reload returns a photo.
                        if (!organizePageEntity2.getData().getInfo().getPhoto2().toString().trim().equals("")) {
                            ImageLoader.getInstance().displayImage(organizePageEntity2.getData().getInfo().getPhoto2(), iv_photo2, ImageLoaderUtils.getOptions());
                        } else
                            iv_photo2.setVisibility(View.GONE);
                        if (!organizePageEntity2.getData().getInfo().getPhoto1().toString().trim().equals("")) {
                            ImageLoader.getInstance().displayImage(organizePageEntity2.getData().getInfo().getPhoto1(), iv_photo1, ImageLoaderUtils.getOptions());
                        } else
                            iv_photo1.setVisibility(View.GONE);
                        if (!organizePageEntity2.getData().getInfo().getPhoto3().toString().trim().equals("")) {
                            ImageLoader.getInstance().displayImage(organizePageEntity2.getData().getInfo().getPhoto3(), iv_photo3, ImageLoaderUtils.getOptions());
                        } else
                            iv_photo3.setVisibility(View.GONE);
                        // The payment icons start hidden in the layout and appear only when the
                        // matching app id is non-empty. A null id throws inside the try block and
                        // stops the remaining steps.
                        if (!organizePageEntity2.getData().getPayset().getAlipay_appid().equals("")) {
                            iv_ali_icon.setVisibility(View.VISIBLE);
                        }
                        if (!organizePageEntity2.getData().getPayset().getWeixin_appid().equals("")) {
                            iv_wx_icon.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtil.shortToast(PersonalPageActivity.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Creates a fresh adapter with two fragments, donations and the book view. A third message
     * fragment and its tab are added only when the logged-in user's trimmed id equals user_id, so
     * visitors get a two-page pager.
     */
    private void initPager(String group_name) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        listFragment = new ArrayList<>();
        listFragment.add(DonationFragment.getnewInstance(user_id));
        listFragment.add(GoodBookFragment.getnewInstance(user_id, group_name));
        // getUser() must return a user with a non-null user_id here, or this comparison throws.
        if (AppGlobal.getInstance().getUser().user_id.trim().equals(user_id)
        ) {
            listFragment.add(MyMsgFragment.getnewInstance(user_id));
            tvMsgPager.setVisibility(View.VISIBLE);
        } else {
            tvMsgPager.setVisibility(View.GONE);
        }
        perViewPager.setAdapter(new PerFragmentAdapter(manager, listFragment));
        // The tab colors are updated in onPageScrolled, so they follow the page currently at the
        // left edge during a swipe. Position 2 exists only when the message fragment was added.
        perViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                switch (position) {
                    case 0:
                        tvDoantionPager.setTextColor(Color.rgb(229, 0, 101));
                        tvBookPager.setTextColor(Color.GRAY);
                        tvMsgPager.setTextColor(Color.GRAY);
                        break;
                    case 1:
                        tvBookPager.setTextColor(Color.rgb(229, 0, 101));
                        tvDoantionPager.setTextColor(Color.GRAY);
                        tvMsgPager.setTextColor(Color.GRAY);
                        break;
                    case 2:
                        tvMsgPager.setTextColor(Color.rgb(229, 0, 101));
                        tvDoantionPager.setTextColor(Color.GRAY);
                        tvBookPager.setTextColor(Color.GRAY);
                        break;
                }
                transaction.show(listFragment.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    //收藏组织
    public void collectZuZhi() {
        // isCollect picks between the un-collect and collect endpoints. Because it starts false
        // and is set only by this method's replies, the first tap after launch always takes the
        // collect endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("id", user_id);
        String url = isCollect ? "https://www.app-server.example/index.php?g=client&m=Personal&a=quxiaoshoucangzuzhi"
                : "https://www.app-server.example/index.php?g=client&m=Personal&a=shoucangzuzhi";
        mRequestQueue.add(new GsonRequest(this, url, map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Null or empty replies, and any code other than "0", are ignored silently. Here
                // the code is compared as a string, while the other handlers read it as an int.
                if (s != null && !s.equals("")) {
                    if (JsonUtils.getJsonStr(s, "code").equals("0")) {
                        LogUtil.i("主要收藏", s);
                        if (!isCollect) {
                            isCollect = true;
                            tvCollect.setText("已收藏");
                            Toast.makeText(PersonalPageActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            isCollect = false;
                            tvCollect.setText("收藏");
                            Toast.makeText(PersonalPageActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }));
    }

    @Override
    protected void click(View v) {

        // Login-gated actions start the pager login screen with request code 100. onActivityResult
        // then reloads the page on success, so follow and join states reflect the new viewer.
        switch (v.getId()) {
            case R.id.mine_per_iv_sixin:
                if (!mApp.isLogin()) {
                    ActivityTools.goNextActivityForResult(this, PagerLoginActivity.class, null, 100);
                    return;
                }
                // The chat title uses the nickname for organ "1" and the group name otherwise.
                // entity must already be loaded, or this dereference fails.
                if("1".equals(entity.organ)){
                    RongIM.getInstance().startConversation(PersonalPageActivity.this, Conversation.ConversationType.PRIVATE, entity.user_id, entity.nickname);
                }else
                    RongIM.getInstance().startConversation(PersonalPageActivity.this, Conversation.ConversationType.PRIVATE, entity.user_id, entity.group_name);
                break;
            case R.id.mine_per_iv_guanzhu:
                if (!mApp.isLogin()) {
                    ActivityTools.goNextActivityForResult(this, PagerLoginActivity.class, null, 100);
                    return;
                }
                // isfollow decides the direction. Each reply updates isfollow itself, so a second
                // tap before the first reply sends the same request again.
                if (isfollow) {
                    gzCancelOthers();
                } else {
                    gzOthers();
                }
                break;
            case R.id.mine_per_tv_collect:
                collectZuZhi();
                break;
            case R.id.mine_per_tv_writemessage:
                if (mApp.isLogin()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    final User user = AppGlobal.getInstance().getUser();
                    // User status drives the dialog. "2" only informs, "-1" offers resubmission
                    // through goReg with the user's organ, and "1" opens the message editor with
                    // this page's id as "zid". Any other status offers the authentication screen.
                    if ("2".equals(user.status)) {
                        builder.setMessage("认证审核中，请等待").setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else if ("-1".equals(user.status)) {
                        builder.setMessage("认证已被决绝，请重新提交认证").setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ActivityTools.goReg(PersonalPageActivity.this, user.organ);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else if (user.status.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("zid", user_id);
                        ActivityTools.goNextActivity(this, IssueLiuyanActivity.class, bundle);
                    } else {
                        builder.setMessage("请先提交认证").setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ActivityTools.goNextActivity(PersonalPageActivity.this, AuthenticationPersonalActivity.class);
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                } else
                    ActivityTools.goNextActivity(this, LoginActivity.class);
                break;
            case R.id.mine_per_tv_join:
                if (!mApp.isLogin()) {
                    ActivityTools.goNextActivityForResult(this, PagerLoginActivity.class, null, 100);
                    return;
                }
                // Joins the viewed organization as the logged-in user. On success the button
                // switches to its joined, non-clickable state without reloading the page.
                Map<String, String> map = new HashMap<>();
                map.put("userid", mApp.getUser_id());
                map.put("zid", user_id);
                map.put("token", mApp.getToken());
                mRequestQueue.add(new PlatRequest(this, "https://www.app-server.example/index.php?g=Client&m=Personal&a=add_organization", map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            int code = JsonUtils.getJsonInt(s, "code");
                            if (code == 0) {
                                LogUtil.i("加入组织", s);
                                ToastUtil.shortToast(PersonalPageActivity.this, "加入组织成功");
                                tvJoin.setText("已加入");
                                tvJoin.setClickable(false);
                                tvJoin.setBackgroundResource(R.color.line_gray);
                            } else {
                                ToastUtil.shortToast(PersonalPageActivity.this, JsonUtils.getJsonStr(s, "desc"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
                break;
            case R.id.mine_per_phone:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // Dials the number shown in the view, with dashes removed after trimming. For
                // example, "010-8888-1234" becomes "tel:01088881234".
                Uri data = Uri.parse("tel:" + tvOtherPhone.getText().toString()
                        .trim().replace("-", ""));
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.mine_per_address:
                // lat and lng come from requestListData, and the name comes from entity. Before
                // that reply arrives, the map screen receives null coordinates.
                Bundle bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                bundle.putString("name", entity.group_name);
                ActivityTools.goNextActivity(this, MapCheckActivity.class, bundle);
                break;
            case R.id.mine_per_tv_more_project:
                Bundle bundleProject = new Bundle();
                bundleProject.putString("id", user_id);
                ActivityTools.goNextActivity(this, MoreItemActivity.class, bundleProject);
                break;
            case R.id.mine_per_tv_more_active:
                Bundle bundleActive = new Bundle();
                bundleActive.putString("id", user_id);
                bundleActive.putString("flag", "per");
                ActivityTools.goNextActivity(this, MyActivity.class, bundleActive);
                break;

            case R.id.mine_per_tv_more_liuyan:
                Bundle bundleLiuyan = new Bundle();
                bundleLiuyan.putString("id", user_id);
                ActivityTools.goNextActivity(this, MoreLoveLiuyanActivity.class, bundleLiuyan);
                break;
            case R.id.per_doantion:
                // The tab labels move the pager directly, and onPageScrolled then recolors them.
                perViewPager.setCurrentItem(0);
                break;
            case R.id.per_book:
                perViewPager.setCurrentItem(1);
                break;
            case R.id.per_msg:
                perViewPager.setCurrentItem(3);
                break;
            case R.id.per_change_info:
                // The edit screen is chosen by the logged-in user's organ, not by the organ of the
                // page being viewed.
                switch (AppGlobal.getInstance().getUser().organ) {
                    case "1":
                        ActivityTools.goNextActivity(this, ChangePersonalInfoActivity.class);
                        break;
                    default:
                        ActivityTools.goNextActivity(this, ChangePersonalInfoNonActivity.class);
                        break;
                }
                break;
            case R.id.per_back:
                finish();
                break;
            case R.id.iv_photo1:
                Intent intent1 = new Intent(this, ShowPhotoActivity.class);
                // Falls back to photo2's URL when photo1 is empty, and always opens the viewer at
                // index 0. Both photo handlers require organizePageEntity2 to be loaded.
                if (!organizePageEntity2.getData().getInfo().getPhoto1().toString().trim().equals("")) {
                    intent1.putExtra("picArray", organizePageEntity2.getData().getInfo().getPhoto1());
                } else {
                    intent1.putExtra("picArray", organizePageEntity2.getData().getInfo().getPhoto2());
                }
                intent1.putExtra("picIndex", 0);
                startActivity(intent1);
                break;
            case R.id.iv_photo2:
                Intent intent2 = new Intent(this, ShowPhotoActivity.class);
                intent2.putExtra("picArray", organizePageEntity2.getData().getInfo().getPhoto2());
                intent2.putExtra("picIndex", 0);
                startActivity(intent2);
                break;
        }
    }

    //关注其他资源
    private void gzOthers() {
        // Sends a follow request for the viewed id. On success, only the fans count in the label
        // is rewritten with the value the server returns.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("follow_id", user_id);
        map.put("token", mApp.getToken());
        mRequestQueue.add(new PlatRequest(this, "https://www.app-server.example/index.php?g=client&m=member&a=follow", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    int code = JsonUtils.getJsonInt(s, "code");
                    if (code == 0) {
                        LogUtil.i("关注", s);
                        ToastUtil.shortToast(PersonalPageActivity.this, "关注成功");
                        ivguanzhu.setImageResource(R.mipmap.quxiaoguanzhu2);
                        isfollow = true;
                        String data = JsonUtils.getJsonStr(s, "data");
                        String attNum = JsonUtils.getJsonStr(data, "fans");
                        String str = tvAttFansNum.getText().toString().trim();
                        // Keeps the text up to and including 丝 and appends the new count. For
                        // example, "关注 3  |  粉丝 5" with fans "6" becomes "关注 3  |  粉丝 6". If the
                        // text contains 收藏, everything from 收 onward is re-appended after a
                        // separator.
                        String  str1 = str.contains("收藏") ? str.substring(0, str.indexOf("丝") + 1) + " " + attNum + "  |  " + str.substring(str.indexOf("收")) : str.substring(0, str.indexOf("丝") + 1) + " " + attNum;
                        tvAttFansNum.setText(str1);
                    } else {
                        ToastUtil.shortToast(PersonalPageActivity.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    //取消关注
    private void gzCancelOthers() {
        // Mirrors gzOthers against the cancel endpoint. On success it restores the follow icon and
        // sets isfollow to false.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("follow_id", user_id);
        mRequestQueue.add(new PlatRequest(this, "https://www.app-server.example/index.php?g=Client&m=Personal&a=quxiao_follows", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    int code = JsonUtils.getJsonInt(s, "code");
                    if (code == 0) {
                        LogUtil.i("取消关注", s);
                        ToastUtil.shortToast(PersonalPageActivity.this, "取消关注成功");
                        ivguanzhu.setImageResource(R.mipmap.guanzhu);
                        isfollow = false;
                        String data = JsonUtils.getJsonStr(s, "data");
                        String fans = JsonUtils.getJsonStr(data, "fans");
                        String  str = tvAttFansNum.getText().toString().trim();
                        // Uses the same cut as the follow handler. For example, "关注 3  |  粉丝 6"
                        // with fans "5" becomes "关注 3  |  粉丝 5".
                        String  str1 = str.contains("收藏") ? str.substring(0, str.indexOf("丝") + 1) + " " + fans + "  |  " + str.substring(str.indexOf("收")) : str.substring(0, str.indexOf("丝") + 1) + " " + fans;
                        tvAttFansNum.setText(str1);
                    } else {
                        ToastUtil.shortToast(PersonalPageActivity.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Runs on the main thread because it touches ivUserIcon. Any EventReAvatar posted while
     * registered replaces the avatar, whichever page is shown.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventReAvatar e) {
        ImageLoader.getInstance().displayImage(e.imageUrl, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, ending the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is used only by the login launches in click, and -1 is
        // Activity.RESULT_OK. A successful login therefore reloads the profile with the new
        // viewer's id and token.
        if (requestCode == 100 && resultCode == -1) {
            initInfo();
        }
    }
}
