/*
 * Lets the user submit a complaint or suggestion about either a project or an activity. The
 * right-hand title text serves as the submit button. On a tap the content is checked, the endpoint
 * and id key are chosen from the launch extras, and the screen closes once the server returns code
 * 0.
 */
package com.belnotec.helpplatform.activity.home;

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

/**
 * 投诉建议（项目/活动）
 */
public class ComplaintAdviceActivity extends BaseActivity {
    private EditText etContent;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_complaint_advice, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("投诉建议");
        // The shared title bar's right text is made visible and relabelled so it acts as the
        // submit control handled in click.
        TextView tvRight = (TextView) findViewById(R.id.first_tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("提交");

        etContent = (EditText) findViewById(R.id.complaint_advice_et_content);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.first_tv_right:
                if (PlatUtils.getEditStr(etContent)) {
                    ToastUtil.shortToast(this, "请输入投诉建议内容");
                    return;
                }
                if (!isNetworkAvailable()) {
                    return;
                }
                // Extras must be present here; their "isActivity" flag picks the target.
                Bundle bundle = getIntent().getExtras();
                Map<String, String> map = new HashMap<>();
                map.put("user_id", mApp.getUser_id());
                map.put("token", mApp.getToken());
                String url;
                // For example, isActivity true sends "activityId" as activity_id to the activity
                // endpoint; false or absent sends "projectId" as project_id to the project
                // endpoint.
                if (bundle.getBoolean("isActivity")) {
                    url = "https://www.helpsite.example/index.php?g=client&m=activity&a=complaint";
                    map.put("activity_id", bundle.getString("activityId"));
                } else {
                    url = "https://www.helpsite.example/index.php?g=client&m=project&a=complaint";
                    map.put("project_id", bundle.getString("projectId"));
                }
                map.put("content", etContent.getText().toString().trim());
                mRequestQueue.add(new PlatRequest(this, url, map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            ToastUtil.shortToast(ComplaintAdviceActivity.this, "提交成功");
                            finish();
                        } else {
                            ToastUtil.shortToast(ComplaintAdviceActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                }));
                break;
            default:
                break;
        }
    }
}
