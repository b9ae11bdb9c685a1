/*
 * Immutable holder filled once by create; the values are stored as given with no null check, and
 * the profile is the LINE SDK's Profile object.
 */
package com.linecorp.lgcorelite.model;

import jp.line.android.sdk.model.Profile;

/**
 * The LINE user's mid, access token and profile after a login.
 */
public class LGLoginData {

	private final String mid;
	private final String accessToken;
	private final Profile profile;

	private LGLoginData(String mid, String accessToken, Profile profile) {
		this.mid = mid;
		this.accessToken = accessToken;
		this.profile = profile;
	}

	public static LGLoginData create(String mid, String accessToken, Profile profile) {
		return new LGLoginData(mid, accessToken, profile);
	}

	public String mid() {
		return mid;
	}

	public String accessToken() {
		return accessToken;
	}

	public Profile profile() {
		return profile;
	}
}
