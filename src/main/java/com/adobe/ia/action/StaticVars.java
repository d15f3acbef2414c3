/*
 * Passes state between the installer actions of one run through public static fields: earlier
 * actions fill the lists and maps, and later ones, such as the lockdown and the uninstaller, read
 * them. Nothing here resets them, so their values last as long as the JVM runs. An action that
 * reads a field before the one that fills it has run sees an empty collection.
 */
package com.adobe.ia.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Values the actions of one run share, and the names of the lockdown folder and its files. */
public class StaticVars
{
    /**
     * The uninstaller appends these two names to the ColdFusion folder; for /opt/cf this gives
     * /opt/cf/lockdown/lockdownMapper.xml.
     */
    public static final String LOCKDOWN_DIR_NAME = "lockdown";
    public static final String LOCKDOWN_XML_MAPPER = "lockdownMapper.xml";
    public static final String LOCKDOWN_XML_MAPPER_APP_POOL_NAME = "appPoolNames.xml";
    public static final String LOCKDOWN_XML_MAPPER_APP_NAME = "appNames.xml";
    public static final String LOCKDOWN_XML_MAPPER_WEBROOT = "webroots.xml";

    public static List<String> allColdFusionInstances = new ArrayList<String>();
    public static List<String> allLockedDownColdFusionInstances = new ArrayList<String>();

    public static ArrayList<String> allWebsitesInIis = new ArrayList<String>();
    public static ArrayList<String> allWebsitesInIisWithConnectorConfigured = new ArrayList<String>();
    public static ArrayList<String> IIS_WEBSITES_TO_LOCKDOWN = new ArrayList<String>();
    public static HashMap<String, String> allWebroots = new HashMap<String, String>();
    public static HashMap<String, String> allApplicationPools = new HashMap<String, String>();

    public static HashMap<String, String> updateProperties = new HashMap<String, String>();
    public static HashMap<String, String> cfLockdownProperties = new HashMap<String, String>();
    /**
     * Read by both the Linux and the macOS Apache lockdown actions; cfLockdownPropertiesUninstall
     * below is read by the Linux uninstaller.
     */
    public static HashMap<String, String> apacheLinuxProperties = new HashMap<String, String>();
    public static HashMap<String, String> cfLockdownPropertiesUninstall = new HashMap<String, String>();
}
