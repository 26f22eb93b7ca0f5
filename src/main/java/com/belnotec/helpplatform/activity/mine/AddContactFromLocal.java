/*
 * Lets the user pick phone-book numbers to save as emergency contacts. initData reads every phone
 * row from the contacts provider into list. WAdapter shows each row with a radio button reflecting
 * whether its number is in addList. Tapping a row toggles that membership while size tracks
 * existing plus picked contacts, capped at four. The confirm button calls upData, which posts one
 * save request per pick and finishes after as many responses as there are picks.
 */
package com.belnotec.helpplatform.activity.mine;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactFromLocal extends BaseActivity {


    /**
     * One map per phone row with keys "name" and "num"; a contact with several numbers appears
     * once per number.
     */
    private List<Map<String, String>> list;
    private RequestQueue queue;
    /**
     * The picked rows. Membership, checking and removal all match by number, so two rows sharing a
     * number show and toggle as one.
     */
    private List<Map<String, String>> addList = new ArrayList<>();
    private ListView lv;
    private TextView tv;
    /**
     * Starts at the existing contact count from the "size" extra and moves with each pick or
     * unpick.
     */
    private int size;
    /**
     * Counts save responses received so far.
     */
    private int time;
    private WAdapter adapter;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_contact_from_local, null);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加紧急联系人");
        queue = mApp.getRequestQueue();
        tv = (TextView) findViewById(R.id.select_ok);
        tv.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_local);
        size = getIntent().getIntExtra("size", 0);
    }

    @Override
    protected void initData() {
        Uri cuUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // A null projection returns every column; the query needs the READ_CONTACTS permission.
        Cursor cPhone = getContentResolver().query(cuUri, null, null, null, null);
        list = new ArrayList<Map<String, String>>();
        while (cPhone.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            String username = cPhone.getString(cPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cPhone.getString(cPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            map.put("name", username);
            map.put("num", phone);
            list.add(map);
        }
        // With no phone rows, the confirm button is hidden and no adapter is set.
        if (list.size() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            adapter = new WAdapter();
            lv.setAdapter(adapter);
        }
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.select_ok) {
            upData();
        }
    }

    /**
     * Sends one request per picked contact. With nothing picked, no request is made and the screen
     * stays open.
     */
    public void upData() {
        for (int i = 0; i < addList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", mApp.getUser_id());
            map.put("cname", addList.get(i).get("name"));
            map.put("phone", addList.get(i).get("num"));
            queue.add(new GsonRequest(this, "https://www.helpplatform.example/index.php?g=client&m=my&a=contactsSave", map, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    time++;
                    // 所有联系人保存完成后关闭页面
                    if (time==addList.size()){
                        finish();
                    }
                }
            }));
        }

    }


    /**
     * Linear search by number; TextUtils.equals treats two nulls as equal.
     */
    private boolean isAdded(String num) {
        for (Map<String, String> m : addList) {
            if (TextUtils.equals(num, m.get("num"))) {
                return true;
            }
        }
        return false;
    }

    class WAdapter extends BaseAdapter {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddContactFromLocal.this).inflate(
                        R.layout.locat_adapter_view, null);
                mHolder = new MHolder();
                mHolder.rlView = (RelativeLayout) convertView
                        .findViewById(R.id.rl_local_contact_view);
                mHolder.rad = (RadioButton) convertView
                        .findViewById(R.id.local_adapter_ra);
                mHolder.tvName = (TextView) convertView
                        .findViewById(R.id.local_adapter_name);
                mHolder.tvNum = (TextView) convertView
                        .findViewById(R.id.local_adapter_num);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MHolder) convertView.getTag();
            }
            mHolder.tvName.setText(list.get(position).get("name"));
            mHolder.tvNum.setText(list.get(position).get("num"));
            // Rebinds the check state from addList on every call, because a recycled row would
            // otherwise keep the previous row's check.
            mHolder.rad.setChecked(isAdded(list.get(position).get("num")));

            // The click listener captures this holder and the position of the row being bound now.
            final MHolder finalMHolder = mHolder;
            mHolder.rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking lowers size and removes the first picked entry with this row's
                    // number.
                    if (finalMHolder.rad.isChecked()) {
                        finalMHolder.rad.setChecked(false);
                        size--;
                        for (int i = 0; i < addList.size(); i++) {
                            if (list.get(position).get("num").
                                    equals(addList.get(i).get("num"))) {
                                addList.remove(i);
                                break;
                            }
                        }
                    } else {
                        // size is raised first and then tested. With two existing contacts, picks
                        // three and four pass, while a fifth makes size 5, which is undone with a
                        // toast.
                        size++;
                        if (size<=4){
                            finalMHolder.rad.setChecked(true);
                            Map<String,String> map=new HashMap<>();
                            map.put("name",list.get(position).get("name"));
                            map.put("num",list.get(position).get("num"));
                            addList.add(map);
                        }else {
                            size--;
                            Toast.makeText(AddContactFromLocal.this, "紧急联系人最多设置四个", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views on the convertView tag, so recycled rows skip findViewById.
         */
        class MHolder {
            private RelativeLayout rlView;
            private RadioButton rad;
            private TextView tvName;
            private TextView tvNum;
        }
    }
}
