/*
 * Shows the signed-in user's verified identity details: avatar, group name and a masked ID card
 * number. `initData` sends one request with the stored token and user id. The response handler
 * copies each non-empty field into its view, or toasts the server's `desc` message when `code` is
 * not 0.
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
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 已认证界面
 *
 */

public class HaveAuthenticActivity extends BaseActivity {

    private CircleImageView ivUserIcon;
    private TextView tvUserInfo;
    private TextView tvIdCard;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_has_authentic,null,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("身份校验");
        ivUserIcon = (CircleImageView) findViewById(R.id.activity_has_authentic_icon);
        tvUserInfo = (TextView) findViewById(R.id.activity_has_authentic_name);
        tvIdCard = (TextView) findViewById(R.id.activity_has_authentic_id);
    }

    @Override
    protected void initData() {
        requestInfo();
    }

    @Override
    protected void click(View v) {

    }

    /**
     * Sends the token and user id to the personal-information endpoint and fills the views from
     * its `data` object.
     */
    private void requestInfo() {
        Map<String,String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("user_id",mApp.getUser_id());
        mRequestQueue.add(new PlatRequest(HaveAuthenticActivity.this, "https://api.charity.example/index.php?g=Client&m=Personal&a=information", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(JsonUtils.getJsonInt(response,"code") == 0){
                    // `data` is read back as a JSON string and then queried again for each field.
                    String data = JsonUtils.getJsonStr(response,"data");
                    String userIcon = JsonUtils.getJsonStr(data,"avatar");
                    String userInfo = JsonUtils.getJsonStr(data,"group_name");
                    String idCard = JsonUtils.getJsonStr(data,"idcard");
                    // Empty fields are skipped, so their views keep whatever the layout shows by
                    // default.
                    if(!TextUtils.isEmpty(userIcon)){
                        ImageLoader.getInstance().displayImage(userIcon,ivUserIcon, ImageLoaderUtils.getAvatarOptions());
                    }
                    if(!TextUtils.isEmpty(userInfo)){
                        tvUserInfo.setText(userInfo);
                    }
                    if(!TextUtils.isEmpty(idCard)){
                        // The number is masked by keeping only its first and last characters
                        // around a fixed run of 16 asterisks. An 18-character number therefore
                        // shows the same length, while a shorter one still gets 16 asterisks.
                        tvIdCard.setText("身份证："+idCard.substring(0,1)+"****************"+idCard.substring(idCard.length()-1,idCard.length()));
                    }
                }else{
                    ToastUtil.shortToast(HaveAuthenticActivity.this,JsonUtils.getJsonStr(response,"desc"));
                }
            }
        }));
    }
}
