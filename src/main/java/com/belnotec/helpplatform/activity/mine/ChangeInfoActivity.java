/*
 * Android screen that shows the signed-in user's profile and lets each field be edited. initData
 * loads the profile once and fills the labels. click() sends each row down one of three paths.
 * Text fields open editor screens, whose results come back to onActivityResult by request code.
 * The four list fields load their options once, cache them, and show a bottom NumberPicker popup
 * that saves the choice at once. The avatar path compresses the picked bitmap on a worker thread
 * and uploads it to OSS, and mHandler then saves the resulting URL to the profile.
 */
package com.belnotec.helpplatform.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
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

/**
 * mApp (token and user id) and mRequestQueue (Volley queue) are inherited from BaseActivity, and
 * every server call below goes through them.
 */
public class ChangeInfoActivity extends BaseActivity {

    /**
     * Value labels: initData fills them from the profile response, then onActivityResult and the
     * picker popup overwrite them after edits.
     */
    private CircleImageView ivUserIcon;
    private TextView tvUserName;
    private TextView tvUserArea;
    private TextView tvUserIntro;
    private TextView tvUserNation;
    private TextView tvUserPolitics;
    private TextView tvUserOccupation;
    private TextView tvUserEducation;

    private TextView tvUserPhone;
    private TextView tvUserEmail;
    private TextView tvUserInfo;


    /**
     * Tappable rows; each row's id is one case in click(), which decides what editing path it
     * opens.
     */
    private RelativeLayout rlUserIcon;
    private RelativeLayout rlUserName;
    private RelativeLayout rlUserArea;
    private RelativeLayout rlUserIntro;
    private RelativeLayout rlUserNation;
    private RelativeLayout rlUserPolitics;
    private RelativeLayout rlUserOccupation;
    private RelativeLayout rlUserPhone;
    private RelativeLayout rlUserEmail;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlUserEducation;

    /**
     * Holds the most recent picker popup; popuwindow_xiala replaces it on every call, and the
     * cancel and confirm handlers dismiss whatever is stored here when they run.
     */
    private PopupWindow popuxiala;

    /**
     * Option caches for the four pickers. An empty array means not loaded yet, so click() calls
     * the configure endpoint (type 1 nation, 4 politics, 3 education, 2 occupation) and stores the
     * list. If the server returns zero entries the array stays empty and is requested again on the
     * next tap.
     */
    private String[] nationArr = new String[0];
    private String[] politicsArr = new String[0];
    private String[] educationArr = new String[0];
    private String[] occupationArr = new String[0];

    /**
     * One Bundle reused for every editor launch, so keys "text" and "flag" written by an earlier
     * row stay in it; the area row passes it without setting either key.
     */
    private Bundle bundle = new Bundle();

    /**
     * Public avatar URL, written in the OSS success callback just before message 100 is sent and
     * read by mHandler when it saves the avatar.
     */
    private String imageUrl;
    private ProgressDialog mUpDialog;

    /**
     * Raw "data" JSON of the last profile response; status is taken from it and read by the
     * identity row, so before the profile loads status is null and that row does nothing.
     */
    private String data;
    private String status;

