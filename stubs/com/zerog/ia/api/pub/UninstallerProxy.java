package com.zerog.ia.api.pub;

import java.util.Map;

/** Stand-in for the host uninstaller's proxy: the same variables as the installer's. */
public class UninstallerProxy extends InstallerProxy
{
    public UninstallerProxy(Map<String, Object> variables)
    {
        super(variables);
    }
}
