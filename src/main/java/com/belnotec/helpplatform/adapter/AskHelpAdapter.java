/*
 * Fills the "my help progress" list with title, number, claimer name, target amount, funding
 * percentage, cover image and an emergency badge for each request. getView parses the current and
 * target amounts from strings and converts them to a percentage text. The owning
 * AskHelpSuccessFragment supplies the Activity used to inflate the rows.
 */
package com.belnotec.helpplatform.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.entity.AskHelpEntity;
import com.belnotec.helpplatform.fragment.askhelp.AskHelpSuccessFragment;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的-求助进度
 */

public class AskHelpAdapter extends BaseAdapter {
    private AskHelpSuccessFragment context;
    private List<AskHelpEntity.DataBean> list;

    public AskHelpAdapter(AskHelpSuccessFragment context, List<AskHelpEntity.DataBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return (list == null ? 0 : list.size());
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context.getActivity(), parent, R.layout.item_mine_ask_help, position, convertView);
        viewHolder.setTextview(R.id.item_mine_project_tv_title,list.get(position).getTitle());
        viewHolder.setTextview(R.id.item_mine_project_tv_num,list.get(position).getNum());
        viewHolder.setTextview(R.id.item_mine_project_tv_clainname,list.get(position).getClaim_name());
        // Both amounts are strings; a non-numeric value makes Double.valueOf throw
        // NumberFormatException.
        double current = Double.valueOf(list.get(position).getCurrent()).doubleValue();//当前金额
        double money = Double.valueOf(list.get(position).getMoney()).doubleValue();//总金额
        viewHolder.setTextview(R.id.item_mine_project_tv_money,money + "");
        TextView item_mine_project_tv_current = viewHolder.getview(R.id.item_mine_project_tv_current);//进度
        // For example, current 25 and target 200 give 12.5, shown as "12.50%". Current 0.001 and
        // target 100 give 0.001, which is raised to "0.01%" so a nonzero amount never reads as
        // zero. Anything at or above 100 is capped at "100%". A zero target with a positive
        // current gives Infinity and also shows "100%".
        double ratio = (current/money) * 100;
        if(ratio == 0){
            item_mine_project_tv_current.setText("0.00%");
        }else if (ratio < 0.01){
            item_mine_project_tv_current.setText("0.01%");
        }else if(ratio >= 100){
            item_mine_project_tv_current.setText("100%");
        }else {
            // The pattern keeps two decimals and at least one integer digit, so 5.5 shows as
            // "5.50".
            DecimalFormat df = new DecimalFormat("##0.00");
            item_mine_project_tv_current.setText(df.format(ratio) + "%");
        }
        String preview = list.get(position).getPreview();
        ImageView item_mine_project_iv_cover = viewHolder.getview(R.id.item_mine_project_iv_cover);//封面
        // The cover is loaded only when a preview URL is present.
        if(!TextUtils.isEmpty(preview)){
            ImageLoader.getInstance().displayImage(preview,item_mine_project_iv_cover,ImageLoaderUtils.getOptions());
        }
        String emergency = list.get(position).getEmergency();//是否是紧急项目
        ImageView item_mine_project_iv_emergency = viewHolder.getview(R.id.item_mine_project_iv_emergency);
        // Any value other than "1" clears the drawable, so a recycled row never keeps a previous
        // badge.
        if("1".equals(emergency)){//是否是紧急项目
            item_mine_project_iv_emergency.setImageResource(R.mipmap.bbjj_item_iv_jinji);
        }else {
            item_mine_project_iv_emergency.setImageDrawable(null);
        }
        TextView item_mine_project_tv_dymanic = viewHolder.getview(R.id.item_mine_project_tv_dymanic);

        return viewHolder.getContentView();
    }
}
