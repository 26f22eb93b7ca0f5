/*
 * Shows the details of one help project whose id comes from the launching intent's extras.
 * initData posts token, user id and id. On code 0 it reads each field from the data object by name
 * with JsonUtils and sets a text view only when that field is non-empty, so missing fields leave
 * the layout text in place. The numeric status becomes a label, and the date range is shown only
 * when enddate is present. Non-zero codes are dropped with no message.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ItemDetailActivity extends BaseActivity
{
    /**
     * tvsize shows the cname field, tvpubman the publish_name field and tvcontact the phone field.
     */
    private TextView tvitemstate, tvitemname, tvstarttime, tvadddr, tvsize, tvpubman, tvcontact;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_mine_item_detail, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setTitle("项目信息");
        tvitemstate = (TextView) findViewById(R.id.item_detail_tvitemstate);
        tvitemname = (TextView) findViewById(R.id.item_detail_tvitemname);
        tvstarttime = (TextView) findViewById(R.id.item_detail_tvstarttime);
        tvadddr = (TextView) findViewById(R.id.item_detail_tvadddr);
        tvsize = (TextView) findViewById(R.id.item_detail_tvsize);
        tvpubman = (TextView) findViewById(R.id.item_detail_tvpubman);
        tvcontact = (TextView) findViewById(R.id.item_detail_tvcontact);
    }

    @Override
    protected void initData()
    {
        // getExtras() is dereferenced directly, so this screen must be started with a bundle
        // holding id.
        String id = getIntent().getExtras().getString("id");
        Map<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        map.put("user_id", mApp.getUser_id());
        map.put("id", id);
        mRequestQueue.add(new PlatRequest(this, "https://www.helpapp.example/index.php?g=Client&m=Personal&a=help_details", map, null, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                int code = JsonUtils.getJsonInt(response, "code");
                // Any non-zero code is dropped without a toast, leaving every view with its layout
                // text.
                if (code == 0){
                    // data is pulled out as a JSON string, and each field below is read from that
                    // string by key rather than through an entity class.
                    String data = JsonUtils.getJsonStr(response, "data");
                    String title = JsonUtils.getJsonStr(data, "title");
                    String status = JsonUtils.getJsonStr(data, "status");
                    String enddate = JsonUtils.getJsonStr(data, "enddate");
                    String address = JsonUtils.getJsonStr(data, "address");
                    String cname = JsonUtils.getJsonStr(data, "cname");
                    String pub_man = JsonUtils.getJsonStr(data, "publish_name");
                    String contact = JsonUtils.getJsonStr(data, "phone");
                    String startdate = JsonUtils.getJsonStr(data, "startdate");
                    if (!TextUtils.isEmpty(title)){
                        tvitemname.setText(title);
                    }

                    if (!TextUtils.isEmpty(status)){
                        // Integer.valueOf parses the status text. Codes -2 through 5 each set a
                        // label, so "3" shows the fundraising label. Any other number leaves the
                        // state text unchanged because there is no default branch.
                        switch (Integer.valueOf(status))
                        {
                            case -2:
                                tvitemstate.setText("认领中");
                                break;

                            case -1:
                                tvitemstate.setText("审核遭拒");
                                break;

                            case 0:
                                tvitemstate.setText("待审核");
                                break;

                            case 1:
                                tvitemstate.setText("等待认领");
                                break;

                            case 2:
                                tvitemstate.setText("待启动");
                                break;

                            case 3:
                                tvitemstate.setText("筹款中");
                                break;

                            case 4:
                                tvitemstate.setText("募捐结束");
                                break;

                            case 5:
                                tvitemstate.setText("项目完成");
                                break;
                        }
                    }
                    // Only enddate is checked; startdate is passed to parseStr2Date as it is, and
                    // both are joined by " -- " into one range.
                    if (!TextUtils.isEmpty(enddate)){
                        tvstarttime.setText(DateHelper.parseStr2Date(startdate, "yyyy-MM-dd") + " -- " + DateHelper.parseStr2Date(enddate, "yyyy-MM-dd"));
                    }

                    if (!TextUtils.isEmpty(address)){
                        tvadddr.setText(address);
                    }

                    // The category name goes into the view held in tvsize.
                    if (!TextUtils.isEmpty(cname)){
                        tvsize.setText(cname);
                    }

                    if (!TextUtils.isEmpty(pub_man)){
                        tvpubman.setText(pub_man);
                    }

                    if (!TextUtils.isEmpty(contact)){
                        tvcontact.setText(contact);
                    }
                }
            }
        }));
    }

    @Override
    protected void click(View v)
    {

    }
}
