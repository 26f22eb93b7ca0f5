/*
 * Shows a share screen built from the activity_command_to_friend layout, with labels for the
 * friend circle, QQ, WeChat and WeiBo targets, and registers the activity as click listener on
 * each label; no data is loaded.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;

public class CommandToFriendActivity extends BaseActivity {

    private TextView shareToFriendCircle;
    private TextView shareToQQ;
    private TextView shareToWeChat;
    private TextView shareToWeiBo;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_command_to_friend, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        shareToFriendCircle = (TextView) findViewById(R.id.share_to_fc);
        shareToQQ = (TextView) findViewById(R.id.share_to_qq);
        shareToWeChat = (TextView) findViewById(R.id.share_to_wc);
        shareToWeiBo = (TextView) findViewById(R.id.share_to_wb);
        // All four labels report to the same listener object, so any click handling has to tell
        // them apart by view.
        shareToQQ.setOnClickListener(this);
        shareToWeiBo.setOnClickListener(this);
        shareToFriendCircle.setOnClickListener(this);
        shareToWeChat.setOnClickListener(this);

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void click(View v) {

    }
}
