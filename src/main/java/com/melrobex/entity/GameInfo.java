/*
 * Holds device and game details in one shared instance reached through getInstance(), and
 * initGameInfo fills that instance from SystemTool, the Context, the Stack helper and Build, then
 * returns it. Most string fields start as "", but model and androidId start null and freeSpaceOnSd
 * starts at 0. Readers see these defaults until initGameInfo or a setter has run. Any caller can
 * overwrite a field through the public setters.
 */
package com.melrobex.entity;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.Stack;
import com.melrobex.util.SystemTool;

import java.io.Serializable;

/**
 * 常用游戏信息
 * 
 */
public class GameInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 4780851353633494437L;
	
	/***
	 * 手机型号
	 */
	private String model;
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Private, so outside code cannot construct instances and uses getInstance() instead.
	 */
	private GameInfo() {}

	private String packagePath = "";

	public String getPackagePath() {
		return packagePath;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}

	/***
	 * SD卡目录
	 */
	private String gameExternalStorageDirectory = "";

	public String getGameExternalStorageDirectory() {
		return gameExternalStorageDirectory;
	}

	public void setGameExternalStorageDirectory(String gameExternalStorageDirectory) {
		this.gameExternalStorageDirectory = gameExternalStorageDirectory;
	}

	/***
	 * SD卡剩余空间
	 */
	private long freeSpaceOnSd;

	public long getFreeSpaceOnSd() {
		return freeSpaceOnSd;
	}

	public void setFreeSpaceOnSd(long freeSpaceOnSd) {
		this.freeSpaceOnSd = freeSpaceOnSd;
	}

	/***
	 * 游戏名称
	 */
	private String gameName = "";

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * 手机Imei
	 */
	private String iMEI = "";

	public String getIMEI() {
		return iMEI;
	}

	public void setIMEI(String imei) {
		iMEI = imei;
	}

	/**
	 * uid
	 */
	private String uid = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String _uid) {
		uid = _uid;
	}

	/**
	 * token
	 */
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String _token) {
		token = _token;
	}

	/**
	 * 游戏版本
	 */
	private String versionName = "";

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String _versionName) {
		this.versionName = _versionName;
	}

	/**
	 * 手机mac地址
	 */
	private String macAddr = "";

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String _macAddr) {
		this.macAddr = _macAddr;
	}

	/**
	 * 游戏版本数字
	 */
	private String versionCode = "";

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String _versionCode) {
		this.versionCode = _versionCode;
	}

	/**
	 * 游戏渠道号
	 */
	private String channel = "";

	public String getGameChannel() {
		return channel;
	}

	public void setGameChannel(String _channel) {
		this.channel = _channel;
	}

	private String androidId;

	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * Returns the instance created when the class loads; it is never null, and initGameInfo
	 * updates it rather than replacing it.
	 */
	public static GameInfo getInstance() {
		return gameInfo;
	}

	// 单例
	private static GameInfo gameInfo = new GameInfo();

	// 初始化游戏信息
	public GameInfo initGameInfo(Context context, String gameSimpleName) {

		// 同步系统的一些分区信息
		String path = SystemTool.getGameExternalStorageDirectory(context, gameSimpleName);
		// A null or empty path from SystemTool is stored as "", so the field and the log line
		// never hold null.
		if (TextUtils.isEmpty(path))
			path = "";
		GameInfo.getInstance().setGameExternalStorageDirectory(path);
		// 获取SD卡剩余容量
		GameInfo.getInstance().setFreeSpaceOnSd(SystemTool.getFreeSpaceOnSd());
		// 获得手机的mac地址
		GameInfo.getInstance().setMacAddr(SystemTool.getLocalMacAddress(context));

		// Read from the manifest meta-data key GAME_CHANNEL; when that is missing or empty, the
		// channel becomes "local".
		String gameChannel = SystemTool.getApplicationMetaDataFromAndroidManifestFile(context, "GAME_CHANNEL");
		if (TextUtils.isEmpty(gameChannel)) {
			gameChannel = "local";
		}
		// 渠道号
		GameInfo.getInstance().setGameChannel(gameChannel);
		int versionCode;
		// Any exception here is logged and treated as version 0, so versionCode is stored as "0"
		// and the rest of initialization still runs.
		try {
			versionCode = SystemTool.getVersionCode(context);
		} catch (Exception e) {
			versionCode = 0;
			e.printStackTrace();
			Log.e(GameInfo.class.getSimpleName(), "获取versionCode失败");
		}
		GameInfo.getInstance().setPackagePath(context.getPackageCodePath());
		GameInfo.getInstance().setVersionCode(String.valueOf(versionCode));
		GameInfo.getInstance().setVersionName(SystemTool.getVersionName(context));
		// The label the PackageManager loads for the application, with surrounding whitespace
		// trimmed.
		GameInfo.getInstance().setGameName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString().trim());
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		GameInfo.getInstance().setIMEI(Stack.getDeviceId(tm));
		// Unlike the lines above, this call and setModel set fields on the receiver, which is the
		// shared instance whenever initGameInfo is called through getInstance().
		setAndroidId(Stack.secureGetString(context.getContentResolver(), "android_id"));
		
		setModel(Build.MODEL);
		
		// Logs the channel, storage path, free space and package path under the calling context's
		// class name.
		Log.i(context.getClass().getSimpleName(), "channel is [" + gameChannel + "]" + ",GameExternalStorageDirectory=" + path + "-->freeSpaceOnSd=" + GameInfo.getInstance().getFreeSpaceOnSd()
				+ ",packagePath=" + GameInfo.getInstance().getPackagePath());
		return GameInfo.getInstance();
	}
	
}
