/*
 * LGCoreLite implements it and hands itself to LGLitmus, so each check's result comes back to that
 * instance.
 */
package com.linecorp.lgcorelite.listener;

import com.linecorp.lgcorelite.enums.LGLitmusCmdType;
import com.linecorp.lgcorelite.state.LGLitmusState;

/**
 * Results of LGLitmus checks, with the command that started each.
 */
public interface LGLitmusListener {

	void onResultFromLitmus(LGLitmusCmdType command, LGLitmusState state);
}
