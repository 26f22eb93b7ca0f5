/*
 * Shows a yearly donation certificate for one user, or an empty-data notice when the user has
 * given nothing. The factory stores the user id and name both in fields and in the arguments, and
 * initData reads them back from the arguments. It then posts the same total-donation request as
 * the donation tab. The response decides which view is visible and fills in the certificate title,
 * body text and issue date.
 */
package com.belnotec.helpplatform.fragment.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的主页-捐赠---好爱心证书
 */
public class GoodBookFragment extends BaseFragment {
    private ScrollView sclbody;
    private TextView tvTitle, tvContent, tvDate, tvEmptyData;
    private String user_id;
    private String name;


    /**
     * The fields are set for immediate use, and the arguments copy lets initData restore them
     * after the framework recreates the fragment, when the fields would be empty.
     */
    public static GoodBookFragment getnewInstance(String userid, String name) {
        GoodBookFragment goodBookFragment = new GoodBookFragment();
        goodBookFragment.user_id = userid;
        goodBookFragment.name = name;
        Bundle args = new Bundle();
        args.putString("userid", userid);
        args.putString("name", name);
        goodBookFragment.setArguments(args);

        return goodBookFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_goodbook_layout, null);
        return v;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        sclbody = (ScrollView) v.findViewById(R.id.mine_book_sclbody);
        tvTitle = (TextView) v.findViewById(R.id.goodbook_tv_year_title);
        tvContent = (TextView) v.findViewById(R.id.goodbook_tv_content);
        tvDate = (TextView) v.findViewById(R.id.goodbook_tv_year_bottom);
        tvEmptyData = (TextView) v.findViewById(R.id.homepage_goodbook_center_no_data);
    }


    @Override
    protected void initData() {
        {

            Bundle args = getArguments();
            // Without arguments, the values set by the factory are kept.
            if (args != null) {
                user_id = args.getString("userid");
                name = args.getString("name");
            }
            Map<String, String> map = new HashMap<>();
            map.put("userid", user_id);
            map.put("token", mApp.getToken());
            mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=Client&m=Personal&a=total_donation", map, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            String data = JsonUtils.getJsonStr(response, "data");
                            String sum = JsonUtils.getJsonStr(data, "sum");
                            String year = JsonUtils.getJsonStr(data, "year");
                            // The sum decides the layout: a positive amount such as 12.5 shows the
                            // certificate, while 0 hides it and shows the empty text. A null or
                            // non-numeric sum throws here, so the catch below skips the rest and
                            // both views keep their current visibility.
                            if (Double.parseDouble(sum)>0){
                                sclbody.setVisibility(View.VISIBLE);
                                tvEmptyData.setVisibility(View.GONE);
                            }else {
                                sclbody.setVisibility(View.GONE);
                                tvEmptyData.setVisibility(View.VISIBLE);
                            }
                            // The title keeps its layout text when the year is null or empty.
                            if (year != null && !"".equals(year))
                                tvTitle.setText(year + "爱心证书");

                            // The user's name and the summed amount are joined straight into the
                            // certificate body text.
                            tvContent.setText("尊敬的" + name + "\n        2018年度，您通过帮帮公益平台累计捐赠" + sum + "元，参与我国扶贫及公益慈善事业。我们对您“饮水思源，回报社会”的大爱之举深表感谢，也希望与您一道，将阳光慈善、透明公益、精准扶贫、均衡救助和理性赈灾等进行到底。\n");
                            // The current time is passed as a text count of seconds since the
                            // epoch and formatted with the yyyy年MM月dd日 pattern to give the issue
                            // date.
                            tvDate.setText("帮帮公益  "+DateHelper.parseStr2Date(""+System.currentTimeMillis()/1000, "yyyy年MM月dd日"));

                        } else {
                            ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                        }
                    } catch (Exception e) {
                        // Errors while parsing the response or setting the views are only printed.
                        e.printStackTrace();
                    }

                }
            }));
        }
    }

    @Override
    protected void click(View v) {
    }
}
