/* Stand-in for Google Play services' GooglePlayServicesRepairableException (Play services present but needing a user fix). */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message in this stub; Google's also takes a status code and a recovery Intent.
	 */
	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
