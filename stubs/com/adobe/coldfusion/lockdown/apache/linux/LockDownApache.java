package com.adobe.coldfusion.lockdown.apache.linux;

import com.adobe.coldfusion.lockdown.LockdownRecord;

import java.util.Map;

/**
 * Stand-in for the engine that locks down a server instance and its Apache web server (on Linux;
 * the osx, solaris and windows engines extend it): checks the lockdown, instance and Apache
 * configuration folders and records the lockdown properties in the lockdown folder.
 */
public class LockDownApache
{
    private final String lockDownPath;
    private final String cfPath;

    public LockDownApache(String lockDownPath, String cfPath)
    {
        this.lockDownPath = lockDownPath;
        this.cfPath = cfPath;
    }

    /** False when a folder is missing. */
    public boolean startApacheLockdown(Map<String, String> properties)
    {
        return LockdownRecord.write(lockDownPath, "", properties, lockDownPath, cfPath, properties.get("webserverconfdirectory"));
    }
}
