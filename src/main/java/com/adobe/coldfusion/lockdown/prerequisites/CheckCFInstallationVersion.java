package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.utils.IALog;

import java.io.File;
import java.util.jar.JarFile;

public class CheckCFInstallationVersion
{
    static final String SUPPORTED_VERSION = "2021";

    /**
     * 1 when the install at cfRoot (Windows or Unix alike) is of the supported version, read from
     * the Implementation-Version of cfusion/lib/cfusion.jar; 0 otherwise.
     */
    public int checkColdFusionVersion(String cfRoot, String os)
    {
        File jar = new File(cfRoot + File.separator + "cfusion" + File.separator + "lib" + File.separator + "cfusion.jar");
        try (JarFile jarFile = new JarFile(jar))
        {
            String version = jarFile.getManifest().getMainAttributes().getValue("Implementation-Version");
            IALog.log("Version of " + cfRoot + " (" + os + "): " + version);
            return version != null && version.startsWith(SUPPORTED_VERSION) ? 1 : 0;
        }
        catch (Exception e)
        {
            IALog.log("Cannot read the version of " + jar + ": " + e);
            return 0;
        }
    }
}
