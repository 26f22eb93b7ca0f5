/*
 * Full-screen image viewer that swipes between pictures. initData builds the images list from one
 * of three extra formats chosen by "type", then moves the pager to the starting position and
 * writes the counter. The page listener keeps the counter in step while swiping. Each page is a
 * zoomable view loaded through Glide, and a tap on any image closes the screen.
 */
package com.belnotec.helpplatform.activity.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DetailsPreviewEntity;
import com.belnotec.helpplatform.view.PhotoViewPager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览
 * type 0：封面（image），type 1：图册（preview），type 2：图片地址列表（imageList），position 为起始位置
 */
public class ImageShowActivity extends BaseActivity {

    private PhotoViewPager viewPager;
    private TextView tvCount;
    /**
     * Filled once in initData before the adapter is set. The adapter and the counter both read it.
     */
    private List<String> images = new ArrayList<>();

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_image_show, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = (PhotoViewPager) findViewById(R.id.image_show_viewpager);
        tvCount = (TextView) findViewById(R.id.image_show_tv_count);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages shows "3/5".
                tvCount.setText(position + 1 + "/" + images.size());
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        int position = bundle.getInt("position", 0);
        // getInt returns 0 when "type" is missing, which falls into the single-image case. Any
        // other unknown type leaves the list empty.
        switch (bundle.getInt("type")) {
            case 0:
                images.add(bundle.getString("image"));
                // A single image always starts at the first page, whatever position was passed.
                position = 0;
                break;
            case 1:
                ArrayList<DetailsPreviewEntity> preview = (ArrayList<DetailsPreviewEntity>) bundle.getSerializable("preview");
                for (DetailsPreviewEntity entity : preview) {
                    images.add(entity.image);
                }
                break;
            case 2:
                images.addAll(bundle.getStringArrayList("imageList"));
                break;
        }
        viewPager.setAdapter(new ImageAdapter());
        // Jumps without animation. The counter is set by hand on the next line because no
        // page-selected callback comes when the start item is already current, as with position 0.
        viewPager.setCurrentItem(position, false);
        tvCount.setText(position + 1 + "/" + images.size());
    }

    @Override
    protected void click(View v) {

    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a new view for each page, and destroyItem removes it, so pages that leave the
            // pager are detached.
            PhotoView photoView = new PhotoView(ImageShowActivity.this);
            Glide.with(ImageShowActivity.this).load(Uri.parse(images.get(position))).into(photoView);
            container.addView(photoView);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            return photoView;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity test works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }
}
