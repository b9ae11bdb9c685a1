/*
 * Runs a sequence of device checks through a LitmusLine instance and reports each outcome to a
 * listener as an LGLitmusState. checkLitmus first initializes lazily, falling back to a blocking
 * pattern update when the init code is not 2. It then runs the integrity and BlueStacks checks,
 * and runs the root check only if both pass. A rooted device gets a consent dialog: accepting runs
 * the cheat-app scan, refusing reports EXIT_CHEAT. Clean results start a background pattern update
 * and report CLEAR, and the dialogs are built on the UI thread of LGResourceUtil's activity and
 * share the alertDialog field.
 */
package com.linecorp.lgcorelite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.enums.LGLitmusCmdType;
import com.linecorp.lgcorelite.listener.LGLitmusListener;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.util.LGNetworkUtil;
import com.linecorp.lgcorelite.util.LGResourceUtil;
import com.linecorp.mobilesec.litmus.IntegrityCheckError;
import com.linecorp.mobilesec.litmus.LitmusLine;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

public class LGLitmus {

	private final static String TAG = "LGLitmus";

	/**
	 * Receives every result, including the deferred ones sent from dialog button handlers; it is
	 * called without a null check, so it must be non-null.
	 */
	private LGLitmusListener lgLitmusListener = null;

	// for Litmus
	@Nullable private AlertDialog alertDialog;
	/**
	 * Becomes true only when init returns 2 or the fallback update returns 1 or 2; once true,
	 * initialize() no longer touches the library.
	 */
	private boolean isInitialized = false;
	/**
	 * Set by the first clean root or cheat check and never reset, so from then on every clean
	 * check also starts a pattern update.
	 */
	private boolean isFirstInitAndCheckDone = false;
	/**
	 * Shared by all checks and by the background LitmusUpdateClass task.
	 */
	private LitmusLine litmus = new LitmusLine();

	public LGLitmus(LGLitmusListener lgLitmusListener){
		this.lgLitmusListener = lgLitmusListener;
		isInitialized = false;
	}

	/**
	 * Cheating Detection plugin initialize
	 *
	 * @return initialization result
	 */
	public boolean initialize() {
		Log.d(TAG, "is called. isInitialized:" + isInitialized);

		// Each call retries until it succeeds, because checkLitmus calls this method every time.
		if (isInitialized == false) {
			// Litmus Initialize
			int initLitmusResult = 0;
			try{
				Log.d(TAG, "LGResourceUtil.getContext():" + LGResourceUtil.getContext() + ", LGResourceUtil.getActivity():" + LGResourceUtil.getActivity());
				// If this throws, initLitmusResult stays 0, which leads to the forced-update path
				// below.
				initLitmusResult = litmus.LitmusInit(LGResourceUtil.getContext());
			} catch (Exception e) {
				Log.e(TAG, "Litmus init fail." + e.toString());
			}
			Log.i(TAG, "Litmus ver:" + LitmusLine.getVersion() + ", initLitmusResult:" + initLitmusResult);
			// 2 is the only init code this code treats as success.
			if (initLitmusResult == 2) {
				LitmusLine.setLogOpt(LGCoreLiteConstants.LITMUS_LOG_OPTION);
				LitmusLine.setFuncLogOpt(LGCoreLiteConstants.LITMUS_FUNCTION_LOG_OPTION);
				LitmusLine.setGameVersion(LGResourceUtil.getAppVersion());
				Log.i(TAG, "Litmus init success.");
				isInitialized = true;
			} else {
				Log.d(TAG, "Litmus initLitmusResult:" + initLitmusResult);
				Log.d(TAG, "Litmus force pattern update. - Start!!!");
				// With true, the update task is awaited with get(), so the calling thread blocks
				// until the update finishes; the result is -1 with no network or a failed wait,
				// and 0 if LitmusUpdate throws.
				int updatePatternResult = asyncUpdateLitmus(true);
				Log.d(TAG, "Litmus force pattern update. - End!!! updatePatternResult:" + updatePatternResult);
				// For example, offline gives -1, so isInitialized stays false and checkLitmus
				// reports EXIT_CHEAT.
				if(updatePatternResult == 2 || updatePatternResult == 1){
					LitmusLine.setLogOpt(LGCoreLiteConstants.LITMUS_LOG_OPTION);
					LitmusLine.setFuncLogOpt(LGCoreLiteConstants.LITMUS_FUNCTION_LOG_OPTION);
					LitmusLine.setGameVersion(LGResourceUtil.getAppVersion());
					Log.i(TAG, "Litmus pattern update(instead of init.) success.");
					isInitialized = true;
				} else {
					Log.d(TAG, "pattern update fail in initialization phase. updatePatternResult:" + updatePatternResult);
					isInitialized = false;
				}
			}
		} else {
			Log.d(TAG, "Already initialized.");
		}
		return isInitialized;
	}

