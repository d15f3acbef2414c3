package com.adobe.coldfusion.lockdown.iis;

import com.adobe.coldfusion.lockdown.LockdownRecord;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine that locks down IIS websites and rolls that back: checks the lockdown
 * folder and the sites' webroots and records the sites' webroots and pools in the lockdown
 * folder; the rollback removes the record.
 */
public class LockdownIIS
{
    private final String lockDownPath;

    public LockdownIIS(String lockDownPath)
    {
        this.lockDownPath = lockDownPath;
    }

    /** False when a site has no webroot folder or the lockdown folder is missing. */
    public boolean lockdownIIS(List<String> websites, Map<String, String> properties, Map<String, String> pools, Map<String, String> webroots)
    {
        String[] folders = new String[websites.size() + 1];
        folders[0] = lockDownPath;
        for (int i = 0; i < websites.size(); i++)
        {
            folders[i + 1] = webroots.get(websites.get(i));
        }
        return LockdownRecord.write(lockDownPath, "webroot.", webroots, folders) && LockdownRecord.write(lockDownPath, "pool.", pools);
    }

    public boolean rollbackIIS(Map<String, String> properties, Map<String, String> pools, Map<String, String> webroots)
    {
        return LockdownRecord.remove(lockDownPath);
    }
}
