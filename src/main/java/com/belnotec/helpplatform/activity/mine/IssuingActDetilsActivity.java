/*
 * Shows the details of one published activity fetched by the id in the launching intent. initData
 * returns early when isNetworkAvailable is false. Otherwise it posts token, user id and id, and
 * parses a code-0 reply into IssuingActDetails with Gson. It then fills seven text views,
 * including a start -- end date range and a status label. Non-zero codes toast the desc, and
 * exceptions while handling the reply are caught with no message.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.IssuingActDetails;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class IssuingActDetilsActivity extends BaseActivity
{
    /**
     * Filled once per reply; tvsize shows the cate field, tvpubman the consigne field and
     * tvcontact the phone field.
     */
    private TextView tvitemstate, tvitemname, tvstarttime, tvadddr, tvsize, tvpubman, tvcontact;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_issuing_act_detils, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setTitle("活动信息");
        tvitemstate = (TextView) findViewById(R.id.issuing_act_detils_tv_itemstate);
        tvitemname = (TextView) findViewById(R.id.issuing_act_detils_tv_itemname);
        tvstarttime = (TextView) findViewById(R.id.issuing_act_detils_tv_starttime);
        tvadddr = (TextView) findViewById(R.id.issuing_act_detils_tv_adddr);
        tvsize = (TextView) findViewById(R.id.issuing_act_detils_tv_size);
        tvpubman = (TextView) findViewById(R.id.issuing_act_detils_tv_pubman);
        tvcontact = (TextView) findViewById(R.id.issuing_act_detils_tv_contact);
    }

    @Override
    protected void initData()
    {
        // No request is made when there is no network, so the views keep their layout text.
        if (!isNetworkAvailable())
            return;
        Map<String,String> map = new HashMap<>();
        map.put("token",  mApp.getToken());
        map.put("user_id", mApp.getUser_id());
        // The extras bundle is read without a null check, so the caller must pass a bundle
        // containing id.
        map.put("id", getIntent().getExtras().getString("id"));
        mRequestQueue.add(new PlatRequest(this, "https://www.helpapp.example/index.php?g=Client&m=Personal&a=huo_detile", map, null, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // All reply handling sits inside this try, so a malformed reply leaves the screen
                // as laid out without any message.
                try
                {
                    if (JsonUtils.getJsonInt(response, "code") == 0)
                    {
                        IssuingActDetails data = new Gson().fromJson(response, IssuingActDetails.class);
                        tvpubman.setText(data.data.consigne);
                        tvcontact.setText(data.data.phone);
                        tvitemname.setText(data.data.title);
                        // Both dates go through DateHelper.parseStr2Date with the yyyy-MM-dd
                        // pattern and are joined by " -- ", giving text such as start -- end.
                        tvstarttime.setText(DateHelper.parseStr2Date(data.data.startdate, "yyyy-MM-dd") + " -- " + DateHelper.parseStr2Date(data.data.enddate, "yyyy-MM-dd"));
                        tvadddr.setText(data.data.address);
                        tvsize.setText(data.data.cate);
                        // Status strings "0" through "5" map to labels running from pending review
                        // to ended; any other value, including an unlisted code, falls to the
                        // default rejected label.
                        switch (data.data.status)
                        {
                            case "0":
                                tvitemstate.setText("待审核");
                                break;
                            case "1":
                                tvitemstate.setText("报名即将开始");
                                break;
                            case "2":
                                tvitemstate.setText("报名中");
                                break;
                            case "3":
                                tvitemstate.setText("活动即将开始");
                                break;
                            case "4":
                                tvitemstate.setText("活动进行中");
                                break;
                            case "5":
                                tvitemstate.setText("已结束");
                                break;
                            default:
                                tvitemstate.setText("审核遭拒");
                                break;
                        }
                    }else {
                        ToastUtil.shortToast(IssuingActDetilsActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                }catch (Exception e)
                {

                }
            }
        }));
    }

    @Override
    protected void click(View v) {

    }
}
