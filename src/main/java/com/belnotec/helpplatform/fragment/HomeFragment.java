/*
 * Builds the home screen and keeps it filled from the server. initView binds the header, banners,
 * lists and partner views, and routes their taps through click(). initData attaches adapters over
 * the fragment's own lists, fills the province short-name array from the app-wide cache or a
 * province request, and issues the home request. requestHomeData parses one JSON response into
 * those shared lists, rebuilds the two auto-scrolling pagers and notifies the adapters in place.
 * Picking a province, pulling to refresh or having the permission set granted each re-issue that
 * request, and onPause and onResume stop and restart the pagers' autoscroll.
 */
package com.belnotec.helpplatform.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.DisAndReActivity;
import com.belnotec.helpplatform.activity.home.GongYiNews;
import com.belnotec.helpplatform.activity.home.HonorActivity;
import com.belnotec.helpplatform.activity.home.PrecisePovertyActivity;
import com.belnotec.helpplatform.activity.home.ProvinceSelectActivity;
import com.belnotec.helpplatform.activity.home.PublicActiveActivity;
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.activity.home.PublicWelfareActivity;
import com.belnotec.helpplatform.activity.home.SearchPublicActivity;
import com.belnotec.helpplatform.activity.home.StarGongYiActivity;
import com.belnotec.helpplatform.activity.home.WebH5Activity;
import com.belnotec.helpplatform.activity.home.ZxingScanActivity;
import com.belnotec.helpplatform.adapter.HomeBbjjAdapter;
import com.belnotec.helpplatform.adapter.HomeFragmentOrganizationRecyViewAdapter;
import com.belnotec.helpplatform.adapter.HomeRmhdAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.HomeEntity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.EvmUtil;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.AutoScrollViewPager;
import com.belnotec.helpplatform.view.MarqueeView;
import com.belnotec.helpplatform.view.MyListView;
import com.belnotec.helpplatform.view.ScrollLinearLayoutManager;
import com.belnotec.helpplatform.widget.CustomDialog;
import com.belnotec.helpplatform.widget.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 描述： 首页
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shows the selected province name and opens the province picker when tapped; being static, it
     * holds whichever view the most recently created instance bound.
     */
    public static TextView titleCity;
    private ImageButton titleRight;
    private TextView titleSearch;
    private AutoScrollViewPager bannerPager;
    private AutoScrollViewPager bannerPagerButtomImage;
    private LinearLayout layout_dotgroup;
    private LinearLayout home_banner_viewGroup_buttom;
    private VpSwipeRefreshLayout swipe;
    private MarqueeView bbkb; //榜帮快报
    private TextView tvZtTitle; //专题的 新闻图文
    private ImageView ivZtCover; //专题的默认封面图
    private MyListView listView1;//榜帮捐赠的listview
    private MyListView listView3;//榜帮活动的listview
    private RecyclerView hezu_showitem_recyclerview;//合作单位
    private FrameLayout layout_banner; //轮播图的容器layout
    private ImageView ztBg;//有专题时的layout背景
    private String[] cityArr;
    private HomeBbjjAdapter bbjzAdapter;
    private HomeRmhdAdapter bbhdAdapter;
    private List<HomeEntity.Banner> bannerList = new ArrayList<>();//首页轮播图集合
    private List<HomeEntity.Article> specialList = new ArrayList<>();//专题集合
    private List<String> banner2 = new ArrayList<>();//轮播图下面的焦点图
    private List<HomeEntity.Information> informations = new ArrayList<>();//榜帮快报集合
    /**
     * Project rows shown by bbjzAdapter. The list object is shared with the adapter, so responses
     * refill it in place instead of replacing it.
     */
    private List<HomeEntity.Project> list1 = new ArrayList<>();
    /**
     * Activity rows shown by bbhdAdapter, refilled in place like list1; item clicks read ids from
     * it by position.
     */
    private List<HomeEntity.Active> list3 = new ArrayList<>();
    private String projectid01;
    private String projectid02;
    private String projectid03;
    /**
     * While null, taps on the special cover and its title are ignored by click().
     */
    private String specialId;
    /**
     * Starts as "16" and is overwritten with the user_id of the first organization in each home
     * response that carries a non-empty organization list.
     */
    private String gmzzId = "16"; //购买组织界面传递userid
    private HomeFragmentOrganizationRecyViewAdapter mainFragmentRecyViewAdapter;
    /**
     * Indicator dots for the top banner, one per bannerList entry; rebuilt by initBanner,
     * recolored by setDotBackground, and null until the first banner response.
     */
    private ImageView[] mDotTips;
    /**
     * Indicator dots for the lower special-article pager, one per banner2 entry, rebuilt by
     * initBanner2 and recolored by setDotBackground2.
     */
    private ImageView[] mDotTips2;
    /**
     * Partner organizations handed to mainFragmentRecyViewAdapter; replaced only when a response
     * carries at least one organization, otherwise the previous rows stay.
     */
    private List<HomeEntity.Organization> list4 = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    View mView = null;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Runs before any view lookup. When all five checked permissions are already granted and a
        // network is up, the home request is sent from here; otherwise permissions are requested
        // and onRequestPermissionsResult sends it.
        getPersion();
        swipe = (VpSwipeRefreshLayout) view.findViewById(R.id.home_fragment_swipe_refresh);
        swipe.setOnRefreshListener(this);
        titleCity = (TextView) view.findViewById(R.id.home_tv_title_city);
        titleRight = (ImageButton) view.findViewById(R.id.home_ib_title_erweima);
        titleSearch = (TextView) view.findViewById(R.id.home_et_title_search);
        // These views all use this fragment as their listener, and their ids are matched in the
        // switch in click().
        titleCity.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleSearch.setOnClickListener(this);
        // One height is computed from the 9 and 16 ratio arguments and applied to the banner
        // frame, the special cover and its background, so all three share the same proportions.
        int iamgeRatioHeight = PlatUtils.getImageRario(getActivity(), 9, 16);
        layout_banner = (FrameLayout) view.findViewById(R.id.home_banner_framelayout);
        // The params type must match the parent layout class, LinearLayout here and RelativeLayout
        // for the special views below; a mismatched type fails with a ClassCastException during
        // layout.
        layout_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iamgeRatioHeight));
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.home_autoscroll_pager_id);
        layout_dotgroup = (LinearLayout) view.findViewById(R.id.home_banner_viewGroup);
        home_banner_viewGroup_buttom = (LinearLayout) view.findViewById(R.id.home_banner_viewGroup_buttom);
        bannerPagerButtomImage = (AutoScrollViewPager) view.findViewById(R.id.home_zt_iv_cover_autoscroll_pager);
        bbkb = (MarqueeView) view.findViewById(R.id.home_bbkb_marqueview);
        ztBg = (ImageView) view.findViewById(R.id.home_zt_iv_bg);       //底部专题  ‘新闻图文’的图片背景
        ivZtCover = (ImageView) view.findViewById(R.id.home_zt_iv_cover);   //底部专题  ‘新闻图文’的封面图
        ivZtCover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iamgeRatioHeight));
        ztBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iamgeRatioHeight));
        tvZtTitle = (TextView) view.findViewById(R.id.home_zt_tv_title);
        View tv_more_organization=view.findViewById(R.id.tv_more_organization);
        tv_more_organization.setOnClickListener(this);

        ivZtCover.setOnClickListener(this);
        tvZtTitle.setOnClickListener(this);    //底部专题  ‘新闻图文’的点击事件
        listView1 = (MyListView) view.findViewById(R.id.home_listview_bbjz);  //榜帮捐赠的List
        listView3 = (MyListView) view.findViewById(R.id.home_listview_rmhd);    //榜帮活动的List
        hezu_showitem_recyclerview = (RecyclerView) view.findViewById(R.id.hezu_showitem_recyclerview);//合作单位的列表
        view.findViewById(R.id.home_tv_tag_01).setOnClickListener(this);//bbjz
        view.findViewById(R.id.home_tv_tag_02).setOnClickListener(this);//bbhd
        view.findViewById(R.id.home_tv_tag_07).setOnClickListener(this);//rmxy
        view.findViewById(R.id.home_tv_tag_08).setOnClickListener(this);//jzfp
        view.findViewById(R.id.home_tv_tag_hzdw).setOnClickListener(this);//合作单位

        view.findViewById(R.id.home_tv_tag_09).setOnClickListener(this);//hbgy
        view.findViewById(R.id.home_tv_tag_10).setOnClickListener(this);//gyzx

        view.findViewById(R.id.home_tv_tag_06).setOnClickListener(this);//公益援助
        view.findViewById(R.id.home_tv_bbjz_more).setOnClickListener(this);//榜帮捐赠的更多按钮
        view.findViewById(R.id.home_tv_bbhd_more).setOnClickListener(this);//榜帮活动的更多按钮
        int screenSpace = PlatUtils.getScreenWidth(getActivity()) - EvmUtil.dip2px(getActivity(), 40);//设置View大小
        int width = screenSpace / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 9 / 16);
        params.rightMargin = EvmUtil.dip2px(getActivity(), 8);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps straight onto list1 because bbjzAdapter was built over
                // that same list and the list view has no header rows.
                goProDetails(list1.get(position).id);
            }
        });

        //榜帮活动Listview的监听事件
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The activity detail screen receives only the id, taken from list3 at the tapped
                // position.
                bundle.putString("id", list3.get(position).id);
                ActivityTools.goNextActivity(getActivity(), PublicActiveDetailsActivity.class, bundle);
            }
        });
        bbkb.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Marquee positions line up with informations because requestHomeData builds the
                // marquee titles from that list in the same order; tag 9 and the item id are
                // forwarded to the web screen.
                goH5Activity(9, informations.get(position).id);
            }
        });

    }

    @Override
    protected void initData() {
        // Both adapters wrap the field lists directly; requestHomeData clears and refills those
        // same objects and then calls notifyDataSetChanged, so the fields must never be
        // reassigned.
        bbjzAdapter = new HomeBbjjAdapter(getActivity(), list1);
        bbhdAdapter = new HomeRmhdAdapter(getActivity(), list3);
        listView1.setAdapter(bbjzAdapter);
        // Creates mainFragmentRecyViewAdapter. requestHomeData dereferences it when organizations
        // arrive, so it has to exist before any response is handled.
        setHeZuoDanWei();
        listView3.setAdapter(bbhdAdapter);
        // The province list is cached on the app object. When it is missing and there is no
        // network, the early return also skips the home request and the title update below.
        if (mApp.provinceList == null) {
            if (!isNetworkAvailable()) return;
            getProvince();
        } else {
            // Same short-name array that getProvince builds, taken from the cache so no request is
            // needed.
            cityArr = new String[mApp.provinceList.size()];
            for (int i = 0; i < cityArr.length; i++) {
                cityArr[i] = mApp.provinceList.get(i).short_name;
            }
        }
        if (isNetworkAvailable()) {
            requestHomeData();
        }
        // When mApp.province is null the title keeps the text from the layout.
        if (mApp.province != null) {
            titleCity.setText(mApp.province);
        }
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.home_tv_title_city://切换城市
                // Request code 100 is the one onActivityResult checks to refresh the title and
                // reload the home data.
                startActivityForResult(new Intent(getActivity(), ProvinceSelectActivity.class), 100);
                break;
            case R.id.home_et_title_search://搜索
                ActivityTools.goNextActivity(getActivity(), SearchPublicActivity.class);
                break;
            case R.id.tv_more_organization:
                ActivityTools.goNextActivity(getActivity(), PublicWelfareActivity.class);
                break;
            case R.id.home_ib_title_erweima://二维码扫描
                ActivityTools.goNextActivity(getActivity(), ZxingScanActivity.class);
                break;
            case R.id.home_zt_iv_cover://专题活动的二级界面
            case R.id.home_zt_tv_title:
                // The cover and the title share this branch and open the special with tag 1 only
                // after specialId has been set.
                if (specialId == null) {
                    return;
                }
                goH5Activity(1, specialId);
                break;
            case R.id.home_tv_tag_hzdw://合作单位
                ActivityTools.goNextActivity(getActivity(), PublicWelfareActivity.class);
                break;
            case R.id.home_tv_tag_01://榜帮捐赠item监听
                ActivityTools.goNextActivity(getActivity(), PublicProjectActivity.class);
                break;
            case R.id.home_tv_tag_02://榜帮活动item监听
                ActivityTools.goNextActivity(getActivity(), PublicActiveActivity.class);
                break;
            case R.id.home_tv_tag_07://荣誉嘉宾item 监听
                ActivityTools.goNextActivity(getActivity(), HonorActivity.class);
                break;
            case R.id.home_tv_tag_08://精准扶贫 item 监听
                ActivityTools.goNextActivity(getActivity(), PrecisePovertyActivity.class);
                break;

            case R.id.home_tv_tag_09://明星公益
                startActivity(new Intent(getContext(), StarGongYiActivity.class));
                break;
            case R.id.home_tv_tag_10://公益资讯
                ActivityTools.goNextActivity(getActivity(), GongYiNews.class);
                break;

            case R.id.home_tv_tag_06://公益救助
                ActivityTools.goNextActivity(getActivity(), DisAndReActivity.class);
                break;
            case R.id.home_tv_bbjz_more://榜帮捐赠 更多 监听
                ActivityTools.goNextActivity(getActivity(), PublicProjectActivity.class);
                break;
            case R.id.home_tv_bbhd_more://榜帮公益的更多监听
                ActivityTools.goNextActivity(getActivity(), PublicActiveActivity.class);
                break;
        }
    }

    /**
     * Every web-screen launch in this fragment goes through here with a numeric tag and an id
     * under the keys "tag" and "id"; banner, special and news clicks differ only in the tag they
     * pass.
     */
    private void goH5Activity(int tag, String id) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putString("id", id);
        ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
    }

    private void goProDetails(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityTools.goNextActivity(getActivity(), PublicProjectDetailsActivity.class, bundle);
    }


    /**
     * Rebuilds the top banner from bannerList. It clears the old dots, adds one dot per banner
     * with the first marked focused, installs a fresh endless ImageAdapter, gives the pager the
     * real page count and starts autoscroll. Two listeners keep the dots in sync:
     * MyPageChangeListener reduces swipe positions with modulo, and notifyChange passes its
     * position straight to setDotBackground.
     */
    private void initBanner(final LinearLayout layout_dotgroup) {
        layout_dotgroup.removeAllViews();
        // The dot array is sized from bannerList, so a later response with a different number of
        // banners replaces the array and avoids stale indexes.
        mDotTips = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            imageView.setLayoutParams(layoutParams);
            mDotTips[i] = imageView;
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            layout_dotgroup.addView(imageView, params);
        }

        bannerPager.setAdapter(new ImageAdapter(bannerList));
        // The adapter reports Integer.MAX_VALUE pages, so the pager is told the real count
        // separately.
        bannerPager.setPageCount(bannerList != null ? bannerList.size() : 0);
        bannerPager.startAutoScroll();
        bannerPager.setOnPageChangeListener(new MyPageChangeListener());
        bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int position) {
                setDotBackground(position);
            }

        });
    }

    /**
     * Same construction as initBanner for the lower pager. The dots are sized from the banners
     * argument while the adapter and page count use the banner2 field; the only caller passes
     * banner2, so the two agree.
     */
    private void initBanner2(List<String> banners, LinearLayout layout_dotgroup) {
        layout_dotgroup.removeAllViews();
        mDotTips2 = new ImageView[banners.size()];
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            imageView.setLayoutParams(layoutParams);
            mDotTips2[i] = imageView;
            if (i == 0) {
                mDotTips2[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips2[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;

            layout_dotgroup.addView(imageView, params);
        }

        bannerPagerButtomImage.setAdapter(new ImageAdapter2(banner2));
        bannerPagerButtomImage.setPageCount(banner2 != null ? banner2.size() : 0);
        bannerPagerButtomImage.startAutoScroll();
        bannerPagerButtomImage.setOnPageChangeListener(new MyPageChangeListener2());
        bannerPagerButtomImage.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int position) {
                setDotBackground2(position);
            }

        });
    }

    /**
     * Focuses the dot at the given index and unfocuses the rest. An index outside 0 to length-1
     * leaves every dot unfocused rather than failing.
     */
    private void setDotBackground(int postion) {
        int length = mDotTips.length;
        for (int i = 0; i < length; i++) {
            if (i == postion) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    private void setDotBackground2(int postion) {
        int length = mDotTips2.length;
        for (int i = 0; i < length; i++) {
            if (i == postion) {
                mDotTips2[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips2[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Maps a virtual page back to a banner. For example, page 7 with 3 banners gives 7 % 3
            // = 1, the second dot. The empty case never reaches this, because getCount returns 0
            // and no page can be selected.
            int off = i % bannerList.size();
            setDotBackground(off);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    class MyPageChangeListener2 implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Same modulo mapping for the lower pager, using banner2's size.
            int off = i % banner2.size();
            setDotBackground2(off);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Endless pager over banner entries: it reports a huge page count and resolves each position
     * to an entry with position % size.
     */
    public class ImageAdapter extends PagerAdapter {
        private List<HomeEntity.Banner> images;

        public ImageAdapter(List<HomeEntity.Banner> images) {
            this.images = images;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the inflated layout itself as the key object, so an identity
            // check is enough here.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // An empty list reports 0 pages so nothing is instantiated and no modulo by zero
            // happens; otherwise Integer.MAX_VALUE lets the pager keep moving in one direction.
            return images.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same layout that instantiateItem added to the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewgroup, final int position) {
            // Inflated without a parent and added manually below, because instantiateItem must put
            // the page into the container itself.
            View imageLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.readnews_viewpager_iv);
            TextView title = (TextView) imageLayout.findViewById(R.id.title);
            // The title is read from bannerList and the image from images; the only caller passes
            // bannerList, so both index the same entry.
            title.setText(bannerList.get(position % images.size()).title);
            ImageLoader.getInstance().displayImage(images.get(position % images.size()).slide_pic, imageView, ImageLoaderUtils.getOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves the entry at tap time with the same modulo and opens it with tag 8
                    // and its slide_id.
                    goH5Activity(8, bannerList.get(position % bannerList.size()).slide_id);
                }
            });
            viewgroup.addView(imageLayout);
            return imageLayout;
        }
    }

    public class ImageAdapter2 extends PagerAdapter {
        private List<String> images;

        public ImageAdapter2(List<String> images) {
            this.images = images;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return images.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewgroup, final int position) {
            View imageLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.readnews_viewpager_iv);
            TextView title = (TextView) imageLayout.findViewById(R.id.title);
            // Titles come from specialList and images from banner2. requestHomeData builds banner2
            // with one cover per specialList entry in the same order, so one index selects
            // matching items.
            title.setText(specialList.get(position % images.size()).title);
            ImageLoader.getInstance().displayImage(images.get(position % images.size()), imageView, ImageLoaderUtils.getOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other is_link value takes the else branch and hands link_url to the
                    // system as a VIEW intent; startActivity throws ActivityNotFoundException if
                    // no app can handle it.
                    if (specialList.get(position % banner2.size()).is_link.equals("0")) { //is_link 为 0 时在应用内打开详情
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", 4);
                        // The detail case passes tag 4, a fixed title and the article id instead
                        // of a URL.
                        bundle.putString("title", "详情");
                        bundle.putString("id", specialList.get(position % banner2.size()).id);
                        ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(specialList.get(position % banner2.size()).link_url);   //指定网址
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            viewgroup.addView(imageLayout);
            return imageLayout;
        }
    }

    private void getProvince() {
        // Fetches the province list. On code 0 the parsed data is cached on mApp, so later
        // initData calls skip this request, and cityArr is rebuilt from the short names. A
        // non-zero code changes nothing.
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=client&m=index&a=province", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String sr) {
                if (JsonUtils.getJsonInt(sr, "code") == 0) {
                    ProvinceEntity entity = new Gson().fromJson(sr, ProvinceEntity.class);
                    mApp.provinceList = entity.data;
                    cityArr = new String[mApp.provinceList.size()];
                    for (int i = 0; i < cityArr.length; i++) {
                        cityArr[i] = mApp.provinceList.get(i).short_name;
                    }
                }
            }
        }));
    }

    private void requestHomeData() {
        Map<String, String> map = new HashMap<>();
        // The home content is scoped by mApp.provinceId, so a province change only takes effect on
        // the next request.
        map.put("province", mApp.provinceId);
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=client&m=index&a=home", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String sr) {
                try {
                    if (JsonUtils.getJsonInt(sr, "code") == 0) {
                        // Only the "data" field is parsed into HomeEntity; the outer "code"
                        // decides whether parsing happens at all.
                        HomeEntity entity = new Gson().fromJson(JsonUtils.getJsonStr(sr, "data"), HomeEntity.class);
                        list1.clear();
                        // If a section needed here is missing and this or a later addAll throws,
                        // the catch below swallows it and every section after that point keeps its
                        // previous contents.
                        list1.addAll(entity.project);
                        bbjzAdapter.notifyDataSetChanged();
                        // A null banner section leaves the current banners and pager untouched; a
                        // present one rebuilds the dots and adapter from scratch.
                        if (entity.banner != null) {
                            bannerList.clear();
                            bannerList.addAll(entity.banner);
                            initBanner(layout_dotgroup);
                        }
                        informations.clear();
                        informations.addAll(entity.information);
                        // The marquee restarts only when there is at least one news item, and its
                        // titles keep the list order that the marquee click handler relies on.
                        if (informations != null && informations.size() > 0) {
                            List<String> marquee = new ArrayList<>();
                            for (int i = 0; i < informations.size(); i++) {
                                marquee.add(informations.get(i).title);
                            }
                            bbkb.startWithList(marquee);
                        }
                        // An article section shows the special background and rebuilds the lower
                        // pager, but specialList and banner2 are replaced only when the special
                        // section is also present. Otherwise the pager is rebuilt from the
                        // previous covers.
                        if (entity.article != null) {
                            ztBg.setVisibility(View.VISIBLE);
                            if (entity.special != null) {
                                specialList.clear();
                                specialList.addAll(entity.article);
                                banner2.clear();
                                for (HomeEntity.Article entity1 : specialList) {
                                    banner2.add(entity1.cover);
                                }
                            }
                            initBanner2(banner2, home_banner_viewGroup_buttom);
                        }

                        list3.clear();
                        list3.addAll(entity.activity);
                        bbhdAdapter.notifyDataSetChanged();
                        if (entity.organization != null && entity.organization.size() > 0) {
                            list4.clear();
                            list4.addAll(entity.organization);
                            mainFragmentRecyViewAdapter.setData(list4);
                            mainFragmentRecyViewAdapter.notifyDataSetChanged();
                            // Read from the freshly parsed response, not from list4, though both
                            // hold the same first entry at this point.
                            gmzzId = entity.organization.get(0).user_id;
                        }

                        LogUtil.e("HOME_DATA", "完毕");
                    } else {
                        // A non-zero code shows the server's "desc" text as a toast and leaves all
                        // lists as they were.
                        ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(sr, "desc"));
                    }
                } catch (Exception e) {
                    // Parse or UI errors are printed and swallowed, so the screen keeps whatever
                    // was applied before the failure.
                    e.printStackTrace();
                }
            }
        }));
    }

    private void setHeZuoDanWei() {
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(getActivity(), 4);
        manager.setScrollEnable(false);
        hezu_showitem_recyclerview.setLayoutManager(manager);
        // The adapter is created over list4, and requestHomeData later passes the same list
        // through setData before notifying.
        mainFragmentRecyViewAdapter = new HomeFragmentOrganizationRecyViewAdapter(getActivity(), list4);
        hezu_showitem_recyclerview.setAdapter(mainFragmentRecyViewAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 100 counts. The title is read from mApp.province, which
        // this fragment never writes, and the reload uses the current mApp.provinceId.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                titleCity.setText(mApp.province);
                requestHomeData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both pagers stop scrolling while the fragment is not in the foreground, and onResume
        // restarts them.
        bannerPager.stopAutoScroll();
        bannerPagerButtomImage.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerPager.startAutoScroll();
        bannerPagerButtomImage.startAutoScroll();

    }


    private void getPersion() {
        // All five checks must pass before data is loaded from here. The request branch asks for a
        // wider list under code 151, and the outcome arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (isNetworkAvailable()) {
                requestHomeData();
            }
        } else {
            //直接调用权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS,
                    Manifest.permission.CAMERA}, 151);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is judged by re-checking the same five permissions, not by reading
        // grantResults, so the requestCode and the set actually granted in this round do not
        // change the outcome.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (isNetworkAvailable()) {
                requestHomeData();
            }
        } else {
            // When any of the five is still denied, a one-button dialog explains that some
            // features are unavailable, and no home request is sent.
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setMessage("拒绝权限，部分功能无法使用");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Message code used only to stop the pull-to-refresh spinner.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * spinner is updated on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_COMPLETE) {
                swipe.setRefreshing(false);
            }

        }
    };

    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            requestHomeData();
        }
        // The spinner is cleared after a fixed 2000 ms whether or not the request finished, and
        // also when no network was available.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);

    }
}
