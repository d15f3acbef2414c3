package com.adobe.coldfusion.lockdown.uninstall.apache.linux;

import com.adobe.coldfusion.lockdown.LockdownRecord;

import java.util.Map;

/**
 * Stand-in for the engine that undoes an Apache lockdown (on Linux; the osx and solaris ones extend
 * it): reads back the record that the lockdown stand-in left in the lockdown folder and removes it.
 */
public class UninstallColdFusion
{
    private final String homeDir;

    public UninstallColdFusion(String homeDir)
    {
        this.homeDir = homeDir;
    }

    /** False when no lockdown is recorded. */
    public boolean uninstallColdFusionProperties(Map<String, String> properties)
    {
        return LockdownRecord.remove(homeDir);
    }
}
