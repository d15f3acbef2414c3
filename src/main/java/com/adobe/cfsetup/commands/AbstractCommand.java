/*
 * Dispatches one command line command to a settings category. show prints one setting, or the
 * whole map as indented JSON with keys sorted. set validates and then writes one value. add and
 * delete go only to categories that support services. import reads a JSON file of settings or
 * services. Each branch returns false on failure, and the command is stored in the static
 * commandName before dispatch.
 */
package com.adobe.cfsetup.commands;

import com.adobe.cfsetup.MessageHandler;
import com.adobe.cfsetup.base.DeleteSupportedSettings;
import com.adobe.cfsetup.base.MultiConfigurationBase;
import com.adobe.cfsetup.base.MultilevelSetting;
import com.adobe.cfsetup.constants.Messages;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Runs a command on the settings of one category; commandName holds the command that runs.
 */
public abstract class AbstractCommand {

	/**
	 * Static and overwritten on every run, so it holds only the last command run.
	 */
	public static CommandName commandName;

	private static final ObjectMapper JSON = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT)
			.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);

	/**
	 * Arguments: show [name [service]], set name value [service], add json, delete service, import file.
	 * Returns false when the command failed.
	 */
	public static boolean run(CommandName name, MultiConfigurationBase settings, String[] args) throws IOException {
		commandName = name;
		switch (name) {
			case SHOW:
				if (args.length == 0) {
					System.out.println(JSON.writeValueAsString(settings.getMap()));
					return true;
				}
				// The service argument is null when it is not given.
				String value = settings.getSetting(args[0], arg(args, 1));
				if (value != null) {
					System.out.println(value);
				}
				// A null from getSetting counts as failure, with nothing printed here.
				return value != null;
			case SET:
				// validate runs first and short-circuits, so nothing is written when it refuses.
				return settings.validate(Map.of(args[0], args[1]), arg(args, 2)) && settings.setSetting(args[0], args[1], arg(args, 2));
			case ADD:
				return settings instanceof MultilevelSetting ? ((MultilevelSetting) settings).addService(JSON.readValue(args[0], Map.class))
						: unsupported(settings);
			case DELETE:
				return settings instanceof DeleteSupportedSettings ? ((DeleteSupportedSettings) settings).deleteService(args[0])
						: unsupported(settings);
			default:
				// Only IMPORT reaches this default branch.
				Map<String, Object> imports = JSON.readValue(new File(args[0]), Map.class);
				if (!settings.validate(imports, null)) {
					return false;
				}
				boolean imported = true;
				for (Map.Entry<String, Object> entry : imports.entrySet()) {
					// &= does not short-circuit, so every entry is tried even after a failure, and
					// the result is false if any entry failed. Service categories take each value
					// as a whole service and ignore its key.
					imported &= settings instanceof MultilevelSetting ? ((MultilevelSetting) settings).addService(entry.getValue())
							: settings.setSetting(entry.getKey(), entry.getValue(), null);
				}
				return imported;
		}
	}

	private static String arg(String[] args, int index) {
		// Optional trailing arguments give null when absent; for example, two arguments and index
		// 2 give null.
		return args.length > index ? args[index] : null;
	}

	private static boolean unsupported(MultiConfigurationBase settings) {
		MessageHandler.getInstance().showError(Messages.getString("operationNotSupported2", settings.getCategory().name().toLowerCase()));
		return false;
	}
}
