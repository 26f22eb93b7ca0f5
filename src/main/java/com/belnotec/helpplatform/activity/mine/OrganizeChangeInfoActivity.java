/*
 * Shows the signed-in account's organization profile and lets the user change it. On start,
 * initData fetches the profile and fills each row. Tapping a row opens an editor activity under
 * its own request code, and onActivityResult copies the returned text back into that row. A new
 * avatar goes through showImage, a background compression thread, upLoadImageToOss and the OSS
 * callback to mHandler, which saves the URL and broadcasts it over EventBus, with imageUrl and
 * file as the shared state. The back arrow and system back both refuse to leave while the
 * detailed-address text is blank.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.base.CommonConfig;
import com.belnotec.helpplatform.entity.EventReAvatar;
import com.belnotec.helpplatform.entity.InformationEntity;
import com.belnotec.helpplatform.entity.User;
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
import java.util.Map;

/**
 * 团体个人详情页
 */
public class OrganizeChangeInfoActivity extends BaseActivity {
    private TextView tvtitle;
    private ImageView ivback;

    /**
     * Tappable row containers; click() maps each row's id to an editor activity and a request
     * code.
     */
    private RelativeLayout rlOrganizeIcon;
    private RelativeLayout rlOrganizeName;
    private RelativeLayout rlOrganizeArea;
    private RelativeLayout rlOrganizeAddr;
    private RelativeLayout rlOrganizeStyleSign;
    private RelativeLayout rlOrganizeOrgaName;
    private RelativeLayout rlOrganizeCode;
    private RelativeLayout rlOrganizeDutyMan;
    private RelativeLayout rlOrganizeOrgaPhone;
    private RelativeLayout rlOrganizeEmail;
    private RelativeLayout rlOrganizeContact;
    private RelativeLayout rlOrganizeTelephone;
    private RelativeLayout rlOrganizeIntroduce;

    /**
     * Value views filled from the server in initData and overwritten by editor results in
     * onActivityResult.
     */
    private CircleImageView ivOrganizeIcon;
    private TextView tvOrganizeName;
    private TextView tvOrganizeArea;
    private TextView tvOrganizeAddr;
    private TextView tvOrganizeStyleSign;
    /**
     * Row captions that initView relabels for organ values 4 and 5.
     */
    private TextView tvOrganizeTitleOrgaName;
    private TextView tvOrganizeOrgaName;
    private TextView tvOrganizeCode;
    private TextView tvOrganizeTitleDutyMan;
    private TextView tvOrganizeDutyMan;
    private TextView tvOrganizeOrgaPhone;
    private TextView tvOrganizeEmail;
    private TextView tvOrganizeContact;
    private TextView tvOrganizeTelephone;
    private TextView tvOrganizeIntroduce;

    /**
     * Entry lists for popuwindow_xiala's picker; they start as empty arrays.
     */
    private String[] nationArr = new String[0];
    private String[] politicsArr = new String[0];
    private String[] educationArr = new String[0];
    private String[] occupationArr = new String[0];
    /**
     * Currently shown picker popup, kept in a field so the cancel, confirm and dismiss listeners
     * can reach it.
     */
    PopupWindow popuxiala;

