/*
 * Shows the signed-in user's profile and lets each field be edited, with every server call queued
 * on the shared Volley request queue. initData loads the profile and fills the rows, and click
 * routes each row to one of three edit paths. Text fields open an editor activity whose result
 * updates the row. Nation, politics, education and occupation fetch an option list once, cache it,
 * and show a NumberPicker popup that saves the choice. The avatar path compresses the picked
 * bitmap on a worker thread and uploads it to OSS; the resulting URL reaches the main thread
 * through mHandler, which saves it to the profile.
 */
package com.belnotec.helpplatform.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.entity.EducationEntity;
import com.belnotec.helpplatform.entity.EventReAvatar;
import com.belnotec.helpplatform.entity.NationEntity;
import com.belnotec.helpplatform.entity.OccupationEntity;
import com.belnotec.helpplatform.entity.PolitivsEntity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.https.OssClient;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.ImageUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePersonalInfoActivity extends BaseActivity {
    private TextView tvUserName;
    private TextView tvUserArea;
    private TextView tvUserIntro;
    private TextView tvUserNation;
    private TextView tvUserPolitics;
    private TextView tvUserEducation;
    private TextView tvUserOccupation;
    private TextView tvUserPhone;
    private TextView tvUserEmail;
    private TextView tvUserInfo;
    private CircleImageView ivUserIcon;
    private RelativeLayout rlUserIcon;
    private RelativeLayout rlUserName;
    private RelativeLayout rlUserArea;
    private RelativeLayout rlUserIntro;
    private RelativeLayout rlUserNation;
    private RelativeLayout rlUserPolitics;
    private RelativeLayout rlUserEducation;
    private RelativeLayout rlUserOccupation;
    private RelativeLayout rlUserPhone;
    private RelativeLayout rlUserEmail;
    private RelativeLayout rlUserInfo;

    /**
     * Option caches for the four picker rows, filled from the configure endpoint on the first
     * click. A length of 0 means not loaded yet, so a click with an empty array always goes back
     * to the server and a loaded array is reused.
     */
    private String[] nationArr = new String[]{};
    private String[] politicsArr = new String[]{};
    private String[] educationArr = new String[]{};
    private String[] occupationArr = new String[]{};
    /**
     * Holds the popup most recently built by popuwindow_xiala; the cancel and confirm listeners
     * dismiss whatever this field points to.
     */
    private PopupWindow popuxiala;
    /**
     * One Bundle shared by all editor launches. Rows overwrite the "text" and "flag" keys before
     * each launch, while the area row passes it unchanged, so it carries whatever keys an earlier
     * click left in it.
     */
    private Bundle bundle = new Bundle();
    /**
     * Verification status read from the profile in initData. It stays null until that response
     * arrives, and click uses "0" or "1" to pick which screen the info row opens.
     */
    private String status;
    /**
     * Created in showImage and dismissed only in the avatar-save response inside mHandler.
     */
    private ProgressDialog mUpDialog;
    /**
     * Public URL of the uploaded avatar, written in the OSS success callback just before message
     * 100 is sent, then read by mHandler for both the save request and the image display.
     */
    private String imageUrl;
    /**
     * Raw "data" object of the last profile response, kept as a JSON string that the field lookups
     * in initData read from.
     */
    private String data;
    private TextView tvContactSetting;
    private RelativeLayout rlContact;
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread. This lets the upload callback, which is not on that
     * thread, hand off view and dialog work here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is sent only by the OSS success callback. It saves the new URL as the
            // "avatar" profile parameter through the same information_save endpoint the picker
            // rows use.
            if (msg.what == 100) {
                Map<String, String> params = new HashMap<>();
                params.put("token", mApp.getToken());
                params.put("user_id", mApp.getUser_id());
                params.put("para_name", "avatar");
                params.put("para_val", imageUrl);
                mRequestQueue.add(new GsonRequest(
                        ChangePersonalInfoActivity.this,
                        "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save",
                        params,
                        null,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A code of 0 counts as success: other screens are notified
                                // through EventBus with the new URL, and the avatar is reloaded
                                // from the remote URL in place of the local preview bitmap.
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    EventBus.getDefault().post(new EventReAvatar(imageUrl));
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, "更改成功");
                                    ImageLoader.getInstance().displayImage(imageUrl, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                                // The upload dialog is dismissed whether the server accepted or
                                // rejected the save, once any response is parsed.
                                if (mUpDialog != null && mUpDialog.isShowing()) {
                                    mUpDialog.dismiss();
                                }
                            }
                        }));
            }
        }
    };
    /**
     * Temporary JPEG target under the upload directory. showImage replaces it with whatever
     * compressBmpToFile returns, and upLoadImageToOss uploads from that file's path.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");
    
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_change_info, null);
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("个人信息");
        ivUserIcon = (CircleImageView) findViewById(R.id.change_user_icon);
        
        tvUserName = (TextView) findViewById(R.id.change_user_name);
        tvUserArea = (TextView) findViewById(R.id.change_user_area);
        tvUserIntro = (TextView) findViewById(R.id.change_user_introduce);
        tvUserNation = (TextView) findViewById(R.id.change_user_nation);
        tvUserPolitics = (TextView) findViewById(R.id.change_user_politics);
        tvUserEducation = (TextView) findViewById(R.id.change_user_education);
        tvUserOccupation = (TextView) findViewById(R.id.change_user_occupation);
        tvUserPhone = (TextView) findViewById(R.id.change_user_phone);
        tvUserEmail = (TextView) findViewById(R.id.change_user_email);
        tvUserInfo = (TextView) findViewById(R.id.change_user_infor);
        tvContactSetting = (TextView) findViewById(R.id.change_user_contact_setting);
        
        
        rlContact = (RelativeLayout) findViewById(R.id.change_rl_user_contact);
        rlUserIcon = (RelativeLayout) findViewById(R.id.change_rl_user_icon);
        rlUserName = (RelativeLayout) findViewById(R.id.change_rl_user_name);
        rlUserArea = (RelativeLayout) findViewById(R.id.change_rl_user_area);
        rlUserIntro = (RelativeLayout) findViewById(R.id.change_rl_user_introduce);
        rlUserNation = (RelativeLayout) findViewById(R.id.change_rl_user_nation);
        rlUserPolitics = (RelativeLayout) findViewById(R.id.change_rl_user_politics);
        rlUserEducation = (RelativeLayout) findViewById(R.id.change_rl_user_education);
        rlUserOccupation = (RelativeLayout) findViewById(R.id.change_rl_user_occupation);
        rlUserPhone = (RelativeLayout) findViewById(R.id.change_rl_user_phone);
        rlUserEmail = (RelativeLayout) findViewById(R.id.change_rl_user_email);
        rlUserInfo = (RelativeLayout) findViewById(R.id.change_rl_user_infor);
        
        rlContact.setOnClickListener(this);
        rlUserIcon.setOnClickListener(this);
        rlUserName.setOnClickListener(this);
        rlUserArea.setOnClickListener(this);
        rlUserIntro.setOnClickListener(this);
        rlUserNation.setOnClickListener(this);
        rlUserPolitics.setOnClickListener(this);
        rlUserEducation.setOnClickListener(this);
        rlUserOccupation.setOnClickListener(this);
        rlUserPhone.setOnClickListener(this);
        rlUserEmail.setOnClickListener(this);
        rlUserInfo.setOnClickListener(this);
    }
    
    @Override
    protected void initData() {
        // The profile request needs only the token and user id held by the application object.
        Map<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        map.put("user_id", mApp.getUser_id());
        
        mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any code other than 0 shows the server's "desc" text as a toast and leaves every
                // row unchanged.
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    data = JsonUtils.getJsonStr(response, "data");
                    // Each field is looked up by key inside the nested "data" string rather than
                    // the full response. The nickname goes to the name row, "dizhi" to the area
                    // row and "group_name" to the info row.
                    String avatar = JsonUtils.getJsonStr(data, "avatar");
                    String nation = JsonUtils.getJsonStr(data, "nation");
                    String politics = JsonUtils.getJsonStr(data, "politics");
                    String content = JsonUtils.getJsonStr(data, "content");
                    String education = JsonUtils.getJsonStr(data, "education");
                    String username = JsonUtils.getJsonStr(data, "username");
                    String occupation = JsonUtils.getJsonStr(data, "occupation");
                    String phone = JsonUtils.getJsonStr(data, "phone");
                    String email = JsonUtils.getJsonStr(data, "email");
                    String group_name = JsonUtils.getJsonStr(data, "group_name");
                    String nickname = JsonUtils.getJsonStr(data, "nickname");
                    String organ = JsonUtils.getJsonStr(data, "organ");
                    String dizhi = JsonUtils.getJsonStr(data, "dizhi");
                    // Stored for click, where the info row reads it to choose between the two
                    // verification screens.
                    status = JsonUtils.getJsonStr(data, "status");
                    
                    // Only non-empty values replace a row's text, so a field the server leaves
                    // blank keeps whatever the layout or an earlier edit put there.
                    if (!TextUtils.isEmpty(avatar)) {
                        ImageLoader.getInstance().displayImage(avatar, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
                    }
                    if (!TextUtils.isEmpty(nation)) {
                        tvUserNation.setText(nation);
                    }
                    if (!TextUtils.isEmpty(politics)) {
                        tvUserPolitics.setText(politics);
                    }
                    if (!TextUtils.isEmpty(education)) {
                        tvUserEducation.setText(education);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        tvUserIntro.setText(content);
                    }
                    if (!TextUtils.isEmpty(nickname)) {
                        tvUserName.setText(nickname);
                    }
                    if (!TextUtils.isEmpty(occupation)) {
                        tvUserOccupation.setText(occupation);
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        tvUserPhone.setText(phone);
                    }
                    if (!TextUtils.isEmpty(email)) {
                        tvUserEmail.setText(email);
                    }
                    if (!TextUtils.isEmpty(group_name)) {
                        tvUserInfo.setText(group_name);
                    }
                    if (!TextUtils.isEmpty(dizhi)) {
                        tvUserArea.setText(dizhi);
                    }
                } else {
                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
        
    }
    
    /**
     * pop弹出列表
     */
    private void popuwindow_xiala(View rlUserMess, final String[] leiXingInfos,
                                  final TextView textView) {
        View contentView = null;
        LayoutInflater inflater = getLayoutInflater();
        contentView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.xiala_popu, null);
        TextView popu_quxiao = (TextView) contentView
                .findViewById(R.id.popu_quxiao);
        TextView popu_queren = (TextView) contentView
                .findViewById(R.id.popu_queren);
        final NumberPicker np = (NumberPicker) contentView
                .findViewById(R.id.picker);
        
        // 将布局与PopupWindow连接起来获得弹出框
        popuxiala = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup takes 3/10 of the display height in pixels, using integer math: a 1920 px tall
        // display gives 1920 * 3 / 10 = 576 px.
        int height = this.getWindowManager().getDefaultDisplay().getHeight();
        popuxiala.setHeight(height * 3 / 10);
        popuxiala.setTouchable(true);
        // The interceptor only logs and returns false, so every touch still reaches the popup's
        // own handling.
        popuxiala.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtil.i("xiala", "onTouch : ");
                return false;
            }
        });
        popu_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuxiala.dismiss();// 隐藏popuwindow窗口
            }
        });
        // 设置NumPicker的值
        np.setDisplayedValues(leiXingInfos);
        // The picker's values are indexes into leiXingInfos: with 5 options the range is 0..4. The
        // value starts at 0, so the first option is preselected whatever the row currently shows.
        np.setMinValue(0);
        np.setMaxValue(leiXingInfos.length - 1);
        np.setValue(0);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // entries can only be scrolled, not typed.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With wrapping off, scrolling stops at the first and last option instead of cycling
        // around.
        np.setWrapSelectorWheel(false);
        // 通过反射修改选择框分割线的颜色
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // The scan stops at the first declared field with that name. If no such field exists
        // nothing is changed, and a failed set is only printed, so the picker keeps its default
        // divider either way.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(np, new ColorDrawable(getResources().getColor(
                            R.color.color_gray)));
                } catch (IllegalArgumentException | Resources.NotFoundException
                        | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        
        // Confirm copies the selected option into the row first, then decides what to save from
        // that row's id.
        popu_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(leiXingInfos[np.getValue()]
                        .toString());
                // Saving only happens when PlatUtils.getTextViewStr returns false for the view
                // that was just filled.
                if (!PlatUtils.getTextViewStr(textView)) {
                    // The four branches send the same request to information_save and differ only
                    // in para_name: nation, politics, education or occupation. The trimmed row
                    // text becomes para_val.
                    if (textView.getId() == R.id.change_user_nation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "nation");
                        map.put("para_val", textView.getText().toString().trim());
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (textView.getId() == R.id.change_user_politics) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "politics");
                        map.put("para_val", textView.getText().toString().trim());
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (textView.getId() == R.id.change_user_education) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "education");
                        map.put("para_val", textView.getText().toString().trim());
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (textView.getId() == R.id.change_user_occupation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "occupation");
                        map.put("para_val", textView.getText().toString().trim());
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    }
                }
                // The popup closes right after the request is queued, without waiting for the save
                // result. Closing it triggers the dismiss listener that restores the window
                // brightness.
                popuxiala.dismiss();// 隐藏popuwindow窗口
            }
        });
        // 设置好参数之后再show
        popuxiala.setBackgroundDrawable(getResources().getDrawable(
                R.mipmap.ic_launcher));
        // Anchored through the clicked row's window, the popup appears at the bottom of the screen
        // with no offset.
        popuxiala
                .showAtLocation(rlUserMess, Gravity.BOTTOM, 0, 0);
        // An alpha of 0.5 dims the whole activity window behind the popup until the dismiss
        // listener sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置背景颜色变暗
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // Runs however the popup closes, whether through cancel, confirm or any other dismissal,
        // so the dimming never outlives the popup.
        popuxiala.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                
            }
        });
    }
    
    @Override
    protected void click(View v) {
        // Text rows start an editor for a result with their own request code: 200 name, 300 area,
        // 400 introduction, 900 phone, 1000 email. onActivityResult matches these same codes.
        switch (v.getId()) {
            case R.id.change_rl_user_icon:// 头像更换
                // The avatar chooser's results come back through onActivityResult under request
                // codes 0 and 1.
                ImageUtils.showSelectDialog(ChangePersonalInfoActivity.this);
                break;
            case R.id.change_rl_user_name:
                bundle.putString("text", tvUserName.getText().toString().trim());
                // The "flag" value tells the shared ChangeItemActivity which profile field it is
                // editing: "nickname" here, "content" for the introduction and "email" for email.
                bundle.putString("flag", "nickname");
                ActivityTools.goNextActivityForResult(ChangePersonalInfoActivity.this, ChangeItemActivity.class, bundle, 200);
                break;
            case R.id.change_rl_user_area:
                ActivityTools.goNextActivityForResult(ChangePersonalInfoActivity.this, ChangeAreaActivity.class, bundle, 300);
                break;
            case R.id.change_rl_user_introduce:
                bundle.putString("text", tvUserIntro.getText().toString().trim());
                bundle.putString("flag", "content");
                ActivityTools.goNextActivityForResult(ChangePersonalInfoActivity.this, ChangeItemActivity.class, bundle, 400);
                break;
            case R.id.change_rl_user_nation:
                // The configure endpoint is queried by numeric type: 1 for nation, 2 for
                // occupation, 3 for education, 4 for politics. The popup opens from the response
                // callback, so it only appears after the list has loaded.
                if (nationArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "1");
                    mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                // The whole response is parsed into the entity class and its data
                                // list is copied into the cache array. For example, a list of 3
                                // names gives an array of length 3, which later clicks reuse
                                // without a request.
                                List<String> data = new Gson().fromJson(response, NationEntity.class).getData();
                                nationArr = new String[data.size()];
                                data.toArray(nationArr);
                                popuwindow_xiala(v, nationArr, tvUserNation);
                            } else {
                                ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                } else {
                    popuwindow_xiala(v, nationArr, tvUserNation);
                }
                
                break;
            case R.id.change_rl_user_politics:
                // Politics uses configure type "4" and the same cache-or-fetch steps as the nation
                // row.
                if (politicsArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "4");
                    mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                List<String> data = new Gson().fromJson(response, PolitivsEntity.class).getData();
                                politicsArr = new String[data.size()];
                                data.toArray(politicsArr);
                                popuwindow_xiala(v, politicsArr, tvUserPolitics);
                            } else {
                                ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                } else {
                    popuwindow_xiala(v, politicsArr, tvUserPolitics);
                }
                
                break;
            case R.id.change_rl_user_education:
                if (educationArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    // Education uses configure type "3"; its raw response is also logged before
                    // parsing.
                    map.put("type", "3");
                    mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                LogUtil.e("education", response);
                                List<String> data = new Gson().fromJson(response, EducationEntity.class).getData();
                                educationArr = new String[data.size()];
                                data.toArray(educationArr);
                                popuwindow_xiala(v, educationArr, tvUserEducation);
                            } else {
                                
                                ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                } else {
                    popuwindow_xiala(v, educationArr, tvUserEducation);
                }
                
                break;
            
            case R.id.change_rl_user_occupation:
                if (occupationArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    // Occupation uses configure type "2" with the same cache-or-fetch steps.
                    map.put("type", "2");
                    mRequestQueue.add(new PlatRequest(ChangePersonalInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                List<String> data = new Gson()
                                        .fromJson(response, OccupationEntity.class).getData();
                                occupationArr = new String[data.size()];
                                data.toArray(occupationArr);
                                popuwindow_xiala(v, occupationArr, tvUserOccupation);
                            } else {
                                ToastUtil.shortToast(ChangePersonalInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                } else {
                    popuwindow_xiala(v, occupationArr, tvUserOccupation);
                }
                break;
            case R.id.change_rl_user_phone:
                bundle.putString("text", tvUserPhone.getText().toString().trim());
                bundle.putString("flag", "phone");
                // The phone number is edited in its own ChangePhoneActivity rather than the shared
                // item editor, under request code 900.
                ActivityTools.goNextActivityForResult(ChangePersonalInfoActivity.this, ChangePhoneActivity.class, bundle, 900);
                break;
            case R.id.change_rl_user_email:
                bundle.putString("text", tvUserEmail.getText().toString().trim());
                bundle.putString("flag", "email");
                ActivityTools.goNextActivityForResult(ChangePersonalInfoActivity.this, ChangeItemActivity.class, bundle, 1000);
                break;
            case R.id.change_rl_user_infor:
                // A status of "0" opens the verification form and "1" opens the already-verified
                // screen. Any other value, including null before the profile has loaded, makes the
                // click do nothing.
                LogUtil.e("status", status);
                if ("0".equals(status)) {
                    ActivityTools.goNextActivity(ChangePersonalInfoActivity.this, ChangeAuthenticationPersonalActivity.class);
                } else if ("1".equals(status)) {
                    ActivityTools.goNextActivity(ChangePersonalInfoActivity.this, HaveAuthenticActivity.class);
                }
                break;
            case R.id.change_rl_user_contact:
                // The contact row is started without a request code, so nothing comes back to
                // onActivityResult for it.
                startActivity(new Intent(ChangePersonalInfoActivity.this, AddContactActivity.class));
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("content");
                if (name != null && !name.equals("")) {
                    tvUserName.setText(name);
                }
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                String area = data.getStringExtra("content");
                if (area != null && !area.equals("")) {
                    tvUserArea.setText(area);
                }
            }
        } else if (requestCode == 400) {
            if (resultCode == RESULT_OK) {
                String introduce = data.getStringExtra("content");
                if (introduce != null && !introduce.equals("")) {
                    tvUserIntro.setText(introduce);
                }
            }
        } else if (requestCode == 900) {
            if (resultCode == RESULT_OK) {
                String phone = data.getStringExtra("content");
                if (phone != null && !phone.equals("")) {
                    tvUserPhone.setText(phone);
                }
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                String email = data.getStringExtra("content");
                if (email != null && !email.equals("")) {
                    tvUserEmail.setText(email);
                }
            }
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Code 0 takes its bitmap from the no-argument ImageUtils.getRightBitmap. Code 1
                // below decodes it from the URI in the result intent.
                Bitmap photo = ImageUtils.getRightBitmap();
                showImage(photo);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Bitmap photo = ImageUtils.getRightBitmap(this, data.getData());
                showImage(photo);
            }
        }
    }
    
    /**
     * Starts the avatar upload and shows the new bitmap at once as a preview. Without a network
     * connection it returns before showing the dialog or the preview, so the old avatar stays on
     * screen.
     */
    private void showImage(final Bitmap bitmap) {
        if (!isNetworkAvailable()) return;
        // An indeterminate dialog that stays up until mHandler receives the avatar-save response.
        mUpDialog = ProgressDialog.show(this, "上传头像", "头像正在上传，请稍等……", true);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Compression and the upload call run off the UI thread. The compressed file
                // replaces the field, so upLoadImageToOss reads the path of the file just written.
                file = ImageUtils.compressBmpToFile(bitmap, file);
                upLoadImageToOss();
            }
        }.start();
        ivUserIcon.setImageBitmap(bitmap);
    }
    
    
    /**
     * Uploads the file under a key from OssClient.getObjectKey, using that same key both for the
     * put request and to build the public URL. asyncPutObject returns at once, and the outcome
     * arrives in the callback below.
     */
    private void upLoadImageToOss() {
        final String objectKey = OssClient.getObjectKey();
        OssClient.initClient(ChangePersonalInfoActivity.this, objectKey).asyncPutObject(new PutObjectRequest("sybuck", objectKey, file.getPath()),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        LogUtil.d("PutObject", "UploadSuccess");
                        // The URL is the fixed image host followed by the object key. It is stored
                        // in the field before the message is sent, so the handler sees it when it
                        // runs.
                        imageUrl = "http://img.platform.example/" + objectKey;
                        Message message = new Message();
                        // The value 100 matches the only case that mHandler acts on.
                        message.what = 100;
                        mHandler.sendMessage(message);
                        LogUtil.e("ImgUrl", "http://img.platform.example/" + objectKey);
                    }
                    
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Client and service exceptions are each logged only when present, and
                        // either may be null.
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            LogUtil.e("ErrorCode", serviceException.getErrorCode());
                            LogUtil.e("RequestId", serviceException.getRequestId());
                            LogUtil.e("HostId", serviceException.getHostId());
                            LogUtil.e("RawMessage", serviceException.getRawMessage());
                        }
                    }
                });
    }
}
