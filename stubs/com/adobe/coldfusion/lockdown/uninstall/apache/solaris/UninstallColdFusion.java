package com.adobe.coldfusion.lockdown.uninstall.apache.solaris;

/** Stand-in for the engine that undoes an Apache lockdown on Solaris: the Linux stand-in's work. */
public class UninstallColdFusion extends com.adobe.coldfusion.lockdown.uninstall.apache.linux.UninstallColdFusion
{
    public UninstallColdFusion(String homeDir)
    {
        super(homeDir);
    }
}
