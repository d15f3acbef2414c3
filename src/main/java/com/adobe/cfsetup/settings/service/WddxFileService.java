package com.adobe.cfsetup.settings.service;

import coldfusion.ServiceBase;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;

import com.adobe.cfsetup.MessageHandler;
import com.adobe.cfsetup.constants.Messages;
import com.adobe.cfsetup.exception.CFSetupException;

import java.io.File;
import java.util.Map;

/**
 * A settings file of the instance that holds one WDDX struct. The file must exist; it is read when the service is
 * made and written whole on each save.
 */
public class WddxFileService extends ServiceBase {

	private final File file;
	private ConfigMap map;

	public WddxFileService(File file) {
		this.file = file;
		try {
			load();
		} catch (ServiceException e) {
			throw new CFSetupException(Messages.getString("cannotRead", file), e.getCause());
		}
	}

	public void load() throws ServiceException {
		map = (ConfigMap) deserialize(file);
	}

	public void store() throws ServiceException {
		serialize(map, file);
	}

	public Map getMap() {
		return map;
	}

	/**
	 * Writes the given map in place of the file's struct; false when the file cannot be written.
	 */
	public boolean save(Map newMap) {
		map = new ConfigMap(newMap);
		try {
			store();
			return true;
		} catch (ServiceException e) {
			MessageHandler.getInstance().showError(Messages.getString("cannotWrite", file, e.getCause().getMessage()));
			return false;
		}
	}
}
