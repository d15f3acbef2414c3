package com.adobe.coldfusion.userio;

public class ConsoleMessages
{
	public static void printSuccessMessage(String message)
	{
		System.out.println(message);
	}

	public static void showWarning(String message)
	{
		System.out.println("WARNING: " + message);
	}

	/**
	 * Prints the message on the error stream and ends the installer with exit code 1.
	 */
	public static void errorAndExit(String message)
	{
		System.err.println("ERROR: " + message);
		System.exit(1);
	}

	public static void eraseScreen()
	{
		System.out.print("\033[H\033[2J");
		System.out.flush();
	}
}
