/*
 * Builds the star charity home screen from one network response: a sliding banner with dot
 * indicators, a news list, a project list and a grid of stars. initView finds the views and
 * attaches the grid adapter to the empty star list, so it has to run before initData; the request
 * callback then fills the banner, news, projects and stars in that order. The banner pager runs a
 * near-endless page range that is folded back onto the slide list with position modulo its size,
 * and both page listeners drive the shared dot array built in initBanner. Clicks on grid items, on
 * slides and on the three "more" links open other screens.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.StarGongYiNewsAdapter;
import com.belnotec.helpplatform.adapter.StarGongYiObjAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.StarGYBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.view.AutoScrollViewPager;
import com.belnotec.helpplatform.view.MyGridView;
import com.belnotec.helpplatform.view.MyListView;
import com.belnotec.helpplatform.view.ScrollLinearLayoutManager;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarGongYiActivity extends BaseActivity{
    private RecyclerView start_news_list;
    private MyListView lv_need_money;
    private com.belnotec.helpplatform.view.MyGridView grStar;
    private RequestQueue queue;
    private MyAdapter adapter;
    /**
     * Star entries behind MyAdapter; it starts empty and is only appended to when the response
     * carries stars, so the grid shows nothing until then.
     */
    private List<StarGYBean.DataBean.StarBean> list;
    private StarGYBean bean;
    private int page=1;
    /**
     * 轮播图的布局
     */
    private FrameLayout layout_banner;
    /**
     * 存放小点点的viewgroup
     */
    private LinearLayout layout_dotgroup;
    private AutoScrollViewPager bannerPager;
    /**
     * Slides from the response; initBanner, both page listeners and GongYiImageAdapter all index
     * into it with position modulo its size, so it must be non-empty once the pager has its
     * adapter.
     */
    private List<StarGYBean.DataBean.SlideBean> banner = new ArrayList<>();
    /**
     * One dot per slide, created in initBanner; setDotBackground reads its length, so it must be
     * built before any page change arrives.
     */
    private ImageView[] mDotTips;
    private LinearLayout ll;
    private TextView news_title;
    @Override
    protected View onCreateLayout(LayoutInflater mInflater, Bundle param) {
        return mInflater.inflate(R.layout.activity_star_gong_yi, null);
    }

    @Override
    protected void initView(Bundle param) {
        news_title = (TextView) findViewById(R.id.news_title);
        news_title.setText("明星资讯");
        setTitle("明星公益");
        // The request queue is taken from mApp; initData later queues its request on it.
        queue = mApp.getRequestQueue();
        list=new ArrayList<>();
        LinearLayout layout = (LinearLayout) findViewById(R.id.star_ll_layout);
        findViewById(R.id.ll_news_more).setOnClickListener(this);
        findViewById(R.id.ll_star_more).setOnClickListener(this);
        findViewById(R.id.ll_obj_more).setOnClickListener(this);
        // Giving the outer layout focus in touch mode keeps the initial focus off its child views.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        grStar=(com.belnotec.helpplatform.view.MyGridView)findViewById(R.id.gr_star);
        start_news_list=(RecyclerView)findViewById(R.id.start_news_list);
        ll=(LinearLayout)findViewById(R.id.activity_star_gong_yi);

        //轮播图部分
        layout_banner = (FrameLayout) findViewById(R.id.star_banner_framelayout);
        layout_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(this, 9, 16)));
        layout_dotgroup = (LinearLayout) findViewById(R.id.star_banner_viewGroup);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.star_autoscroll_pager_id);
        adapter=new MyAdapter();
        // The grid adapter reads the list field directly, so stars added to that list appear after
        // notifyDataSetChanged.
        grStar.setAdapter(adapter);
        grStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                bundle.putInt("tag",4);
                // Grid positions match list indexes because MyAdapter serves the same list; tag 4
                // and the star id are handed to WebH5Activity through the Bundle.
                bundle.putString("id",list.get(position).getId());
                bundle.putString("title","明星名人");
                ActivityTools.goNextActivity(StarGongYiActivity.this , WebH5Activity.class,bundle);
            }
        });
        lv_need_money=(MyListView)findViewById(R.id.lv_need_money);
    }

    @Override
    protected void initData() {
        // The success callback closes this dialog as its first step, before any of its early
        // returns.
        LoadDialog.showProgressDialog(this);
        HashMap<String, String> map=new HashMap<>();
        // The request carries an empty parameter map; only a success listener is supplied, and it
        // parses the whole body with Gson into StarGYBean.
        queue.add(new GsonRequest(this, "https://www.charity-site.example/index.php?g=client&m=news&a=star", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoadDialog.closeProgressDialog();
                if(response==null || response.equals("")){
                    return;
                }

                bean=new Gson().fromJson(response,StarGYBean.class);

                if(bean==null){
                    return;
                }
                // Slides are appended and the pager is set up only when there is at least one,
                // which keeps the modulo arithmetic from dividing by zero; without slides the
                // whole banner frame is hidden.
                if(bean.getData().getSlide()!= null && bean.getData().getSlide().size() != 0){
                    banner.addAll(bean.getData().getSlide());
                    //设置轮播图数据
                    initBanner();
                }else {
                    layout_banner.setVisibility(View.GONE);
                }
                // News and projects are bound without an emptiness check; each gets a fresh
                // adapter built from the parsed data.
                setNewsAdapter(bean.getData().getList());

               StarGongYiObjAdapter gyObjAdapter=new StarGongYiObjAdapter(StarGongYiActivity.this,bean.getData().getProject());
                lv_need_money.setAdapter(gyObjAdapter);
                // A missing or empty star list only shows a toast; otherwise the stars are
                // appended and the grid redrawn.
                if(bean.getData().getStar()== null || bean.getData().getStar().size() == 0){
                   Toast.makeText(StarGongYiActivity.this,"没有数据", Toast.LENGTH_SHORT).show();
                }else {
                    list.addAll(bean.getData().getStar());
                    adapter.notifyDataSetChanged();
                }

            }
        }));
    }

    @Override
    protected void click(View view) {
        // Each of the three "more" links opens its own list screen with an empty Bundle; any other
        // id falls through and does nothing.
        switch (view.getId()){
            case R.id.ll_news_more:
                //明星资讯更多
                ActivityTools.goNextActivity(this, StarNewsMoreActivity.class, new Bundle());
                break;
            case R.id.ll_star_more:
                //明星项目更多
                ActivityTools.goNextActivity(this, StarObjMoreActivity.class, new Bundle());
                break;
            case R.id.ll_obj_more:
                //名人更多
                ActivityTools.goNextActivity(this, StarPeopleMoreActivity.class, new Bundle());
                break;
        }
    }

    /**
     * Grid adapter over the list field: count and items follow that list, and the item id is just
     * the position.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view stores its holder as the tag and a reused view hands
            // it back, so findViewById runs once per view.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StarGongYiActivity.this).inflate(R.layout.star_adapter_view1, null);
                holder.starIcon = (ImageView) convertView.findViewById(R.id.iv_star_adapter_star);
                holder.tv_star_name = (TextView) convertView.findViewById(R.id.tv_star_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // Image and title are set on every call, since a recycled view still shows the
            // previous star.
            ImageLoader.getInstance().displayImage(list.get(position).getCover(), holder.starIcon);
            holder.tv_star_name.setText(list.get(position).getTitle());
            return convertView;
        }

        class ViewHolder{
            private ImageView starIcon;//明星头像
            private TextView tv_star_name;//明星名字

        }
    }

    /**
     * Rebuilds the dot row for the current banner list, then wires both listeners, the adapter and
     * the page count into the pager and starts auto scrolling.
     */
    private void initBanner() {
        // 清除dotgroup中的所有小圆点
        layout_dotgroup.removeAllViews();
        // 根据banner的长度创建dot小圆点
        mDotTips = new ImageView[banner.size()];
        // 遍历创建mDotTips
        for (int i = 0; i < banner.size(); i++) {
            ImageView tips = new ImageView(this);
            tips.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
            mDotTips[i] = tips;
            //默认第一个被选中
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            // addView below applies these wrap-content params with a 10 px right margin, so they
            // replace the 20 by 20 params set on the dot above.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 10;
            //将小圆点放入到布局中
            layout_dotgroup.addView(mDotTips[i], layoutParams);
        }

        // Both listeners end in setDotBackground: the standard one on page selection, the pager's
        // own NotifyPageChanged interface through notifyChange.
        bannerPager.setOnPageChangeListener(new GongYiMyPageChangeListener());
        // 重复利用自定义notify接口
        bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int position) {
                setDotBackground(position);
            }
        });
        bannerPager.setAdapter(new GongYiImageAdapter());
        // banner is assigned once at its declaration and never set to null, so the page count
        // passed is the number of slides.
        bannerPager.setPageCount(banner != null ? banner.size() : 0);
        bannerPager.startAutoScroll();
    }

    class GongYiMyPageChangeListener implements ViewPager.OnPageChangeListener {
        // 不断改变中间小圆点的方法
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Folds the pager position onto a slide index; for example position 7 with 3 slides
            // selects dot 1.
            setDotBackground(position % banner.size());
        }
    }
    // 改变小点的焦点
    private void setDotBackground(int selectItems) {
        // The dot count equals the number of slides at the time initBanner built the array.
        int mLength = mDotTips.length;
        // The modulo lets raw pager positions in as well: selectItems 5 with 3 dots gives index 2,
        // and an index already below 3 passes through unchanged.
        int selectIndex = selectItems % mLength;
        for (int i = 0; i < mLength; i++) {
            if (i == selectIndex) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }
    /**
     * Pager adapter over banner that reports Integer.MAX_VALUE pages and maps each page to a slide
     * by position modulo the slide count, so the slides repeat as the user keeps swiping.
     */
    public class GongYiImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // 设置成最大，使用户看不到边界
            return Integer.MAX_VALUE;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself, so an identity comparison
            // matches a page to its key.
            return view == object;
        }
        // 复写两个方法 实现轮播
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page inflates a new view; nothing is recycled, and destroyItem removes it from
            // the pager again.
            View convertView = LayoutInflater.from(StarGongYiActivity.this).inflate(R.layout.item_home_banner, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.readnews_viewpager_iv);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            // Position 4 with 3 slides shows slide 1; the same folded index is used for the image
            // and for the click below.
            title.setText(banner.get(position % banner.size()).getTitle());
            ImageLoader.getInstance().displayImage(banner.get(position % banner.size()).getCover(), iv, ImageLoaderUtils.getOptions());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("tag",5);//明星资讯详情
                    bundle.putString("title","明星资讯");
                    // The slide is looked up at click time from the final position captured when
                    // the page was created.
                    bundle.putString("id",banner.get(position % banner.size()).getId());
                    ActivityTools.goNextActivity(StarGongYiActivity.this , WebH5Activity.class,bundle);
                }
            });
            ((ViewPager) container).addView(convertView);
            return convertView;
        }
    }
    /**
     * Binds the news RecyclerView with a vertical ScrollLinearLayoutManager whose own scrolling is
     * turned off and a new StarGongYiNewsAdapter built from listBean's list data; listBean must
     * not be null.
     */
    private void setNewsAdapter(StarGYBean.DataBean.ListBean listBean) {
        //创建布局管理器
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this, LinearLayoutManager.VERTICAL);
        //设置布局管理器
        layoutManager.setScrollEnable(false);
        start_news_list.setLayoutManager(layoutManager);
        StarGongYiNewsAdapter newsAdapter=new StarGongYiNewsAdapter(this,listBean.getListData());
        //设置适配器
        start_news_list.setAdapter(newsAdapter);
    }
}
