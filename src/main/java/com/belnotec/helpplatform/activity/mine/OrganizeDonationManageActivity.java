/*
 * Collects a date, an amount and a purpose for a donation entry on one project, then submits them.
 * Tapping the time row fills the field with today's date and opens a picker dialog that is given
 * the same view. Tapping commit sends the user, token, project id from the launch extras and the
 * three entered values as one request on the shared queue. A response code of 0 returns RESULT_OK
 * to the caller and closes the screen. Any other code shows the server's desc text as a toast and
 * keeps the form open.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.DialogUtil;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 捐款管理
 */


public class OrganizeDonationManageActivity extends BaseActivity {

    /**
     * Holds the date as display text written by DateHelper or the dialog. It is converted only at
     * submit time.
     */
    private TextView ettime;
    private EditText etmoneynum,etusecontent;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_organize_donation_manage,null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("捐款管理");

        findViewById(R.id.activity_organize_donation_manage_ll_time).setOnClickListener(this);
        ettime = (TextView) findViewById(R.id.activity_organize_donation_manage_et_time);
        etmoneynum = (EditText) findViewById(R.id.activity_organize_donation_manage_et_moneynum);
        etusecontent = (EditText) findViewById(R.id.activity_organize_donation_manage_et_usecontent);

        findViewById(R.id.activity_organize_donation_manage_tv_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View view) {
        switch (view.getId()){
            case R.id.activity_organize_donation_manage_ll_time:

                // Prefills today's date, then hands the same TextView to the dialog so the picked
                // date can replace it.
                ettime.setText(DateHelper.getCurrentDate());
                DialogUtil.showTimeDialog(this, ettime);
                break;
            case R.id.activity_organize_donation_manage_tv_commit:
                // Converts the shown date text with DateHelper and turns the result into a string,
                // so add_time carries that converted form rather than the text on screen.
                String time = ""+DateHelper.getStringToDate(ettime.getText().toString().trim());
                Map<String,String>params = new HashMap<>();
                params.put("user_id",mApp.getUser_id());
                params.put("token",mApp.getToken());
                // The caller must put project_id in the launch extras. The donation record screen
                // passes its own id under this key.
                params.put("project_id",getIntent().getExtras().getString("project_id"));
                params.put("add_time",time);
                // Amount and purpose are sent as trimmed text. Empty fields go out as empty
                // strings, and this screen makes no check of its own.
                params.put("money",etmoneynum.getText().toString().trim());
                params.put("purpose",etusecontent.getText().toString().trim());
                mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=project_grant_add", params,null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Code 0 means success. The empty result intent is only a signal for
                            // the caller to reload its list, and the screen then closes.
                            if (JsonUtils.getJsonInt(s,"code")==0){
                                Intent intent = new Intent();
                                setResult(RESULT_OK,intent);
                                finish();
                            }else {
                                ToastUtil.shortToast(OrganizeDonationManageActivity.this,JsonUtils.getJsonStr(s,"desc"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));

                break;
        }
    }
}
