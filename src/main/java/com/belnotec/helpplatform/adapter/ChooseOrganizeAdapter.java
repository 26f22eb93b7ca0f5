/*
 * Binds each organization entry to a recycled row, filling its title, HTML-stripped description,
 * counts with unit suffixes, avatar, and a pair of choose/refuse buttons driven by the entry's
 * status. The list and the activity are shared by every row. Taps call back into the activity:
 * refuse goes to refuseOrganize, choose goes to doWithGroup. The refuse button's first-seen look
 * is cached on the view, so status 0 can undo what statuses 1 and 2 left on a reused row.
 */
package com.belnotec.helpplatform.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.ChooseOrganizeActivity;
import com.belnotec.helpplatform.entity.ChooseOrganizeEntity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChooseOrganizeAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<ChooseOrganizeEntity.DataBean> list;
    /**
     * Held as the concrete activity type so the click handlers can call its refuse and choose
     * methods.
     */
    private ChooseOrganizeActivity context;

    public ChooseOrganizeAdapter(ChooseOrganizeActivity context, List<ChooseOrganizeEntity.DataBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent,
                R.layout.item_public_welfare2, position, convertView);
        holder.setTextview(R.id.item_public_welfare_tv_title, list.get(position).getGroup_name());
        TextView tv = (TextView) holder.getview(R.id.item_public_welfare_tv_content);
        // handleContent removes a few fixed tags first, and Html.fromHtml then parses whatever
        // markup remains.
        tv.setText(Html.fromHtml(handleContent(list.get(position).content)));
        // Each count gets a unit suffix appended to its raw value, so a project count of 3 shows
        // as "3/个".
        holder.setTextview(R.id.item_public_welfare_tv_num_project, list.get(position).getProject() + "/个");
        holder.setTextview(R.id.item_public_welfare_tv_num_active, list.get(position).getActivity() + "/场");
        holder.setTextview(R.id.item_public_welfare_tv_num_fans, list.get(position).p_current + "/元");
        holder.setTextview(R.id.item_public_welfare_tv_num_contribution, list.get(position).p_num + "/次");
        ImageView iv = (ImageView) holder.getview(R.id.item_public_welfare_iv_avatar);
        final String url = list.get(position).getAvatar();
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, iv, ImageLoaderUtils.getOptions2());
        }

        // A status string that is null or not numeric makes Integer.valueOf throw
        // NumberFormatException.
        int status = Integer.valueOf(list.get(position).getStatus());
        TextView tvChoose = (TextView) holder.getview(R.id.mine_organization_choose);
        TextView tvRefused = (TextView) holder.getview(R.id.mine_organization_refuse);
        // The tag is stored once per row view, before any status branch changes it, so it holds
        // the layout's original text, colors, background and choose visibility.
        if (tvRefused.getTag(R.id.mine_organization_refuse) == null) {
            tvRefused.setTag(R.id.mine_organization_refuse, new Object[]{tvRefused.getText(),
                    tvRefused.getTextColors(), tvRefused.getBackground(), tvChoose.getVisibility()});
        }
        switch (status) {
            case 0:
                // These defaults are restored because a reused row may still show the chosen or
                // refused text, grey styling or a hidden choose button from an earlier entry.
                Object[] defaults = (Object[]) tvRefused.getTag(R.id.mine_organization_refuse);
                tvRefused.setText((CharSequence) defaults[0]);
                tvRefused.setTextColor((ColorStateList) defaults[1]);
                tvRefused.setBackgroundDrawable((Drawable) defaults[2]);
                tvChoose.setVisibility((Integer) defaults[3]);
                tvRefused.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.refuseOrganize(list.get(position).getId());
                    }
                });
                break;
            case 1:
                tvChoose = (TextView) holder.getview(R.id.mine_organization_choose);
                tvChoose.setVisibility(View.GONE);
                tvRefused = (TextView) holder.getview(R.id.mine_organization_refuse);
                tvRefused.setText("已选择");
                // The listener is cleared so that a row reused from a status 0 entry no longer
                // triggers refuse.
                tvRefused.setOnClickListener(null);
                break;
            case 2:
                tvChoose = (TextView) holder.getview(R.id.mine_organization_choose);
                tvChoose.setVisibility(View.GONE);
                tvRefused = (TextView) holder.getview(R.id.mine_organization_refuse);
                tvRefused.setText("已拒绝");
                tvRefused.setOnClickListener(null);
                tvRefused.setTextColor(Color.parseColor("#999999"));
                tvRefused.setBackgroundResource(R.drawable.bg_shape_tv_rect_grey_line);
                break;
        }
        // The choose listener is attached for every status, including 1 and 2 where the button is
        // hidden.
        tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.doWithGroup(list.get(position).send_user_id, list.get(position).getId());
            }
        });
        return holder.getContentView();
    }

    /**
     * Only these exact lowercase forms are removed, so a tag with attributes survives, and a null
     * content throws NullPointerException. For example, "<p>Hi&nbsp;there</p>" becomes "Hithere".
     */
    public String handleContent(String content) {
        return content.replace("<p>", "").replace("</p>","")
                .replace("&nbsp;", "").replace("<br>", "").replace("</br>", "");
    }
}
