/*
 * Declares the operations of the core module. init reports its result as an LGInitState, login
 * starts from a calling Activity, and pause and resume take the app's Context. The profile,
 * friends, game-friends and message calls return nothing and take a listener for their outcome.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;
import android.content.Context;

import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGSendMessageModel;
import com.linecorp.lgcorelite.state.LGInitState;

public interface LGCoreLiteAPI {

    public LGInitState init();

    public void login(Activity caller);

    public void deleteAuthInfo();

    public void detectRootingAndGameCheating();

    public void pause(Context context, boolean isSuspended);
    
    public void getNotice(boolean isForeground);

    public void resume(Context context);

    public void getMyProfile(LGCoreLiteSocialGraphListener listener);

    public void getMyFriends(LGGetFriendsRequestModel model, LGCoreLiteSocialGraphListener listener);

    public void getMyGameFriends(LGGetFriendsRequestModel model, LGCoreLiteSocialGraphListener listener);

    public void sendMessage(LGSendMessageModel model, LGCoreLiteSocialGraphListener listener);
}
