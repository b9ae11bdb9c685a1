package com.velrito.efunfunplatformbasesdk.listener;

public interface VelritoCheckVersionListener {

	public static final int STATE_NOMAL = 200;// 检查版本结束，继续游戏
	public static final int STATE_EXCEPTION = 300;// 检查版本异常，继续游戏
	public static final int STATE_EXIT = 400;// 版本强制更新，中断游戏
	/**
	 * Sent when the device is offline at start, before any version request is made.
	 */
	public static final int STATE_NO_NETWORK = 301;// 无网络，不来游戏

	/**
	 * 检查版本结束
	 * @param code
	 * @param isCloseSplashView
	 */
	public void onCheckVersionResult(int code, boolean isCloseSplashView);

}
