/*
 * Shows the disaster-relief home screen: a looping image banner with indicator dots, a list of
 * current activities, a fundraising project list, a news list and a horizontal strip of
 * organizations, all filled from one POST response. initView finds the views and wires the clicks,
 * and initData relies on the request queue and views set there, so initView must run first. The
 * response listener parses the JSON with Gson into bean, copies the top items into bannerList and
 * the activities into mList, then calls initBanner and setAdapterChoukuan. bannerList and mDotTips
 * are shared by the banner adapter, the page listeners and setDotBackground, and auto-scroll
 * follows onPause and onResume.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.MainFragmentRecyViewAdapter;
import com.belnotec.helpplatform.adapter.ZhenZaiJiuYuanCKXMAdapter;
import com.belnotec.helpplatform.adapter.ZhenZaiJiuYuanNewsAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DisBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.view.AutoScrollViewPager;
import com.belnotec.helpplatform.view.MyListView;
import com.belnotec.helpplatform.view.ScrollLinearLayoutManager;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisAndReActivity extends BaseActivity {

    /**
     * Horizontal organization strip, given its layout manager and adapter in setAdapterChoukuan.
     */
    private RecyclerView zhenzai_jiuzaizhenzai_zhenzaijiuyuan;
    /**
     * One indicator dot per banner item, rebuilt by each initBanner call and recoloured by
     * setDotBackground.
     */
    private ImageView[] mDotTips;
    /**
     * layout_banner is resized in initView so its height follows a fixed aspect ratio.
     */
    private FrameLayout layout_banner, layout_banner1;
    private AutoScrollViewPager bannerPager1;
    private LinearLayout layout_dotgroup1;
    private TextView layout_dotgroup;
    private MyListView lv_now;
    private MyListView lv_need_money;
    private MyListView zhenzai_news_list;
    /**
     * Last parsed response; click reads its first top item for the banner tap.
     */
    private DisBean bean;
    private RequestQueue mQuene;
    /**
     * Raw JSON text of the last non-empty response.
     */
    private String mResponse;
    private DisAdapter adapter;
    /**
     * Activity rows backing DisAdapter; both the row click in initView and DisAdapter index into
     * it by list position.
     */
    private List<DisBean.DataBean.ActivityBean> mList = new ArrayList<>();
    /**
     * Banner items shared by ImageAdapter, initBanner and MyPageChangeListener, so they all see
     * the same size and order.
     */
    private List<DisBean.DataBean.TopBean> bannerList = new ArrayList<>();
    private TextView tvHisMore;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle bundle) {
        return inflater.inflate(R.layout.activity_dis_and_re, null);
    }


    @Override
    protected void click(View v) {
        // Dispatch by view id: the banner id opens DisDetail for the first top item, and each of
        // the four skip rows opens a listing screen with an empty Bundle.
        if (v.getId() == R.id.dis_autoscroll_pager_id) {
            Intent intent = new Intent(DisAndReActivity.this, DisDetail.class);
            // Concatenating with "" turns the id into a String whatever type getId returns, so
            // DisDetail receives a string extra.
            intent.putExtra("id", "" + bean.getData().getTop().get(0).getId());
            intent.putExtra("cover", bean.getData().getTop().get(0).getCover());
            intent.putExtra("title", bean.getData().getTop().get(0).getTitle());
            startActivity(intent);
        } else if (v.getId() == R.id.ll_skip_1) {
            ActivityTools.goNextActivity(DisAndReActivity.this, DisAndReObjActivity.class, new Bundle());
        }else if (v.getId() == R.id.ll_skip_2) {
            ActivityTools.goNextActivity(DisAndReActivity.this, DisAndReNewsActivity.class, new Bundle());
        }else if (v.getId() == R.id.ll_skip_3) {
            ActivityTools.goNextActivity(DisAndReActivity.this, DisAndReActActivity.class, new Bundle());
        }else if (v.getId() == R.id.ll_skip_4) {
            ActivityTools.goNextActivity(DisAndReActivity.this, DisAndReOrgActivity.class, new Bundle());
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("赈灾救援");
        // Reuses the application's shared Volley queue instead of creating one per screen.
        mQuene = mApp.getRequestQueue();
        lv_now = (MyListView) findViewById(R.id.lv_now_dis);
        findViewById(R.id.ll_skip_1).setOnClickListener(this);
        findViewById(R.id.ll_skip_2).setOnClickListener(this);
        findViewById(R.id.ll_skip_3).setOnClickListener(this);
        findViewById(R.id.ll_skip_4).setOnClickListener(this);
        layout_dotgroup = (TextView) findViewById(R.id.dis_banner_viewGroup);
        //Banner高度

        layout_banner = (FrameLayout) findViewById(R.id.dis_banner_framelayout);
        // Banner height comes from PlatUtils.getImageRario with the arguments 9 and 16, while the
        // width fills the parent.
        int rario = PlatUtils.getImageRario(DisAndReActivity.this, 9, 16);
        // LinearLayout.LayoutParams are used, so the banner frame is expected to sit inside a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, rario);
        layout_banner.setLayoutParams(params);
        bannerPager1 = (AutoScrollViewPager) findViewById(R.id.home_autoscroll_pager_id);
        layout_dotgroup1 = (LinearLayout) findViewById(R.id.home_banner_viewGroup);
        lv_need_money = (MyListView) findViewById(R.id.lv_need_money);

        zhenzai_news_list = (MyListView) findViewById(R.id.zhenzai_news_list);
        zhenzai_jiuzaizhenzai_zhenzaijiuyuan = (RecyclerView) findViewById(R.id.zhenzai_jiuzaizhenzai_zhenzaijiuyuan);
        // A row tap opens DisDetail with the id, cover and title of the item at that position in
        // mList; no header views are added here, so position maps straight into mList.
        lv_now.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DisAndReActivity.this, DisDetail.class);
                intent.putExtra("id", "" + mList.get(position).getId());
                intent.putExtra("cover", mList.get(position).getCover());
                intent.putExtra("title", mList.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

        // The progress dialog opened here is closed first thing in the listener, before the body
        // is checked.
        LoadDialog.showProgressDialog(DisAndReActivity.this);
        Map<String, String> map = new HashMap<>();
        // Results are filtered by the province id kept on the application object.
        map.put("province", mApp.provinceId);
        mQuene.add(new GsonRequest(DisAndReActivity.this, "https://www.relief-platform.example/index.php?g=client&m=rescue&a=index", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadDialog.closeProgressDialog();
                // A null or empty body returns without touching any view, so every section stays
                // as it was.
                if (response == null || response.equals("")) {
                    return;
                } else {
                    mResponse = response;
                    bean = new Gson().fromJson(mResponse, DisBean.class);
                    if (bean != null) {

                        // Only a desc of "SUCCESS" with non-null data fills the screen; any other
                        // reply leaves it unchanged.
                        if (bean.getDesc().equals("SUCCESS")) {
                            if (bean.getData() != null) {
                                if (bean.getData().getTop() != null) {
                                    // Clearing before adding means a later response replaces the
                                    // banner items; when top is null the earlier items stay.
                                    bannerList.clear();
                                    bannerList.addAll(bean.getData().getTop());
                                }

                                // initBanner runs even when top was null, building dots and pages
                                // from whatever bannerList holds.
                                initBanner(layout_dotgroup1);
                                // Activities are appended to mList without clearing it, and a new
                                // DisAdapter is set on each successful response.
                                mList.addAll(bean.getData().getActivity());
                                adapter = new DisAdapter();
                                lv_now.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // The project, news and organization sections are all filled from
                                // the same data object.
                                setAdapterChoukuan(bean.getData());
                            }

                        }
                    }

                }
            }
        }));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner timer while the screen is hidden; onResume restarts it.
        bannerPager1.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerPager1.startAutoScroll();
    }

    /**
     * Rebuilds one dot per banner item with only the first marked focused, then installs the pager
     * adapter, page count, auto-scroll and both page listeners; with 3 items the dots start as
     * focused, unfocused, unfocused.
     */
    private void initBanner(LinearLayout layout_dotgroup1) {
        layout_dotgroup1.removeAllViews();
        mDotTips = new ImageView[bannerList.size()];
        ImageView imgDot = null;
        for (int i = 0; i < bannerList.size(); i++) {
            imgDot = new ImageView(DisAndReActivity.this);
            LinearLayout.LayoutParams imgDotPara = new LinearLayout.LayoutParams(
                    20, 20);
            imgDot.setLayoutParams(imgDotPara);
            mDotTips[i] = imgDot;
            if (i == 0) {
                mDotTips[i]
                        .setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i]
                        .setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The gap between dots is 10 pixels, not density-independent units.
            params.rightMargin = 10;
            layout_dotgroup1.addView(imgDot, params);
        }

        // ImageAdapter reports a virtual page count for looping, so the real item count is handed
        // to the pager separately through setPageCount.
        bannerPager1.setAdapter(new ImageAdapter(bannerList));
        /** 设置页面总数 */
        bannerPager1.setPageCount(bannerList != null ? bannerList.size() : 0);
        bannerPager1.startAutoScroll();
        /** 设置viewpager的监听事件 */
        bannerPager1.setOnPageChangeListener(new MyPageChangeListener());
        bannerPager1.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int position) {
                setDotBackground(position);
            }
        });
    }

    /**
     * ListView 的适配器
     */
     class DisAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: a new row is inflated and its views cached in a ViewHolder tag,
         * and a recycled convertView reuses that holder; the fields are then rebound from mList at
         * this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;

            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(DisAndReActivity.this).inflate(R.layout.activity_dis_adapter_view2, null);

                holder.ivIcon = (ImageView) view.findViewById(R.id.iv_dis_adapter_cover);

                holder.ivPic = (ImageView) view.findViewById(R.id.iv_dis_adapter);
                holder.ivState = (ImageView) view.findViewById(R.id.item_public_active_iv_status);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_dis_adapter_time);

                holder.tvTitle = (TextView) view.findViewById(R.id.tv_dis_adapter_title);

                holder.tvName = (TextView) view.findViewById(R.id.tv_dis_adapter_name);
                holder.rlSkip = (RelativeLayout) view.findViewById(R.id.dis_adpater_rl_view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The avatar is loaded with the options from ImageLoaderUtils.getOptions2, and the
            // cover with the loader's default options.
            ImageLoader.getInstance().displayImage(mList.get(position).getAvatar(), holder.ivIcon, ImageLoaderUtils.getOptions2());
            ImageLoader.getInstance().displayImage(mList.get(position).getCover(), holder.ivPic);
            holder.tvTitle.setText(mList.get(position).getTitle());
            holder.tvName.setText(mList.get(position).getPublish_name());
            // The start date string is formatted through DateHelper with the pattern yyyy-MM-dd.
            holder.tvTime.setText(DateHelper.parseStr2Date(mList.get(position).getStartdate(), "yyyy-MM-dd"));

            // A new listener is attached on every bind and captures this position, so a recycled
            // row opens the item it now shows.
            holder.rlSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mList.get(position).getId());
                    ActivityTools.goNextActivity(DisAndReActivity.this, PublicActiveDetailsActivity.class,
                            bundle);
                }
            });

            // Status codes map to badge images, with "1" and "3" sharing one; any other code
            // leaves ivState unchanged, so a recycled row keeps the badge from its earlier bind.
            switch (mList.get(position).getStatus()) {
                case "1"://即将开始
                case "3":
                    holder.ivState.setImageResource(R.mipmap.active_item_iv_state_jjks);
                    break;
                case "2":   //报名中
                    holder.ivState.setImageResource(R.mipmap.active_item_iv_state_bmz);
                    break;
                case "4":  //进行中
                    holder.ivState.setImageResource(R.mipmap.active_item_iv_state_jxz);
                    break;
                case "5":  //已结束
                    holder.ivState.setImageResource(R.mipmap.active_item_iv_state_yjs);
                    break;
            }

            return view;
        }
    }

    /**
     * Fills the project list, the news list and the organization strip from the sections of one
     * response.
     */
    private void setAdapterChoukuan(DisBean.DataBean data) {
        ZhenZaiJiuYuanCKXMAdapter adapter = new ZhenZaiJiuYuanCKXMAdapter(DisAndReActivity.this, data.getProject());
        //抽口款项列表

        lv_need_money.setAdapter(adapter);
        ZhenZaiJiuYuanNewsAdapter adapters = new ZhenZaiJiuYuanNewsAdapter(DisAndReActivity.this, data.getNews());
        //新闻动态
        zhenzai_news_list.setAdapter(adapters);
        //赈灾资质组织
        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(DisAndReActivity.this, 1);
        manager.setScrollEnable(false);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so organizations are laid out side by
        // side.
        manager.setOrientation(0);
        zhenzai_jiuzaizhenzai_zhenzaijiuyuan.setLayoutManager(manager);
        MainFragmentRecyViewAdapter adapters1 = new MainFragmentRecyViewAdapter(DisAndReActivity.this, data.getOrganization());
        zhenzai_jiuzaizhenzai_zhenzaijiuyuan.setAdapter(adapters1);

    }

    /**
     * 将小圆点图片的背景色改为选中色
     */
    private void setDotBackground(int selectItems) {
        // Marks only the dot at selectItems as focused; with 3 dots and selectItems 1 the result
        // is unfocused, focused, unfocused, and an index outside 0 to length-1 leaves every dot
        // unfocused.
        int length = mDotTips.length;
        for (int i = 0; i < length; i++) {
            if (i == selectItems) {
                mDotTips[i]
                        .setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i]
                        .setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // pos is a virtual page index, and the modulo maps it back to a dot; with 3 items, pos
            // 7 selects dot 1.
            setDotBackground(pos % bannerList.size());
        }

    }

    public class ImageAdapter extends PagerAdapter {

        private List<DisBean.DataBean.TopBean> images;

        public ImageAdapter(List<DisBean.DataBean.TopBean> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // Reporting Integer.MAX_VALUE lets the pager keep swiping forward as if it looped, and
            // 0 for an empty list shows no pages.
            return images.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = LayoutInflater.from(DisAndReActivity.this).inflate(
                    R.layout.item_home_banner, null);
            ImageView iamgeView = (ImageView) view
                    .findViewById(R.id.readnews_viewpager_iv);
            TextView title = (TextView) view.findViewById(R.id.title);

            // The modulo wraps the virtual position onto a real item; with 3 images, position 5
            // shows item 2.
            title.setText(images.get(position % images.size()).getTitle());
            ImageLoader.getInstance().displayImage(images.get(position % images.size()).getCover(), iamgeView, ImageLoaderUtils.getOptions());

            iamgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads bannerList rather than images; initBanner passes that same list to
                    // this adapter, so the indexes agree, and type 5 is passed to goH5Activity.
                    goH5Activity(5, bannerList.get(position % bannerList.size()).getId());
                }
            });
            // The page view itself is the key returned to the pager, which is what
            // isViewFromObject compares by identity and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Opens WebH5Activity with the page type under "tag" and the item id under "id"; the banner
     * passes type 5.
     */
    private void goH5Activity(int type, String id) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag", type);
        bundle.putString("id", id);
        ActivityTools.goNextActivity(this, WebH5Activity.class,
                bundle);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView ivIcon;
        private ImageView ivPic;
        private ImageView ivState;  //活动状态
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvName;
        private RelativeLayout rlSkip;

    }
}