	/**
	 * One call can send more than one result, because the BlueStacks check runs even after the
	 * integrity check has already reported a failure.
	 */
	public void checkLitmus(LGLitmusCmdType command){
		Log.d(TAG, "is called. isInitialized:" + isInitialized);
		if(!initialize()){
			Log.d(TAG, "re-init fail again. - Do exit -");
			lgLitmusListener.onResultFromLitmus(command, LGLitmusState.EXIT_CHEAT);
		} else {
			Log.i(TAG, "Litmus ver:" + LitmusLine.getVersion() + ", command:" + command);
			// Litmus Check
			boolean resultIntegrity = checkIntegrity(command);
			Log.i(TAG, "Litmus resultIntegrity:" + resultIntegrity);
			boolean resultBlueStack = checkBlueStack(command);
			Log.i(TAG, "Litmus resultBlueStack:" + resultBlueStack);
			// Only when both checks pass can a CLEAR or ROOTING result be produced.
			if (resultIntegrity && resultBlueStack) {
				Log.d(TAG, "Do root/cheat check.");
				checkRootAndCheat(command);
			}
			Log.d(TAG, "is ended.");
		}
	}

	/**
	 * Bluestack check method
	 *
	 * @return true if the app is not running on BlueStacks
	 */
	private boolean checkBlueStack(LGLitmusCmdType command){
		Log.d(TAG, "is called. isInitialized:" + isInitialized);
		// A true result means BlueStacks was detected, so the return value is inverted: true means
		// continue.
		boolean res = litmus.CheckBlueStacks();
		if(res){
			Log.d(TAG, "The app is installed on BlueStacks");
			Log.d(TAG,"- Do exit[2] -");
			lgLitmusListener.onResultFromLitmus(command, LGLitmusState.EXIT_BLUESTACK);
			return false;
		} else {
			Log.d(TAG, "The app is not installed on BlueStacks");
			return true;
		}
	}

	/**
	 * Returns true only for codes 0 and 1; a thrown IntegrityCheckError reports
	 * EXIT_APP_MODIFICATION instead.
	 */
	private boolean checkIntegrity(LGLitmusCmdType command) {
		Log.d(TAG, "is called. isInitialized:" + isInitialized);
		try {
			int res = litmus.CheckIntegrity();
			// Codes 0 and 1 both continue. Any other code reports UNKNOWN and returns false, so the
			// root check is skipped.
			if (res == 0) {
				Log.e(TAG, "Internal Error occurred. But, do check rooting, cheating.");
				return true;
			} else if (res == 1) {
				Log.d(TAG, "- Do check root, cheat -");
				return true;
			}
		} catch (IntegrityCheckError e) {
			Log.e(TAG, "Detects the modified application.", e);
			Log.d(TAG,"- Do exit[1] -");
			lgLitmusListener.onResultFromLitmus(command, LGLitmusState.EXIT_APP_MODIFICATION);
			return false;
		}
		// Reached only for codes other than 0 and 1.
		Log.d(TAG, "is ended.");
		lgLitmusListener.onResultFromLitmus(command, LGLitmusState.UNKNOWN);
		return false;
	}

