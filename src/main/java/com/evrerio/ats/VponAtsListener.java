/*
 * Three callbacks with one string each; which method is called tells the outcome, not the message.
 */
package com.evrerio.ats;

/**
 * Receives the outcome of {@link VponAts#tracker()}: success or failure with the server's status
 * (or the failure code), or a warning about the tracker's set-up.
 */
public interface VponAtsListener {

	void onVponAtsSuccess(String message);

	void onVponAtsFail(String message);

	void onVponAtsWarning(String message);
}
