/*
 * Lets the user pick a help category, then opens the next screen with that category added to the
 * extras this screen was opened with. When the network is available, categories are loaded from
 * the server into a list through the inner CategoryAdapter. Otherwise a fixed grid of tiles is
 * shown, and click maps each tile to a hard-coded cid. Both paths write into the shared bundle
 * field and choose the target screen from the integer "tag" extra. The network check is repeated
 * in onCreateLayout, initView and initData, and each branch looks up views from the layout that
 * the first check inflated.
 */
package com.belnotec.helpplatform.activity.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ViewHolder;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.CategoryEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能描述:帮帮项目分类 <br>
 */
public class HelpTypeActivity2 extends BaseActivity {
    /**
     * Holds the incoming extras, assigned in initView. The chosen cid, and ctype on the list path,
     * are put into it, so the next screen receives the original extras plus the choice.
     */
    private Bundle bundle;
    /**
     * Categories from the last successful response. It stays null until then and is read by both
     * the adapter and the item listener.
     */
    private List<CategoryEntity.Data> list;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Network state chooses the layout here. The later isNetworkAvailable checks must give the
        // same answer, or they look up views that this layout may not contain.
        return isNetworkAvailable() ? inflater.inflate(R.layout.activity_help_project_new, null, false)
                : inflater.inflate(R.layout.activity_help_project, null, false);
    }

    @Override
    protected void click(View v) {
        // Each offline tile writes its own fixed cid. A view id not listed here leaves whatever
        // cid the incoming extras held. This path never sets ctype.
        switch (v.getId()) {
            case R.id.help_project_ll_01:
                bundle.putString("cid", "10");
                break;
            case R.id.help_project_ll_02:
                bundle.putString("cid", "1");
                break;
            case R.id.help_project_ll_03:
                bundle.putString("cid", "2");
                break;
            case R.id.help_project_ll_04:
                bundle.putString("cid", "12");
                break;
            case R.id.help_project_ll_05:
                bundle.putString("cid", "6");
                break;
            case R.id.help_project_ll_06:
                bundle.putString("cid", "5");
                break;
            case R.id.help_project_ll_07:
                bundle.putString("cid", "4");
                break;
            case R.id.help_project_ll_08:
                bundle.putString("cid", "13");
                break;
            case R.id.help_project_ll_09:
                bundle.putString("cid", "8");
                break;
            case R.id.help_project_ll_10:
                bundle.putString("cid", "9");
                break;
            case R.id.help_project_ll_11:
                bundle.putString("cid", "11");
                break;
            case R.id.help_project_ll_21:
                bundle.putString("cid", "7");
                break;
            case R.id.help_project_ll_22:
                bundle.putString("cid", "3");
                break;
        }
        // tag 0 opens the project release screen, 1 the activity release screen and 2 the personal
        // screen. A missing tag reads as -1, and then nothing opens.
        switch (this.getIntent().getExtras().getInt("tag", -1)) {
            case 0: //帮帮项目
                ActivityTools.goNextActivity(this, ReleaseProjectDetails01Activity.class, bundle);
                break;
            case 1: //帮帮活动
                ActivityTools.goNextActivity(this, ReleaseActiveDetails01Activity.class, bundle);
                break;
            case 2:
                ActivityTools.goNextActivity(this, HelpPersonalActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setTitle(this.getIntent().getExtras().getString("title"));
        TextView tvNext = (TextView) findViewById(R.id.first_tv_right);
        tvNext.setText("发布说明");
        tvNext.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.iv_tanhao_white), null, null, null);
        // The right-hand title action only shows a toast with its own label.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.shortToast(HelpTypeActivity2.this, "发布说明");
            }
        });
        // getExtras() must return a bundle here, as the title lookup above already assumes.
        bundle = this.getIntent().getExtras();
        // Tiles get click listeners only on the offline path, so online, click is never reached
        // through them.
        if (!isNetworkAvailable()) {
            findViewById(R.id.help_project_ll_01).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_02).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_03).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_04).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_05).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_06).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_07).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_08).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_21).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_09).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_10).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_11).setOnClickListener(HelpTypeActivity2.this);
            findViewById(R.id.help_project_ll_22).setOnClickListener(HelpTypeActivity2.this);
        }
    }

    @Override
    protected void initData() {
        if (isNetworkAvailable()) {
            final ListView listView = (ListView) findViewById(R.id.help_project_new_listview);
            // 添加请求到RequestQueue
            mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=index&a=category", null, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtil.i("获取帮帮项目分类", s);
                    // On code 0 the parsed list replaces the field and a fresh adapter is set. Any
                    // other code shows the server's "desc" text as a toast.
                    if (JsonUtils.getJsonInt(s, "code") == 0) {
                        CategoryEntity entity = new Gson().fromJson(s, CategoryEntity.class);
                        list = entity.data;
                        listView.setAdapter(new CategoryAdapter());
                    } else {
                        ToastUtil.shortToast(HelpTypeActivity2.this, JsonUtils.getJsonStr(s, "desc"));
                    }
                }
            }));
            // The listener is attached before the response arrives, but rows exist only after the
            // adapter is set, so list is non-null whenever a row is clicked. For example, tapping
            // row 2 copies list.get(2).cid and list.get(2).cname into bundle.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bundle.putString("cid", list.get(position).cid);
                    bundle.putString("ctype", list.get(position).cname);
                    // Same tag dispatch as click, but it reads tag from bundle and has no default,
                    // so an unknown tag does nothing.
                    switch (bundle.getInt("tag", -1)) {
                        case 0: //帮帮项目
                            ActivityTools.goNextActivity(HelpTypeActivity2.this, ReleaseProjectDetails01Activity.class, bundle);
                            break;
                        case 1: //帮帮活动
                            ActivityTools.goNextActivity(HelpTypeActivity2.this, ReleaseActiveDetails01Activity.class, bundle);
                            break;
                        case 2:
                            ActivityTools.goNextActivity(HelpTypeActivity2.this, HelpPersonalActivity.class, bundle);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reads the outer list field directly. A new instance is created for each successful response.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while list is still null, so the ListView can render before data arrives.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get is given convertView so recycled rows can be reused. The icon is
            // loaded by the Universal Image Loader singleton with the shared options from
            // ImageLoaderUtils.
            ViewHolder holder = ViewHolder.get(HelpTypeActivity2.this, parent, R.layout.item_help_project, position, convertView);
            holder.setTextview(R.id.item_help_project_cname, list.get(position).cname);
            ImageView imageView = (ImageView) holder.getview(R.id.item_help_project_icon);
            ImageLoader.getInstance().displayImage(list.get(position).icon, imageView, ImageLoaderUtils.getOptions());
            return holder.getContentView();
        }
    }
}
