/* Stand-in for LINE's Litmus anti-cheat IntegrityCheckError: the application was found modified. */
package com.linecorp.mobilesec.litmus;

public class IntegrityCheckError extends Exception {

	public IntegrityCheckError(String message) {
		super(message);
	}
}
