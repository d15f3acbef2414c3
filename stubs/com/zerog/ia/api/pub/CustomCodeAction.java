package com.zerog.ia.api.pub;

/** Stand-in for the host's base of a custom action; the host sets the proxy fields before a call. */
public abstract class CustomCodeAction
{
    protected InstallerProxy installerProxy;
    protected UninstallerProxy uninstallerProxy;

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();

    public long getEstimatedTimeToInstall(InstallerProxy ip)
    {
        return 0;
    }

    public long getEstimatedTimeToUninstall(UninstallerProxy up)
    {
        return 0;
    }
}
