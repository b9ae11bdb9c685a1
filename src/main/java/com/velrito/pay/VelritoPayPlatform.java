/*
 * Singleton that opens VelritoGooglePayActivity and passes player and game details to it as intent
 * extras. The Context given to the first getInstance call is kept and used for every later start.
 */
package com.velrito.pay;

import android.content.Context;
import android.content.Intent;

/**
 * 支付平台
 *
 */
public class VelritoPayPlatform {
    private Context context;

    private static VelritoPayPlatform mPlatform;

    private VelritoPayPlatform(Context context) {
        this.context = context;
    }

    public static VelritoPayPlatform getInstance(Context context) {
        // Later calls return the first instance and ignore their own context.
        if (mPlatform == null) {
            mPlatform = new VelritoPayPlatform(context);
        }
        return mPlatform;
    }

    /**
     * 跳转到支付页面
     */
    public void goPayPage(String sv,String uid,String gameCode,String serverName,String roleName){
        Intent intent  = new Intent(context,VelritoGooglePayActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("sv", sv);
        intent.putExtra("gameCode", gameCode);
        intent.putExtra("serverName", serverName);
        intent.putExtra("roleName", roleName);
        this.context.startActivity(intent);
    }
    
    /**
     * Sends only uid, sv and gameCode, so serverName and roleName are absent from the intent.
     */
    public void goPayPage(String sv,String uid,String gameCode){
        Intent intent  = new Intent(context,VelritoGooglePayActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("sv", sv);
        intent.putExtra("gameCode", gameCode);
        this.context.startActivity(intent);
    }
}
