/* Stand-in for the game engine's logger: prints to standard output. */
package com.welneto.SanGuoGame;

public class Logger {

	public static void LogOut(String msg) {
		System.out.println(msg);
	}
}
