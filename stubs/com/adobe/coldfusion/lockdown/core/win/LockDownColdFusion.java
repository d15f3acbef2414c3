package com.adobe.coldfusion.lockdown.core.win;

import com.adobe.coldfusion.lockdown.LockdownRecord;

import java.util.Map;

/**
 * Stand-in for the engine that locks down a server instance on Windows with IIS: checks the
 * lockdown and instance folders and the websites' webroots, and records the lockdown properties in
 * the lockdown folder (the IIS stand-in records the webroots and pools).
 */
public class LockDownColdFusion
{
    private final String lockDownPath;

    public LockDownColdFusion(String lockDownPath)
    {
        this.lockDownPath = lockDownPath;
    }

    /** False when a folder is missing. */
    public boolean startColdFusionLockDown(Map<String, String> webroots, Map<String, String> properties, Map<String, String> pools)
    {
        String[] folders = webroots.values().toArray(new String[webroots.size() + 2]);
        folders[webroots.size()] = lockDownPath;
        folders[webroots.size() + 1] = properties.get("cfPath");
        return LockdownRecord.write(lockDownPath, "", properties, folders);
    }
}
