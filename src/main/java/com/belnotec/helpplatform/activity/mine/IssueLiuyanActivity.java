/*
 * Lets the user post a message for the item whose zid arrives in the launching intent's extras.
 * Tapping the commit view checks the text box, then sends user id, token, zid and the trimmed
 * text. A code of 0 toasts success and closes the screen, and any other code toasts the server's
 * desc.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class IssueLiuyanActivity extends BaseActivity{
    private EditText etcontent;
    private TextView tvcommit;
    private String zid;
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_issue_liuyan,null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("留言");
        etcontent = (EditText) findViewById(R.id.mine_issue_liuyan_content);
        tvcommit = (TextView) findViewById(R.id.mine_commit_liuyan);
        tvcommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getExtras() is dereferenced directly, so this screen must be started with a bundle
        // carrying zid; the value is reused for every submit.
        zid = getIntent().getExtras().getString("zid");
    }
    @Override
    protected void click(View v) {
        if (v.getId() == R.id.mine_commit_liuyan)
        {
            // A true result from getEditStr is treated as missing input: a toast asks for content
            // and no request is sent.
            if (PlatUtils.getEditStr(etcontent))
            {
                ToastUtil.shortToast(this, "请填写内容");
                return;
            }
            Map<String,String> map = new HashMap<>();
            map.put("user_id", mApp.getUser_id());
            map.put("token", mApp.getToken());
            map.put("zid", zid);
            // The message body is sent under the title key, trimmed of leading and trailing
            // spaces.
            map.put("title", etcontent.getText().toString().trim());
            mRequestQueue.add(new PlatRequest(this, "https://www.helpapp.example/index.php?g=Client&m=Personal&a=gave_liuyan", map, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        int jsonInt = JsonUtils.getJsonInt(response, "code");
                        if (jsonInt == 0){
                            ToastUtil.shortToast(IssueLiuyanActivity.this, "提交成功");
                            // The screen closes only on success, so after a failure the typed text
                            // stays for another try.
                            finish();
                        }else {
                            ToastUtil.shortToast(IssueLiuyanActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }));
        }
    }
}
