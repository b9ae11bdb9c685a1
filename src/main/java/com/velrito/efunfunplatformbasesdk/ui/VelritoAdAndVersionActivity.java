/*
 * Startup splash screen that checks the network, requests language settings and version info
 * through injected actions, and starts several install and ad trackers. Results come back through
 * requestSuccess and requestFail and are told apart by request type. A language result sets
 * VelritoConstant.VELRITO_LANGUAGE_STATE and may change the app locale. A version result either
 * reports at once or opens an update dialog. Every place here that calls finish first reports
 * exactly one state code to the platform's version listener, which is how the host learns whether
 * to continue, stop or exit.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.appma.ad.AppConnection;
import com.appma.ad.AppURLConnection;
import com.appsflyer.AppsFlyerLib;
import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.VelritoCheckVersionAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoLanguageAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoVersionInfo;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.inmobi.commons.InMobi;
import com.mobileapptracker.MobileAppTracker;
import com.evrerio.ats.VponAts;
import com.evrerio.ats.VponAtsListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@ContentViewInject(defType = "layout", name = "velrito_logo_layout")
public class VelritoAdAndVersionActivity extends VelritoBaseView {
	private static final String TAG = "VelritoAdAndVersionActivity";
	private VelritoVersionInfo versionInfo;
	@ViewInject(defType = "id", name = "eff_first_bg")
	private ImageView image;
	private VelritoBasePlatform mPlatform;
	@ActionInject
	VelritoCheckVersionAction action;
	@ActionInject
	VelritoLanguageAction languageAction;
	private MobileAppTracker mobileAppTracker;
	private VponAts vponAts;
	private final int DO_AD_COUNT = 100;
	/**
	 * This handler is bound to the main looper, so DO_AD_COUNT, the only message it handles, runs
	 * initInMobi on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_AD_COUNT:
				initInMobi();
				break;
			}
		}
	};
	/**
	 * Set at the start of onCreate and read by requestSuccess to hold the version result until the
	 * splash has been shown for a while.
	 */
	private long initTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTime = System.currentTimeMillis();
		mPlatform = VelritoBasePlatform.getInstance();
		// Without a network it reports STATE_NO_NETWORK and finishes before any request or tracker
		// is set up; onResume, which needs mobileAppTracker, is not reached because an activity
		// that finishes in onCreate goes straight to onDestroy.
		if (!VelritoSDKUtil.checkNetworkState(this)) {
			showToast(getResString("velrito_no_network"));
			mPlatform.getVersionListener().onCheckVersionResult(
					VelritoCheckVersionListener.STATE_NO_NETWORK, false);
			this.finish();
			return;
		}
		// languageList must exist before any language response arrives, since requestSuccess and
		// setDefualtLanguage read it; its only entry is zh_TW.
		initLanguageList();
		// 请求语言设置
		languageAction.getLanguageList("LRK");
		checkVersion();
		// The Thread object is never started and serves only as a Runnable; after 2000 ms it sends
		// DO_AD_COUNT to the same handler, so InMobi starts about two seconds after onCreate.
		handler.postDelayed(new Thread() {
			public void run() {
				handler.sendEmptyMessage(DO_AD_COUNT);
			}
		}, 2000);

		// This runs before onResume, so mobileAppTracker is already set when onResume uses it.
		initAdCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mobileAppTracker.setReferralSources(this);
		mobileAppTracker.measureSession();
	}

	private void initAdCount() {
		initAppier();
		initAppma();
		initAppsflyer();
		initVpadn();
	}

	/**
	 * init has to come before getInstance so that the instance carries these keys.
	 */
	private void initAppier() {
		MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
		mobileAppTracker = MobileAppTracker.getInstance();
		// The advertising ID lookup blocks, so it runs on a worker thread. Any listed failure,
		// including a null result, falls back to the Android ID.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
				} catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e) {
					// 无法获取广告 ID 时改用 Android ID
					mobileAppTracker.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				}
			}

		}).start();
	}

	private void initAppma() {
		// These three fields are written before the thread starts, so the runnable reads the
		// values set here.
		deviceid = AppConnection.getDID(getApplicationContext());
		macAddress = AppConnection.getMacAddress(getApplicationContext());
		localtime = AppConnection.getPhoneTime();
		new Thread(runnable).start();
	}

	private void initAppsflyer() {
		// The key and currency have to be set before sendTracking sends the install event.
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.setCurrencyCode("USD");
		AppsFlyerLib.sendTracking(getApplicationContext());
	}

	private void initInMobi() {
		InMobi.initialize(this, "YOUR_INMOBI_APP_ID");
	}

	private void initVpadn() {
		// vponAtsListener has empty methods, so success, failure and warning from this tracker are
		// all ignored.
		vponAts = new VponAts(this, "YOUR_VPON_LICENSE_KEY", vponAtsListener);
		vponAts.tracker();
	}

	String deviceid;
	String macAddress;
	String localtime;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			AppURLConnection send = new AppURLConnection();
			send.sendinstall("YOUR_APPMA_APP_ID", deviceid, macAddress, localtime);
		}
	};
	VponAtsListener vponAtsListener = new VponAtsListener() {
		@Override
		public void onVponAtsSuccess(String message) {
		}

		@Override
		public void onVponAtsFail(String message) {
		}

		@Override
		public void onVponAtsWarning(String message) {
		}
	};

	@Override
	public void setVertical() {
		// Both orientation methods decode a drawable found by name and set it as the ImageView
		// background, using a portrait or landscape image.
		Bitmap bitmap = VelritoSDKUtil.readBitMap(this,
				getVelritoResId("velrito_logo_su", "drawable"));
		image.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public void setLandScape() {
		Bitmap bitmap = VelritoSDKUtil.readBitMap(this,
				getVelritoResId("velrito_logo_heng", "drawable"));
		image.setBackgroundDrawable(new BitmapDrawable(bitmap));

	}

	@Override
	public void requestSuccess(Form form) {
		Map<String, Object> map = form.getData();
		if (form.getRequestType() == VelritoConfig.VELRITO_CHECK_VERSION_TYPE) {
			// This sleeps the full 2000 ms whenever less than 2000 ms have passed, not just the
			// remainder. A reply at 500 ms is therefore handled at about 2500 ms, and a reply at
			// 2100 ms is handled at once.
			if (System.currentTimeMillis() - initTime < 2000) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Any code other than 1000 is treated as a failed check and reported as
			// STATE_EXCEPTION.
			if (Integer.valueOf(map.get("code").toString()) == 1000) {
				versionInfo = (VelritoVersionInfo) map.get("versionInfo");
				// isForce "2" continues without a dialog and asks the host to close the splash. A
				// null versionInfo is an exception. Any other isForce opens the update dialog,
				// where cancelUpdate treats only "1" as forced.
				if (versionInfo != null
						&& "2".equals(versionInfo
								.getIsForce())) {
					mPlatform.getVersionListener().onCheckVersionResult(
							VelritoCheckVersionListener.STATE_NOMAL, true);
					finish();
				} else if (versionInfo == null) {// 服务器返回的版本信息为空
					mPlatform.getVersionListener().onCheckVersionResult(
							VelritoCheckVersionListener.STATE_EXCEPTION, false);
					finish();
				} else {
					showVersionUpdateDailog();
				}
			} else {
				mPlatform.getVersionListener().onCheckVersionResult(
						VelritoCheckVersionListener.STATE_EXCEPTION, false);
				finish();
			}
		} else if (form.getRequestType() == VelritoConfig.VELRITO_GET_LANGUAGE_TYPE) {
			// 91000 is the only code that reads language data; 11000, 21000 and all others log and
			// fall back to the device locale.
			int code = Integer.valueOf(map.get("code").toString());
			if (code == 91000) {
				// With flag "0" the server names the language, for example customlanguage "zh_TW"
				// sets the state to zh_TW and switches to Traditional Chinese. A value without
				// exactly one underscore, such as "en", still becomes the state before
				// setDefualtLanguage runs, and that call replaces it only if the device locale is
				// in languageList.
				if ("0".equals(map.get("flag").toString())) {// 0：服务器指定语言
					if ("".equals(map.get("customlanguage"))) {
						setDefualtLanguage();
					} else {
						String lanStr = map.get("customlanguage").toString();
						if (lanStr != null && !"".equals(lanStr)) {
							VelritoConstant.VELRITO_LANGUAGE_STATE = lanStr;
							String[] lan = lanStr.split("_");
							if (lan.length == 2) {
								setLanguage(lan[0], lan[1]);
							} else {
								setDefualtLanguage();
							}
						} else {
							setDefualtLanguage();
						}
					}
				} else {// 否则取第一个在支持列表之内的系统语言
					Locale locale = this.getResources().getConfiguration().locale;// 获取当前使用locale
					// Any flag other than "0" takes the first entry of the comma list that is in
					// languageList and stops there; for "en_US,zh_TW" the result is zh_TW. If no
					// entry matches, nothing is set and no fallback runs.
					String langString = map.get("systemlanguage").toString();
					if (!"".equals(langString)) {
						String[] lanArray = langString.split(",");
						for (int i = 0; i < lanArray.length; i++) {
							if (languageList.contains(lanArray[i])) {
								VelritoConstant.VELRITO_LANGUAGE_STATE = lanArray[i];
								String[] lan = lanArray[i].split("_");
								if (lan.length == 2) {
									setLanguage(lan[0], lan[1]);
								} else {
									setDefualtLanguage();
								}
								return;
							}
						}
					} else {
						setDefualtLanguage();
					}
				}
			} else if (code == 11000) {
				VelritoLog.e(TAG, "获取语言：无对应结果！");
				setDefualtLanguage();
			} else if (code == 21000) {
				VelritoLog.e(TAG, "获取语言：参数无效！");
				setDefualtLanguage();
			} else {
				VelritoLog.e(TAG, "获取语言失败！");
				setDefualtLanguage();
			}
		}
	}

	/**
	 * 设置默认语言
	 */
	private void setDefualtLanguage() {
		// Only the state string changes, not the locale, and only when the device's
		// language_country pair, for example zh_TW, is in languageList; otherwise the state is
		// left as it was.
		Locale locale = this.getResources().getConfiguration().locale;
		if (languageList != null
				&& languageList
						.contains(locale.getLanguage() + "_" + locale.getCountry())) {
			VelritoConstant.VELRITO_LANGUAGE_STATE = locale.getLanguage() + "_" + locale.getCountry();
		}
	}

	/**
	 * 程序内设置语言
	 * 
	 * @param language
	 * @param country
	 */
	private void setLanguage(String language, String country) {
		// This changes the locale on this activity's Resources. For zh, only CN gives Simplified
		// Chinese and any other country gives Traditional Chinese. Other languages drop the
		// country, so ("en","US") becomes Locale("en").
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		if ("zh".equals(language)) {
			if ("CN".equals(country)) {
				config.locale = Locale.SIMPLIFIED_CHINESE;// 简体中文
			} else {
				config.locale = Locale.TRADITIONAL_CHINESE;
			}
		} else {
			config.locale = new Locale(language);
		}
		resources.updateConfiguration(config, dm);
	}

	private List<String> languageList;

	private void initLanguageList() {
		languageList = new ArrayList<String>();
		languageList.add("zh_TW");
	}

	@Override
	public void requestFail(Form form) {
		// Only a failed version request ends the activity; a failed language request leaves the
		// language state as it was.
		disLoading();
		if (form.getRequestType() == VelritoConfig.VELRITO_CHECK_VERSION_TYPE) {
			mPlatform.getVersionListener().onCheckVersionResult(
					VelritoCheckVersionListener.STATE_EXCEPTION, false);
			finish();
		}
	}

	/**
	 * 显示版本更新对话框
	 */
	private void showVersionUpdateDailog() {
		// The dialog is shown only if the activity is not already finishing, so a dialog is never
		// attached to a closing window.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alert = builder
					.setTitle(
							getResString("velrito_text_newversion")
									+ versionInfo.getVersion())
					.setPositiveButton(
							getResString("velrito_button_update"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// With the Play Store, the store opens, STATE_EXIT is reported
									// and the activity finishes. Without it, the notice dialog
									// appears, and its button reports STATE_EXIT and finishes.
									if (isGooglePlayInstalled()) {
										go2DownloadGoodPlay();
										mPlatform
												.getVersionListener()
												.onCheckVersionResult(
														VelritoCheckVersionListener.STATE_EXIT,
														false);
										finish();
									} else {
										dialog.dismiss();
										showDownloadTypeDialog();
									}

								}
							})
					.setNegativeButton(
							getResString("velrito_button_cancel"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cancelUpdate(dialog, versionInfo);
								}
							}).create();
			String message;
			String update_c = versionInfo.getUpdateContent();
			String correct_c = versionInfo.getAddContent();
			// Both texts are combined when both are non-empty, otherwise whichever one exists is
			// used, and with neither the default update text is shown.
			if (update_c != null && !"".equals(update_c) && correct_c != null
					&& !"".equals(correct_c)) {
				message = "*" + getResString("velrito_update_content")
						+ update_c + "\n *."
						+ getResString("velrito_modify_content") + correct_c;
			} else if (update_c != null && !"".equals(update_c)) {
				message = getResString("velrito_update_content") + update_c;
			} else if (correct_c != null && !"".equals(correct_c)) {
				message = getResString("velrito_modify_content") + correct_c;
			} else {
				message = getResString("velrito_version_update_default");
			}
			// Cancelling takes the same route as the negative button, so forced and optional
			// updates end the same way either way.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelUpdate(dialog, versionInfo);
				}
			});
			alert.setCancelable(false);
			alert.setMessage(message);
			alert.show();
		}
	}

	/**
	 * 版本更新取消选项
	 * 
	 * @param dialog
	 * @param version
	 */
	private void cancelUpdate(DialogInterface dialog,
			VelritoVersionInfo version) {
		// With a null dialog nothing is reported and the activity stays open.
		if (dialog != null) {
			if ("1".equals(version.getIsForce())) {// 强制更新要退出应用
				dialog.dismiss();
				mPlatform.getVersionListener().onCheckVersionResult(
						VelritoCheckVersionListener.STATE_EXIT, false);
				finish();
			} else {// 如果不是强制更新的就继续启动
				dialog.dismiss();
				mPlatform.getVersionListener().onCheckVersionResult(
						VelritoCheckVersionListener.STATE_NOMAL, true);
				finish();
			}
		}
	}

	public void checkVersion() {
		PackageInfo info = null;
		try {
			PackageManager manager = this.getPackageManager(); // 获取包管理器
			info = manager.getPackageInfo(this.getPackageName(), 0); // 通过包管理器获取指定包名的包信息，包含版本信息等
			// The installed versionCode is sent as a decimal string, for example 12 becomes "12".
			action.checkVersion(
					"LRK",
					"GET/Updol.do/getVersionInfo_appandroid",
					"" + info.versionCode
			);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package info cannot be found, this is reported as STATE_EXCEPTION
			// instead of sending a request.
			mPlatform.getVersionListener().onCheckVersionResult(
					VelritoCheckVersionListener.STATE_EXCEPTION, false);
			finish();
		}
	}

	/**
	 * 判断是否安装了 GooglePlay
	 * 
	 * @return
	 */
	private boolean isGooglePlayInstalled() {
		// This goes through every installed package looking for the Play Store package name and
		// stops at the first match.
		boolean isInstalledGoogleStore = false;
		PackageManager pm = getPackageManager();
		List<PackageInfo> packagesList = pm.getInstalledPackages(0);
		for (int i = 0; i < packagesList.size(); i++) {
			PackageInfo packageInfo = packagesList.get(i);
			String packagename = packageInfo.packageName;
			if ("com.android.vending".equals(packagename)) {
				isInstalledGoogleStore = true;
				break;
			}
		}
		return isInstalledGoogleStore;
	}

	/**
	 * 前往 GooglePlay 更新游戏
	 */
	private void go2DownloadGoodPlay() {
		// With no package name in the version info, this falls back to a store search for a fixed
		// package; otherwise it opens the store page of the given package.
		if (versionInfo.getGameParkage() == null
				|| "".equals(versionInfo.getGameParkage())) {
			Uri uri = Uri.parse("market://search?q="
					+ "com.velrito.tw.lrk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else {
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
					+ versionInfo.getGameParkage());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * 没安装 googleplay 请访问官网下载游戏提示对话框
	 */
	public void showDownloadTypeDialog() {
		// This dialog cannot be cancelled, so its only button is the one way out, and it reports
		// STATE_EXIT.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert = builder
				.setTitle(getResString("velrito_text_prompt"))
				.setIcon(getVelritoResId("eff_logo", "drawable"))
				.setMessage(getResString("velrito_prompt_content"))
				.setCancelable(false)
				.setPositiveButton(getResString("velrito_confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mPlatform.getVersionListener().onCheckVersionResult(
										VelritoCheckVersionListener.STATE_EXIT, false);
								finish();
							}
						}).create();
		alert.show();
	}
}
