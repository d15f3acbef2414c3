/*
 * Records the installer's update answers as string entries in the shared
 * StaticVars.updateProperties map, for other code to read. install checks $UPDATE_CF_TRUE$ first.
 * Only when that is true does it read $AUTO_UPDATE_CF_TRUE$ to choose between an auto and a manual
 * update.
 */
package com.adobe.ia.action;

import com.adobe.utils.Common;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;

/**
 * Turns the update answers into StaticVars.updateProperties. The map is replaced on every run, so
 * no earlier entries survive.
 */
public class UpdateInput extends CustomCodeAction
{

    @Override
    public String getInstallStatusMessage()
    {
        return null;
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return null;
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException
    {
        com.adobe.utils.IALog.installerProxy = installerProxy;

        StaticVars.updateProperties = new HashMap<String, String>();
        Common common = new Common();

        // iAInputToBoolean turns the substituted answer into a flag. Both branches below write
        // updateCForNot, as yes or no.
        boolean updateRequired = common.iAInputToBoolean(installerProxy.substitute("$UPDATE_CF_TRUE$"));

        if (updateRequired)
        {
            StaticVars.updateProperties.put("updateCForNot", "yes");

            // This is read only when an update is wanted, so with no update the map holds just
            // updateCForNot.
            boolean autoUpdate = common.iAInputToBoolean(installerProxy.substitute("$AUTO_UPDATE_CF_TRUE$"));

            if (autoUpdate)
            {
                StaticVars.updateProperties.put("updateType", "auto");
            }
            else
            {
                // updateJarLocation is set only for manual updates. For auto updates or no update
                // the key is absent.
                StaticVars.updateProperties.put("updateType", "manual");
                // The jar path is stored as substituted, with no check that the file exists.
                StaticVars.updateProperties.put("updateJarLocation", installerProxy.substitute("$HF_UPDATE_JAR_PATH$"));
            }
        }
        else
        {
            StaticVars.updateProperties.put("updateCForNot", "no");
        }
    }

    @Override
    public void uninstall(UninstallerProxy ip) throws InstallException
    {

    }
}