	/**
	 * The cheat-app scan runs only after the user accepts the rooting dialog; an unrooted device
	 * goes straight to CLEAR without scanning.
	 */
	private void checkRootAndCheat(final LGLitmusCmdType command){
		Log.d(TAG, "checkRootAndCheat is called");
		try {
			if (litmus.CheckRoot()) {
				Log.d(TAG,"Rooting : detect!!! Show dialog to get the agreement from the user.");
				// ROOTING is sent before the dialog appears; the final result arrives later from a
				// dialog button.
				lgLitmusListener.onResultFromLitmus(command, LGLitmusState.ROOTING);
				Log.d(TAG, "Show Dialog!");
				this.showAcceptionGettingLog(command, getStringId("litmus.agree.message"));
			} else {
				if(isFirstInitAndCheckDone == false) {
					Log.d(TAG, "Your device is clean to login[First][after rooting check]");
					isFirstInitAndCheckDone = true;
					Log.d(TAG, "isFirstInitAndCheckDone :" + isFirstInitAndCheckDone);
				}
				// Always true at this point because of the block above, so every clean check
				// starts an update.
				if(isFirstInitAndCheckDone == true){
					// 매 정상적일 때 마다, pattern update
					Log.d(TAG, "Your device is clear![after rooting check]");
					Log.d(TAG, "Do pattern auto-update start!!!");
					// With false, the task is posted to the UI thread and -1 returns at once; that
					// value is ignored here.
					asyncUpdateLitmus(false);
					Log.d(TAG, "Do pattern auto-update end!!!");
				}

				Log.d(TAG, "send message! command: " + command + ", isInitialized:" + isInitialized + ", isFirstInitAndCheckDone:" + isFirstInitAndCheckDone);
				lgLitmusListener.onResultFromLitmus(command, LGLitmusState.CLEAR);
			}
		} catch(Exception e){
			Log.d(TAG, "litmus was null. e:" + e.toString());
			lgLitmusListener.onResultFromLitmus(command, LGLitmusState.UNKNOWN);
		}
		Log.d(TAG,"checkRootAndCheat is ended.");
	}

	/**
	 * Looks up a string resource by name in the app package; getIdentifier returns 0 when the name
	 * is absent, and getString then throws Resources.NotFoundException. The message is fetched
	 * here only so it can be logged.
	 */
	public int getStringId(String name){
		Log.i(TAG, "=====================[" + LGResourceUtil.getContext().getPackageName() + "]=====================");
		int id = LGResourceUtil.getContext().getResources().getIdentifier(name, "string", LGResourceUtil.getContext().getPackageName());
		String msg = LGResourceUtil.getContext().getString(id);
		Log.i(TAG, "=====================[" + id + "]=====================");
		Log.i(TAG, "=====================[" + msg + "]=====================");
		return id;
	}

