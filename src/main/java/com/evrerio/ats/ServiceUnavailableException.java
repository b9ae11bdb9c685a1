/*
 * Checked exception for an HTTP 503 reply, so every caller must catch or declare it; it carries
 * only a message.
 */
package com.evrerio.ats;

/**
 * The tracking server answered that it is unavailable (HTTP 503).
 */
public class ServiceUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceUnavailableException(String message) {
		super(message);
	}
}
