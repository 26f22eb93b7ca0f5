/*
 * A RecyclerView adapter for star charity news cards. onCreateViewHolder inflates
 * start_gongyi_adapter_item, and the nested ViewHolder looks up its four views once, so
 * onBindViewHolder only sets values. Each card shows a cover, title and source. Tapping the
 * ll_skip area opens WebH5Activity through ActivityTools with tag 4, the title 明星资讯 and the news
 * id.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.WebH5Activity;
import com.belnotec.helpplatform.entity.StarGYBean;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Inside this adapter, ViewHolder means the nested class below, not the row helper the BaseAdapter
 * classes in this package use.
 */
public class StarGongYiNewsAdapter extends RecyclerView.Adapter<StarGongYiNewsAdapter.ViewHolder> {
    private Context context;
    private List<StarGYBean.DataBean.ListBean.ListDataBean> data;

    public StarGongYiNewsAdapter(Context context, List<StarGYBean.DataBean.ListBean.ListDataBean> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(context,R.layout.start_gongyi_adapter_item,null);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // bean is final so the click listener keeps the entry bound here; each rebind attaches a
        // new listener for the new entry.
        final StarGYBean.DataBean.ListBean.ListDataBean bean = data.get(pos);
        // No display options are passed, so the loader's default configuration applies.
        ImageLoader.getInstance().displayImage(bean.getCover(),holder.ivPic);
        holder.tvTitle.setText(bean.getTitle());
        // The source text goes into the view with the date id.
        holder.tvName.setText(bean.getLaiyuan());
        holder.ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // These are the same extras StarNewsMoreAdapter builds, so both lists give
                // WebH5Activity the same data for a given id.
                bundle.putInt("tag",4);
                bundle.putString("title","明星资讯");
                bundle.putString("id",bean.getId());
                ActivityTools.goNextActivity(context, WebH5Activity.class,bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list passed to the constructor must not be null.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout ll_skip;
        public ImageView ivPic;
        public TextView tvName,tvTitle;
        public ViewHolder(View view){
            super(view);
            ll_skip = (LinearLayout) view.findViewById(R.id.ll_skip);
            ivPic = (ImageView) view.findViewById(R.id.item_poverty_policy_iv_cover);
            tvName = (TextView) view.findViewById(R.id.item_poverty_policy_tv_date);
            tvTitle = (TextView) view.findViewById(R.id.start_gongyi_adapter_item_tv_title);
        }
    }
}
