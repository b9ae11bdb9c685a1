/*
 * Each method matches one LGSocialGraph call by name; sendMessage's callback carries no data
 * argument, while the others carry the SDK's Profile or Users.
 */
package com.linecorp.lgcorelite.listener;

import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

/**
 * Results of the LGSocialGraph calls: an LGCoreLiteError code (0 = success), a message and the data.
 */
public interface LGCoreLiteSocialGraphListener {

	void onGetMyProfileAsyncComplete(int statusCode, String statusMessage, Profile profile);

	void onGetMyFriendsAsyncComplete(int statusCode, String statusMessage, Users users);

	void onGetMyGameFriendsAsyncComplete(int statusCode, String statusMessage, Users users);

	void onSendMessageAsyncComplete(int statusCode, String statusMessage);
}
