/*
 * Renders the user's ranking list into item_mine_ranking rows. The first three positions show the
 * line1, line2 and line3 images, and every later position shows its 1-based rank as text. Each row
 * also shows the username, the added points and the total score.
 */
package com.belnotec.helpplatform.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.MyRankingActivity;
import com.belnotec.helpplatform.entity.RankEntity;

import java.util.List;

/**
 * 我的排行榜列表适配器
 *
 */

public class RankingAdapter extends BaseAdapter {
    private MyRankingActivity context;
    private List<RankEntity.Arr> list;

    public RankingAdapter(MyRankingActivity context, List<RankEntity.Arr> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_mine_ranking, position, convertView);
        TextView tvLine = (TextView) holder.getview(R.id.item_donation_tv_line);
        // Text and background are cleared before the switch, so a reused row from the top three
        // doesn't keep its image and a later row doesn't keep its number.
        tvLine.setText("");
        // A resource id of 0 removes the background altogether.
        tvLine.setBackgroundResource(0);
        switch (position) {
            case 0:
                tvLine.setBackgroundResource(R.mipmap.line1);
                break;
            case 1:
                tvLine.setBackgroundResource(R.mipmap.line2);
                break;
            case 2:
                tvLine.setBackgroundResource(R.mipmap.line3);
                break;
            default:
                // The rank shown is position plus one, so position 3 shows "4".
                tvLine.setText((position + 1) + "");
                break;
        }

        holder.setTextview(R.id.item_donation_tv_name, list.get(position).username);
        holder.setTextview(R.id.item_donation_tv_score, list.get(position).integral_add);
        holder.setTextview(R.id.item_donation_tv_total, list.get(position).score);
        return holder.getContentView();
    }
}
