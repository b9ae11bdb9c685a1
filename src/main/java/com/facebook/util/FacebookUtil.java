/*
 * Looks up the app's resources by name at run time through a Context kept in a static field.
 * initFacebookUtil must run before any lookup on the instance from getUtil. Each lookup passes the
 * name, a resource type and the app's package name to Resources.getIdentifier, which gives 0 for a
 * name it cannot find.
 */
package com.facebook.util;

import android.content.Context;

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
     * A name with no string resource yields id 0, and getString then throws
     * Resources.NotFoundException instead of returning null.
     */
    public String getStringByName(String name) {
        return mContext.getString(mContext.getResources().getIdentifier(name, "string",
                mContext.getPackageName()));
    }
    
    public int getStringIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
    }
    
    public int getIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }
    
    public int getLayoutIdByName(String name) {
        return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
    }
    
    public int getIdByName(String name, String defType) {
        return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
    }
    
    public int[] getIntArrayByName(String name, String defType) {
        return mContext.getResources().getIntArray(getIdByName(name, defType));
    }
}
