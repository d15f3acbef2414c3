/*
 * English labels and prompts for the lockdown panels: the user's domain, group and upload folder
 * fields, the server instance choice, and the list of webroots to lock down.
 */
package com.adobe.ia.action;

/** Texts the actions and panels show. */
public class Constants
{
    public static final String DOMAIN_LOC = "Domain of the user (on Windows, the computer name for a local user)";
    public static final String GROUP_LOC = "Group of the user";
    public static final String FILE_UPLOAD_LOC = "Folder for uploaded files, outside the webroot";
    public static final String DEFAULT_LOC = "Default location";
    public static final String OPTIONAL = "(optional)";

    /**
     * Heading and captions for the instance choice, which lists available instances apart from
     * those already locked down.
     */
    public static final String SERVER_CONFIG_HEADING = "Choose the server instance to lock down.";
    public static final String CF_CONFIG = "Server Instance";
    public static final String AVAILABLE_INSTANCES = "Available instances:";
    public static final String LOCKDOWN_INSTANCES = "Instances already locked down:";
    public static final String CHOOSE_TO_LOCKDOWN = "Choose an instance to lock down.";

    public static final String WEBROOT_MESSAGE = "Webroots of the websites to lock down.";
    public static final String WEBSERVER_WEBROOT = "Web Server Webroot";
    public static final String WEBROOT_FOR = "Webroot:";
    public static final String WEBROOT_TEXTBOX = "These webroots will be locked down:";
}
