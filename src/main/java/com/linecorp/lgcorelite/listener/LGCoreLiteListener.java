/*
 * Callbacks an LGCoreLite instance makes to the game. Notice, login and Litmus results each get
 * their own method, with a state enum whose code 0 means success.
 */
package com.linecorp.lgcorelite.listener;

import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLanState;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.state.LGLoginState;

import org.json.JSONObject;

/**
 * Results of an LGCoreLite instance: login, notice, Litmus check, and a changed LINE token.
 */
public interface LGCoreLiteListener {

	/** The LINE access token was removed or replaced; the user should log in again. */
	void onRetryLogin();

	void onNoticeResult(LGLanState state, JSONObject data, LGErrorResponse error);

	void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error);

	/**
	 * Gets no command, because LGCoreLite drops it before calling.
	 */
	void onLitmusState(LGLitmusState state);
}
