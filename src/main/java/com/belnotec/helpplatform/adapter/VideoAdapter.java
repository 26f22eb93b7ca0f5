/*
 * Shows a list of DetailsVideoEntity items in a RecyclerView, each row with cover, title, zan,
 * share and love counts. ProActVideoActivity fills the adapter through refresh, which replaces the
 * list and redraws every row, and onBindViewHolder then hands each position to
 * VideoViewHolder.update. Taps on zan, share and love go back to the activity's goodClick,
 * forwardClick and loveClick with the row position. A tap on the show view goes to the optional
 * onClick listener set by setClick.
 */
package com.belnotec.helpplatform.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.ProActVideoActivity;
import com.belnotec.helpplatform.entity.DetailsVideoEntity;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder>{


    /**
     * Adapter-owned list that starts empty; refresh copies entries into it, so later changes to
     * the caller's list do not reach the rows until the next refresh.
     */
    private List<DetailsVideoEntity> list;
    private ProActVideoActivity context;

    public VideoAdapter(ProActVideoActivity context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video,parent,false);
        view.setTag(new VideoViewHolder(view));
        return new VideoViewHolder(view);
    }



    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.update(position);
    }





    @Override
    public int getItemCount() {
        return list.size();
    }




    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private TextView  title;
        private TextView  zan;
        private TextView  share;
        private TextView love;
        private final LinearLayout ll_video_about;
        private RelativeLayout showView;


        private ImageView ivCover;
        public VideoViewHolder(View view) {

            super(view);
            showView= view.findViewById(R.id.item_video_showview);
            title= (TextView) view.findViewById(R.id.item_video_title);
            zan= (TextView) view.findViewById(R.id.item_video_zan_num);
            ll_video_about= (LinearLayout) view.findViewById(R.id.ll_video_about);
            share= (TextView) view.findViewById(R.id.item_video_share_num);
            love= (TextView) view.findViewById(R.id.item_video_love_num);
            ivCover= (ImageView) view.findViewById(R.id.item_video_image_bg);


            // Every row hides ll_video_about when its holder is created, and nothing in this
            // adapter makes it visible again.
            ll_video_about.setVisibility(View.GONE);
        }





        /**
         * Rebinds every view and listener from list at this position; each listener captures this
         * final position, so each rebind replaces the listeners left from the row's previous
         * position.
         */
        public void update(final int position) {
            ImageLoader.getInstance().displayImage(list.get(position).cover, ivCover);
            title.setText(list.get(position).title);
            zan.setText(list.get(position).good);
            share.setText(list.get(position).forward);
            love.setText(list.get(position).love);
            // Only the exact string "0" counts as not yet liked and gets the gray icon; any other
            // value, including null, gets the pink one.
            if ("0".equals(list.get(position).is_good)) {
                zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ib_zan_gray_small), null, null, null);
            } else {
                zan.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.ib_zan_pink_small), null, null, null);
            }

            if ("0".equals(list.get(position).is_love)) {
                love.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.iv_love_collect_default_small), null, null, null);
            } else {
                love.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.iv_love_collect_select_small), null, null, null);
            }

            // The show view hides itself on tap before the listener is notified; click stays null
            // until setClick is called, and in that case the tap only hides the view.
            showView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showView.setVisibility(View.GONE);
                    if (click != null) {
                        click.onclick(position);
                    }
                }
            });

            zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same "0" check as the icon: a row not yet liked asks the activity to like
                    // it, otherwise only a short toast appears and goodClick is not called.
                    if ("0".equals(list.get(position).is_good)) {
                        context.goodClick(position);
                    } else {
                        ToastUtil.shortToast(context, "已点赞");
                    }
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.forwardClick(position);
                }
            });

            love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(list.get(position).is_love)) {
                        context.loveClick(position);
                    } else {
                        ToastUtil.shortToast(context, "已收藏");
                    }
                }
            });
        }
    }

    /**
     * Replaces all rows with item and redraws the whole list; item must not be null, since addAll
     * throws on null.
     */
    public void refresh(List<DetailsVideoEntity> item) {
        list.clear();
        list.addAll(item);
        notifyDataSetChanged();

    }

    public void setClick(onClick click) {
        this.click = click;
    }

    /**
     * Optional listener for the show view tap; it may stay null.
     */
    private onClick click;

    public interface onClick {
        public void onclick(int position);
    }

}
