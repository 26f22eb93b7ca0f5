/*
 * Shows a grid of star entries loaded from the server, with a search box that reloads the grid
 * using the typed text. A tap on an entry opens WebH5Activity with tag 4 and that entry's id. The
 * list field is shared by the adapter and the request callback: requestData empties it and
 * refreshes the grid before sending, and a successful reply replaces the list reference that the
 * adapter then reads. requestData uses the adapter, so initView must have created it first.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.StarMoreBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.MyGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 明星名人
 */

public class StarObjMoreActivity extends BaseActivity {

    private MyGridView grStar;
    private MyAdapter adapter;
    /**
     * Nothing in this class increments it, so it stays 1; a search sets it back to 1 before
     * requesting.
     */
    private int page = 1;
    /**
     * The adapter keeps no copy and reads this field on each call, so replacing the reference in
     * the response callback is enough once notifyDataSetChanged runs.
     */
    private List<StarMoreBean.DataBean> list = new ArrayList<>();
    private ImageView ivBack;
    private EditText titleSearch;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_more_star3, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("明星名人");
        // The built-in title bar is hidden; this layout supplies its own back button and search
        // field.
        setTitlebarHide(true);

        grStar = (MyGridView) findViewById(R.id.gr_star);
        ivBack = (ImageView)findViewById(R.id.fourth_ib_back);
        titleSearch = (EditText)findViewById(R.id.fourth_et_search);

        // A tap on the back button reaches click, which checks for this id and finishes the
        // activity.
        ivBack.setOnClickListener(this);

        adapter = new MyAdapter();
        grStar.setAdapter(adapter);
        // The grid position is used directly as an index into list, the same list the adapter drew
        // from.
        grStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // In WebH5Activity, tag 4 uses the "title" extra as the screen title and loads the
                // detail page for "id".
                bundle.putInt("tag",4);
                bundle.putString("id",list.get(position).getId());
                bundle.putString("title","明星名人");
                ActivityTools.goNextActivity(StarObjMoreActivity.this,WebH5Activity.class,bundle);
            }
        });

        titleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed here; any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    requestData(page,titleSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // The first load uses an empty search string.
        requestData(page,"");
    }

    private void requestData(int page,String search) {
        // The grid empties right away. If the reply has a non-zero code or fails to parse, it
        // stays empty.
        list.clear();
        adapter.notifyDataSetChanged();
        Map<String,String> map = new HashMap<>();
        map.put("page", page+"");
        map.put("search",search);
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=news&a=starren", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Code 0 means success; any other code shows the server's "desc" text as a
                    // toast.
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        list = new Gson().fromJson(response, StarMoreBean.class).getData();
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.shortToast(StarObjMoreActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the grid keeps the empty list set before
                    // the request.
                    e.printStackTrace();
                }
            }
        }));

    }

    @Override
    protected void click(View view) {
        if(view.getId()==R.id.fourth_ib_back){
            finish();
        }
    }

    /**
     * Every method reads the outer list field, so the count and items always match the latest
     * reply.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each newly inflated cell gets one holder, stored as its tag, so recycled cells skip
            // the findViewById lookups.
            if(convertView == null){
               holder = new ViewHolder();
                convertView = LayoutInflater.from(StarObjMoreActivity.this).inflate(R.layout.star_adapter_view1, null);
                holder.starIcon = (ImageView)convertView.findViewById(R.id.iv_star_adapter_star);
                holder.tv_star_name = (TextView)convertView.findViewById(R.id.tv_star_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled cell is cleared first, so the previous star's picture and name do not
            // show while the image loader fetches the new cover in the background.
            holder.starIcon.setImageBitmap(null);
            holder.tv_star_name.setText("");
            ImageLoader.getInstance().displayImage(list.get(position).getCover(),holder.starIcon);
            holder.tv_star_name.setText(list.get(position).getTitle());
            return convertView;
        }

        class ViewHolder{
            private ImageView starIcon;
            private TextView tv_star_name;
        }
    }

}
