/*
 * Checked, so callers of FileHelper.writeFile must catch or declare it beside IOException.
 */
package com.velrito.exception;

/**
 * Thrown when the SD card has too little free space for the data to be written.
 */
public class SDNotEnouchSpaceException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDNotEnouchSpaceException(String message) {
		super(message);
	}
}
