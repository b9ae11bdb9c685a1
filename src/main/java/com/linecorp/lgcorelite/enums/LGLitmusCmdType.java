/*
 * LGCoreLite passes DETECT from detectRootingAndGameCheating and RESUME from resume after a
 * suspension.
 */
package com.linecorp.lgcorelite.enums;

/**
 * What started a Litmus check: the game's own request, or the return from a suspension.
 */
public enum LGLitmusCmdType {
	DETECT, RESUME
}
