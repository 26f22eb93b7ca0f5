/*
 * Renders a feed of posts. Each row shows the poster's name with a fixed "published a new update"
 * suffix, the date, the text and a round avatar. When the post has pictures, the row also shows a
 * three-column RecyclerView of them. The picture URLs arrive as one string joined by "|" and are
 * split on every bind into a list that is handed to FjImageAdapter. The list comes from the caller
 * and is read as given.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ImageShowActivity;
import com.belnotec.helpplatform.entity.DetailsNewsEntity;
import com.belnotec.helpplatform.libs.ninegrid.NineGridImageViewAdapter;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DynamicsAdapter extends BaseAdapter {

    private Context context;
    private List<DetailsNewsEntity> list;


    public DynamicsAdapter(Context context, List<DetailsNewsEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_proact_dynamics, position, convertView);

        holder.setTextview(R.id.item_dynamics_tv_name, list.get(position).group_name + "  发布了新动态");
        holder.setTextview(R.id.item_dynamics_tv_time, DateHelper.parseStr2Date(list.get(position).add_time, "yyyy-MM-dd"));
        holder.setTextview(R.id.item_dynamics_tv_content, list.get(position).content);
        CircleImageView civ_icon = (CircleImageView) holder.getview(R.id.item_dynamics_civ_avatar);
        String avatar = list.get(position).avatar;
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, civ_icon, ImageLoaderUtils.getAvatarOptions());
        } else {
            // An empty avatar is still passed to the loader, as null, so the reused image view is
            // rebound under the avatar options instead of keeping the previous row's picture.
            ImageLoader.getInstance().displayImage(null, civ_icon, ImageLoaderUtils.getAvatarOptions());
        }
        RecyclerView recyclerView = (RecyclerView) holder.getview(R.id.rv_iamge);
        String preview = list.get(position).preview;

        ArrayList<String> arrayList = new ArrayList<>();

        // 图片地址以 "|" 分隔
        if (null != preview && !"".equals(preview)) {

            // split takes a regex, so the bar must be escaped; an unescaped "|" would split
            // between every character. "a.jpg|b.jpg" yields two URLs, and because split drops
            // trailing empty strings, "a.jpg|" yields one.
            String[] urls = preview.split("\\|");
            for (int i = 0; i < urls.length; i++) {
                arrayList.add(urls[i]);

            }
        }

        // With no URLs the grid is hidden; otherwise it is shown. Both branches set the visibility
        // because a reused row may carry the opposite state.
        if (arrayList.size() < 1) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // A new three-column vertical layout manager and a new adapter are set on every bind,
            // so the grid always reflects this row's URLs.
            GridLayoutManager layoutManager2 = new GridLayoutManager(context, 3);
            layoutManager2.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager2);
            recyclerView.setAdapter(new FjImageAdapter(context, arrayList));

            // 设置Item的回收监听
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {

                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {


                }
            });
        }

        return holder.getContentView();
    }

    private NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            Picasso.with(context).load(s).placeholder(R.mipmap.ic_default_image).into(imageView);


        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, int index, ArrayList<String> list) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putStringArrayList("imageList", list);
            bundle.putInt("position", index);
            ActivityTools.goNextActivity(context, ImageShowActivity.class, bundle);
        }
    };
}
