/*
 * Static bridge that holds an SGActivity and two integer callback handles, for login and logout,
 * each -1 until set. Its entry points post work to that activity's UI thread. setContext must run
 * before any method that uses mActivity, or those calls throw NullPointerException. loginSucc
 * reshapes a JSON string of role data into a new JSON object with renamed keys.
 */
package com.melrobex.util;

import com.melrobex.sanguo.SGActivity;

import org.json.JSONObject;

public class UserTool {
	/**
	 * Integer handles supplied by callers; -1 means none has been set.
	 */
	private static int mLoginCallbackFunc = -1;
	private static int mLogoutCallbackFunc = -1;
	private static SGActivity mActivity = null;

	public static void setContext(SGActivity context) {
		mActivity = context;
	}

	public static void setLoginCallbackFunc(int luaFunc) {
		mLoginCallbackFunc = luaFunc;
	}

	public static void userLogin() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 用户注销
	 */
	public static void userLogout(int logout_callback) {
		// Only stores the handle, the same as setLogoutCallbackFunc.
		mLogoutCallbackFunc = logout_callback;
	}

	public static int getLoginCallbackFunc() {
		return mLoginCallbackFunc;
	}

	public static void setLogoutCallbackFunc(int luaFunc) {
		mLogoutCallbackFunc = luaFunc;
	}

	public static int getLogoutCallbackFunc() {
		return mLogoutCallbackFunc;
	}

	public static void loginSucc(String extendString) {
		System.out.println("ZCSdkSubmitExtendData is:" + extendString);
		try {
			// optString reads missing keys as "", and malformed input throws JSONException, which
			// is caught and printed. Keys are renamed: uid to roleId, nickName to roleName, level
			// to roleLevel, vip to roleVip.
			JSONObject json = new JSONObject(extendString);
			String uid = json.optString("uid");
			String nickName = json.optString("nickName");
			String serverName = json.optString("serverName");
			String serverId = json.optString("serverId");
			String level = json.optString("level");
			String vip = json.optString("vip");
			String appUId = json.optString("appUId");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appUId", appUId);
			jsonObject.put("roleId", uid);
			jsonObject.put("roleName", nickName);
			jsonObject.put("roleLevel", level);
			jsonObject.put("roleVip", vip);
			jsonObject.put("serverName", serverName);
			jsonObject.put("serverId", serverId);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 退出登录
	 */
	public static void sdkLogout() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 客户端获得点击返回的通知
	 */
	public static void gameBackKey() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void exitGame() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs once the UI thread processes the posted task and ends the whole process.
				System.exit(0);
			}

		});
	}

	public static void pay(String paymentData, final int pay_callback) {
	}

	/*
	 * 呼叫客服中心
	 */
	public static void enterCustomerServiceCenter(String extendString) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