	/**
	 * Builds one CRLF-terminated line per entry of the AppName, packageName and MD5 lists; a
	 * missing or empty list adds nothing. For example, the single app name X gives "- appName :
	 * X.\r\n".
	 */
	private String printLogCheatResult(Bundle result) {
		Log.d(TAG, "Cheating : detect!!!");

		StringBuffer sb =  new StringBuffer();
		ArrayList<String> rstAppName = (ArrayList<String>) result.get("AppName");
		if (rstAppName != null && rstAppName.size() > 0) {
			for (String appName : rstAppName) {
				Log.d(TAG, "CHECK_GAMECHEAT appName:" + appName);
				sb.append( "- appName : " + appName+".").append("\r\n");
			}
		}

		ArrayList<String> rstPackageName = (ArrayList<String>) result.get("packageName");
		if (rstPackageName != null && rstPackageName.size() > 0) {
			for (String packageName : rstPackageName) {
				Log.d(TAG, "CHECK_GAMECHEAT packageName:" + packageName);
				sb.append( "- packageName : " + packageName+".").append("\r\n");
			}
		}

		ArrayList<String> rstMD5 = (ArrayList<String>) result.get("MD5");
		if (rstMD5 != null && rstMD5.size() > 0) {
			for (String md5 : rstMD5) {
				Log.d(TAG, "CHECK_GAMECHEAT md5:" + md5);
				sb.append("- md5 : " + md5 + ".").append("\r\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Runs on the UI thread because the accept button calls it. A non-null Bundle counts as a
	 * detection; otherwise it follows the same flag and update steps as the clean root path and
	 * reports CLEAR.
	 */
	private void checkCheat(final LGLitmusCmdType command){
		Log.d(TAG, "is called");

		Bundle result = litmus.CheckGameCheat();
		if (result != null) {
			String retMessage = printLogCheatResult(result);
			Log.e(TAG, "LITMUS FAIL:" + retMessage);
			// EXIT_CHEAT is sent only when the user confirms this dialog, not here.
			alertAndExit(command, getStringId("litmus.detected.cheating"));
		} else {
			if(isFirstInitAndCheckDone == false) {
				Log.d(TAG, "Your device is clean to login[First][after cheating check]");
				isFirstInitAndCheckDone = true;
				Log.d(TAG, "isFirstInitAndCheckDone :" + isFirstInitAndCheckDone);
			}

			if(isFirstInitAndCheckDone){
				// 매 정상적일 때 마다, pattern update
				Log.d(TAG, "Your device is clear![after cheating check]");
				Log.d(TAG, "Do pattern auto-update start!!!");
				asyncUpdateLitmus(false);
				Log.d(TAG, "Do pattern auto-update end!!!");
			}
			Log.d(TAG, "send message! command: " + command + ", isInitialized:" + isInitialized + ", isFirstInitAndCheckDone:" + isFirstInitAndCheckDone);
			lgLitmusListener.onResultFromLitmus(command, LGLitmusState.CLEAR);
		}
		Log.d(TAG,"is ended");
	}

	private int asyncUpdateLitmus(boolean syncRequest) {
		Log.d(TAG, "asyncUpdateLitmus is called.");

		int ret = -1;
		// Without a connection no task starts and -1 is returned.
		if (LGNetworkUtil.isNetworkConnected()) {
			if(syncRequest) {
				try {
					// Blocks until doInBackground finishes and returns its code.
					ret = new LitmusUpdateClass().execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "initializing. Check pattern update ret:" + ret);
			} else {
				// AsyncTask.execute must be invoked on the main thread, so the launch is posted
				// there.
				LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new LitmusUpdateClass().execute();
						Log.i(TAG, "already initialized. Just do pattern update. ");
					}
				});
			}
		} else {
			Log.e(TAG, "asyncUpdateLitmus - NETWORK is not avaliable.");
		}

		Log.d(TAG, "asyncUpdateLitmus is ended.");
		return ret;
	}

	/**
	 * Runs LitmusUpdate off the calling thread and returns its code, or 0 if it throws.
	 */
	private class LitmusUpdateClass extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			try {
				result = litmus.LitmusUpdate(LGResourceUtil.getContext());
				Log.i(TAG, "[asyncUpdateLitmus] LitmusUpdate return: " + result);
			} catch (Exception e) {
				Log.e(TAG, "[asyncUpdateLitmus]" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.i(TAG, "[asyncUpdateLitmus] LitmusUpdate return: " + result);
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled and whose only button sends EXIT_CHEAT.
	 */
	private void alertAndExit(final LGLitmusCmdType inputCommand, final int cheatingMsg){
		Log.d(TAG, "alertAndExit start");
		LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stored in the field so the click handler can dismiss it.
				alertDialog = new AlertDialog.Builder(LGResourceUtil.getActivity())
						.setTitle("Notification")
						.setMessage(LGResourceUtil.getActivity().getString(cheatingMsg))
						.setCancelable(false)
						.setPositiveButton(getStringId("litmus.confirm"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
								Log.d(TAG, "AlertAndExit executed. ");
								Log.d(TAG, "Cheating app is detected. inputCommand:" + String.valueOf(inputCommand));
								lgLitmusListener.onResultFromLitmus(inputCommand, LGLitmusState.EXIT_CHEAT);
							}
						}).create();
				// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows
				// behind it.
				alertDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				alertDialog.show();
				Log.d(TAG, "alertAndExit end");
			}
		});
	}

	/**
	 * Both buttons decide the final result: accept runs checkCheat, refuse dismisses the dialog
	 * and reports EXIT_CHEAT.
	 */
	public void showAcceptionGettingLog(final LGLitmusCmdType inputCommand, final int rootingMsg){
		Log.d(TAG, "showAcceptionGettingLog start");
		LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialog_builder = new AlertDialog.Builder(LGResourceUtil.getActivity());
				alertDialog_builder.setMessage(rootingMsg)
						.setTitle("Rooting Notification")
						.setCancelable(false)
						.setPositiveButton(getStringId("litmus.agree.permit"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Log.d(TAG, "Accepts user agreement! inputCommand:" + String.valueOf(inputCommand));
								Log.d(TAG, "Check Cheating program!");
								checkCheat(inputCommand);
							}
						})
						.setNegativeButton(getStringId("litmus.agree.refuse"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Log.d(TAG, "Could not accept user agreement! Ready to start force close. inputCommand:" + String.valueOf(inputCommand));
								alertDialog.dismiss();
								lgLitmusListener.onResultFromLitmus(inputCommand, LGLitmusState.EXIT_CHEAT);
							}
						});
				// Assigned before show(), so the refuse handler dismisses this dialog through the
				// shared field.
				alertDialog = alertDialog_builder.create();
				alertDialog.show();
				Log.d(TAG, "showAcceptionGettingLog end");
			}
		});
	}

	/**
	 * A null or empty id is only logged and is not passed to the library.
	 */
	public static void setUserId(final String userId) {
		if (TextUtils.isEmpty(userId)) {
			Log.d(TAG, "input value is empty.");
		} else {
			Log.d(TAG, "setUserId:" + userId);
			LitmusLine.setGameUserID(LGResourceUtil.getContext(), userId);
		}
	}
}
