/*
 * Hosts two registration fragments in one frame and switches between them with a radio group, so
 * only one is visible at a time. Each fragment is first looked up by tag, and is created and added
 * only when it is missing. Switching hides one fragment and shows the other rather than replacing
 * it, so each keeps its state while the other is on screen. After the listeners are set, a
 * programmatic click on the first button puts the first fragment on screen. Activity results are
 * forwarded to whichever fragments exist, and the back button closes the activity.
 */
package com.belnotec.helpplatform.fragment.AuthenticationOrganizatione;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnotec.helpplatform.R;

public class AuthOrganizationActivity  extends FragmentActivity{

    RadioGroup radioGroup;
    FragmentManager fragmentManager;
    /**
     * Both fragment fields start as whatever the fragment manager already holds under the tags
     * "isHave" and "unHave". Otherwise they stay null until their button is first checked.
     */
    AuthenticationOrganization1Fragment isHave;
    AuthenticationOrganization2Fragment unHave;
    RadioButton button1,button2;
    FrameLayout frameLayout;
    ImageButton first_ib_back;
    TextView    first_tv_title;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_organization);

        initView();

    }


    protected void initView() {

        setTitle("慈善组织注册");

        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        button1 = (RadioButton)findViewById(R.id.btn1);
        button2 = (RadioButton)findViewById(R.id.btn2);
        frameLayout = (FrameLayout)findViewById(R.id.frameLayout);

        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores fragments it added
        // earlier. Reading them back by tag stops a second copy from being added on the next
        // switch.
        isHave = (AuthenticationOrganization1Fragment) fragmentManager.findFragmentByTag("isHave");
        unHave = (AuthenticationOrganization2Fragment) fragmentManager.findFragmentByTag("unHave");
        //获取布局

        first_ib_back=(ImageButton)findViewById(R.id.first_ib_back);
        first_tv_title=(TextView)findViewById(R.id.first_tv_title);

        first_tv_title.setText("慈善组织注册");
        first_ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //切换不同的fragment
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transacton = fragmentManager.beginTransaction();
                switch (checkedId){
                    case R.id.btn1:

                        if (unHave != null) {
                            transacton.hide(unHave);
                        }   //当需要添加某一个fragment时，如果不为空，将Fragment隐藏，

                        // First time btn1 is checked: unHave is null so nothing is hidden, isHave
                        // is created, added under its tag and shown. Later switches only hide and
                        // show.
                        if (isHave == null) {   //如果为空，则新建Fragment
                            isHave = new AuthenticationOrganization1Fragment();
                            //找到这个Activity中的frameLayout，并且加入fragment
                            transacton.add(R.id.frameLayout, isHave, "isHave");
                        }
                        transacton.show(isHave);   //显示Fragment
                        transacton.commit();//提交事务
                        break;
                    case R.id.btn2:
                        if (isHave != null) {
                            transacton.hide(isHave);
                        }
                        if (unHave == null) {
                            unHave = new AuthenticationOrganization2Fragment();
                            transacton.add(R.id.frameLayout, unHave, "unHave");
                        }
                        transacton.show(unHave);
                        transacton.commit();

                }

            }
        });

        // Checking the first button runs the listener above, which shows the first fragment. The
        // listener only runs if the check actually changes.
        button1.performClick();

    }

    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both fragments when they exist, so each fragment has to ignore
        // request codes it did not start.
        if (isHave!=null)isHave.onActivityResult(requestCode, resultCode, data);
        if (unHave!=null)unHave.onActivityResult(requestCode, resultCode, data);

    }

}
