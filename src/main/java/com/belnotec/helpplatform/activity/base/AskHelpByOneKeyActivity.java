/*
 * Builds a distress SMS. The user fills the help text by tapping one of four preset options or
 * typing it. Tapping send requests the user's emergency contacts from the server. On a non-empty
 * contact list and non-empty text, it opens the SMS composer addressed to all contact phones, with
 * the text followed by a map link to the current coordinates. The title-bar text opens the screen
 * for adding contacts.
 */
package com.belnotec.helpplatform.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.AddContactActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键求助 界面
 *
 */
public class AskHelpByOneKeyActivity extends BaseActivity {
    private TextView tvRight, tv; //title_bar,发送
    private RadioButton firstHelpOption, secondHelpOption, thirdHelpOption, fourthHelpOption;//快速输入
    private EditText et; //求助内容
    private RequestQueue queue;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_ask_help_by_one_key, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("一键求助");
        queue = mApp.getRequestQueue();
        tvRight = (TextView) findViewById(R.id.first_ib_right_tv);
        tvRight.setText("紧急联系人");
        tvRight.setTextSize(13);
        tvRight.setVisibility(View.VISIBLE);
        // The activity is the listener for every view registered here, and each has a matching
        // case in click.
        tvRight.setOnClickListener(this);

        et = (EditText) findViewById(R.id.one_key_et_help);
        tv = (TextView) findViewById(R.id.one_key_tv_help);
        firstHelpOption = (RadioButton) findViewById(R.id.one_key_help_01);
        secondHelpOption = (RadioButton) findViewById(R.id.one_key_help_02);
        thirdHelpOption = (RadioButton) findViewById(R.id.one_key_help_03);
        fourthHelpOption = (RadioButton) findViewById(R.id.one_key_help_04);

        firstHelpOption.setOnClickListener(this);
        secondHelpOption.setOnClickListener(this);
        thirdHelpOption.setOnClickListener(this);
        fourthHelpOption.setOnClickListener(this);
        tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void click(View view) {
        // A view id without a case here is ignored.
        switch (view.getId()) {
            case R.id.one_key_help_01:
                // Tapping a preset replaces, not appends to, whatever is already in the help text.
                et.setText(firstHelpOption.getText().toString());
                break;
            case R.id.one_key_help_02:
                et.setText(secondHelpOption.getText().toString());
                break;
            case R.id.one_key_help_03:
                et.setText(thirdHelpOption.getText().toString());
                break;
            case R.id.one_key_help_04:
                et.setText(fourthHelpOption.getText().toString());
                break;
            case R.id.one_key_tv_help://发送
                getData();
                break;
            case R.id.first_ib_right_tv:
                startActivity(new Intent(this, AddContactActivity.class));
                break;
        }
    }

    /**
     * Posts user_id to the contacts endpoint. The SMS is composed in the response callback, so
     * nothing is sent until the contact list arrives.
     */
    void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", mApp.getUser_id());
        mApp.getRequestQueue().add(new GsonRequest(this, "https://www.helpplatform.example/index.php?g=client&m=my&a=contacts", map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // A null or empty response body does nothing, with no toast shown.
                            if (s != null && !s.equals("")) {
                                JSONObject json = new JSONObject(s);
                                JSONArray jarr = json.optJSONArray("data");
                                StringBuffer buffer = new StringBuffer();
                                // A missing or empty data array shows the add-contacts hint and
                                // returns before the help text is even checked.
                                if (jarr != null && jarr.length() != 0) {
                                    for (int i = 0; i < jarr.length(); i++) {
                                        // Each phone is followed by a semicolon, so contacts 111
                                        // and 222 give "111;222;".
                                        buffer.append(jarr.getJSONObject(i).getString("phone") + ";");
                                    }
                                } else {
                                    ToastUtil.shortToast(AskHelpByOneKeyActivity.this, "请添加紧急联系人");
                                    return;
                                }
                                // The help text is checked only after the request returns, so an
                                // empty message still triggers a network call.
                                if (!et.getText().toString().trim().equals("")) {
                                    // Drops the trailing semicolon, so "111;222;" becomes
                                    // "111;222". The buffer is never empty here, because the array
                                    // had at least one entry.
                                    String phones = buffer.toString().substring(0, buffer.length() - 1);
                                    Intent it = new Intent(Intent.ACTION_VIEW);
                                    it.putExtra("address", phones);
                                    // The body is the trimmed text, a space, then a map query URL
                                    // with latitude and longitude joined by a comma.
                                    it.putExtra("sms_body", et.getText().toString().trim() + " "
                                            + "http://mo.amap.com/?q=" + mApp.getLat() + "," + mApp.getLnt()
                                            + "&name=my_position&dev=1");
                                    // This MIME type targets the SMS composer, which reads the
                                    // address and sms_body extras.
                                    it.setType("vnd.android-dir/mms-sms");
                                    startActivity(it);
                                    // Closes this screen once the composer is launched, so going
                                    // back does not return to the form.
                                    finish();
                                } else {
                                    Toast.makeText(AskHelpByOneKeyActivity.this,"请输入求救内容",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure lands here, such as a non-JSON body or a contact
                            // lacking "phone" (getString throws), and shows a send-failed toast.
                            e.printStackTrace();
                            ToastUtil.shortToast(AskHelpByOneKeyActivity.this, "求助发送失败");
                        }
                    }
                }
                ));
    }


}
