/*
 * Collects a request to extend a project's deadline. The project id comes from the "p_id" intent
 * extra, and the user picks a period from a ProjectTimeWindow popup anchored on the time label.
 * setTime writes the chosen period into that label, and addProTime later reads it back, turns it
 * into a month count and posts it with the reason and user id. If the response code is zero, an
 * AddProjectBean is broadcast through EventBus and the screen closes; otherwise the server's
 * "desc" text is shown as a toast.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.event.AddProjectBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.ProjectTimeWindow;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddProjectTimeActivtiy extends BaseActivity {

    private EditText etLy;
    private TextView tvTime;
    private Button tvTj;
    /**
     * Project id taken from the launching intent in initView; it stays null if the extra is
     * absent.
     */
    private String p_id;
    private ProjectTimeWindow stateWindow;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_project_time, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        p_id = getIntent().getStringExtra("p_id");
        setTitle("申请延期");

        etLy = (EditText) findViewById(R.id.et_ly);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTj = (Button) findViewById(R.id.authen_unit_btn_complete);
        tvTime.setOnClickListener(this);
        tvTj.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The popup is built once here and reused for every tap on the time label.
        stateWindow = new ProjectTimeWindow(AddProjectTimeActivtiy.this, -1);

    }

    @Override
    protected void click(View v) {

        switch (v.getId()) {
            case R.id.authen_unit_btn_complete: {
                addProTime();

            }
            break;
            case R.id.tv_time: {
                stateWindow.showPopupWindow(tvTime);

            }
            break;


        }

    }

    /**
     * tvTime is the only place the chosen period is kept, so the text set here is what addProTime
     * later maps to a month count.
     */
    public void setTime(String st) {
        tvTime.setText(st);
    }

    public void addProTime() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p_id", p_id);
        paramsMap.put("id", mApp.getUser_id());
        // Maps the trimmed label to a month count, for example "三个月" gives month=3. Any other
        // text, including an empty label when nothing was chosen, adds no month key at all.
        switch (tvTime.getText().toString().trim()) {
            case "一个月":
                paramsMap.put("month", "1");
                break;
            case "两个月":
                paramsMap.put("month", "2");
                break;
            case "三个月":
                paramsMap.put("month", "3");
                break;
            case "六个月":
                paramsMap.put("month", "6");
                break;


        }
        // The reason is sent trimmed and is not checked here, so it may be an empty string.
        paramsMap.put("delay_reason", etLy.getText().toString().trim());


        mRequestQueue.add(new PlatRequest(this, "https://www.helpapp.example/index.php?g=client&m=project&a=delay", paramsMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Any exception while reading the response is only printed, so the screen stays
                // open and shows no message.
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        // The event is posted before finish() so that any registered subscriber
                        // hears of the new delay request.
                        EventBus.getDefault().post(new AddProjectBean());
                        finish();
                    } else {

                        ToastUtil.shortToast(AddProjectTimeActivtiy.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }));


    }


}
