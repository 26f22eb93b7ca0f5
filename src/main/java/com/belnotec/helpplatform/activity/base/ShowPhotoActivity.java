/*
 * Shows a swipeable gallery of images named in the launching intent, with an "n/total" counter.
 * initData splits the picArray extra into URLs, hands them to MyImageAdapter and jumps to
 * picIndex. The page listener set in initView keeps currentPosition and the counter up to date.
 * Each page is a PhotoView filled by Glide, and tapping any image closes the activity.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.content.Intent;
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
import com.belnotec.helpplatform.view.PhotoViewPager;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPhotoActivity extends BaseActivity {

    private PhotoViewPager mViewPager;
    private TextView mTvImageCount;

    private String picArray;

    private List<String> strings;

    /**
     * Zero-based index of the shown page; only the page listener writes it.
     */
    private int currentPosition;

    private MyImageAdapter adapter;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_show_photo, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = (PhotoViewPager) findViewById(R.id.view_pager);
        mTvImageCount = (TextView) findViewById(R.id.tv_image_count);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // The int addition happens before string concatenation, so position 2 of 5 images
                // shows "3/5".
                mTvImageCount.setText(currentPosition + 1 + "/" + strings.size());
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        picArray = intent.getStringExtra("picArray");

        // Defaults to 0, the first image, when the extra is absent.
        int picIndex = intent.getIntExtra("picIndex", 0);

        // The extra holds all URLs in one string joined by the separator "分割线"; Arrays.asList
        // wraps the split array in a fixed-size list.
        strings = Arrays.asList(picArray.split("分割线"));

        adapter = new MyImageAdapter(strings, this);

        mViewPager.setAdapter(adapter);
        // Passing false jumps to the page without a scroll animation.
        mViewPager.setCurrentItem(picIndex, false);
        // Builds the counter from currentPosition as it stands at this point, using the same
        // format as the page listener.
        mTvImageCount.setText(currentPosition + 1 + "/" + strings.size());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void click(View v) {

    }

    /**
     * Builds one page per URL on demand and removes the view when ViewPager discards that page.
     */
    public class MyImageAdapter extends PagerAdapter {
        private List<String> imageUrls;
        private Activity activity;

        public MyImageAdapter(List<String> imageUrls, Activity activity) {
            this.imageUrls = imageUrls;
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageUrl = imageUrls.get(position);
            // A new PhotoView is created each time a page is instantiated, and Glide loads the
            // parsed URI into it.
            PhotoView photoView = new PhotoView(activity);
            Glide.with(activity)
                    .load(Uri.parse(imageUrl))
                    .into(photoView);
            container.addView(photoView);

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // finish closes the whole gallery, not just the tapped page.
                    finish();
                }
            });
            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity.
            return photoView;

        }

        @Override
        public int getCount() {
            // Reports zero pages when the adapter was given no list.
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged instead
            // of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
