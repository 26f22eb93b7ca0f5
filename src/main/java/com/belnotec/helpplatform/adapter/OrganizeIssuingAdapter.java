/*
 * Binds each of an organization's pending help requests to a row of item_organize_issuing, showing
 * title, add date, cover and an emergency badge. The numeric status picks the status label and
 * decides which of three action buttons appear: choose, edit and delete. Choose and edit start
 * ChooseOrganizeActivity and HelpTypeActivity with the entry id, while delete hands the row
 * position back to the owning OrganizeIssuingFragment. All handlers read list.get(position) when
 * tapped, not when the row is bound.
 */
package com.belnotec.helpplatform.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.help.HelpTypeActivity;
import com.belnotec.helpplatform.activity.mine.ChooseOrganizeActivity;
import com.belnotec.helpplatform.entity.AskHelpingEntity;
import com.belnotec.helpplatform.fragment.organizemyitem.OrganizeIssuingFragment;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrganizeIssuingAdapter extends BaseAdapter {
    /**
     * Owning fragment. Its activity builds rows and starts screens, and its delete method receives
     * delete taps.
     */
    private OrganizeIssuingFragment context;
    private List<AskHelpingEntity.DataBean> list;

    public OrganizeIssuingAdapter(OrganizeIssuingFragment context, List<AskHelpingEntity.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no position is requested until data is set.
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
        ViewHolder holder = ViewHolder.get(context.getActivity(), parent, R.layout.item_organize_issuing, position, convertView);
        holder.setTextview(R.id.item_organize_issuing_tv_title, list.get(position).title);
        // add_time is passed through DateHelper.parseStr2Date with the pattern yyyy-MM-dd before
        // display.
        holder.setTextview(R.id.item_organize_issuing_tv_add_time, DateHelper.parseStr2Date(list.get(position).add_time, "yyyy-MM-dd"));
        String cover = list.get(position).preview;
        ImageView cover_iv = (ImageView) holder.getview(R.id.item_organize_issuing_tv_preview);
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(cover, cover_iv, ImageLoaderUtils.getOptions());
        }
        ImageView iv_emergency = (ImageView) holder.getview(R.id.item_organize_issuing_iv_emergency);

        // Only emergency "1" shows the badge. The else branch clears the image so a reused row
        // drops a badge left by an earlier entry.
        if ("1".equals(list.get(position).emergency)) {
            iv_emergency.setImageResource(R.mipmap.bbjj_item_iv_jinji);
        } else {
            iv_emergency.setImageDrawable(null);
        }
        TextView item_organize_issuing_tv_status = (TextView) holder.getview(R.id.item_organize_issuing_tv_status);


        final TextView tv_xuanze = (TextView) holder.getview(R.id.tv_xuanze);
        final TextView tv_edit = (TextView) holder.getview(R.id.item_organize_issuing_tv_edit);
        final TextView tv_delete = (TextView) holder.getview(R.id.item_organize_issuing_tv_delete);

        // status must be an integer string, because Integer.valueOf throws NumberFormatException
        // on anything else, including null.
        int status = Integer.valueOf(list.get(position).status);


        // The choose handler is attached to every row, but it can only be tapped where the switch
        // leaves the button visible, which is status -2.
        tv_xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).id);
                ActivityTools.goNextActivity(context.getActivity(), ChooseOrganizeActivity.class, bundle);
            }
        });



        // Every case sets all three buttons, so a reused row never keeps buttons from a previous
        // status. Statuses 0 to 5 each get their own label and no buttons. -2 shows only choose.
        // Any other value, for example -1, falls to default, which shows its label with edit and
        // delete.
        switch (status) {
            case 0:
                item_organize_issuing_tv_status.setText("待审核");
                tv_xuanze.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);


                break;
            case 1:
                item_organize_issuing_tv_status.setText("等待认领");
                tv_xuanze.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);

                break;
            case 2:
                item_organize_issuing_tv_status.setText("待启动");
                tv_xuanze.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);

                break;
            case 3:
                item_organize_issuing_tv_status.setText("筹款中");
                tv_xuanze.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);

                break;
            case 4:
                item_organize_issuing_tv_status.setText("募捐结束");
                tv_xuanze.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);

                break;
            case 5:
                item_organize_issuing_tv_status.setText("项目完成");
                tv_xuanze.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);

                break;
            case -2:
                item_organize_issuing_tv_status.setText("认领中");
                tv_xuanze.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);

                break;
            default:
                item_organize_issuing_tv_status.setText("审核遭拒");
                tv_xuanze.setVisibility(View.GONE);
                tv_edit.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);

                break;
        }

        //点击编辑
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).id);
                // Edit sends the entry id together with tag 0 and a fixed title string to
                // HelpTypeActivity.
                bundle.putInt("tag", 0);
                bundle.putString("title", "帮帮项目");
                ActivityTools.goNextActivity(context.getActivity(), HelpTypeActivity.class, bundle);

            }
        });

        //点击删除
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment receives the row position, not the entry, so that position must
                // still match the fragment's list when the tap arrives.
                context.delete(position);
            }
        });

        return holder.getContentView();
    }
}
