/*
 * Hosts the app's main tab screen, swapping one fragment at a time into main_body as the bottom
 * tabs are tapped. Tab indexes 0, 1, 3 and 4 map to the home, find, message and mine fragments.
 * The centre image opens a HomeHelpTab popup instead of a page. The centre image and the last two
 * tabs open LoginActivity when mApp reports no login. currentIndex records the tab on screen so
 * that tapping it again does nothing. Back presses, a logout flag checked in onResume and JPush
 * lifecycle calls are handled here as well.
 */
package com.belnotec.helpplatform.activity.base;

import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.fragment.FindFragment;
import com.belnotec.helpplatform.fragment.HomeFragment;
import com.belnotec.helpplatform.fragment.HomeHelpTab;
import com.belnotec.helpplatform.fragment.MessageFragment;
import com.belnotec.helpplatform.fragment.MineFragment;
import com.belnotec.helpplatform.https.RongUtils;
import com.belnotec.helpplatform.utils.ActivityTools;

import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseFragmentActivity {

  /**
   * changeTabsState takes one of these values, but it chooses which icon is selected from the
   * layout argument.
   */
  private enum TabType {
    TYPE_First, TYPE_Second, TYPE_Third, TYPE_Four, TYPE_Five;
  }

  /**
   * There is no layout field for a third tab; the centre slot is thirdImage, which gets its own
   * click listener.
   */
  private LinearLayout firstTab;
  private LinearLayout secondTab;
  private LinearLayout fourTab;
  private LinearLayout fiveTab;
  private ImageView firstImage;
  private ImageView secondImage;
  private ImageView thirdImage;
  private ImageView fourImage;
  private ImageView fiveImage;

  private HomeFragment homeFragment;
  private FindFragment findFragment;
  private MessageFragment messageFragment;
  private MineFragment mineFragment;
  /**
   * Holds 0, 1, 3 or 4 when set by a click; index 2 has no fragment because the centre slot opens
   * a popup.
   */
  private int currentIndex;

  /**
   * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
   * prompt.
   */
  private long exitTime = 0;
  /**
   * Created and initialised on the first tap of the centre image, then reused.
   */
  private HomeHelpTab helpTab;


  @Override protected void initView() {
    setContentView(R.layout.activity_main);
    firstTab = (LinearLayout) findViewById(R.id.tab_first);
    secondTab = (LinearLayout) findViewById(R.id.tab_second);
    fourTab = (LinearLayout) findViewById(R.id.tab_four);
    fiveTab = (LinearLayout) findViewById(R.id.tab_five);
    firstTab.setOnClickListener(this);
    secondTab.setOnClickListener(this);
    fourTab.setOnClickListener(this);
    fiveTab.setOnClickListener(this);

    firstImage = (ImageView) findViewById(R.id.image_first);
    secondImage = (ImageView) findViewById(R.id.image_second);

    thirdImage = (ImageView) findViewById(R.id.image_third);
    fourImage = (ImageView) findViewById(R.id.image_four);
    fiveImage = (ImageView) findViewById(R.id.image_five);

    thirdImage.setOnClickListener(this);

    // The home tab is shown and its icon selected as soon as the layout is set.
    setFragment(0, getSupportFragmentManager().beginTransaction());
  }

  @Override protected void initData() {

    if (mApp.isLogin()) {
      // The user is read from AppGlobal, so a session that is already logged in reconnects to Rong
      // with the stored token.
      RongUtils.connect(this, AppGlobal.getInstance().getUser().ryToken);  //连接融云
    }
  }

  @Override protected void click(View v) {
    // A new transaction is begun on every click, because a transaction can be committed only once;
    // it is left unused when the tapped tab is already current.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    switch (v.getId()) {
      case R.id.tab_first:
        if (currentIndex != 0) {
          setFragment(0, transaction);
        }
        break;
      case R.id.tab_second:
        if (currentIndex != 1) {
          setFragment(1, transaction);
        }
        break;
      case R.id.image_third:
        // A user who is not logged in is sent to login, and no popup or tab change happens.
        if (!mApp.isLogin()) {
          ActivityTools.goNextActivity(this, LoginActivity.class);
          return;
        }
        showHelpWindow(thirdImage);
        break;
      case R.id.tab_four:
        if (!mApp.isLogin()) {
          ActivityTools.goNextActivity(this, LoginActivity.class);
          return;
        }
        if (currentIndex != 3) {
          setFragment(3, transaction);
        }
        break;
      case R.id.tab_five:
        if (!mApp.isLogin()) {
          ActivityTools.goNextActivity(this, LoginActivity.class);
          return;
        }
        if (currentIndex != 4) {
          setFragment(4, transaction);
        }
        break;
    }
  }

  private void changeTabsState(LinearLayout tabLayout, TabType type) {
    // Each icon is selected only when its own layout is the one passed in, so exactly one of the
    // four is selected; thirdImage is never touched.
    firstImage.setSelected(firstTab == tabLayout);
    secondImage.setSelected(secondTab == tabLayout);
    fourImage.setSelected(fourTab == tabLayout);
    fiveImage.setSelected(fiveTab == tabLayout);
  }

  private void showHelpWindow(View view) {
    if (helpTab == null) {
      helpTab = new HomeHelpTab(this);
      helpTab.init();
    }
    // An organ value of "1" opens the popup with 0 as its first argument, and any other value,
    // including null, opens it with 1.
    if ("1".equals(AppGlobal.getInstance().getUser().organ)) {
      helpTab.showMoreWindow(0, view, 100);
    } else {
      helpTab.showMoreWindow(1, view, 100);
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A repeat count of 0 limits this to the first key-down, so holding the back key does not
    // count as pressing it twice.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      ExitApp();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  private void ExitApp() {

    // Example: a press at 10000 ms with exitTime 0 shows the prompt and sets exitTime to 10000; a
    // press at 11500 is 1500 ms later and exits; a press at 13000 would have shown the prompt
    // again.
    if ((System.currentTimeMillis() - exitTime) > 2000) {

      Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
      exitTime = System.currentTimeMillis();
      return;
    }
    System.exit(0);
    android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
    this.finish();
  }

  private void setFragment(int index, FragmentTransaction transaction) {
    // currentIndex is set before the switch, so it changes even for an index that has no case.
    currentIndex = index;
    switch (index) {
      case 0:
        if (homeFragment == null) {
          homeFragment = new HomeFragment();
        }
        transaction.replace(R.id.main_body, homeFragment).commit();
        changeTabsState(firstTab, TabType.TYPE_First);
        break;

      case 1:
        // Unlike the other tabs, the find fragment is rebuilt on every switch, so its state is not
        // kept between visits.
        findFragment = new FindFragment();
        transaction.replace(R.id.main_body, findFragment).commit();
        changeTabsState(secondTab, TabType.TYPE_Second);
        break;

      case 3:
        if (messageFragment == null) {
          messageFragment = new MessageFragment();
        }
        transaction.replace(R.id.main_body, messageFragment).commit();
        changeTabsState(fourTab, TabType.TYPE_Four);
        break;

      case 4:
        if (mineFragment == null) {
          mineFragment = new MineFragment();
        }
        transaction.replace(R.id.main_body, mineFragment).commit();
        changeTabsState(fiveTab, TabType.TYPE_Five);
        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    JPushInterface.onResume(this);
    // A pending logout flag is cleared first, then the screen goes back to the home tab, which
    // does not require a login.
    if (mApp.isLogout) {
      mApp.isLogout = false;
      setFragment(0, getSupportFragmentManager().beginTransaction());
      changeTabsState(firstTab, TabType.TYPE_First);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    JPushInterface.onPause(this);
  }

  /**
   * 设置极光推送标签
   */
  private void setJpushTag() {
    // The tag set holds a single entry, the current user's id.
    Set<String> set = new HashSet<String>();
    set.add(mApp.getUser_id());
    JPushInterface.setTags(this, set, new TagAliasCallback() {
      @Override public void gotResult(int i, String s, Set<String> set) {

      }
    });
  }

}
