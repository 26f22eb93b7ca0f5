/*
 * Hosts three tabs that switch between child fragments for project, activity and organization
 * messages inside one container. initView recovers any child fragments already registered under
 * their tags, wires the three tab views to this fragment's click handler and selects the project
 * tab. Each click hides every existing child and resets all tab styles. It then highlights the
 * chosen tab and either adds that tab's fragment on first use or shows the existing one, all in a
 * single transaction.
 */
package com.belnotec.helpplatform.fragment.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragment;

public class MyMsgFragment extends BaseFragment {

    /**
     * Static and shared by all instances. getnewInstance overwrites it, and click passes it to the
     * project and activity children when they are first created.
     */
    private static String user_id ;

    private TextView tvGroupLiuyan;
    private TextView tvProjectLiuyan;
    private TextView tvActiveLiuyan;
    private FragmentManager manager;
    private Fragment projectLiuyanFragment;
    private Fragment activeLiuyanFragment;
    private Fragment groupFragment;

    public static MyMsgFragment getnewInstance(String id){
        MyMsgFragment fragment = new MyMsgFragment();
        user_id = id;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.msg_fragment_layout,null);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Child fragments survive recreation under these tags, so looking them up first lets click
        // reuse them rather than add duplicates to the container.
        manager = getChildFragmentManager();
        projectLiuyanFragment = manager.findFragmentByTag("projectLiuyan");
        activeLiuyanFragment = manager.findFragmentByTag("activeLiuyan");
        groupFragment = manager.findFragmentByTag("group");

        tvGroupLiuyan = (TextView) view.findViewById(R.id.mine_liuyan_group);
        tvProjectLiuyan = (TextView) view.findViewById(R.id.mine_liuyan_project);
        tvActiveLiuyan = (TextView) view.findViewById(R.id.mine_liuyan_active);

        tvGroupLiuyan.setOnClickListener(this);
        tvProjectLiuyan.setOnClickListener(this);
        tvActiveLiuyan.setOnClickListener(this);

        // performClick fires the listener registered above, so the project tab is added and shown
        // as soon as the view is set up.
        tvProjectLiuyan.performClick();
        tvProjectLiuyan.setSelected(true);

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void click(View v) {
        // Hiding every child before showing one leaves only the chosen child visible. A view id
        // matching no case still commits, leaving all children hidden.
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        initSelct();
        switch (v.getId()) {
            case R.id.mine_liuyan_project://项目留言
                tvProjectLiuyan.setSelected(true);
                tvProjectLiuyan.setTextColor(Color.rgb(229, 0, 101));
                // A null field means no fragment with this tag exists yet, so it is created and
                // added under its tag; otherwise it was added earlier and only needs showing.
                if (projectLiuyanFragment == null) {
                    projectLiuyanFragment = ProjectLiuyanFragment.getnewInstance(user_id);
                    transaction.add(R.id.liuyan_frament_layout, projectLiuyanFragment, "projectLiuyan");
                } else {
                    transaction.show(projectLiuyanFragment);
                }
                break;
            case R.id.mine_liuyan_active://活动留言
                tvActiveLiuyan.setSelected(true);
                tvActiveLiuyan.setTextColor(Color.rgb(229, 0, 101));
                if (activeLiuyanFragment == null) {
                    activeLiuyanFragment = ActiveLiuyanFragment.getnewInstance(user_id);
                    transaction.add(R.id.liuyan_frament_layout, activeLiuyanFragment, "activeLiuyan");
                } else {
                    transaction.show(activeLiuyanFragment);
                }
                break;
            case R.id.mine_liuyan_group://组织留言
                tvGroupLiuyan.setSelected(true);
                tvGroupLiuyan.setTextColor(Color.rgb(229, 0, 101));
                if (groupFragment == null) {
                    groupFragment = new GroupFragment();
                    transaction.add(R.id.liuyan_frament_layout, groupFragment, "group");
                } else {
                    transaction.show(groupFragment);
                }
                break;
        }
        transaction.commit();
    }
    /**
     * Returns all three tabs to the unselected state and the grey text color, so that click can
     * then highlight just one.
     */
    public void initSelct() {
        tvProjectLiuyan.setSelected(false);
        tvActiveLiuyan.setSelected(false);
        tvGroupLiuyan.setSelected(false);
        tvGroupLiuyan.setTextColor(Color.rgb(102, 102, 102));
        tvProjectLiuyan.setTextColor(Color.rgb(102, 102, 102));
        tvActiveLiuyan.setTextColor(Color.rgb(102, 102, 102));
    }

    /**
     * Only fragments already created are hidden; a null field has nothing in the container yet.
     */
    public void hideFragment(FragmentTransaction transaction) {
        if (projectLiuyanFragment != null) {
            transaction.hide(projectLiuyanFragment);
        }
        if (activeLiuyanFragment != null) {
            transaction.hide(activeLiuyanFragment);
        }
        if (groupFragment != null) {
            transaction.hide(groupFragment);
        }
    }
}
