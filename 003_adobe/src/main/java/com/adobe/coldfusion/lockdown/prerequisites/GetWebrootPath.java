package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.coldfusion.lockdown.utils.IISUtils;

import java.util.HashMap;
import java.util.List;

public class GetWebrootPath
{
    /**
     * The webroot (physical path of the root virtual directory) of each website, from appcmd's
     * list of virtual directories written to xmlPathWebroot.
     */
    public HashMap<String, String> getWebrootPathsIIS(List<String> websites, String xmlPathAppName, String xmlPathWebroot)
    {
        IISUtils.appcmdToFile(xmlPathWebroot, "vdir");
        return IISUtils.attributeBySite(xmlPathWebroot, "VDIR", "VDIR.NAME", "physicalPath", websites);
    }
}
