package com.adobe.coldfusion.lockdown;

import com.adobe.coldfusion.lockdown.utils.XMLUtils;
import com.adobe.utils.IALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Shared by the stand-ins of the lockdown engines and of their uninstallers: the record of a
 * lockdown, config_coldfusion.xml in the lockdown folder (a properties XML file), that the
 * stand-ins write instead of reconfiguring the server and the web server.
 */
public class LockdownRecord
{
    /**
     * Checks that the lockdown folder and the given folders exist, then adds the properties (all but
     * passwords), each under prefix + key, to the record. When "shutdown" is true, also records the
     * original shutdown port (the Server port of the instance's runtime/conf/server.xml, cfPath) as
     * "shutdownport", as the engine saves it before locking the port down. False when a folder or
     * that server.xml is missing.
     */
    public static boolean write(String lockDownPath, String prefix, Map<String, String> properties, String... folders)
    {
        for (String folder : folders)
        {
            if (folder == null || !new File(folder).isDirectory())
            {
                IALog.log("Lockdown: folder missing: " + folder);
                return false;
            }
        }
        File file = file(lockDownPath);
        Properties record = read(file);
        if (record == null || !file.getParentFile().isDirectory())
        {
            return false;
        }
        properties.forEach((key, value) -> {
            if (!key.toLowerCase().contains("password") && value != null)
            {
                record.setProperty(prefix + key, value);
            }
        });
        if ("true".equals(properties.get("shutdown")))
        {
            try
            {
                record.setProperty("shutdownport", XMLUtils.createSecureDocumentBuilderFactory().newDocumentBuilder()
                        .parse(new File(properties.get("cfPath"), "runtime/conf/server.xml")).getDocumentElement().getAttribute("port"));
            }
            catch (Exception e)
            {
                IALog.log("Lockdown: cannot read the shutdown port: " + e);
                return false;
            }
        }
        try (OutputStream out = new FileOutputStream(file))
        {
            record.storeToXML(out, "lockdown applied");
            IALog.log("Lockdown recorded in " + file);
            return true;
        }
        catch (Exception e)
        {
            IALog.log("Lockdown: cannot write " + file + ": " + e);
            return false;
        }
    }

    /** Reads the record back and removes it; false when there is none. */
    public static boolean remove(String lockDownPath)
    {
        File file = file(lockDownPath);
        Properties record = file.isFile() ? read(file) : null;
        if (record == null)
        {
            IALog.log("Lockdown: no record in " + file);
            return false;
        }
        IALog.log("Lockdown undone: " + record.stringPropertyNames());
        return file.delete();
    }

    static File file(String lockDownPath)
    {
        return new File(lockDownPath, "config_coldfusion.xml");
    }

    /** The record, empty when there is none yet; null when it cannot be read. */
    static Properties read(File file)
    {
        Properties record = new Properties();
        if (file.isFile())
        {
            try (InputStream in = new FileInputStream(file))
            {
                record.loadFromXML(in);
            }
            catch (Exception e)
            {
                IALog.log("Lockdown: cannot read " + file + ": " + e);
                return null;
            }
        }
        return record;
    }
}
