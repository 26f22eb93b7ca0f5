/*
 * Lets the user write a message and submit it to one of three endpoints, chosen by the "ProAct"
 * extra. initData picks the URL and the parameter name under which the "id" extra is sent. click
 * builds the request from the user id, token, avatar, trimmed text and a display name. On success
 * it sets RESULT_OK and closes.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 写留言
 */
public class WriteMessageActivity extends BaseActivity {
    private EditText etMessage;
    /**
     * Both are set in initData and read in click. id is the name of a request parameter, not an
     * item id.
     */
    private String url;
    private String id;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_write_message, null,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("写留言");
        // The submit button sits on the right side of the title bar.
        TextView tvRight = (TextView) findViewById(R.id.first_tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("提交");
        tvRight.setOnClickListener(this);

        etMessage = (EditText) findViewById(R.id.write_message_et_leave);
    }

    @Override
    protected void initData() {
        // Defaults to "" when absent, so a missing extra falls through to the activity endpoint.
        String proAxt = getIntent().getExtras().getString("ProAct","");
        // For example, "pro" posts to the project message endpoint and sends the id as project_id.
        // "dian" uses the comment endpoint with infoid.
        if ("pro".equals(proAxt)){
            url ="https://www.helpsite.example/index.php?g=client&m=project&a=liuyan";
            id = "project_id";
        } else if("dian".equals(proAxt)){
            url = "https://www.helpsite.example/index.php?g=client&m=dian&a=comment";
            id = "infoid";
        } else {
            url = "https://www.helpsite.example/index.php?g=client&m=activity&a=liuyan";
            id = "activity_id";
        }
    }

    @Override
    protected void click(View view) {
        switch (view.getId()){
            case R.id.first_tv_right:
                // A true result shows the "enter message" toast, and no request is sent.
                if (PlatUtils.getEditStr(etMessage)) {
                    ToastUtil.shortToast(this,"请输入留言内容");
                } else {
                    // When this check fails, the handler returns without sending anything.
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    Map<String,String> map = new HashMap<>();
                    map.put("user_id",mApp.getUser_id());
                    map.put("token",mApp.getToken());
                    // The "id" extra is sent under the parameter name chosen in initData.
                    map.put(id,getIntent().getExtras().getString("id"));
                    map.put("avatar", AppGlobal.getInstance().getUser().avatar);
                    map.put("content",etMessage.getText().toString().trim());
                    User u = AppGlobal.getInstance().getUser();
                    // The display name is the nickname if set, otherwise group_name, otherwise
                    // username. For example, an empty nickname with group_name "A" sends "A".
                    if(!TextUtils.isEmpty(u.nickname)){
                        map.put("group_name", u.nickname);
                    }else if(!TextUtils.isEmpty(u.group_name)){
                        map.put("group_name", u.group_name);
                    }else{
                        map.put("group_name", u.username);
                    }
                    mRequestQueue.add(new PlatRequest(this, url, map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                ToastUtil.shortToast(WriteMessageActivity.this,"留言成功");
                                // RESULT_OK tells a caller that started this screen for a result
                                // that the message was posted.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // On failure the screen stays open with the text kept, so the user
                                // can submit again.
                                ToastUtil.shortToast(WriteMessageActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                }
                break;
            default:
                break;
        }
    }
}
