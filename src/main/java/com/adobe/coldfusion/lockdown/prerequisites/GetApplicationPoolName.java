package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.coldfusion.lockdown.utils.IISUtils;

import java.util.HashMap;
import java.util.List;

public class GetApplicationPoolName
{
    /** The application pool of each website's root application, from appcmd's list written to the file. */
    public HashMap<String, String> getApplicationPoolName(List<String> websites, String xmlPathAppPoolName)
    {
        IISUtils.appcmdToFile(xmlPathAppPoolName, "app");
        return IISUtils.attributeBySite(xmlPathAppPoolName, "APP", "APP.NAME", "APPPOOL.NAME", websites);
    }
}
