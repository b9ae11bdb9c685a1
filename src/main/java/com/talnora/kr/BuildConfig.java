package com.talnora.kr;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
