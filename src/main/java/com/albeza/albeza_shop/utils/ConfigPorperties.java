/*
 * Gathers global app settings into one lazily created shared instance, taking them from the
 * config.properties asset, string resources, package info and Build fields. getInstance returns
 * null while MyApplication has no instance and tries again on the next call. The constructor
 * catches every exception, so a failure partway through leaves the fields not yet reached at null,
 * 0 or false. The getters then return whatever was stored.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * config.properties 配置文件类,用于加载全局参数
 */
public class ConfigPorperties {
	private String appNo;
	// 本应用的版本号
	private int versionCode;
	// 本应用的版本名称
	private String versionName;
	//日志输出标志
	private boolean show_log;
	// 本应用的名称
	private String appName;
	// 手机唯一标识
	private String imei;
	// 移动设备操作系统的名称
	private String pv;
	// 系统基板
	private String sb;
	// 设备型号
	private String sm;
	// android系统版本代号
	private String sv;
	
	//应用类型
	private String appType;

	//跨平台合作商的队伍号
	private String teamId;

	//跨 po 版的 tag
	private int appTag;
	//跨POS类型
	private int posType;
	
	/**
	 * The cached shared instance; it stays null until getInstance can build it.
	 */
	private static ConfigPorperties cfp;

	public static ConfigPorperties getInstance() {
		if (cfp == null) {
			if (MyApplication.getInstance() != null) {
				cfp = new ConfigPorperties(MyApplication.getInstance());
			}
		}
		return cfp;
	}

	public ConfigPorperties(Context mC) {
		// 每次加载时，读取下配置信息
		Properties p = new Properties();
		try {
			// If the asset is missing, the IOException skips every assignment below, so all fields
			// keep their defaults.
			InputStream is = mC.getAssets().open("config.properties");
			p.load(is);
			if (is != null) {
				is.close();
			}
			pv = "android";
			// Spaces are removed from the board and model names, so "Pixel 7" becomes "Pixel7".
			sb = Build.BOARD.replaceAll(" ", "");
			sm = Build.MODEL.replaceAll(" ", "");
			sv = Build.VERSION.CODENAME;
			appName = mC.getResources().getString(R.string.lib_app_name);
			appNo = mC.getResources().getString(R.string.app_no);
			versionCode = mC.getPackageManager().getPackageInfo(mC.getPackageName(), 0).versionCode;
			versionName = mC.getPackageManager().getPackageInfo(mC.getPackageName(), 0).versionName;
			// Any value other than "0" turns logging on; a missing key falls back to "0", which
			// gives false.
			show_log=!p.getProperty("show_log", "0").equals("0");

			// appType is read from the same resource as appNo, so the two always match.
			appType = mC.getResources().getString(R.string.app_no);

			teamId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);

			// A value that is not a number throws NumberFormatException, which the general catch
			// takes; the fields set before this point keep their values.
			appTag = Integer.valueOf(p.getProperty("apptag","0"));
			posType = Integer.valueOf(p.getProperty("postype","0"));
			show_log=!p.getProperty("show_log", "0").equals("0");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not loading succeeded; the needed values have already been copied
			// into fields.
			p.clear();
		}

	}

	public String getAppNo() {
		return appNo;
	}

	/**
	 * 获取版本名
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * 获取版本号
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public boolean isShow_log() {
		return show_log;
	}

	/**
	 * 应用名称
	 */
	public String getAppName() {
		return appName;
	}

	public String getPv() {
		return pv;
	}

	public String getSb() {
		return sb;
	}

	public String getSm() {
		return sm;
	}

	public String getSv() {
		return sv;
	}

	/**
	 * No code in this class assigns imei, so this returns null.
	 */
	public String getImei() {
		return imei;
	}
	
	public String getAppType(){
		return appType;
	}

	public String getTeamId() {
		return teamId;
	}

	public int getAppTag() {
		return appTag;
	}

	public int getPosType() {
		return posType;
	}

	/**
	 * Unlike getInstance, this never creates the instance, so it returns null until a getInstance
	 * call has succeeded.
	 */
	public static ConfigPorperties getCfp() {
		return cfp;
	}
}
