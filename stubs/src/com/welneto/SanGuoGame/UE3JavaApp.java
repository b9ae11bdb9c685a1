/* Stand-in for the game engine's (Unreal Engine 3) Android activity: does the host's part (LkClient.Init, LkClient.onCreate)
 * and records the login result the platform hands back to native code. */
package com.welneto.SanGuoGame;

import android.app.Activity;
import android.os.Bundle;

public class UE3JavaApp extends Activity {

	/** Code and JSON of the last NativeCallback_FinishLogin call; null before the first. */
	public static volatile Integer lastCode;
	public static volatile String lastJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LkClient.Init(this);
		LkClient.onCreate(savedInstanceState);
	}

	/** Where the engine would pass the login result to native code: kept and printed. */
	public void NativeCallback_FinishLogin(int code, String json) {
		lastCode = code;
		lastJson = json;
		System.out.println("NativeCallback_FinishLogin " + code + " " + json);
	}
}
