/* Stand-in for LINE's Litmus anti-cheat (LitmusLine): checks this device as it is (su binaries, BlueStacks files,
   known cheat tools installed, the app package changed since init). There is no pattern server: the built-in
   patterns stay current. */
package com.linecorp.mobilesec.litmus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class LitmusLine {

	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
			"/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

	private static final String[] BLUESTACKS_PATHS = {"/system/bin/bstfolder", "/data/.bluestacks.prop",
			"/sdcard/windows/BstSharedFolder"};

	private static final String[] CHEAT_PACKAGES = {"com.cih.game_cih", "cn.mc.sq", "org.sbtools.gamehack",
			"catch_.me_.if_.you_.can_", "cn.maocai.gamekiller", "com.huluxia.gametools"};

	/** Values the app handed over. */
	public static String gameUserId, gameVersion;

	public static long logOpt, funcLogOpt;

	private Context context;

	/** Size and time of the app package at init. */
	private String packageState;

	public static String getVersion() {
		return "stand-in-1.0";
	}

	public static void setLogOpt(long opt) {
		logOpt = opt;
	}

	public static void setFuncLogOpt(long opt) {
		funcLogOpt = opt;
	}

	public static void setGameVersion(String version) {
		gameVersion = version;
	}

	public static void setGameUserID(Context context, String userId) {
		gameUserId = userId;
	}

	/** Notes the app package as installed now; 2 = ready. */
	public int LitmusInit(Context context) {
		this.context = context;
		packageState = packageState();
		return 2;
	}

	/** 1 = ready with current patterns (no pattern server to ask). */
	public int LitmusUpdate(Context context) {
		return 1;
	}

	/** 1 = intact, 0 = the package cannot be read; throws when it changed since init. */
	public int CheckIntegrity() throws IntegrityCheckError {
		String now = packageState();
		if (now == null || packageState == null) {
			return 0;
		}
		if (!now.equals(packageState)) {
			throw new IntegrityCheckError("application package changed: " + packageState + " -> " + now);
		}
		return 1;
	}

	public boolean CheckRoot() {
		return anyExists(SU_PATHS);
	}

	public boolean CheckBlueStacks() {
		return anyExists(BLUESTACKS_PATHS);
	}

	/** Installed cheat tools ("AppName", "packageName" lists), or null when none. */
	public Bundle CheckGameCheat() {
		PackageManager pm = context.getPackageManager();
		ArrayList<String> names = new ArrayList<>(), packages = new ArrayList<>();
		for (String name : CHEAT_PACKAGES) {
			try {
				PackageInfo info = pm.getPackageInfo(name, 0);
				names.add(String.valueOf(pm.getApplicationLabel(info.applicationInfo)));
				packages.add(name);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		if (packages.isEmpty()) {
			return null;
		}
		Bundle result = new Bundle();
		result.putStringArrayList("AppName", names);
		result.putStringArrayList("packageName", packages);
		return result;
	}

	private String packageState() {
		File apk = new File(String.valueOf(context.getPackageCodePath()));
		return apk.isFile() ? apk.length() + "@" + apk.lastModified() : null;
	}

	private static boolean anyExists(String[] paths) {
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