    /**
     * Handles only what == 100, which upLoadImageToOss sends after a successful upload. It saves
     * imageUrl as the "avatar" parameter through information_save, and on code 0 it posts
     * EventReAvatar on the default EventBus so subscribers can refresh, then shows the new image
     * from the URL.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {

                Map<String, String> map = new HashMap<>();
                map.put("token", mApp.getToken());
                map.put("user_id", mApp.getUser_id());
                map.put("para_name", "avatar");
                map.put("para_val", imageUrl);
                mRequestQueue.add(new GsonRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            EventBus.getDefault().post(new EventReAvatar(imageUrl));
                            ToastUtil.shortToast(ChangeInfoActivity.this, "更改成功");
                            ImageLoader.getInstance().displayImage(imageUrl, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
                        } else {
                            ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                        // Runs for both success and error codes, so the upload dialog from
                        // showImage closes whenever this save returns a response.
                        if (mUpDialog != null && mUpDialog.isShowing()) {
                            mUpDialog.dismiss();
                        }
                    }
                }));
            }
        }
    };

    /**
     * Temporary upload file in the upload directory. showImage's worker replaces it with the
     * result of compressBmpToFile and then upLoadImageToOss reads its path, so those two calls
     * must stay in that order on the same thread.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent; the base class decides where this view is placed.
        return inflater.inflate(R.layout.activity_change_info, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的信息");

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

        // All eleven rows share this activity as listener, and the row id picks the branch in
        // click().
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
        // Profile lookup needs only the session token and user id; the same pair is sent with
        // every save request in this class.
        Map<String, String> map = new HashMap<>();
        map.put("token", mApp.getToken());
        map.put("user_id", mApp.getUser_id());

        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=information", map, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Code 0 means success for every endpoint used here; any other code shows
                        // the server's "desc" text as a toast.
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            data = JsonUtils.getJsonStr(response, "data");
                            String avatarStr = JsonUtils.getJsonStr(data, "avatar");
                            String nationStr = JsonUtils.getJsonStr(data, "nation");
                            String politicsStr = JsonUtils.getJsonStr(data, "politics");
                            String contentStr = JsonUtils.getJsonStr(data, "content");
                            String educationStr = JsonUtils.getJsonStr(data, "education");
                            JsonUtils.getJsonStr(data, "username");
                            String occupationStr = JsonUtils.getJsonStr(data, "occupation");
                            String phoneStr = JsonUtils.getJsonStr(data, "phone");
                            String emailStr = JsonUtils.getJsonStr(data, "email");
                            String identityStr = JsonUtils.getJsonStr(data, "group_name");
                            String nicknameStr = JsonUtils.getJsonStr(data, "nickname");
                            JsonUtils.getJsonStr(data, "organ");
                            String dizhiStr = JsonUtils.getJsonStr(data, "dizhi");

                            // Kept for the identity row: "0" opens the personal authentication
                            // form, "1" opens the already-authenticated screen.
                            status = JsonUtils.getJsonStr(data, "status");


                            // Each label is set only when its field is non-empty, so a missing or
                            // blank field keeps the text the layout already shows.
                            if (!TextUtils.isEmpty(avatarStr)) {
                                ImageLoader.getInstance().displayImage(avatarStr, ivUserIcon, ImageLoaderUtils.getAvatarOptions());
                            }
                            if (!TextUtils.isEmpty(nationStr)) {
                                tvUserNation.setText(nationStr);
                            }
                            if (!TextUtils.isEmpty(politicsStr)) {
                                tvUserPolitics.setText(politicsStr);
                            }
                            if (!TextUtils.isEmpty(educationStr)) {
                                tvUserEducation.setText(educationStr);
                            }
                            if (!TextUtils.isEmpty(contentStr)) {
                                tvUserIntro.setText(contentStr);
                            }
                            if (!TextUtils.isEmpty(nicknameStr)) {
                                tvUserName.setText(nicknameStr);
                            }
                            if (!TextUtils.isEmpty(occupationStr)) {
                                tvUserOccupation.setText(occupationStr);
                            }
                            if (!TextUtils.isEmpty(phoneStr)) {
                                tvUserPhone.setText(phoneStr);
                            }
                            if (!TextUtils.isEmpty(emailStr)) {
                                tvUserEmail.setText(emailStr);
                            }
                            if (!TextUtils.isEmpty(identityStr)) {
                                tvUserInfo.setText(identityStr);
                            }
                            if (!TextUtils.isEmpty(dizhiStr)) {
                                tvUserArea.setText(dizhiStr);
                            }


                        } else {
                            ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                    }
                }));

    }

    /**
     * Shows a bottom popup whose NumberPicker lists da and writes the confirmed entry into text.
     * For the nation, politics, education and occupation labels it also saves the entry at once,
     * choosing para_name from text's view id. da must hold at least one entry, because the
     * picker's maximum is da.length - 1.
     */
    private void popuwindow_xiala(View v, final String[] da, final TextView text) {
        getLayoutInflater();
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.xiala_popu, null);
        TextView quxiao = (TextView) contentView.findViewById(R.id.popu_quxiao);
        TextView queren = (TextView) contentView.findViewById(R.id.popu_queren);
        NumberPicker picker = (NumberPicker) contentView.findViewById(R.id.picker);
        // Width and height start as wrap content; the height is replaced just below, and the true
        // flag makes the popup focusable.
        popuxiala = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // 获取屏幕的height
        int height = this.getWindowManager().getDefaultDisplay().getHeight();

