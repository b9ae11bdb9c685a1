/*
 * Checked exception that FileHelper.writeFile raises when external storage is not mounted.
 */
package com.velrito.exception;

/**
 * Thrown when the SD card cannot be written (not mounted or not writable).
 */
public class SDUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDUnavailableException(String message) {
		super(message);
	}
}