    /**
     * Profile from the last successful load; it stays null until initData's request returns code
     * 0, and the detailed-address and introduction clicks read from it.
     */
    InformationEntity entity;
    /**
     * Public URL of the uploaded avatar, written by the OSS success callback and read later by
     * mHandler when it saves the avatar.
     */
    private String imageUrl;
    /**
     * Upload progress dialog, opened in showImage and dismissed only after the avatar save request
     * answers.
     */
    private ProgressDialog mUpDialog;
    private User user;
    private String data;
    private String status;
    /**
     * One bundle shared by most row clicks, so each click overwrites the flag and text keys an
     * earlier click left there.
     */
    private Bundle bundle = new Bundle();

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main thread even when the OSS callback thread sends them.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is sent only from upLoadImageToOss's success callback, after imageUrl
            // has been set.
            if (msg.what == 100) {
                //保存头像地址，并从EventBus上把图片地址广播出去
                Map<String, String> map = new HashMap<>();
                map.put("token", mApp.getToken());
                map.put("user_id", mApp.getUser_id());
                // The save endpoint updates one field per call, named by para_name with the new
                // value in para_val.
                map.put("para_name", "avatar");
                map.put("para_val", imageUrl);
                mRequestQueue.add(new GsonRequest(OrganizeChangeInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (JsonUtils.getJsonInt(response, "code") == 0) {
                            LogUtil.e("image", response);
                            // Other screens listening for EventReAvatar get the new URL only after
                            // the server accepts it.
                            EventBus.getDefault().post(new EventReAvatar(imageUrl));
                            ToastUtil.shortToast(OrganizeChangeInfoActivity.this, "更改成功");
                        } else {
                            ToastUtil.shortToast(OrganizeChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        }
                        // The dialog is dismissed whether or not the server accepted the save.
                        if (mUpDialog != null && mUpDialog.isShowing()) {
                            mUpDialog.dismiss();
                        }
                    }
                }));
            }
        }
    };
    /**
     * Temporary JPEG under the app's upload directory; every avatar upload reuses and overwrites
     * this path.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp" + ".jpg");

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view carries no layout params from a container.
        return inflater.inflate(R.layout.activity_organize_change_info, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Hides the base title bar because this layout brings its own back arrow and title.
        setTitlebarHide(true);

        ivback = (ImageView) findViewById(R.id.change_ib_back);
        // The back arrow goes through click(), which applies the same blank-address check as
        // onBackPressed.
        ivback.setOnClickListener(this);

        tvtitle = (TextView) findViewById(R.id.change_tv_title);
        tvtitle.setText("个人信息");

        ivOrganizeIcon = (CircleImageView) findViewById(R.id.change_organize_icon);
        tvOrganizeName = (TextView) findViewById(R.id.change_organize_name);
        tvOrganizeArea = (TextView) findViewById(R.id.change_organize_area);
        tvOrganizeAddr = (TextView) findViewById(R.id.change_organize_detailaddr);
        tvOrganizeStyleSign = (TextView) findViewById(R.id.change_organize_style_sign);
        tvOrganizeTitleOrgaName = (TextView) findViewById(R.id.change_organize_title_orga_name);
        tvOrganizeOrgaName = (TextView) findViewById(R.id.change_organize_orga_name);
        tvOrganizeCode = (TextView) findViewById(R.id.change_user_organize_code);
        tvOrganizeTitleDutyMan = (TextView) findViewById(R.id.change_organize_title_duty_man);
        tvOrganizeDutyMan = (TextView) findViewById(R.id.change_organize_duty_man);
        tvOrganizeOrgaPhone = (TextView) findViewById(R.id.change_organize_orga_phone);
        tvOrganizeEmail = (TextView) findViewById(R.id.change_organize_email);
        tvOrganizeContact = (TextView) findViewById(R.id.change_organize_contact);
        tvOrganizeTelephone = (TextView) findViewById(R.id.change_organize_telephone);
        tvOrganizeIntroduce = (TextView) findViewById(R.id.change_organize_introduce);

        rlOrganizeIcon = (RelativeLayout) findViewById(R.id.change_rl_organize_icon);
        rlOrganizeName = (RelativeLayout) findViewById(R.id.change_rl_organize_name);
        rlOrganizeArea = (RelativeLayout) findViewById(R.id.change_rl_organize_area);
        rlOrganizeAddr = (RelativeLayout) findViewById(R.id.change_rl_organize_detailaddr);
        rlOrganizeStyleSign = (RelativeLayout) findViewById(R.id.change_rl_organize_style_sign);
        rlOrganizeOrgaName = (RelativeLayout) findViewById(R.id.change_rl_organize_orga_name);
        rlOrganizeCode = (RelativeLayout) findViewById(R.id.change_rl_organize_code);
        rlOrganizeDutyMan = (RelativeLayout) findViewById(R.id.change_rl_organize_duty_man);
        rlOrganizeOrgaPhone = (RelativeLayout) findViewById(R.id.change_rl_organize_orga_phone);
        rlOrganizeEmail = (RelativeLayout) findViewById(R.id.change_rl_organize_email);
        rlOrganizeContact = (RelativeLayout) findViewById(R.id.change_rl_organize_contact);
        rlOrganizeTelephone = (RelativeLayout) findViewById(R.id.change_rl_organize_telephone);
        rlOrganizeIntroduce = (RelativeLayout) findViewById(R.id.change_rl_organize_introduce);

        rlOrganizeIcon.setOnClickListener(this);
        rlOrganizeName.setOnClickListener(this);
        rlOrganizeArea.setOnClickListener(this);
        rlOrganizeAddr.setOnClickListener(this);
        rlOrganizeStyleSign.setOnClickListener(this);
        rlOrganizeOrgaName.setOnClickListener(this);
        rlOrganizeCode.setOnClickListener(this);
        rlOrganizeDutyMan.setOnClickListener(this);
        rlOrganizeOrgaPhone.setOnClickListener(this);
        rlOrganizeEmail.setOnClickListener(this);
        rlOrganizeContact.setOnClickListener(this);
        rlOrganizeTelephone.setOnClickListener(this);
        rlOrganizeIntroduce.setOnClickListener(this);
        // user stays null when nobody is logged in, and then the layout keeps its defaults.
        if (mApp.isLogin()) {
            user = AppGlobal.getInstance().getUser();
            // For organ 2 or 3 the layout is left as inflated; for 4 or 5 captions change and the
            // code row is hidden; any other value changes nothing.
            switch (user.organ) {
                case "2":
                case "3":

                    break;
                case "4":
                case "5":
                    tvOrganizeTitleOrgaName.setText("团体名称");
                    rlOrganizeCode.setVisibility(View.GONE);
                    tvOrganizeTitleDutyMan.setText("负责人身份信息");
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", mApp.getToken());
        map.put("user_id", mApp.getUser_id());
        // Loads the profile with the session token and user id; the response is parsed only when
        // its code is 0.
        mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    // The whole response is mapped with Gson onto InformationEntity, and the
                    // fields below are read through getData().
                    entity = new Gson().fromJson(response, InformationEntity.class);
                    // Each field below is written only when non-empty, so a blank server value
                    // leaves the layout's default text in place.
                    if (!TextUtils.isEmpty(entity.getData().getAvatar())) {
                        ImageLoader.getInstance().displayImage(entity.getData().getAvatar(), ivOrganizeIcon, ImageLoaderUtils.getAvatarOptions());
                    }
                    // For organ values other than 2 or 3 the name row is filled from the account
                    // name fields; for 2 or 3 it shows the group name.
                    if (!"2".equals(AppGlobal.getInstance().getUser().organ) && !"3".equals(AppGlobal.getInstance().getUser().organ)) {
                        if(!TextUtils.isEmpty(entity.getData().getNickname())){
                            tvOrganizeName.setText(entity.getData().getNickname());
                        }
                        tvOrganizeName.setText(entity.getData().getUsername());
                    }else {
                        tvOrganizeName.setText(entity.getData().getGroup_name());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getDizhi())) {
                        tvOrganizeArea.setText(entity.getData().getDizhi());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getAddress())) {
                        tvOrganizeAddr.setText(entity.getData().getAddress());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getSign())) {
                        tvOrganizeStyleSign.setText(entity.getData().getSign());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getGroup_name())) {
                        tvOrganizeOrgaName.setText(entity.getData().getGroup_name());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getGroup_sn())) {
                        tvOrganizeCode.setText(entity.getData().getGroup_sn());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getHead())) {
                        tvOrganizeDutyMan.setText(entity.getData().getHead());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getTelphone())) {
                        tvOrganizeOrgaPhone.setText(entity.getData().getTelphone());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getEmail())) {
                        tvOrganizeEmail.setText(entity.getData().getEmail());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getConsinge())) {
                        tvOrganizeContact.setText(entity.getData().getConsinge());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getPhone())) {
                        tvOrganizeTelephone.setText(entity.getData().getPhone());
                    }
                    if (!TextUtils.isEmpty(entity.getData().getContent())) {
                        // The introduction is stored as HTML and rendered with Html.fromHtml,
                        // unlike the other rows, which are set as plain text.
                        tvOrganizeIntroduce.setText(Html.fromHtml(entity.getData().getContent()));
                    }

                } else {
                    // On a non-zero code the server's desc message is shown and every row keeps
                    // its default.
                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    /**
     * 弹下拉窗口
     *
     * @param v  显示的view
     * @param da 显示数组
     */
    private void popuwindow_xiala(View v, final String[] da, final TextView text) {
        // Builds a bottom-anchored picker popup over da; confirming writes the chosen entry into
        // text and may save it, depending on text's view id.
        getLayoutInflater();
        final View contentView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.xiala_popu, null);
        TextView quxiao = (TextView) contentView.findViewById(R.id.popu_quxiao);
        TextView queren = (TextView) contentView.findViewById(R.id.popu_queren);
        final NumberPicker picker = (NumberPicker) contentView
                .findViewById(R.id.picker);
        // The last argument makes the popup focusable, so it takes key and touch input ahead of
        // the activity behind it.
        popuxiala = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 窗口高h为屏幕的0.3倍
        int h = this.getWindowManager().getDefaultDisplay().getHeight();
        // Height is 30% of the display height, for example 1920 px gives 1920 * 3 / 10 = 576 px.
        popuxiala.setHeight(h * 3 / 10);
        popuxiala.setTouchable(true);
        popuxiala.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LogUtil.i("mengdd", "onTouch : ");

                // Returning false lets the touch carry on to the popup's own handling.
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popuxiala.dismiss();
            }
        });
        // The picker shows the strings but works on indices 0 to da.length - 1, so da must hold at
        // least one entry.
        picker.setDisplayedValues(da);
        picker.setMinValue(0);
        picker.setMaxValue(da.length - 1);
        picker.setValue(0);
        // Blocking descendant focus keeps the picker's inner edit text from taking focus and
        // raising the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The divider drawable has no public setter, so reflection finds the private
        // mSelectionDivider field and replaces it with a black color drawable.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.black)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first matching field; if none matches, the default divider
                // stays.
                break;
            }

        }
        queren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen index is looked up again in da, so the text shown is the exact entry
                // picked.
                text.setText(da[picker.getValue()].toString());
                // The save request below goes out only when PlatUtils.getTextViewStr returns false
                // for the text view.
                if (!PlatUtils.getTextViewStr(text)) {
                    // The target view's id picks which profile field (nation, politics, education
                    // or occupation) is sent; an id that matches none updates only the text.
                    if (text.getId() == R.id.change_user_nation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "nation");
                        map.put("para_val", text.getText().toString().trim());
                        // Each branch posts the same token, user_id and para_name/para_val form as
                        // the avatar save and differs only in the field name.
                        mRequestQueue.add(new PlatRequest(OrganizeChangeInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (text.getId() == R.id.change_user_politics) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "politics");
                        map.put("para_val", text.getText().toString().trim());
                        mRequestQueue.add(new PlatRequest(OrganizeChangeInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (text.getId() == R.id.change_user_education) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "education");
                        map.put("para_val", text.getText().toString().trim());
                        mRequestQueue.add(new PlatRequest(OrganizeChangeInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    } else if (text.getId() == R.id.change_user_occupation) {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", mApp.getToken());
                        map.put("user_id", mApp.getUser_id());
                        map.put("para_name", "occupation");
                        map.put("para_val", text.getText().toString().trim());
                        mRequestQueue.add(new PlatRequest(OrganizeChangeInfoActivity.this, "https://www.platform.example/index.php?g=Client&m=Personal&a=information_save", map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (JsonUtils.getJsonInt(response, "code") == 0) {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, "保存成功");
                                } else {
                                    ToastUtil.shortToast(OrganizeChangeInfoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                }
                            }
                        }));
                    }
                }
                // Dismissal runs whether or not a save was sent, and it triggers the listener
                // below that restores the window alpha.
                popuxiala.dismiss();
            }
        });
        popuxiala.setBackgroundDrawable(getResources().getDrawable(
                R.mipmap.ic_launcher));
        // 设置好参数之后再show
        popuxiala.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to half opacity while the popup is up.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // Sets the alpha back to 1 on every dismissal, whether by cancel, confirm or an outside
        // touch.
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
        switch (v.getId()) {
            case R.id.change_ib_back:
                // The address is trimmed first, so text made only of spaces counts as blank and
                // keeps the user on this screen.
                if (TextUtils.isEmpty(tvOrganizeAddr.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请补全地址信息");
                } else {
                    finish();
                }
                break;
            case R.id.change_rl_organize_icon:
                // The camera or gallery result comes back through onActivityResult under request
                // code 0 or 1.
                ImageUtils.showSelectDialog(this);
                break;
            case R.id.change_rl_organize_name:
                // ChangeItemActivity is given the field name in flag and the current value in
                // text; the request code picks which row gets the result.
                bundle.putString("flag","username");
                bundle.putString("text",tvOrganizeName.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,200);
                break;
            case R.id.change_rl_organize_area:
                // Passes the shared bundle as-is, so it carries whatever flag and text the last
                // row click stored.
                ActivityTools.goNextActivityForResult(this,ChangeAreaActivity.class,bundle,300);
                break;
            case R.id.change_rl_organize_detailaddr:
                // A fresh bundle is used here, and the prefill comes from the loaded entity rather
                // than from the text view, so entity must already be loaded.
                Bundle detail_addr_bundle = new Bundle();
                detail_addr_bundle.putString("flag","address");
                detail_addr_bundle.putString("text",entity.getData().getAddress());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,detail_addr_bundle,400);
                break;
            case R.id.change_rl_organize_style_sign:
                bundle.putString("flag","sign");
                bundle.putString("text",tvOrganizeStyleSign.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,500);
                break;
            case R.id.change_rl_organize_orga_name:
                bundle.putString("flag","group_name");
                bundle.putString("text",tvOrganizeOrgaName.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,600);
                break;
            case R.id.change_rl_organize_code:
                bundle.putString("flag","group_sn");
                bundle.putString("text",tvOrganizeCode.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,700);
                break;
            case R.id.change_rl_organize_duty_man:
                bundle.putString("flag","head");
                bundle.putString("text",tvOrganizeDutyMan.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,800);
                break;
            case R.id.change_rl_organize_orga_phone:
                bundle.putString("flag","telephone");
                bundle.putString("text",tvOrganizeOrgaPhone.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,900);
                break;
            case R.id.change_rl_organize_email:
                bundle.putString("flag","email");
                bundle.putString("text",tvOrganizeEmail.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,1000);
                break;
            case R.id.change_rl_organize_contact:
                bundle.putString("flag","consinge");
                bundle.putString("text",tvOrganizeContact.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this,ChangeItemActivity.class,bundle,1100);
                break;
            case R.id.change_rl_organize_telephone:
                bundle.putString("flag","phone");
                bundle.putString("text",tvOrganizeTelephone.getText().toString().trim());
                // The telephone row opens ChangePhoneActivity instead of the general item editor,
                // still returning under its own request code.
                ActivityTools.goNextActivityForResult(this,ChangePhoneActivity.class,bundle,1200);
                break;
            case R.id.change_rl_organize_introduce:
                bundle.putString("flag","content");
                // The introduction is prefilled with the raw HTML from entity, not the rendered
                // text from the view.
                bundle.putString("text",entity.getData().getContent());
                ActivityTools.goNextActivityForResult(this,ChangeIntroduceActivity.class,bundle,1300);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 200 to 1300 in steps of 100 each map to one row; only the displayed text is
        // updated here, and no request is sent from this method.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {//姓名
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                // A null or empty content extra leaves the row unchanged, even on RESULT_OK.
                if (content != null && !content.equals("")) {
                    tvOrganizeName.setText(content);
                }
            }
        } else if (requestCode == 300) {//地区
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeArea.setText(content);
                    // Changing the area replaces the detailed address with two spaces; trimmed,
                    // that is empty, so the back checks keep the user here until a new detailed
                    // address is entered.
                    tvOrganizeAddr.setText("  ");
                }
            }
        } else if (requestCode == 400) {//详细地址
            if (resultCode == RESULT_OK) {
                String addr = data.getStringExtra("content");
                if (addr != null && !addr.equals("")) {
                    tvOrganizeAddr.setText(addr);
                }
            }
        } else if (requestCode == 500) {//风格签名
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeStyleSign.setText(content);
                }
            }
        } else if (requestCode == 600) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeOrgaName.setText(content);
                }
            }
        } else if (requestCode == 700) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeCode.setText(content);
                }
            }
        } else if (requestCode == 800) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeDutyMan.setText(content);
                }
            }
        } else if (requestCode == 900) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeOrgaPhone.setText(content);
                }
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeEmail.setText(content);
                }
            }
        } else if (requestCode == 1100) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeContact.setText(content);
                }
            }
        } else if (requestCode == 1200) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeTelephone.setText(content);
                }
            }
        } else if (requestCode == 1300) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                if (content != null && !content.equals("")) {
                    tvOrganizeIntroduce.setText(content);
                }
            }
        } else {
            // Only request codes 0 and 1 from the avatar dialog reach an image step; any other
            // unmatched code is ignored.
            final Bitmap bitmap;
            if (requestCode == 0) {//拍照
                if (resultCode == RESULT_OK) {
                    bitmap = ImageUtils.getRightBitmap();
                    showImage(bitmap);
                }
            } else if (requestCode == 1) {//相册
                if (resultCode == RESULT_OK) {
                    Uri originalUri = data.getData();        //获得图片的uri
                    bitmap = ImageUtils.getRightBitmap(this, originalUri);
                    showImage(bitmap);
                }
            }
        }
    }

    private void showImage(final Bitmap bitmap) {
        // With no network the picked bitmap is dropped: nothing is shown and nothing is uploaded.
        if (isNetworkAvailable()) {
            //上传至服务器
            mUpDialog = ProgressDialog.show(OrganizeChangeInfoActivity.this, "上传头像", "头像正在上传，请稍等……", true);
            // Compression and the start of the upload run off the main thread so large bitmaps do
            // not block the UI.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Writes the compressed image to the shared temp file, which upLoadImageToOss
                    // then reads by path.
                    file = ImageUtils.compressBmpToFile(bitmap, file);
                    upLoadImageToOss();
                }
            }.start();

            // The preview is set at once, before the upload finishes, so it shows even if the
            // upload later fails.
            ivOrganizeIcon.setImageBitmap(bitmap);
        }
    }


    private void upLoadImageToOss() {
        final String bucket = "sybuck";
        // One object key is used for both client setup and the put, and the public URL is built
        // from that same key.
        final String objectKey = OssClient.getObjectKey();
        OSS oss = OssClient.initClient(this, objectKey);
        // Uploads from file's path, so this must run after compressBmpToFile has written the file.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, file.getPath());
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");
                // The public URL is the image host followed by the object key; it is stored in the
                // field so the main-thread handler can read it.
                imageUrl = "http://img.platform.example/" + objectKey;
                Message message = new Message();
                message.what = 100;
                // Hands off to mHandler so the avatar save request and the toasts run on the main
                // thread rather than in the OSS callback thread.
                mHandler.sendMessage(message);
                LogUtil.e("ImgUrl", "http://img.platform.example/" + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Server-side failures log the error code, request id, host id and raw message.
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


    @Override
    public void onBackPressed() {
        // Same blank-address check as the back arrow, so system back cannot leave the screen with
        // the detailed address missing.
        if (TextUtils.isEmpty(tvOrganizeAddr.getText().toString().trim())) {
            ToastUtil.shortToast(this, "请补全地址信息");
        } else {
            super.onBackPressed();
        }

    }
}
