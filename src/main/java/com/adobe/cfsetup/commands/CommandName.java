package com.adobe.cfsetup.commands;

/**
 * The commands of the command line, each with the number of arguments it needs after the instance folder.
 */
public enum CommandName {
	SHOW(0), SET(2), ADD(1), DELETE(1), IMPORT(1);

	public final int minArgs;

	CommandName(int minArgs) {
		this.minArgs = minArgs;
	}
}
