package com.adobe.cfsetup;

import com.adobe.cfsetup.commands.AbstractCommand;
import com.adobe.cfsetup.commands.CommandName;
import com.adobe.cfsetup.constants.Category;
import com.adobe.cfsetup.constants.Messages;
import com.adobe.cfsetup.exception.CFSetupException;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang3.EnumUtils;

/**
 * The settings command line: CFSetup command category instance-folder [arguments]. The exit code is 1 when the
 * command failed.
 */
public class CFSetup {

	public static void main(String[] args) {
		System.exit(run(args) ? 0 : 1);
	}

	public static boolean run(String[] args) {
		CommandName command = args.length < 3 ? null : EnumUtils.getEnumIgnoreCase(CommandName.class, args[0]);
		Category category = args.length < 3 ? null : EnumUtils.getEnumIgnoreCase(Category.class, args[1]);
		if (command == null || category == null || args.length - 3 < command.minArgs) {
			MessageHandler.getInstance().showError(Messages.getString("usage"));
			return false;
		}
		try {
			return AbstractCommand.run(command, category.newSettings(args[2]), Arrays.copyOfRange(args, 3, args.length));
		} catch (IOException e) {
			MessageHandler.getInstance().showError(e.getMessage());
		} catch (CFSetupException e) {
			// The categories show their own errors before they throw; a failure underneath has its cause.
			if (e.getCause() != null) {
				MessageHandler.getInstance().showError(e.getMessage() + " " + e.getCause().getMessage());
			}
		}
		return false;
	}
}
