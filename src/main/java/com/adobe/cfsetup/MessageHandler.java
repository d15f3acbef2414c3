package com.adobe.cfsetup;

/**
 * Shows errors and warnings to the user of the command line.
 */
public class MessageHandler {

	private static final MessageHandler INSTANCE = new MessageHandler();

	public static MessageHandler getInstance() {
		return INSTANCE;
	}

	public void showError(String message) {
		System.err.println("Error: " + message);
	}

	public void showWarning(String message) {
		System.err.println("Warning: " + message);
	}
}
