/*
 * Fills the "my help applications" list and turns each request's numeric status into a label plus
 * a visible set of edit and delete buttons. The edit button's text decides where a click goes:
 * "编辑" opens HelpTypeActivity in edit mode, and any other text opens SelectGroupActivity. Delete
 * requests go to the owning AskHelpingSuccessFragment's delete method with the row position. Each
 * of title, add time and emergency flag is applied only when it is not null.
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
import com.belnotec.helpplatform.activity.mine.SelectGroupActivity;
import com.belnotec.helpplatform.entity.AskHelpingEntity;
import com.belnotec.helpplatform.fragment.askhelp.AskHelpingSuccessFragment;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的-求助申请
 */

public class AskHelpingAdapter extends BaseAdapter {
    private AskHelpingSuccessFragment context;
    private List<AskHelpingEntity.DataBean> list;

    public AskHelpingAdapter(AskHelpingSuccessFragment context, List<AskHelpingEntity.DataBean> list){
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
        ViewHolder viewHolder = ViewHolder.get(context.getActivity(),parent,R.layout.item_mine_ask_helping,position,convertView);

        if(list.get(position).title != null){
            viewHolder.setTextview(R.id.item_mine_ask_helping_tv_title,list.get(position).title);
        }
        if(list.get(position).add_time != null){
            // The raw add_time string and the pattern "yyyy-MM-dd" are handed to
            // DateHelper.parseStr2Date, and its result is shown as the row date.
            viewHolder.setTextview(R.id.item_mine_ask_helping_tv_add_time, DateHelper.parseStr2Date(list.get(position).add_time,"yyyy-MM-dd"));
        }
        String preview = list.get(position).preview;
        ImageView item_mine_ask_helping_tv_preview = viewHolder.getview(R.id.item_mine_ask_helping_tv_preview);//封面图
        if(!TextUtils.isEmpty(preview)){
            ImageLoader.getInstance().displayImage(preview,item_mine_ask_helping_tv_preview, ImageLoaderUtils.getOptions());
        }
        ImageView item_mine_ask_helping_iv_emergency = viewHolder.getview(R.id.item_mine_ask_helping_iv_emergency);//是否是紧急项目
        // Only "1" shows the badge. A null flag leaves the badge's visibility as it was.
        if(list.get(position).emergency != null){
            if("1".equals(list.get(position).emergency)){
                item_mine_ask_helping_iv_emergency.setVisibility(View.VISIBLE);
            }else {
                item_mine_ask_helping_iv_emergency.setVisibility(View.GONE);
            }
        }
        TextView item_mine_ask_helping_status = viewHolder.getview(R.id.item_mine_ask_helping_tv_status);//状态
        TextView item_mine_ask_helping_tv_edit = viewHolder.getview(R.id.item_mine_ask_helping_tv_edit);//编辑
        TextView item_mine_ask_helping_tv_delete = viewHolder.getview(R.id.item_mine_ask_helping_tv_delete);//删除
        // The first time a view is bound, the edit button's text from the layout is saved in its
        // tag. Status -2 restores that text later, even after another status has changed it to
        // "编辑".
        if(item_mine_ask_helping_tv_edit.getTag() == null){
            item_mine_ask_helping_tv_edit.setTag(item_mine_ask_helping_tv_edit.getText());
        }
        // Status arrives as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException, and null skips the switch entirely.
        if(list.get(position).status != null){
            switch (Integer.valueOf(list.get(position).status)){
                // While the request is being claimed, the edit button shows its layout text and
                // delete is hidden. Unless that text is also "编辑", a click then opens
                // SelectGroupActivity.
                case -2://认领中
                    item_mine_ask_helping_status.setText("认领中");
                    item_mine_ask_helping_tv_edit.setText((CharSequence) item_mine_ask_helping_tv_edit.getTag());
                    item_mine_ask_helping_tv_edit.setVisibility(View.VISIBLE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.GONE);
                    break;
                // A rejected request can be edited or deleted, so both buttons are shown and the
                // edit text is set to "编辑" to route clicks to the edit screen.
                case -1://审核未通过
                    item_mine_ask_helping_status.setText("审核未通过");
                    item_mine_ask_helping_tv_edit.setText("编辑");
                    item_mine_ask_helping_tv_edit.setVisibility(View.VISIBLE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.VISIBLE);
                    break;
                // Statuses 0 to 5 each hide both buttons and differ only in their label.
                case 0://待审核
                    item_mine_ask_helping_status.setText("待审核");
                    item_mine_ask_helping_tv_edit.setVisibility(View.GONE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.GONE);
                    break;
                case 1://等待认领
                    item_mine_ask_helping_status.setText("等待认领");
                    item_mine_ask_helping_tv_edit.setVisibility(View.GONE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.GONE);
                    break;
                case 2://待启动
                    item_mine_ask_helping_status.setText("待启动");
                    item_mine_ask_helping_tv_edit.setVisibility(View.GONE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.GONE);
                    break;
                case 3://筹款中
                    item_mine_ask_helping_status.setText("筹款中");
                    item_mine_ask_helping_tv_edit.setVisibility(View.GONE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.GONE);
                    break;
                case 4://募捐结束
                    item_mine_ask_helping_status.setText("募捐结束");
                    item_mine_ask_helping_tv_edit.setVisibility(View.GONE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.GONE);
                    break;
                case 5://项目完成
                    item_mine_ask_helping_status.setText("项目完成");
                    item_mine_ask_helping_tv_edit.setVisibility(View.GONE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.GONE);
                    break;
                // Any status outside -2 to 5 is treated like a rejected request, with the same
                // label and buttons.
                default://未知状态
                    item_mine_ask_helping_status.setText("审核未通过");
                    item_mine_ask_helping_tv_edit.setText("编辑");
                    item_mine_ask_helping_tv_edit.setVisibility(View.VISIBLE);
                    item_mine_ask_helping_tv_delete.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Both listeners are attached whatever the buttons' visibility; a hidden button simply
        // receives no taps.
        item_mine_ask_helping_tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle0 = new Bundle();
                bundle0.putString("id",list.get(position).id);
                // The routing uses the text shown at click time, so it follows whatever the status
                // switch last set.
                if(item_mine_ask_helping_tv_edit.getText().equals("编辑")){
                    // Tag 2 together with the title "个人求助" is sent to HelpTypeActivity along with
                    // the request id.
                    bundle0.putInt("tag",2);//2为编辑
                    bundle0.putString("title","个人求助");
                    ActivityTools.goNextActivity(context.getActivity(),HelpTypeActivity.class,bundle0);
                }else {
                    ActivityTools.goNextActivity(context.getActivity(), SelectGroupActivity.class,bundle0);
                }
            }
        });
        // Only the position is passed on; the fragment's delete works out which request it refers
        // to.
        item_mine_ask_helping_tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.delete(position);
            }
        });
        return viewHolder.getContentView();
    }
}
