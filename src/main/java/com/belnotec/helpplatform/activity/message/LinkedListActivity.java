/*
 * Shows the recent-conversations screen by configuring the IM conversation-list fragment declared
 * in the layout, and installs a user-info provider that resolves each peer's display name and
 * avatar from the server. initView sets the layout before enterFragment, because the fragment
 * lookup depends on that layout. The back key and the title-bar back button both end with
 * RESULT_OK, so the caller sees either exit the same way. getIMUserInfo fetches a profile
 * synchronously and maps it to a UserInfo.
 */
package com.belnotec.helpplatform.activity.message;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.entity.MyInfoEntity;
import com.belnotec.helpplatform.https.HttpUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 最近联系人页面
 */
public class LinkedListActivity extends BaseFragmentActivity {
	/**
	 * Taken from the layout rather than created here, so it only exists after setContentView has
	 * run.
	 */
	private ConversationListFragment fragment;
	private Uri uri;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_linked_list);
		((TextView)findViewById(R.id.first_tv_title)).setText("最近联系人");
		findViewById(R.id.first_ib_back).setOnClickListener(this);
		enterFragment();
	}
	
	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed(), because the super call finishes the activity and a
		// result set afterwards would not reach the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void click(View v) {
		if (v.getId() == R.id.first_ib_back) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void enterFragment() {
		fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.linked_list_conversationlist);

		uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversationlist").appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
				.build();

		fragment.setUri(uri);

		/**
		 * 设置头像信息提供者。
		 * 所有用户相关信息就绪后，在getUserInfo里直接返回该用户信息即可。
		 */
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {
				// Called by the SDK for each conversation id it needs to display; a null return
				// leaves that peer without a name or avatar.
				return getIMUserInfo(userId);
			}

		}, true);
	}

	@Override
	protected void initData() {

	}
	
	/**
	 * Returns null when the response code is not 0, when "data" parses to null, or when Gson
	 * throws JsonSyntaxException; other exceptions are not caught here.
	 */
	private UserInfo getIMUserInfo(String targetId) {
		UserInfo userInfo = null;
		try {
			MyApp mApp = MyApp.getTingtingApp();
			// Sends the logged-in user's id and token along with the peer id as query parameters;
			// doGet returns the response body as a string.
			String str = HttpUtils.doGet("https://www.helpplatform.example/index.php?g=Client&m=Personal&a=homepage&user_id=" + mApp.getUser_id() + "&uid=" + targetId + "&token=" + mApp.getToken());
			LogUtil.e("聊天列表用户信息", targetId + "\n" + str);
			if (JsonUtils.getJsonInt(str, "code") == 0) {
				Gson gson = new Gson();
				String data = JsonUtils.getJsonStr(str, "data");
				MyInfoEntity entity = gson.fromJson(data, MyInfoEntity.class);
				if (entity == null) {
					return userInfo;
				}
				// A missing avatar gives a null portrait instead of a parse attempt.
				Uri portrait = entity.avatar != null ? Uri.parse(entity.avatar) : null;
				// An organ value of "1" selects the nickname; any other value, including null,
				// selects group_name.
				if ("1".equals(entity.organ)) {
					userInfo = new UserInfo(targetId, entity.nickname, portrait);
				} else {
					userInfo = new UserInfo(targetId, entity.group_name, portrait);
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
}
