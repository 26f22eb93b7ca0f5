/*
 * Shows and edits the profile of a logged-in account whose organ value is one of several account
 * types. initView binds the rows and hides or relabels some of them by user.organ. initData
 * fetches the profile from the server and fills the rows. Tapping a row opens an editor for result
 * with its own request code, and onActivityResult writes the returned "content" extra back into
 * the matching row. Camera and gallery results feed showImage, which compresses the picture on a
 * background thread and uploads it to OSS; mHandler then saves the resulting URL and broadcasts
 * it. Leaving the screen is refused while the address row is blank.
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
 * The rows register the activity itself as their click listener, and the overridden click(View)
 * switches on their ids; most row edits open another activity and come back through
 * onActivityResult.
 */
public class ChangePersonalInfoNonActivity extends BaseActivity {

    private ImageView ivback;
    private RelativeLayout rl_register;
    private TextView txtRegisterAddr;
    private TextView tvtitle;
    private CircleImageView ivOrganizeIcon;
    private RelativeLayout rlOrganizeIcon;
    private TextView tvOrganizeName;
    private RelativeLayout rlOrganizeArea;
    private TextView tvOrganizeArea;
    private RelativeLayout rlOrganizeAddr;
    private TextView tvOrganizeAddr;
    private RelativeLayout rlOrganizeStyleSign;
    private TextView tvOrganizeStyleSign;
    private TextView tvOrganizeTitleOrgaName;
    private TextView tvOrganizeOrgaName;
    private RelativeLayout rlOrganizeCode;
    private TextView tvOrganizeCode;
    private TextView tvOrganizeTitleDutyMan;
    private TextView tvOrganizeDutyMan;
    private RelativeLayout rlOrganizeDutyMan;
    private TextView tvOrganizeDutyMan2;
    private RelativeLayout rlOrganizeDutyMan2;
    private RelativeLayout rlOrganizeOrgaPhone;
    private TextView tvOrganizeOrgaPhone;
    private RelativeLayout rlOrganizeEmail;
    private TextView tvOrganizeEmail;
    private RelativeLayout rlOrganizeContact;
    private TextView tvOrganizeContact;
    private RelativeLayout rlOrganizeTelephone;
    private TextView tvOrganizeTelephone;
    private RelativeLayout rlOrganizeIntroduce;
    private TextView tvOrganizeIntroduce;
    /**
     * Kept as a field so the cancel, confirm and dismiss listeners created inside popuwindow_xiala
     * can reach the window; each call replaces it with a new PopupWindow.
     */
    private PopupWindow popuxiala;
    /**
     * Shared Bundle reused by most row clicks; each case overwrites "flag" and "text" before
     * launching, so the area launch can still carry keys left by an earlier click.
     */
    private Bundle bundle = new Bundle();
    /**
     * Divider that is shown or hidden together with the second duty-man row in initView.
     */
    private View change_v_organize_duty_man2;

    /**
     * Last profile parsed in initData; it stays null until a response with code 0 arrives, and the
     * address and introduce click handlers read their starting values from it rather than from the
     * rows.
     */
    InformationEntity entity;

