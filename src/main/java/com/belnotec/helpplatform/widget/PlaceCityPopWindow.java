/*
 * Shows a full-screen popup for picking a region, with provinces in one list and cities in the
 * other. Provinces come from the province list cached on MyApp, and tapping one requests its
 * cities from the server and fills the city list. Choosing a city, or the "全国" row, passes the
 * choice back to the owning BangBangPlace through requestAreaData and closes the popup.
 */
package com.belnotec.helpplatform.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.BangBangPlace;
import com.belnotec.helpplatform.adapter.ViewHolder;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮帮Place地区筛选pop
 */
public class PlaceCityPopWindow extends PopupWindow {

    /**
     * Owning screen that receives the chosen area; also used to inflate views and rows.
     */
    private BangBangPlace context;
    /**
     * Context handed to PlatRequest for the city lookup.
     */
    private Context mContext;
    private List<ProvinceEntity.Data> list;
    private ProvinceEntity entity;
    /**
     * Short names at the same indexes as list, so a row position in the province view indexes both
     * lists.
     */
    private List<String> strList;
    private ListView cityView;
    protected RequestQueue mRequestQueue;

    @SuppressWarnings("deprecation")
    public PlaceCityPopWindow(final BangBangPlace context, Context mContext) {
		this.context = context;
        this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_area_register, null);

        // The list is shared with MyApp, not copied, so the province rows reflect whatever MyApp
        // holds at construction time.
        list = MyApp.getTingtingApp().provinceList;
        mRequestQueue = MyApp.getTingtingApp().getRequestQueue();
        ListView proView = (ListView) contentView.findViewById(R.id.area_register_lv_province);
        cityView = (ListView) contentView.findViewById(R.id.area_register_lv_city);

        strList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            strList.add(list.get(i).short_name);
        }
        proView.setAdapter(new ProAdapter());

		this.setContentView(contentView);
		this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
		this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);

		this.setFocusable(true);
        this.setOutsideTouchable(false);
		this.update();

		// -00000 is the int 0, a fully transparent color.
		ColorDrawable dw = new ColorDrawable(-00000);
		this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        // Scrolls the province list so the second row starts at the top.
        proView.setSelection(1);
        proView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only a row whose short name is "全国" skips the city request. It then reports the
                // tapped entry, with its id for both ids, and dismisses, but only if some entry's
                // full name is "全国"; otherwise the tap does nothing.
                if ("全国".equals(strList.get(position))) {
                    for (int i = 0; i < list.size(); i++) {
                        if ("全国".equals(list.get(i).name)) {
                            context.requestAreaData(list.get(position), list.get(position).id, list.get(position).id);
                            dismiss();
                            break;
                        }
                    }
                } else {
                    // The province id is passed for both parameters, so the city adapter's
                    // province and provinceId end up equal.
                    getCity(list.get(position).id, list.get(position).id);
                }
            }
        });
    }

    /**
     * Posts pr_id to the city endpoint. On a response code of 0 it parses the body and replaces
     * the city adapter. Any other code leaves the previously shown cities in place.
     */
    public void getCity(final String pr_id, final String province) {
        Map<String, String> params = new HashMap<>();
        params.put("pr_id", pr_id);
        PlatRequest request = new PlatRequest(mContext, "https://www.helpapp.example/index.php?g=client&m=index&a=city", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int code = JsonUtils.getJsonInt(response, "code");
                        if (code == 0) {
                            Gson gson = new Gson();
                            // Overwrites entity on every successful response, so it always holds
                            // the latest city list.
                            entity = gson.fromJson(response, ProvinceEntity.class);
                            cityView.setAdapter(new CityAdapter(entity.data, province, pr_id));
                        }
                    }
                }
        );
        mRequestQueue.add(request);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Toggles visibility. The x offset is half the anchor's layout-param width, e.g. 200
            // gives 100, while MATCH_PARENT (-1) gives 0 by integer division.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Lists the cities of one province and reports the tapped city with that province's id.
     */
    public class CityAdapter extends BaseAdapter {

        private List<ProvinceEntity.Data> mList;
        private String province;
        private String provinceId;
        private Map<Integer, Boolean> isSelected;

        public CityAdapter(List<ProvinceEntity.Data> list, String province, String pr_id) {
            mList = list;
            this.province = province;
            provinceId = pr_id;

            if (isSelected != null) {
                isSelected = null;
            }
            isSelected = new HashMap<Integer, Boolean>();
        }

        @Override
        public int getCount() {
            // Treats a missing data list from the server as empty rather than failing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_area_register_city, position, convertView);
            TextView tv = (TextView) viewHolder.getview(R.id.item_area_city_tv);
            tv.setText(mList.get(position).short_name);
            // Position is captured per row, so each listener reports the city shown in that row.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // provinceId is sent in both id slots, matching what the province click passes
                    // for "全国".
                    context.requestAreaData(mList.get(position), provinceId, provinceId);
                    dismiss();
                }
            });

            return viewHolder.getContentView();
        }

    }

    /**
     * Renders strList, the short names built in the constructor.
     */
    class ProAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return strList.size();
        }

        @Override
        public Object getItem(int position) {
            return strList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the same row layout as CityAdapter but fills item_area_pro_tv, so it sets that
            // view visible explicitly.
            ViewHolder viewHolder = ViewHolder.get(context, parent, R.layout.item_area_register_city, position, convertView);
            TextView tv = (TextView) viewHolder.getview(R.id.item_area_pro_tv);
            tv.setText(strList.get(position));
            tv.setVisibility(View.VISIBLE);

            return viewHolder.getContentView();
        }
    }

}
