/*
 * Shows a contact's name, intro and avatar from the intent extras name, jj and url, with no
 * editing and no commit. The intro is rendered from HTML, and the avatar is loaded by URL with the
 * avatar display options.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ObjContactsActivity2 extends BaseActivity {

    private TextView etName;
    private TextView etJj;
    private RelativeLayout rlUserIcon;
    private CircleImageView ivUserIcon;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obj_contacts_layout, null, false);
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("项目负责人");
        etName = (TextView) findViewById(R.id.et_name);
        etJj = (TextView) findViewById(R.id.et_jj);

        rlUserIcon = (RelativeLayout) findViewById(R.id.change_rl_user_icon);
        ivUserIcon = (CircleImageView) findViewById(R.id.change_user_icon);
        rlUserIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        etName.setText(getIntent().getStringExtra("name"));
        // The intro extra is parsed as HTML, so its markup shows as formatted text.
        etJj.setText(Html.fromHtml(getIntent().getStringExtra("jj")));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), ivUserIcon, ImageLoaderUtils.getAvatarOptions());
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            // The avatar row has a click listener, but this case does nothing.
            case R.id.change_rl_user_icon:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
