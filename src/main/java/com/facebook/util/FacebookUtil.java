package com.facebook.util;

import android.content.Context;

/**
 * initFacebookUtil must run before any getter. Otherwise mContext is null and every lookup throws
 * NullPointerException.
 */
public class FacebookUtil {
    private static FacebookUtil facebookUtil;
    private static Context mContext;
    private FacebookUtil() {
    }
    public static void initFacebookUtil(Context context) {
        mContext = context;
    }
    
    public static FacebookUtil getUtil() {
        if(facebookUtil == null) {
            facebookUtil = new FacebookUtil();
        }
        return facebookUtil;
    }
    
    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public String getStringByName(String Key) {
        return mContext.getString(mContext.getResources().getIdentifier(Key, "string",
                mContext.getPackageName()));
    }
    
    public int getStringIdByName(String Key) {
        return mContext.getResources().getIdentifier(Key, "string", mContext.getPackageName());
    }
    
    public int getIdByName(String Key) {
        return mContext.getResources().getIdentifier(Key, "id", mContext.getPackageName());
    }
    
    public int getLayoutIdByName(String Key) {
        return mContext.getResources().getIdentifier(Key, "layout", mContext.getPackageName());
    }
    
    /**
     * resId is the resource type name, such as "string" or "array", not a numeric id.
     */
    public int getIdByName(String name, String resId) {
        return mContext.getResources().getIdentifier(name, resId, mContext.getPackageName());
    }
    
    public int[] getIntArrayByName(String name, String resId) {
        return mContext.getResources().getIntArray(getIdByName(name, resId));
    }
}
