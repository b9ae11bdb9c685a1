/*
 * Each constant holds a fixed display-name string that getName returns; the enum's own name
 * differs from that string.
 */
package com.linecorp.lgcorelite.enums;

/**
 * Display names of the placeholder profiles LGLogin.getProfile returns when the profile cannot be had.
 */
public enum LGProfileNameType {
	EXPIRED("LGCoreLite:expired"),
	UNKNOWN("LGCoreLite:unknown");

	private final String name;

	LGProfileNameType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
