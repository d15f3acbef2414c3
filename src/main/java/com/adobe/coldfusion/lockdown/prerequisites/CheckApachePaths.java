package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.coldfusion.lockdown.utils.CommonUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds and checks the folders of an Apache HTTP Server from its configuration folder. */
public class CheckApachePaths
{
    static final String[] BINARIES = { "httpd", "apache2" };
    static final String[] SCRIPTS = { "apachectl", "apache2ctl" };

    /** True when the folder holds Apache's main configuration file. */
    public Boolean checkApacheConfPath(String confLocation)
    {
        return new File(confLocation, "httpd.conf").isFile() || new File(confLocation, "apache2.conf").isFile();
    }

    /**
     * The folder of Apache's binary for a valid configuration folder: the bin folder beside it,
     * else /usr/sbin; null when neither holds it.
     */
    public String getApacheBinPath(String confLocation)
    {
        for (File bin : new File[] { new File(new File(confLocation).getAbsoluteFile().getParentFile(), "bin"), new File("/usr/sbin") })
        {
            if (checkApacheConfPath(confLocation) && find(bin.getPath(), BINARIES) != null)
            {
                return bin.getPath();
            }
        }
        return null;
    }

    /** The control script (apachectl) beside Apache's binary, or null. */
    public String getApacheScriptPath(String confLocation)
    {
        String bin = getApacheBinPath(confLocation);
        return bin == null ? null : find(bin, SCRIPTS);
    }

    /** True when the folder holds an Apache binary that reports its version. */
    public Boolean checkApacheBinPath(String binFilePath)
    {
        String binary = find(binFilePath, BINARIES);
        String output = binary == null ? null : CommonUtils.exec(binary, "-v");
        return output != null && output.contains("Server version: Apache");
    }

    /** The main DocumentRoot, as the control script (or else the binary) reports it with -S; null when not found. */
    public String getApacheWebrootPath(String confLocation, String binFilePath, String apacheScriptPath)
    {
        String command = apacheScriptPath != null && !apacheScriptPath.isEmpty() ? apacheScriptPath : find(binFilePath, BINARIES);
        String output = command == null ? null : CommonUtils.exec(command, "-S");
        Matcher m = Pattern.compile("Main DocumentRoot: \"(.*)\"").matcher(output == null ? "" : output);
        return m.find() ? m.group(1) : null;
    }

    private static String find(String folder, String[] names)
    {
        for (String name : names)
        {
            File file = new File(folder, name);
            if (file.isFile() && file.canExecute())
            {
                return file.getPath();
            }
        }
        return null;
    }
}
