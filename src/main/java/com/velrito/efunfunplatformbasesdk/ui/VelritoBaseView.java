/*
 * Abstract base activity shared by the SDK screens. onCreate makes the window full-screen with no
 * title bar, runs ViewUtil.inject, stores the screen size, calls init and then one orientation
 * hook, builds a loading dialog that cannot be cancelled, and registers the activity with the
 * platform singleton. A subclass attaches a BaseAction through setAction. When that action
 * notifies its observers, update sends the Form to requestSuccess or requestFail. Helpers cover
 * the loading dialog, one reused toast, a no-network alert and resource lookups by name.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velrito.base.core.BaseAction;
import com.velrito.base.core.Form;
import com.velrito.base.utils.ScreenUtil;
import com.velrito.base.utils.ViewUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.facebook.AppEventsLogger;

import java.util.Observable;
import java.util.Observer;

public abstract class VelritoBaseView extends Activity implements Observer{

	protected int screenWidth;
	protected int screenHeight;
	protected VelritoLoadingDialog loadingDialog;
	protected Toast toast;
	
	public ScreenUtil su;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before content is added, so it runs ahead of the
		// injection and the hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ViewUtil.inject(this);
		su = new ScreenUtil();
		su.setWidthAndHighByActivity(this);
		screenHeight = su.getScreenHeight();
		screenWidth = su.getScreenWidth();
		
		// init runs before the orientation hook, so the hooks can use whatever init prepares. A
		// 720x1280 screen (height 1280 greater than width 720) goes to setVertical, while a square
		// screen goes to setLandScape.
		init();
		if(screenHeight > screenWidth){
			setVertical();
		}else{
			setLandScape();
		}
		
		// The dialog is built after init and the hooks, so a showLoading call from them finds it
		// null and does nothing.
		loadingDialog = new VelritoLoadingDialog(this, getVelritoResId("loading_dialog","style"));//设置对话框效果
		loadingDialog.setCancelable(false);//不可以被取消
		
		VelritoBasePlatform.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reports activation with the app_id string, which is looked up by name.
		AppEventsLogger.activateApp(this, getResString("app_id"));
	};
	/**
	 * 监听横竖屏幕切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setWidthAndHighByActivity runs before the hook, in the same order as in onCreate; the
		// screenWidth and screenHeight fields keep their onCreate values. An undefined orientation
		// runs neither hook.
		su.setWidthAndHighByActivity(this);
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			setLandScape();
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			setVertical();
		}
	}
	
	/**
	 * Returns false for a null action. Observable.addObserver ignores an observer it already
	 * holds, so calling this twice with one action still gives a single update per notification.
	 */
	public boolean setAction(BaseAction action){
		boolean flag = false;
		if(action != null){
			action.addObserver(this);
			flag = true;
		}
		return flag;
	}
	
	public abstract void requestSuccess(Form form);
	public abstract void requestFail(Form form);
	
	/**
	 * 页面跳转，不需回传参数
	 * @param toView
	 * @param form
	 */
	public void changeView(Class<? extends VelritoBaseView> toView,Form form) {
		Intent intent = new Intent();
		Bundle params = new Bundle();
		// The target screen reads the form back from the "param" extra.
		params.putSerializable("param", form);
		intent.putExtras(params);
		intent.setClass(this, toView);
		startActivity(intent);
	}

	/**
	 * 初始化页面
	 */
	public void init() {};

	/**
	 * 设置横屏
	 */
	public void setLandScape() {};

	/**
	 * 设置竖屏
	 */
	public void setVertical() {};
	
	@Override
	public void update(Observable o, Object arg) {
		// Any notification argument is cast to Form, so a different type throws ClassCastException
		// and null throws NullPointerException.
		Form form= (Form) arg;
		if(form.isSuccess()){
			requestSuccess(form);
		}else{
			requestFail(form);
		}
	}
	
	public void showLoading(){
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	public void disLoading(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	public void showToast(String toastString){
		// A single Toast is reused, so a new message replaces the text on screen instead of
		// queueing behind it.
		if(toast == null){
			toast = Toast.makeText(this, toastString, Toast.LENGTH_LONG);
		}else{
			toast.setText(toastString);
		}
		toast.show();
	}
	

	/**
	 * Built on first showAlertDialog and reused after that, so the dialog is only ever created
	 * once.
	 */
	private AlertDialog alert = null;

	private AlertDialog initDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResString("velrito_hint"));
		builder.setMessage(getResString("velrito_no_network"));
		builder.setIcon(getVelritoResIdForDrawable("eff_logo"));
		builder.setNegativeButton(getResString("velrito_retry"),new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
								dissAlertDialog();
							}
						});

		return builder.create();
	}

	public void showAlertDialog() {
		if (alert == null)
			alert = initDialog();
		if (!alert.isShowing())
			alert.show();
	}

	protected void dissAlertDialog() {
		if (alert != null && alert.isShowing())
			alert.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before the activity is torn down so no dialog window stays
		// attached to it.
		disLoading();
		dissAlertDialog();
		super.onDestroy();
	}
	
	public String getResString(String name){
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return getString(getResources().getIdentifier(name, "string",getPackageName()));
	}
	
	protected int getVelritoResId(String resName,String defType){
		return getResources().getIdentifier(resName, defType, getPackageName());
	}
	
	protected int getVelritoResIdForDrawable(String resName){
		return getResources().getIdentifier(resName, "drawable", getPackageName());
	}
}
