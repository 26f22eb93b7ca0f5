/*
 * Builds message-list rows for one message category, chosen by the tag passed at construction, and
 * sends a tap on each row's check view to a detail screen. getView takes a row from
 * ViewHolder.get, picks the avatar icon from tag, fills the title and create time, then sets a
 * click listener. That listener picks the target screen from tag and, for some tags, from the
 * item's msg_type. The list is held by reference, so the caller owns it, and getCount treats a
 * null list as empty.
 */
package com.belnotec.helpplatform.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.activity.message.SystemMsgDetailActivity;
import com.belnotec.helpplatform.activity.mine.IssuingActDetilsActivity;
import com.belnotec.helpplatform.activity.mine.ItemDetailActivity;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.entity.FileMessageEntity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.view.CircleImageView;

import java.util.List;

/**
 * 文件名：FileMessageAdapter
 * 描    述：消息列表适配器
 */

public class FileMessageAdapter extends BaseAdapter {
    private List<FileMessageEntity.DataBean> list;
    private Context context;
    /**
     * Message category that picks both the icon and the navigation target; handled values are 2 to
     * 6, and any other value leaves the avatar as it was and makes taps do nothing.
     */
    private int tag;
    /**
     * One Bundle is shared by every row's listener: each tap adds a key and then launches, and
     * keys from earlier taps stay in it. For example, a tag-5 tap on msg_type 1 puts userid, and
     * that key is still present when a later tap puts id.
     */
    Bundle bundle=new Bundle();
    public FileMessageAdapter(Context context, List<FileMessageEntity.DataBean> list ,int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must read the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, parent, R.layout.item_public_message, position, convertView);
        CircleImageView civ_avatar = (CircleImageView) holder.getview(R.id.item_message_public_civ_avatar);
        switch (tag) {
            case 2:
               civ_avatar.setImageResource(R.mipmap.gongyixiangmu);
                break;
            case 3:
                civ_avatar.setImageResource(R.mipmap.wodeqiuzhu);
                break;
            case 4:
                civ_avatar.setImageResource(R.mipmap.gongyihuodong);
                break;
            case 5:
                civ_avatar.setImageResource(R.mipmap.gongyizuzhi);
                break;
            case 6:
                civ_avatar.setImageResource(R.mipmap.xitongxiaoxi);
                break;
        }
        holder.setTextview(R.id.item_message_public_tv_content,list.get(position).getTitle());
        // The raw create_time and the yyyy-MM-dd pattern are passed to DateHelper, and the
        // returned text is shown as the date.
        holder.setTextview(R.id.item_message_public_tv_date, DateHelper.parseStr2Date(list.get(position).getCreate_time(), "yyyy-MM-dd"));
        TextView tv_check = (TextView) holder.getview(R.id.item_message_public_tv_check_click);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // position; the captured final position is read from the list at click time, so the list
        // must still hold that index.
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (tag){
                    case 2://公益项目
                        // For tag 2, msg_type 3 opens ItemDetailActivity, while 1, 2 and any other
                        // value fall to default and open PublicProjectDetailsActivity; a String
                        // switch throws NullPointerException if msg_type is null.
                        switch (list.get(position).getMsg_type()){
                            //1: 您发布的公益项目@状态：通过审核 2: 您发布的公益项目@状态：审核不通过 3:@ 关注的公益项目有受捐复核审批
                            case "1":
                            case "2":
                            default:
                                bundle.putString("id",list.get(position).getInfoid());
                                ActivityTools.goNextActivity(context, PublicProjectDetailsActivity.class,bundle);
                                break;
                            case "3":
                                bundle.putString("id",list.get(position).getInfoid());
                                ActivityTools.goNextActivity(context, ItemDetailActivity.class,bundle); //复核
                                break;
                        }
                        break;
                    case 3://我的求助
                        //1: 您发布的个人求助@ 状态：通过审核 2: 您发布的个人求助@ 趋势：审核不通过
                        bundle.putString("id",list.get(position).getInfoid());
                        ActivityTools.goNextActivity(context, PublicProjectDetailsActivity.class,bundle);
                        break;
                    case 4://公益活动
                        // For tag 4 only msg_type 3 and 4 navigate, and any other type does
                        // nothing on tap.
                        switch (list.get(position).getMsg_type()){
                            //3: 您发布的公益活动@ 状态：审核不通过
                            case "3":
                                bundle.putString("id",list.get(position).getInfoid());
                                ActivityTools.goNextActivity(context, IssuingActDetilsActivity.class,bundle);
                                break;
                            //4: 您报名的活动正式开始
                            case "4":
                                bundle.putString("id",list.get(position).getInfoid());
                                ActivityTools.goNextActivity(context, PublicActiveDetailsActivity.class,bundle);
                                break;
                        }
                        break;
                    case 5://公益组织
                        switch (list.get(position).getMsg_type()){
                            case "1"://c  我们的公益，有新粉丝
                                // New-fan notices pass the info id under userid rather than id,
                                // the same key HomeBbjjAdapter uses to open PersonalPageActivity.
                                bundle.putString("userid",list.get(position).getInfoid());
                                ActivityTools.goNextActivity(context, PersonalPageActivity.class,bundle);
                                break;
                            case "4"://c  跳转到活动
                                bundle.putString("id",list.get(position).getInfoid());
                                ActivityTools.goNextActivity(context, PublicActiveDetailsActivity.class,bundle);
                                break;
                            case "2"://c  跳转个人求助
                            case "3"://c  跳转到项目
                                bundle.putString("id",list.get(position).getInfoid());
                                ActivityTools.goNextActivity(context, PublicProjectDetailsActivity.class,bundle);
                                break;

                        }
                        break;
                    case 6://系统消息
                        // System messages pass the message's own id, not its info id.
                        bundle.putString("id",list.get(position).getId());
                        ActivityTools.goNextActivity(context, SystemMsgDetailActivity.class,bundle);
                        break;
                }

            }
        });
        return holder.getContentView();
    }


}
