/*
 * Fetches the image list of a place named by the "infoId" extra and forwards it to
 * ImageShowActivity, which opens on the image whose id equals infoId. Its own view is an empty
 * placeholder. It finishes in every branch of the response, so it stays open only while the
 * request is pending.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Response;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.PlaceDetailBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 帮帮点图片：按infoId取回该帮帮点的图片，交给ImageShowActivity浏览
 */
public class ImageVideActivity extends BaseActivity {

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Nothing is drawn here; the screen closes as soon as the response arrives.
        return new View(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("图片");
    }

    @Override
    protected void initData() {
        final String infoId = getIntent().getStringExtra("infoId");
        Map<String, String> map = new HashMap<>();
        map.put("infoid", infoId);
        mRequestQueue.add(new PlatRequest(this, "https://www.placeservice.example/index.php?g=client&m=dian&a=preview", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A non-zero code shows the server's desc and closes without opening the viewer.
                if (JsonUtils.getJsonInt(response, "code") != 0) {
                    ToastUtil.shortToast(ImageVideActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    finish();
                    return;
                }
                PlaceDetailBean.DataBean.PreviewBean[] preview = new Gson().fromJson(
                        JsonUtils.getJsonStr(response, "data"), PlaceDetailBean.DataBean.PreviewBean[].class);
                if (preview == null || preview.length == 0) {
                    // With no images, only a toast is shown before finish.
                    ToastUtil.shortToast(ImageVideActivity.this, "暂无图片");
                } else {
                    ArrayList<String> imageList = new ArrayList<>();
                    // Starts at the first image. For ids ["5","9"] and infoId "9" the loop sets
                    // position to 1, and if ids repeat, the last match wins.
                    int position = 0;
                    for (int i = 0; i < preview.length; i++) {
                        imageList.add(preview[i].getImage());
                        if (infoId.equals(preview[i].getId())) {
                            position = i;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putInt("position", position);
                    bundle.putStringArrayList("imageList", imageList);
                    ActivityTools.goNextActivity(ImageVideActivity.this, ImageShowActivity.class, bundle);
                }
                finish();
            }
        }));
    }

    @Override
    protected void click(View v) {

    }
}
