package com.adobe.coldfusion.lockdown.apache.osx;

/** Stand-in for the Apache lockdown engine on macOS: the Linux stand-in's work. */
public class LockDownApache extends com.adobe.coldfusion.lockdown.apache.linux.LockDownApache
{
    public LockDownApache(String lockDownPath, String cfPath)
    {
        super(lockDownPath, cfPath);
    }
}
