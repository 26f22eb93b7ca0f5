/*
 * Shows the detail page for one place whose id arrives in the launching intent, loads its data
 * from the server and lets the user like it, bookmark it, route to it in an installed map app, or
 * write and browse comments. initView finds the views, registers clicks and sizes the banner.
 * initData then fetches the detail JSON into bean and fills the text fields, the single comment
 * preview, the like and collect icons and the cover image. Collecting, routing and writing a
 * comment need the place's own id, so they do nothing until bean holds a response whose code is 0.
 * A banner pager can cycle through the preview images using an endless page count, mapping each
 * page back by modulo and keeping the dot indicators and imagePos in step.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.AuthenticationPersonalActivity;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.PlaceDetailBean;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.view.AutoScrollViewPager;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BangBangPlaceDetail extends BaseActivity {
    private TextView tvTroduce;
    private TextView tvPhoneNum;
    private TextView tvServiceTime;
    private TextView tvAddress;
    private TextView tvTraff;
    private TextView tvServiceType;
    private ImageView dianZan;
    private TextView tvUserName;
    private TextView tvComTime;
    private TextView tvComContent;
    private TextView tvWriteComment;
    /**
     * Parsed detail response. It stays null until initData's request returns a non-empty body, and
     * collectPlace, toMap and the comment-writing branch return early while it is null or its code
     * is non-zero.
     */
    private PlaceDetailBean bean;
    protected RequestQueue mRequestQueue;

    private AutoScrollViewPager bannerPager;
    private LinearLayout layout_dotgroup;
    /**
     * Index into preList of the banner page last selected, stored as position % size. It starts at
     * 0, and the image_video click uses it to choose which preview to open.
     */
    private int imagePos;
    /**
     * One dot per preview image, built in initBanner so that indices match position %
     * preList.size(); setDotBackground walks this array.
     */
    private ImageView[] mDotTips;
    private ImageView imageBanner;
    private String type;
    private FrameLayout layout_banner;
    private ImageView ivUserIcon;
    private TextView imageVideo;
    private TextView tvMoreComment;
    /**
     * Starts as an empty list so the size checks in the adapter and page listener work before data
     * arrives; initData replaces it with the server's preview list.
     */
    private List<PlaceDetailBean.DataBean.PreviewBean> preList = new ArrayList<>();
    private RelativeLayout rlCollect;
    private ImageView collect;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bang_bang_place_detail, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All three server requests on this page (detail, like, collect) go through this queue,
        // which is taken from the application object.
        mRequestQueue=mApp.getRequestQueue();
        type = getIntent().getStringExtra("style");
        // The ids registered in this method are the cases handled by the switch in click.
        findViewById(R.id.place_go_here).setOnClickListener(this);
        findViewById(R.id.rl_place_collect).setOnClickListener(this);
        dianZan = (ImageView) findViewById(R.id.place_dian_zan);
        findViewById(R.id.write_place_comment).setOnClickListener(this);
        collect = ((ImageView) findViewById(R.id.place_collect_icon));
        imageBanner = ((ImageView) findViewById(R.id.place_banner_image));
        bannerPager = ((AutoScrollViewPager) findViewById(R.id.place_autoscroll_pager_id));
        tvTroduce = (TextView) findViewById(R.id.place_detail_introduce);
        tvPhoneNum = (TextView) findViewById(R.id.place_detail_phone_num);
        tvServiceTime = (TextView) findViewById(R.id.place_detail_service_time);
        tvAddress = (TextView) findViewById(R.id.place_detial_address);
        tvMoreComment = (TextView) findViewById(R.id.tv_more_comment);
        tvTraff = (TextView) findViewById(R.id.place_detial_traff_method);
        tvServiceType = (TextView) findViewById(R.id.place_detail_server_type);
        tvUserName = (TextView) findViewById(R.id.place_detail_user_name);
        tvComTime = (TextView) findViewById(R.id.place_detail_com_time);
        imageVideo = (TextView) findViewById(R.id.image_video);
        tvComContent = (TextView) findViewById(R.id.place_detail_com_content);
        ivUserIcon = (ImageView) findViewById(R.id.place_detail_user_icon);
        layout_dotgroup = (LinearLayout) findViewById(R.id.place_banner_viewGroup);
        //set layout_banner最佳高度
        int imageRario = PlatUtils.getImageRario(this, 9, 16);
        tvMoreComment.setOnClickListener(this);
        dianZan.setOnClickListener(this);
        layout_banner = (FrameLayout) findViewById(R.id.place_banner_framelayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageRario);
        layout_banner.setLayoutParams(params);
        imageVideo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The progress dialog is closed as the first step of the response listener.
        LoadDialog.showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        // The place id comes from the intent's "id" extra; dianZan and the more-comments link
        // reuse the same extra rather than the id in bean.
        map.put("id", getIntent().getStringExtra("id"));
        mRequestQueue.add(new GsonRequest(this, "https://www.placeservice.example/index.php?g=client&m=dian&a=detail", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadDialog.closeProgressDialog();
                // A null or empty body leaves bean unset, which keeps the id-dependent actions
                // inert.
                if (s != null && !"".equals(s)) {
                    bean = new Gson().fromJson(s, PlaceDetailBean.class);
                    // Code 0 marks success. For any other code bean is still assigned but nothing
                    // is shown, and the guards in other methods reject it because they check the
                    // code as well.
                    if (bean.getCode() == 0) {
                        setTitle(bean.getData().getTitle());
                        tvTroduce.setText(bean.getData().getIntro());
                        tvPhoneNum.setText(bean.getData().getPhone());
                        tvAddress.setText(bean.getData().getAddress());
                        // Service hours are shown as the start and end joined by a dash, for
                        // example "08:00 —— 18:00".
                        tvServiceTime.setText(bean.getData().getSdate() + " —— " + bean.getData().getEdate());
                        tvServiceType.setText(bean.getData().getService());
                        tvTraff.setText(bean.getData().getTraffic());
                        // Only one comment is previewed here. When there is none, its four views
                        // are hidden instead of being left blank.
                        if (bean.getData().getComment() != null) {
                            tvUserName.setText(bean.getData().getComment().getGroup_name());
                            tvComContent.setText(bean.getData().getComment().getContent());
                            tvComTime.setText(DateHelper.parseStr2Date(bean.getData().getComment().getAdd_time(), "yyyy-MM-dd hh:mm:ss"));
                            ImageLoader.getInstance().displayImage(bean.getData().getComment().getAvatar(), ivUserIcon, ImageLoaderUtils.getOptions());
                        } else {
                            tvUserName.setVisibility(View.GONE);
                            tvComContent.setVisibility(View.GONE);
                            tvComTime.setVisibility(View.GONE);
                            ivUserIcon.setVisibility(View.GONE);
                        }
                        // The server's preview list replaces the initial empty list; the banner
                        // and the video click both read it.
                        preList = bean.getData().getPreview();
                        // A zan value of "1" means the current user has already liked the place
                        // and selects the filled icon. Any other value selects the plain icon.
                        if (bean.getData().getZan().equals("1") || Integer.valueOf(bean.getData().getZan()) == 1) {
                            dianZan.setImageResource(R.mipmap.zan);
                        } else {
                            dianZan.setImageResource(R.mipmap.zan_icon);
                        }
                        // An islove of 0 shows the unselected collect heart, and any other value
                        // shows the selected one.
                        if (bean.getData().getIslove() == 0 || (bean.getData().getIslove() + "").equals("0")) {
                            collect.setImageResource(R.mipmap.iv_love_collect_default);
                        } else {
                            collect.setImageResource(R.mipmap.iv_love_collect_select);
                        }
                        // The cover image goes into the static banner ImageView, not into the
                        // pager.
                        ImageLoader.getInstance().displayImage(bean.getData().getCover(), imageBanner, ImageLoaderUtils.getOptions());
                    }
                }
            }
        }));
    }

    //设置广告栏
    private void initBanner() {
        if (preList == null && preList.size() == 0) {
            return;
        }
        // Old dots are cleared first so that calling this again does not stack duplicate
        // indicators.
        layout_dotgroup.removeAllViews();
        mDotTips = new ImageView[preList.size()];
        for (int i = 0; i < preList.size(); i++) {
            ImageView dtv = new ImageView(this);
            // addView below passes its own wrap-content params with a 10 px right margin, and
            // these replace the 20x20 params set here.
            dtv.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
            mDotTips[i] = dtv;
            // The first dot starts focused to match page 0 of the pager.
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            layout_dotgroup.addView(dtv, params);
        }
        // Both listeners end in setDotBackground: the standard ViewPager callback passes the raw
        // position through modulo, while the auto-scroll pager's own callback passes its index
        // directly.
        bannerPager.setOnPageChangeListener(new MyPageChangeListener());
        bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int index) {
                setDotBackground(index);
            }
        });
        bannerPager.setAdapter(new ImageAdapter());
        // The auto-scroll pager receives the real image count, while the adapter reports
        // Integer.MAX_VALUE pages.
        bannerPager.setPageCount(preList != null ? preList.size() : 0);
        bannerPager.startAutoScroll();

    }

    /**
     * 广告轮播机
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public int getCount() {
            // The page count is effectively endless, and pages wrap onto the images by modulo. For
            // example, with 3 previews, position 7 gives 7 % 3 = 1, the second image.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated for each position; destroyItem removes it again when the
            // page leaves the pager's window.
            View view = LayoutInflater.from(BangBangPlaceDetail.this).inflate(R.layout.item_home_banner, null);
            ImageView image = (ImageView) view.findViewById(R.id.readnews_viewpager_iv);
            // This size check prevents a modulo by zero when there are no previews, leaving the
            // page with an empty image.
            if (preList.size() != 0) {
                String url = preList.get(position % preList.size()).getImage();
                ImageLoader.getInstance().displayImage(url, image, ImageLoaderUtils.getOptions());
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object here is the view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }

    private void setDotBackground(int selectItem) {
        // Exactly one dot is focused. For example, selectItem 2 with 3 dots focuses the third and
        // unfocuses the first two. An index outside the array leaves every dot unfocused.
        for (int i = 0, length = mDotTips.length; i < length; i++) {
            if (i == selectItem) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    /**
     * 监听page变化 *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // An empty list is skipped so the modulo never divides by zero.
            if (preList.size() != 0) {
                setDotBackground(position % preList.size());
                // This is stored so that the image_video click opens the preview currently shown.
                imagePos = position % preList.size();
            }
        }
    }


    //点赞
    public void dianZan() {
        // The request uses the intent's id, so unlike collecting it does not wait for the detail
        // response.
        LoadDialog.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("infoid", getIntent().getStringExtra("id"));
        params.put("user_id", mApp.getUser_id());
        mRequestQueue.add(new GsonRequest(this, "https://www.placeservice.example/index.php?g=client&m=dian&a=zan", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadDialog.closeProgressDialog();
                if (s == null || "".equals(s)) {
                    return;
                }
                // Success requires both code "0" and this exact desc text. Any other reply,
                // including a code-0 reply with a different message, switches back to the plain
                // icon. The server's desc is shown as a toast in either case.
                if (JsonUtils.getJsonStr(s, "code").equals("0") && JsonUtils.getJsonStr(s, "desc").equals("点赞成功")) {
                    dianZan.setImageResource(R.mipmap.zan);
                    Toast.makeText(BangBangPlaceDetail.this, JsonUtils.getJsonStr(s, "desc"), Toast.LENGTH_SHORT).show();
                } else {
                    dianZan.setImageResource(R.mipmap.zan_icon);
                    Toast.makeText(BangBangPlaceDetail.this, JsonUtils.getJsonStr(s, "desc"), Toast.LENGTH_SHORT).show();
                }
            }
        }));

    }

    //收藏地点
    public void collectPlace() {
        // The bookmark needs the place id from the detail response, so nothing is sent until that
        // response has succeeded.
        if (bean == null || bean.getCode() != 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        // This uses the id from the response rather than the intent's "id" extra.
        params.put("dian_id", bean.getData().getId());
        mRequestQueue.add(new GsonRequest(this, "https://www.placeservice.example/index.php?g=client&m=dian&a=love", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s == null || s.equals(""))
                    return;
                // As with the like action, the selected heart is shown only for code "0" together
                // with this exact message; every other reply shows the unselected heart.
                if (JsonUtils.getJsonStr(s, "code").equals("0") && JsonUtils.getJsonStr(s, "desc").equals("已加入收藏")) {
                    collect.setImageResource(R.mipmap.iv_love_collect_select);
                    Toast.makeText(BangBangPlaceDetail.this, JsonUtils.getJsonStr(s, "desc"), Toast.LENGTH_SHORT).show();
                } else {
                    collect.setImageResource(R.mipmap.iv_love_collect_default);
                    Toast.makeText(BangBangPlaceDetail.this, JsonUtils.getJsonStr(s, "desc"), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Linear scan with an exact package-name match over every installed package; flags 0 request
     * no extra package details.
     */
    public static boolean isInstalled(Context context, String packagename) {
        List<PackageInfo> pinfo = context.getPackageManager()
                .getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    //去地图
    public void toMap() {
        // The route destination comes from the place's coordinates in bean, so there is nothing to
        // route to before a successful load.
        if (bean == null || bean.getCode() != 0) {
            return;
        }
        Intent intent = new Intent();
        //高德
        if (isInstalled(this, "com.autonavi.minimap")) {
            // The start point is the app's stored current position (getLat, getLnt) and the
            // destination is the place's lat/lng, with its address as the label. The first package
            // checked wins, even if the second is also installed.
            intent.setData(Uri.parse("androidamap://route?sourceApplication=" +
                    "softname" + "&slat=" + mApp.getLat() + "&slon=" + mApp.getLnt() + "&dlat=" + bean.getData().getLat() + "&dlon=" + bean.getData().getLng() + "&dname=" + bean.getData().getAddress() + "&dev=0&m=0&t=2"));
            startActivity(intent);
        } else if (isInstalled(this, "com.baidu.BaiduMap")) {
            try {
                // parseUri reads the "#Intent;...;end" suffix, turning it into an intent with the
                // given scheme and the explicit target package.
                intent = Intent.parseUri("intent://map/direction?origin=latlng:"
                        + mApp.getLat() + "," + mApp.getLnt() + "|name:我的位置&destination=latlng:"
                        + bean.getData().getLat() + "," + bean.getData().getLng() + "|name:" + bean.getData().getAddress()
                        + "&mode=driving&src=Name|AppName"
                        + "#Intent;"
                        + "scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        } else {
            // The toast is shown when neither of the two packages checked above is installed.
            Toast.makeText(this, "没有安装地图", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void click(View v) {
        // Each case matches an id registered in initView.
        switch (v.getId()) {
            case R.id.rl_place_collect:
                collectPlace();
                break;
            case R.id.place_go_here:
                toMap();
                break;
            case R.id.place_dian_zan:
                dianZan();
                break;
            case R.id.write_place_comment:
                // Writing a comment requires login; a guest is sent to the login screen instead.
                if (!mApp.isLogin()) {
                    ActivityTools.goNextActivity(BangBangPlaceDetail.this, LoginActivity.class);
                } else {
                    //如果登录了，判断认证状态，执行相应跳转
                    final CustomDialog.Builder builder = new CustomDialog.Builder(BangBangPlaceDetail.this);
                    final User user = AppGlobal.getInstance().getUser();
                    // The user's status chooses the outcome: "2" means review is pending and only
                    // a notice is shown; "-1" means rejected and offers to resubmit with
                    // user.organ; "1" means certified and opens the comment editor; any other
                    // value prompts to submit authentication.
                    if ("2".equals(user.status)) {
                        // 审核中
                        builder.setMessage("认证审核中，请等待").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if ("-1".equals(user.status)) {
                        // 重新认证
                        builder.setMessage("认证已被决绝，请重新提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityTools.goReg(BangBangPlaceDetail.this, user.organ);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else if (user.status.equals("1")) {
                        // 已认证
                        Bundle bundle = new Bundle();
                        // This break leaves the whole switch without opening the editor when the
                        // place data has not loaded.
                        if (bean == null || bean.getCode() != 0) {
                            break;
                        }
                        // The editor receives "ProAct" set to "dian" together with the place id
                        // from the response.
                        bundle.putString("ProAct", "dian");
                        bundle.putString("id", bean.getData().getId());
                        ActivityTools.goNextActivity(BangBangPlaceDetail.this, WriteMessageActivity.class, bundle);
                    } else {
                        //待认证
                        builder.setMessage("请先提交认证").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityTools.goNextActivity(BangBangPlaceDetail.this, AuthenticationPersonalActivity.class);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
                break;
            case R.id.image_video:   //video
                if (preList != null) {
                    if (preList.size() != 0) {
                        Intent intent = new Intent(BangBangPlaceDetail.this, ImageVideActivity.class);
                        // imagePos is the last selected banner page, or 0 if no page change has
                        // fired yet.
                        intent.putExtra("infoId", preList.get(imagePos).getId() + "");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_more_comment:
                Intent intent = new Intent(BangBangPlaceDetail.this, MoreCommentActivity.class);
                // The full comment list is keyed by the same intent "id" extra used to load this
                // page.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
        }
    }
}
