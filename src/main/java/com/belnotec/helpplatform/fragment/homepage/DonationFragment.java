/*
 * Shows donation totals for one user: the total amount, the year and the number of donations.
 * getnewInstance stores the user id in the arguments, and initView finds the four text views.
 * initData posts one request and writes the fields of its data object into those views.
 */
package com.belnotec.helpplatform.fragment.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页-我的主页-捐赠
 */
public class DonationFragment extends BaseFragment {
    /**
     * This is read from the arguments in initData and sent as userid; it is null when the fragment
     * has no arguments.
     */
    private   String  user_id;
    /**
     * tvtotal and tvsum both show the same sum value.
     */
    private TextView  tvtotal,tvsum,tvyear,tvcount;
    public  static DonationFragment getnewInstance(String userid){
        DonationFragment donationFragment = new DonationFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userid);
        donationFragment.setArguments(args);
        return donationFragment;
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.doantion_fragment_layout,null);

        return v;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        tvtotal = (TextView)v.findViewById(R.id.donation_money_num);
        tvsum = (TextView)v.findViewById(R.id.tv_donation_num);
        tvyear = (TextView)v.findViewById(R.id.donation_money_year);
        tvcount = (TextView)v.findViewById(R.id.tv_num);
    }

    @Override
    protected void initData() {
        {
            Map<String,String> map = new HashMap<>();
            // Missing arguments give a null user id, which is still put into the request map.
            user_id = getArguments() != null ? getArguments().getString("user_id") : null;
            map.put("userid", user_id);
            map.put("token", mApp.getToken());
            mRequestQueue.add(new PlatRequest(getActivity(), "https://www.charity-platform.example/index.php?g=Client&m=Personal&a=total_donation", map, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (JsonUtils.getJsonInt(response,"code") == 0){
                            // The data field is itself a JSON string, so each value is read from
                            // it with a second lookup.
                            String data = JsonUtils.getJsonStr(response,"data");
                            String sum =   JsonUtils.getJsonStr(data,"sum");
                            String year = JsonUtils.getJsonStr(data,"year");
                            String count =  JsonUtils.getJsonStr(data,"count");

                            // A null or empty value leaves the view's layout text unchanged, and
                            // the same rule applies to year and count below.
                            if (sum!=null&&!"".equals(sum)){
                                tvtotal.setText(sum);
                                tvsum.setText(sum);
                            }
                            if (year!=null&&!"".equals(year)){
                                // The server year is compared as text with the device's current
                                // calendar year; a match shows 今年, and anything else shows the
                                // year as received.
                                if (year.equals(""+Calendar.getInstance().get(Calendar.YEAR))){
                                    tvyear.setText("今年");
                                }else {
                                    tvyear.setText(year);
                                }
                            }
                            if (count!=null&&!"".equals(count)){
                                tvcount.setText(count);
                            }
                        }else {
                            // On a non-zero code the server's desc is shown as a toast, and the
                            // views keep their previous text.
                            ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                        }
                    }catch (Exception e){
                        // Any exception while reading the response is only printed, and the views
                        // keep whatever was already set.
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
