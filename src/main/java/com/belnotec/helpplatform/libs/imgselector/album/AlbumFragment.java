/*
 * Shows album images in a grid sized from ImageSelector, optionally with a camera cell first that
 * shifts every image index by one. A presenter must be handed in through setPresenter before the
 * view is created, since onViewCreated starts it, and it supplies paths through showImages. Clicks
 * either return one path at once in single mode or toggle membership in the ordered selected list
 * in multi mode, redrawing badges and reporting the count to mContext.
 */
package com.belnotec.helpplatform.libs.imgselector.album;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.helpplatform.libs.imgselector.ImageSelector;
import com.belnotec.helpplatform.libs.imgselector.base.BaseFragment;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格：第一个格子可为拍照，点击图片选中或取消
 */
public class AlbumFragment extends BaseFragment implements AlbumContract.View {
    private AlbumContract.Presenter presenter;
    private ImageSelector selector;
    private List<String> images = new ArrayList<>();
    /**
     * Keeps selection order, which the badge numbers show.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private ImageAdapter adapter;
    private int itemSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selector = ImageSelector.getInstance();
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        int columns = selector.getGridColumns();
        // Cells split the screen width minus the gaps; at 1080 pixels, density 3 and 3 columns the
        // gap is 6 and each cell is (1080 - 12) / 3 = 356.
        itemSize = (getResources().getDisplayMetrics().widthPixels - spacing * (columns - 1)) / columns;
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(columns);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell shown, position 0 opens the camera and position 1 is
                // images[0].
                if (selector.isShowCamera() && position == 0) {
                    mContext.openCamera();
                    return;
                }
                onImageClick(images.get(selector.isShowCamera() ? position - 1 : position));
            }
        });
        return gridView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    private void onImageClick(String path) {
        // Single mode ends the selection right away with just this path.
        if (selector.getSelectModel() == ImageSelector.MODEL_SINGLE) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            mContext.finishWithResult(result);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= selector.getMaxCount()) {
            showToast("最多只能选择" + selector.getMaxCount() + "张图片");
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        // The host is told the new count after every toggle.
        mContext.onSelectedChanged(selected.size());
    }

    /** 已选中的图片路径 */
    public ArrayList<String> getSelected() {
        // The live list is returned, so changes made by the caller show up here.
        return selected;
    }

    @Override
    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(CharSequence msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showImages(List<String> paths) {
        // Replaces all paths; the camera cell, if shown, stays in front.
        images.clear();
        images.addAll(paths);
        adapter.notifyDataSetChanged();
    }

    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell when the camera is shown.
            return images.size() + (selector.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh square cell of itemSize is built on every call.
            FrameLayout cell = new FrameLayout(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            if (selector.isShowCamera() && position == 0) {
                TextView camera = new TextView(mContext);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.DKGRAY);
                cell.addView(camera, new FrameLayout.LayoutParams(itemSize, itemSize));
                return cell;
            }
            String path = images.get(selector.isShowCamera() ? position - 1 : position);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(itemSize, itemSize));
            // Glide, tied to this fragment, loads the file center-cropped to the cell.
            Glide.with(AlbumFragment.this).load(new File(path)).centerCrop().into(imageView);
            if (selector.getSelectModel() == ImageSelector.MODEL_MULTI) {
                boolean isSelected = selected.contains(path);
                TextView check = new TextView(mContext);
                check.setGravity(Gravity.CENTER);
                check.setTextColor(Color.WHITE);
                // The badge shows selection order; after removing the first of [a, b, c], b shows
                // 1 and c shows 2 on the next redraw.
                check.setText(isSelected ? String.valueOf(selected.indexOf(path) + 1) : "");
                check.setBackgroundColor(isSelected ? selector.getToolbarColor() : Color.argb(120, 0, 0, 0));
                // Badge is a quarter of the cell, e.g. 89 for 356, inset 22 from top and right.
                int size = itemSize / 4;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
                params.setMargins(0, size / 4, size / 4, 0);
                cell.addView(check, params);
            }
            return cell;
        }
    }
}
