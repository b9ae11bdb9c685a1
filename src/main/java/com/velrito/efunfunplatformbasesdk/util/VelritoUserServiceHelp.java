/*
 * Persists a user's chosen server as one JSON text, written by toJson and read back by fromJson,
 * so the preference copy and the file copy share one format. The file copy lives under the
 * external storage root plus SERVER_DIR, one file per user id. A missing entry, a missing file or
 * unreadable text comes back as null, not as an exception. Each reader asks only its own store and
 * never falls back to the other, so the caller chooses which copy to trust.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;
import com.velrito.efunfunplatformbasesdk.util.file.FileUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each user's last server twice: in the app's preferences ("velrito_user", keyed by user
 * id) and in a file named by the user id on the SD card, which outlives a reinstall.
 */
public class VelritoUserServiceHelp {

	/**
	 * Relative to the external storage root; getServerDir prefixes the root afresh at every call.
	 */
	private static final String SERVER_DIR = "/velrito/" + VelritoConstant.GAME_CODE + "/server";

	/**
	 * Saves the user's server in the preferences.
	 */
	public void saveUserServer(Context context, VelritoUserService userService) {
		SharedPreferences sp = context.getSharedPreferences(VelritoConstant.VELRITO_USER, Context.MODE_PRIVATE);
		// commit() writes synchronously and its boolean result is ignored; the user id is the key,
		// so saving again for the same user replaces the earlier server.
		sp.edit().putString(userService.getUserId(), toJson(userService.getServerInfo())).commit();
	}

	/**
	 * Saves the user's server in its file.
	 */
	public void saveUserServer(VelritoUserService userService) throws IOException {
		// Overwrites any earlier file for this user, and an IOException from the write reaches the
		// caller.
		FileUtil.writeFile(getServerDir(), userService.getUserId(), toJson(userService.getServerInfo()));
	}

	/**
	 * The user's server from the preferences; null when none is kept there.
	 */
	public VelritoUserService getUserServer(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences(VelritoConstant.VELRITO_USER, Context.MODE_PRIVATE);
		// An absent key yields "", which fromJson turns into null.
		return fromJson(userId, sp.getString(userId, ""));
	}

	/**
	 * The user's server from its file; null when there is no file or it cannot be read.
	 */
	public VelritoUserService getUserServerByFile(String userId) {
		// Checking first keeps an ordinary missing file off the exception path.
		if (!fileIsExist(userId)) {
			return null;
		}
		try {
			return fromJson(userId, FileUtil.readFile(getServerDir(), userId));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean fileIsExist(String userId) {
		return FileUtil.isFileExist(getServerDir(), userId);
	}

	private String getServerDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + SERVER_DIR;
	}

	private String toJson(VelritoServerInfo info) {
		JSONObject json = new JSONObject();
		try {
			// Every field is read back with optString, so a getter that returns null leaves its
			// key out here and comes back as "" after fromJson.
			json.put("serverid", info.getServerid());
			json.put("name", info.getName());
			json.put("address", info.getAddress());
			json.put("port", info.getPort());
			json.put("game", info.getGame());
			json.put("type", info.getType());
			json.put("iswalled", info.getIswalled());
			json.put("vers", info.getVers());
			json.put("md5", info.getMd5());
			json.put("status", info.getStatus());
			json.put("info", info.getInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Null for empty or unreadable text.
	 */
	private VelritoUserService fromJson(String userId, String text) {
		if (text == null || "".equals(text)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			VelritoServerInfo info = new VelritoServerInfo();
			info.setServerid(json.optString("serverid"));
			info.setName(json.optString("name"));
			info.setAddress(json.optString("address"));
			info.setPort(json.optString("port"));
			info.setGame(json.optString("game"));
			info.setType(json.optString("type"));
			info.setIswalled(json.optString("iswalled"));
			info.setVers(json.optString("vers"));
			info.setMd5(json.optString("md5"));
			info.setStatus(json.optString("status"));
			info.setInfo(json.optString("info"));
			// The id passed in becomes the result's id, because neither store writes the user id
			// into the JSON.
			return new VelritoUserService(userId, info);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