    /**
     * Cached user from AppGlobal; its organ value picks the layout variant, and the avatar save
     * writes back into it.
     */
    private User user;


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_organize_change_info, null);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout carries its own back button and title (change_ib_back, change_tv_title), so
        // the base title bar is hidden.
        setTitlebarHide(true);
        ivback = (ImageView) findViewById(R.id.change_ib_back);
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
        tvOrganizeDutyMan2 = (TextView) findViewById(R.id.change_organize_duty_man2);


        tvOrganizeOrgaPhone = (TextView) findViewById(R.id.change_organize_orga_phone);
        tvOrganizeEmail = (TextView) findViewById(R.id.change_organize_email);

        tvOrganizeContact = (TextView) findViewById(R.id.change_organize_contact);
        tvOrganizeTelephone = (TextView) findViewById(R.id.change_organize_telephone);
        tvOrganizeIntroduce = (TextView) findViewById(R.id.change_organize_introduce);

        rl_register = (RelativeLayout) findViewById(R.id.change_rl_register_liner);
        txtRegisterAddr = (TextView) findViewById(R.id.change_rl_register_txt);

        rlOrganizeIcon = (RelativeLayout) findViewById(R.id.change_rl_organize_icon);
        rlOrganizeArea = (RelativeLayout) findViewById(R.id.change_rl_organize_area);
        change_v_organize_duty_man2 = findViewById(R.id.change_v_organize_duty_man2);

        rlOrganizeAddr = (RelativeLayout) findViewById(R.id.change_rl_organize_detailaddr);
        rlOrganizeStyleSign = (RelativeLayout) findViewById(R.id.change_rl_organize_style_sign);

        rlOrganizeCode = (RelativeLayout) findViewById(R.id.change_rl_organize_code);

        rlOrganizeDutyMan = (RelativeLayout) findViewById(R.id.change_rl_organize_duty_man);
        rlOrganizeDutyMan2 = (RelativeLayout) findViewById(R.id.change_rl_organize_duty_man2);

        rlOrganizeOrgaPhone = (RelativeLayout) findViewById(R.id.change_rl_organize_orga_phone);
        rlOrganizeEmail = (RelativeLayout) findViewById(R.id.change_rl_organize_email);

        rlOrganizeContact = (RelativeLayout) findViewById(R.id.change_rl_organize_contact);
        rlOrganizeTelephone = (RelativeLayout) findViewById(R.id.change_rl_organize_telephone);
        rlOrganizeIntroduce = (RelativeLayout) findViewById(R.id.change_rl_organize_introduce);

        // Listeners are set on these rows; the name, organization-name, code and second duty-man
        // rows get none here, so they are not edited from this screen.
        rlOrganizeIcon.setOnClickListener(this);
        rlOrganizeArea.setOnClickListener(this);
        rlOrganizeAddr.setOnClickListener(this);
        rlOrganizeStyleSign.setOnClickListener(this);

        rlOrganizeDutyMan.setOnClickListener(this);

        rlOrganizeOrgaPhone.setOnClickListener(this);
        rlOrganizeEmail.setOnClickListener(this);

        rlOrganizeContact.setOnClickListener(this);
        rlOrganizeTelephone.setOnClickListener(this);
        rlOrganizeIntroduce.setOnClickListener(this);


        // The organ code picks the layout variant. Case "2" leaves the inflated layout as it is.
        // Each other listed case hides the register row and the code row. Only "4" shows the
        // second duty-man row and its divider; the others hide both. An organ value not listed
        // leaves the layout unchanged.
        if (mApp.isLogin()) {
            user = AppGlobal.getInstance().getUser();

            switch (user.organ) {
                case "2":
                    break;
                case "3":

                    rl_register.setVisibility(View.GONE);
                    // The organization-name label is relabelled per type: institution, group,
                    // unit, organization or Youth League name.
                    tvOrganizeTitleOrgaName.setText("机构名称");
                    rlOrganizeCode.setVisibility(View.GONE);
                    change_v_organize_duty_man2.setVisibility(View.GONE);
                    rlOrganizeDutyMan2.setVisibility(View.GONE);
                    break;

                case "4":

                    rl_register.setVisibility(View.GONE);
                    tvOrganizeTitleOrgaName.setText("团体名称");
                    rlOrganizeCode.setVisibility(View.GONE);
                    change_v_organize_duty_man2.setVisibility(View.VISIBLE);
                    rlOrganizeDutyMan2.setVisibility(View.VISIBLE);
                    break;
                case "5":

                    rl_register.setVisibility(View.GONE);
                    tvOrganizeTitleOrgaName.setText("单位名称");
                    rlOrganizeCode.setVisibility(View.GONE);
                    change_v_organize_duty_man2.setVisibility(View.GONE);
                    rlOrganizeDutyMan2.setVisibility(View.GONE);
                    break;
                // Cases "7" and "9" produce the same layout and label.
                case "7":
                    rl_register.setVisibility(View.GONE);
                    tvOrganizeTitleOrgaName.setText("组织名称");
                    rlOrganizeCode.setVisibility(View.GONE);
                    change_v_organize_duty_man2.setVisibility(View.GONE);
                    rlOrganizeDutyMan2.setVisibility(View.GONE);
                    break;
                case "8":

                    rl_register.setVisibility(View.GONE);
                    tvOrganizeTitleOrgaName.setText("共青团名称");
                    rlOrganizeCode.setVisibility(View.GONE);
                    change_v_organize_duty_man2.setVisibility(View.GONE);
                    rlOrganizeDutyMan2.setVisibility(View.GONE);
                    break;
                case "9":
                    rl_register.setVisibility(View.GONE);
                    tvOrganizeTitleOrgaName.setText("组织名称");
                    rlOrganizeCode.setVisibility(View.GONE);
                    change_v_organize_duty_man2.setVisibility(View.GONE);
                    rlOrganizeDutyMan2.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        // Every server call in this class sends this token and user_id pair to identify the
        // session.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("user_id", mApp.getUser_id());

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // A response code of 0 means success; the whole body is then parsed with Gson into
                // InformationEntity, otherwise the server's desc text is toasted and the rows keep
                // their current text.
                if (JsonUtils.getJsonInt(s, "code") == 0) {
                    entity = new Gson().fromJson(s, InformationEntity.class);
                    if (!TextUtils.isEmpty(entity.getData().getAvatar())) {
                        // The avatar URL is loaded asynchronously into the circular view with the
                        // shared avatar display options; an empty URL leaves the layout's default
                        // image.
                        ImageLoader.getInstance().displayImage(entity.getData().getAvatar(),ivOrganizeIcon,ImageLoaderUtils.getAvatarOptions());
                    }
                    // Types "2" and "3" always show the username. Other types prefer the nickname
                    // and fall back to the username; for example, nickname "" and username "abc"
                    // display "abc".
                    if ("2".equals(AppGlobal.getInstance().getUser().organ) || "3".equals(AppGlobal.getInstance().getUser().organ)) {
                        tvOrganizeName.setText(entity.getData().getUsername());
                    } else {
                        if (!TextUtils.isEmpty(entity.getData().getNickname())) {
                            tvOrganizeName.setText(entity.getData().getNickname());
                        } else {
                            tvOrganizeName.setText(entity.getData().getUsername());
                        }
                    }

                    // Each optional field is written only when non-empty, so a missing value
                    // leaves whatever the layout shows by default.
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
                        // The introduction and the id-card field go through Html.fromHtml, so
                        // markup in them is rendered; the other fields are shown as plain text.
                        tvOrganizeIntroduce.setText(Html.fromHtml(entity.getData().getContent()));
                    }
                    if (!TextUtils.isEmpty(entity.getData().getIdcard())) {
                        tvOrganizeDutyMan2.setText(Html.fromHtml(entity.getData().getIdcard()));
                    }

                    // Written without an emptiness check, so an empty honor name clears the
                    // register row's text.
                    txtRegisterAddr.setText(entity.getData().getHonor_name());

                } else {
                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, JsonUtils.getJsonStr(s, "desc"));
                }
            }
        };
        // No error listener is passed here, so a network failure never reaches successListener.
        // Volley delivers the response on the main thread, which is why the listener touches views
        // directly.
        mRequestQueue.add(new PlatRequest(this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information", params, null, successListener));
    }

    /**
     * Shows a bottom popup with a NumberPicker over da and, on confirm, writes the picked entry
     * into text. If text is one of four user rows it also saves the value with information_save.
     * da must hold at least one entry, because the maximum value is da.length - 1 and NumberPicker
     * rejects a negative maximum.
     */
    private void popuwindow_xiala(View view, final String[] da, final TextView text) {
        getLayoutInflater();
        View popuview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.xiala_popu, null);
        TextView quxiao = (TextView) popuview.findViewById(R.id.popu_quxiao);
        TextView queren = (TextView) popuview.findViewById(R.id.popu_queren);
        final NumberPicker picker = (NumberPicker) popuview.findViewById(R.id.picker);


        // Created focusable, with wrap-content width. The height is then forced to 30% of the
        // display height; for example, a 1920 px display gives 1920 * 3 / 10 = 576 px.
        popuxiala = new PopupWindow(popuview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int height = getWindowManager().getDefaultDisplay().getHeight();
        popuxiala.setHeight(height * 3 / 10);
        popuxiala.setTouchable(true);
        //按其他地方时，收起popupwindow
        popuxiala.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.i("popup", "onTouch : ");

                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuxiala.dismiss();
            }
        });

        //en：setDisplayedValues:Givean array of displayed values the user is going to choose from.
        // This array must have the same length as the one passed to  setMinValue and  setMaxValue.
        picker.setDisplayedValues(da);

        // The range 0..da.length-1 makes the picker value a direct index into da; with five
        // entries it runs 0 to 4.
        picker.setMinValue(0);
        picker.setMaxValue(da.length - 1);
        // Always starts on the first entry, whatever the target view currently shows.
        picker.setValue(0);

        //msDescendantFocusability：NumberPicker.FOCUS_BLOCK_DESCENDANTS 禁止点击以及编辑
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // NumberPicker has no public setter for its selection divider, so its private
        // mSelectionDivider field is found by reflection and replaced with a black ColorDrawable.
        // If no field has that name the loop ends without change and the default divider stays;
        // any exception is printed and ignored.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(getResources().getColor(R.color.black)));  //设置分割线的颜色值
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
                // The view is updated before any save is sent, so it shows the new value even if
                // the server later rejects it.
                text.setText(da[picker.getValue()].toString());

                // A save is attempted only when PlatUtils.getTextViewStr returns false for the
                // view.
                if (!PlatUtils.getTextViewStr(text)) {
                    // The four branches differ only in para_name (nation, politics, education,
                    // occupation), chosen by the target view's id; any other id gets the text
                    // update and no request.
                    if (text.getId() == R.id.change_user_nation) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", mApp.getToken());
                        params.put("user_id", mApp.getUser_id());
                        params.put("para_name", "nation");
                        // The value sent is the trimmed text that was just written from da.
                        params.put("para_val", text.getText().toString().trim());

                        Response.Listener<String> successListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                if (JsonUtils.getJsonInt(s, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, "保存成功");

                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, JsonUtils.getJsonStr(s, "desc"));
                                }
                            }
                        };
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoNonActivity.this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information_save", params, null, successListener));

                    } else if (text.getId() == R.id.change_user_politics) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", mApp.getToken());
                        params.put("user_id", mApp.getUser_id());
                        params.put("para_name", "politics");
                        params.put("para_val", text.getText().toString().trim());

                        Response.Listener<String> successListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                if (JsonUtils.getJsonInt(s, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, "保存成功");

                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, JsonUtils.getJsonStr(s, "desc"));
                                }
                            }
                        };
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoNonActivity.this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information_save", params, null, successListener));

                    } else if (text.getId() == R.id.change_user_education) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", mApp.getToken());
                        params.put("user_id", mApp.getUser_id());
                        params.put("para_name", "education");
                        params.put("para_val", text.getText().toString().trim());

                        Response.Listener<String> successListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                if (JsonUtils.getJsonInt(s, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, "保存成功");

                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, JsonUtils.getJsonStr(s, "desc"));
                                }
                            }
                        };
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoNonActivity.this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information_save", params, null, successListener));

                    } else if (text.getId() == R.id.change_user_occupation) {
                        Map<String, String> params = new HashMap<>();
                        params.put("token", mApp.getToken());
                        params.put("user_id", mApp.getUser_id());
                        params.put("para_name", "occupation");
                        params.put("para_val", text.getText().toString().trim());

                        Response.Listener<String> successListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                if (JsonUtils.getJsonInt(s, "code") == 0) {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, "保存成功");

                                } else {
                                    ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, JsonUtils.getJsonStr(s, "desc"));
                                }
                            }
                        };
                        mRequestQueue.add(new PlatRequest(ChangePersonalInfoNonActivity.this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information_save", params, null, successListener));

                    }

                }
                // Dismissed right after the request is queued, not when it completes; the save
                // toast appears later from the listener.
                popuxiala.dismiss();
            }
        });
        //点击其他地方消失
        popuxiala.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        // Shown at the bottom of the window that holds view. The window is dimmed only after the
        // popup is shown.
        popuxiala.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open. The dismiss
        // listener sets alpha back to 1, and it runs for cancel, confirm and outside-touch
        // dismissal alike.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popuxiala.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


    @Override
    protected void click(View v) {
        // Each editable row starts an editor for result with its own request code: 300 area, 400
        // address, 500 sign, 800 head, 900 telephone, 1000 email, 1100 contact, 1200 phone, 1300
        // content.
        switch (v.getId()) {
            case R.id.change_ib_back:
                // The back button refuses to close while the address text is blank after trimming,
                // the same rule as onBackPressed.
                if (TextUtils.isEmpty(tvOrganizeAddr.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请补全地址信息");
                    return;
                }
                finish();
                break;
            case R.id.change_rl_organize_icon:
                // Opens a source chooser. Camera and gallery results return under request codes 0
                // and 1 in onActivityResult.
                ImageUtils.showSelectDialog(this);
                break;
            case R.id.change_rl_organize_area:
                // The shared bundle goes along as it is, so it may still hold flag and text from
                // an earlier row click.
                ActivityTools.goNextActivityForResult(this, ChangeAreaActivity.class, bundle, 300);
                break;

            case R.id.change_rl_organize_detailaddr: {
                // A fresh local Bundle shadows the field here. The address editor gets only the
                // address flag and the address from the loaded entity, not the text currently
                // shown, which may have been edited since loading.
                Bundle bundle = new Bundle();
                bundle.putString("flag", "address");
                bundle.putString("text", entity.getData().getAddress());

                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 400);
                break;
            }

            case R.id.change_rl_organize_style_sign:

                // Both keys of the shared bundle are overwritten before each launch, so the editor
                // sees this row's flag and current trimmed text.
                bundle.putString("flag", "sign");
                bundle.putString("text", tvOrganizeStyleSign.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 500);
                break;


            case R.id.change_rl_organize_duty_man:
                bundle.putString("flag", "head");
                bundle.putString("text", tvOrganizeDutyMan.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 800);
                break;
            case R.id.change_rl_organize_orga_phone:
                bundle.putString("flag", "telephone");
                bundle.putString("text", tvOrganizeOrgaPhone.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 900);
                break;
            case R.id.change_rl_organize_email:
                bundle.putString("flag", "email");
                bundle.putString("text", tvOrganizeEmail.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 1000);
                break;

            case R.id.change_rl_organize_contact:

                bundle.putString("flag", "consinge");
                bundle.putString("text", tvOrganizeContact.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this, ChangeItemActivity.class, bundle, 1100);
                break;
            case R.id.change_rl_organize_telephone:

                // The phone row opens ChangePhoneActivity instead of the generic item editor, with
                // the same flag/text pair.
                bundle.putString("flag", "phone");
                bundle.putString("text", tvOrganizeTelephone.getText().toString().trim());
                ActivityTools.goNextActivityForResult(this, ChangePhoneActivity.class, bundle, 1200);
                break;
            case R.id.change_rl_organize_introduce:

                bundle.putString("flag", "content");
                // The introduction editor receives the raw content string from the loaded entity,
                // markup included, rather than the rendered text in the row.
                bundle.putString("text", entity.getData().getContent());
                ActivityTools.goNextActivityForResult(this, ChangeIntroduceActivity.class, bundle, 1300);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch follows the same pattern: act only on RESULT_OK, read the "content" extra,
        // and ignore null or empty values, so a cancelled or blank edit leaves the row unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 200, 600 and 700 write into the name, organization-name and code rows.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeName.setText(s);
                }
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeArea.setText(s);
                    // A new area resets the address to two spaces. Those trim to empty, so the
                    // back button and system back stay blocked until a new address is entered.
                    tvOrganizeAddr.setText("  ");
                }
            }
        } else if (requestCode == 400) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeAddr.setText(s);
                }
            }
        } else if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeStyleSign.setText(s);
                }
            }
        } else if (requestCode == 600) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeOrgaName.setText(s);
                }
            }
        } else if (requestCode == 700) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeCode.setText(s);
                }
            }
        } else if (requestCode == 800) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeDutyMan.setText(s);
                }
            }
        } else if (requestCode == 900) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeOrgaPhone.setText(s);
                }
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeEmail.setText(s);
                }
            }
        } else if (requestCode == 1100) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeContact.setText(s);
                }
            }
        } else if (requestCode == 1200) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    tvOrganizeTelephone.setText(s);
                }
            }
        } else if (requestCode == 1300) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("content");
                if (s != null && !s.equals("")) {
                    // The returned introduction is set as plain text, unlike initData, which
                    // renders it through Html.fromHtml.
                    tvOrganizeIntroduce.setText(s);
                }
            }
        } else if (requestCode == 0) {// 拍照修改头像
            if (resultCode == RESULT_OK) {
                // The camera result comes back without image data here;
                // ImageUtils.getRightBitmap() with no arguments supplies the bitmap, while the
                // gallery branch decodes from the returned Uri.
                showImage(ImageUtils.getRightBitmap());
            }

        } else if (requestCode == 1) {// 本地相册修改头像

            // 如果是直接从相册获取
            if (resultCode == RESULT_OK) {
                showImage(ImageUtils.getRightBitmap(ChangePersonalInfoNonActivity.this, data.getData()));
            }
        }

    }

    /**
     * Temporary upload file under CommonConfig.SD_Path_Upload. showImage replaces it with the
     * result of compression, and upLoadImageToOss uploads whatever path it then holds.
     */
    private File file = new File(CommonConfig.SD_Path_Upload + "image_temp.jpg");

    /**
     * 上传头像并保存
     *
     * @param bitmap
     */
    private void showImage(final Bitmap bitmap) {
        // Without a network it returns before the progress dialog is created, so no dialog is left
        // open.
        if (!isNetworkAvailable()) {
            return;
        }
        // Indeterminate progress dialog kept in mUpDialog. It is dismissed from the save response
        // listener inside mHandler.
        mUpDialog = ProgressDialog.show(this, "上传头像", "头像正在上传，请稍等……", true);
        // Compression and the upload start run on a new thread so the main thread is not blocked.
        // The preview bitmap is set right after start(), before the upload has any result.
        new Thread() {// 开启一个线程用于联网
            public void run() {
                super.run();


                // Reassigns the file field with the compressed output; the upload that follows
                // reads this reference.
                file = ImageUtils.compressBmpToFile(bitmap, file);

                upLoadImageToOss();

            }

        }.start();
        ivOrganizeIcon.setImageBitmap(bitmap);

    }

    private void upLoadImageToOss() {

        // One object key names the object in the bucket, is passed to the client setup and forms
        // the public image URL.
        String objectKey = OssClient.getObjectKey();

        OSS oss = OssClient.initClient(ChangePersonalInfoNonActivity.this, objectKey);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("sybuck", objectKey, file.getPath());

        // asyncPutObject returns at once and reports through the callback. On success it hands off
        // to mHandler with what = 100 instead of doing the save here.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("PutObject", "UploadSuccess");

                // imageUrl is written before the message is sent, so the handler reads the new URL
                // when it builds the save request.
                imageUrl = "http://img.helpplatform.example/" + objectKey;

                Message msg = new Message();
                // 100 is the only message code mHandler acts on.
                msg.what = 100;
                mHandler.sendMessage(msg);

                LogUtil.e("ImgUrl", "http://img.helpplatform.example/" + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Client and service errors are only logged; the user gets no message from this
                // callback.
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

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread. That lets the save request and the toasts run there even though the upload
     * finished elsewhere.
     */
    Handler mHandler = new Handler() {


        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                Map<String, String> params = new HashMap<>();
                params.put("token", mApp.getToken());
                params.put("user_id", mApp.getUser_id());
                // Saves the uploaded avatar URL through the same information_save call the picker
                // uses, with para_name "avatar".
                params.put("para_name", "avatar");
                params.put("para_val", imageUrl);

                Response.Listener<String> successListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        if (JsonUtils.getJsonInt(s, "code") == 0) {
                            LogUtil.e("image", s);
                            // On success the new URL is posted on the default EventBus as
                            // EventReAvatar, and the cached AppGlobal user is updated by storing
                            // the URL in user.area and setting the user back.
                            EventBus.getDefault().post(new EventReAvatar(imageUrl));
                            user = AppGlobal.getInstance().getUser();
                            user.area = imageUrl;
                            AppGlobal.getInstance().setUser(user);
                            ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, "更改成功");
                        } else {
                            ToastUtil.shortToast(ChangePersonalInfoNonActivity.this, JsonUtils.getJsonStr(s, "desc"));
                        }
                        // The upload dialog is dismissed for both success and error codes of the
                        // save response.
                        if (mUpDialog != null && mUpDialog.isShowing()) {
                            mUpDialog.dismiss();
                        }
                    }
                };
                // Sent as a GsonRequest rather than a PlatRequest, with the same parameter shape
                // and no error listener.
                mRequestQueue.add(new GsonRequest(ChangePersonalInfoNonActivity.this, "https://www.helpplatform.example/index.php?g=Client&m=Personal&a=information_save", params, null, successListener));
            }
        }
    };

    private String data;
    /**
     * Held as a field so the save response listener, which runs long after showImage returns, can
     * dismiss it.
     */
    private ProgressDialog mUpDialog;
    /**
     * Public URL of the last uploaded avatar; written by the OSS success callback and read by
     * mHandler.
     */
    private String imageUrl;

    @Override
    public void onBackPressed() {


        // System back follows the same blank-address rule as the title bar's back button; with an
        // empty trimmed address it toasts and stays.
        if (TextUtils.isEmpty(tvOrganizeAddr.getText().toString().trim())) {
            ToastUtil.shortToast(this, "请补全地址信息");
            return;
        }
        super.onBackPressed();
    }
}
