package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.coldfusion.lockdown.utils.IISUtils;

import java.io.File;

public class CheckWebserverInstalled
{
    /**
     * IIS on Windows: its appcmd tool is there. Apache: its configuration folder is valid and its
     * binary found from it.
     */
    public Boolean checkWebserverInstalled(String os, String webserver, String confLocation)
    {
        if (webserver.equals("IIS"))
        {
            return os.equals("Windows") && new File(IISUtils.appcmd()).isFile();
        }
        return new CheckApachePaths().getApacheBinPath(confLocation) != null;
    }
}
