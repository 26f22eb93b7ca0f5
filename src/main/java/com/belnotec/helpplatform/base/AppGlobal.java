/*
 * Holds the current User and the login token for the whole process, both persisted through
 * SPUtils. getUser loads the user lazily on its first call, setUser caches and saves it in one
 * step, and the token is read from and written to the "TOKEN" key on every call.
 */
package com.belnotec.helpplatform.base;

import android.util.Log;

import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.utils.SPKey;
import com.belnotec.helpplatform.utils.SPUtils;

public class AppGlobal {
	private AppGlobal() {
	}

	private static AppGlobal instance;
	private User user;

	public static AppGlobal getInstance() {
		if (instance == null) {
			instance = new AppGlobal();
		}
		return instance;
	}

	public User getUser() {
		// When nothing is stored, getUser falls back to an empty User, so it never returns null
		// and the log line below always has an object.
		if (user == null) {
			if (SPUtils.getObject(MyApp.context, SPKey.USERINFO) == null) {
				user = new User();
			} else {
				user = (User) SPUtils.getObject(MyApp.context, SPKey.USERINFO);
			}
		}
		Log.e("kxflog", "getUser: " + user.toString());
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		SPUtils.saveObject(MyApp.context, SPKey.USERINFO, user);
		Log.e("kxflog", "setUser: " + this.user.toString());
	}

	public String getToken() {
		return SPUtils.getString(MyApp.context, "TOKEN", "") == null ? "" : SPUtils.getString(MyApp.context, "TOKEN", "");
	}

	public void setToken(String token) {
		SPUtils.saveString(MyApp.context, "TOKEN", token);
	}

}