        // Height is 30 percent of the screen; for a 1920 px display, 1920 * 3 / 10 = 576 px.
        // Multiplying before dividing keeps integer precision.
        popuxiala.setHeight(height * 3 / 10);
        popuxiala.setTouchable(true);
        // Only logs touches; returning false lets every touch reach the popup as usual.
        popuxiala.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i("devtag", "onTouch : ");
                return false;
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popuxiala.dismiss();
            }
        });
        // Picker values are indexes into da. For five entries the range is 0..4, each index shows
        // da[index], and the picker opens on the first entry.
        picker.setDisplayedValues(da);
        picker.setMinValue(0);
        picker.setMaxValue(da.length - 1);
        picker.setValue(0);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // user scrolls rather than types.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 通过反射修改分割线颜色
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.color_gray)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        queren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label changes before any save is sent, so it shows the new value even if the
                // server then rejects it.
                text.setText(da[picker.getValue()].toString());

                if (!PlatUtils.getTextViewStr(text)) {
                    // The four branches differ only in para_name. Each sends the trimmed label
                    // text and answers with a toast only; a label id outside these four updates
                    // the label without saving.
                    if (text.getId() == R.id.change_user_nation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "nation");
                        map.put("para_val", text.getText().toString().trim());

                        mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (text.getId() == R.id.change_user_politics) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "politics");
                        map.put("para_val", text.getText().toString().trim());

                        mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (text.getId() == R.id.change_user_education) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "education");
                        map.put("para_val", text.getText().toString().trim());

                        mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (text.getId() == R.id.change_user_occupation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "occupation");
                        map.put("para_val", text.getText().toString().trim());

                        mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    }

                }
                // Dismissed straight after the request is queued; the save result arrives later as
                // a toast.
                popuxiala.dismiss();
            }
        });

        // A background drawable is set on the popup before it is shown.
        popuxiala.setBackgroundDrawable(getResources().getDrawable(
                R.mipmap.ic_launcher));

        // Anchored to the bottom of the tapped row's window. The activity window is then dimmed to
        // alpha 0.5, and the dismiss listener below restores alpha 1 however the popup closes.
        popuxiala.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popuxiala.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Dispatches row taps. Text rows copy the current label into bundle "text", set "flag" to the
     * field name, and start an editor with the request code that onActivityResult handles: 200
     * nickname, 300 area, 400 introduction, 900 phone, 1000 email.
     */
    @Override
    protected void click(final View v) {
        switch (v.getId()) {
            case R.id.change_rl_user_icon:
                // The image comes back through onActivityResult under request code 0 (camera) or 1
                // (gallery).
                ImageUtils.showSelectDialog(ChangeInfoActivity.this);
                break;

            case R.id.change_rl_user_name:
                bundle.putString("text", tvUserName.getText().toString().trim());
                bundle.putString("flag", "nickname");
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 200);
                break;

            case R.id.change_rl_user_area:
                // Area uses its own screen and reuses the bundle unchanged, so it receives
                // whatever "text" and "flag" the last text row stored.
                ActivityTools.goNextActivityForResult(this, ChangeAreaActivity.class, bundle, 300);
                break;

            case R.id.change_rl_user_introduce:
                bundle.putString("text", tvUserIntro.getText().toString().trim());
                bundle.putString("flag", "content");
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 400);
                break;

            case R.id.change_rl_user_nation:
                // Lazy load. The first tap fetches and caches the list, then opens the popup from
                // the response; later taps open it straight from the cache. v is final so the
                // async callback can still anchor the popup to the tapped row.
                if (nationArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "1");
                    mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                Gson gson = new Gson();
                                NationEntity entity = gson.fromJson(response, NationEntity.class);
                                List<String> nationList = entity.getData();
                                // Copies the list into an array of exactly its size, keeping
                                // server order, which becomes the picker order.
                                nationArr = new String[nationList.size()];
                                nationList.toArray(nationArr);
                                popuwindow_xiala(v, nationArr, tvUserNation);
                            } else {
                                ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                } else {
                    popuwindow_xiala(v, nationArr, tvUserNation);
                }
                break;

            case R.id.change_rl_user_politics:
                // Same lazy-load pattern with type "4"; PolitivsEntity supplies the list of
                // strings.
                if (politicsArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "4");
                    mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                Gson gson = new Gson();
                                PolitivsEntity entity = gson.fromJson(response, PolitivsEntity.class);
                                List<String> nationList = entity.getData();
                                politicsArr = new String[nationList.size()];
                                nationList.toArray(politicsArr);
                                popuwindow_xiala(v, politicsArr, tvUserPolitics);
                            } else {
                                ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                } else {
                    popuwindow_xiala(v, politicsArr, tvUserPolitics);
                }
                break;

            case R.id.change_rl_user_education:
                // Same lazy-load pattern with type "3"; the raw response is also logged before
                // parsing.
                if (educationArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "3");
                    mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                LogUtil.e("education", response);
                                Gson gson = new Gson();
                                EducationEntity entity = gson.fromJson(response, EducationEntity.class);
                                List<String> nationList = entity.getData();
                                educationArr = new String[nationList.size()];
                                nationList.toArray(educationArr);
                                popuwindow_xiala(v, educationArr, tvUserEducation);
                            } else {
                                ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                            }
                        }
                    }));
                } else {
                    popuwindow_xiala(v, educationArr, tvUserEducation);
                }
                break;

            case R.id.change_rl_user_occupation:
                // Same lazy-load pattern with type "2"; on a later tap the cached occupationArr is
                // shown without a request.
                if (occupationArr.length == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "2");
                    mRequestQueue.add(new PlatRequest(ChangeInfoActivity.this, "https://www.helpsite.example/index.php?g=Client&m=Personal&a=configure", map, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                Gson gson = new Gson();
                                OccupationEntity entity = gson.fromJson(response, OccupationEntity.class);
                                List<String> nationList = entity.getData();
                                occupationArr = new String[nationList.size()];
                                nationList.toArray(occupationArr);
                                popuwindow_xiala(v, occupationArr, tvUserOccupation);
                            } else {
                                ToastUtil.shortToast(ChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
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
                // Phone uses its own editor screen, still with "text" and "flag" in the shared
                // bundle; its result returns under code 900.
                ActivityTools.goNextActivityForResult(this, ChangePhoneActivity.class, bundle, 900);
                break;

            case R.id.change_rl_user_email:
                bundle.putString("text", tvUserEmail.getText().toString().trim());
                bundle.putString("flag", "email");
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 1000);
                break;

            case R.id.change_rl_user_infor:
                LogUtil.e("status", status);
                // Comparing the literal first avoids a null check: a null status matches neither
                // branch, and the tap then does nothing.
                if ("0".equals(status)) {
                    ActivityTools.goNextActivity(this, ChangeAuthenticationPersonalActivity.class);
                } else if ("1".equals(status)) {
                    ActivityTools.goNextActivity(this, HaveAuthenticActivity.class);
                }
                break;
        }
    }


    /**
     * Each editor branch acts only on RESULT_OK, reads the "content" extra, and ignores null or
     * empty values, so cancelling leaves the label as it was. Codes 0 and 1 turn the chosen image
     * into a bitmap and hand it to showImage.
     */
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
                String intro = data.getStringExtra("content");
                if (intro != null && !intro.equals("")) {
                    tvUserIntro.setText(intro);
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
            // 拍照返回
            if (resultCode == RESULT_OK) {
                // Camera results don't read the Intent; the bitmap comes from
                // ImageUtils.getRightBitmap() without arguments.
                Bitmap bitmap = ImageUtils.getRightBitmap();
                showImage(bitmap);
            }
        } else if (requestCode == 1) {
            // 相册选择返回
            if (resultCode == RESULT_OK) {
                // Gallery results carry the picked image's Uri in the Intent, which getRightBitmap
                // decodes in the context of this activity.
                Uri imageUri = data.getData();
                Bitmap bitmap = ImageUtils.getRightBitmap(ChangeInfoActivity.this, imageUri);
                showImage(bitmap);
            }
        }
    }

    /**
     * When isNetworkAvailable() returns false, nothing happens: no preview, no dialog and no
     * upload. Otherwise it shows an indeterminate progress dialog and runs compression and upload
     * off the main thread. The preview is set right away, before the upload finishes.
     */
    private void showImage(final Bitmap bitmap) {
        if (isNetworkAvailable()) {
            mUpDialog = ProgressDialog.show(ChangeInfoActivity.this, "上传头像", "头像正在上传，请稍等……", true);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Compression has to finish before the upload starts, because the upload reads
                    // file's path; both run on this worker thread.
                    file = ImageUtils.compressBmpToFile(bitmap, file);
                    upLoadImageToOss();
                }
            }.start();
            ivUserIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs on showImage's worker thread. It gets an object key from OssClient, builds a client for
     * that key, and puts file into the "sybuck" bucket under the key. Callbacks hand their UI work
     * to the main thread through mHandler or runOnUiThread.
     */
    private void upLoadImageToOss() {
        String objectKey = OssClient.getObjectKey();
        final OSS oss = OssClient.initClient(ChangeInfoActivity.this, objectKey);
        PutObjectRequest put = new PutObjectRequest("sybuck", objectKey, file.getPath());
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");

                // Public URL is the image host plus the object key; it is assigned before the
                // message is sent so the handler reads the new value.
                imageUrl = "http://img.helpsite.example/" + objectKey;
                Message message = new Message();
                // Value 100 is the only what code mHandler acts on; it triggers the profile save
                // of imageUrl.
                message.what = 100;
                mHandler.sendMessage(message);
                LogUtil.e("ImgUrl", "http://img.helpsite.example/" + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the dialog is closed on the main thread. The local preview stays on
                // screen, and the saved avatar is not changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUpDialog != null && mUpDialog.isShowing()) {
                            mUpDialog.dismiss();
                        }
                    }
                });
                // Either exception may be null. Client errors are printed, and service errors log
                // their code, request id, host id and raw message.
                if (clientExcepion != null) {
                    // Client异常处理，如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // Service异常
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }


}
