package com.adobe.coldfusion.lockdown.apache.windows;

/** Stand-in for the Apache lockdown engine on Windows: the Linux stand-in's work. */
public class LockDownApache extends com.adobe.coldfusion.lockdown.apache.linux.LockDownApache
{
    public LockDownApache(String lockDownPath, String cfPath)
    {
        super(lockDownPath, cfPath);
    }
}
