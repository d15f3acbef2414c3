package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.coldfusion.lockdown.utils.CommonUtils;
import com.adobe.utils.IALog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Creates the user a server or web server runs as, with the system's own tools; true when it exists afterwards. */
public class CreateUser
{
    /** A local Windows user (net user); an existing one is kept. */
    public Boolean createUserWindows(String username, String password, String domain)
    {
        return CommonUtils.exec("net", "user", username) != null
                || CommonUtils.exec("net", "user", username, password, "/add") != null;
    }

    /** A macOS user (sysadminctl, as the system administrator) in the group (dseditgroup). */
    public Boolean createNewUserMac(String username, String password, String group, String adminUser, String adminPassword)
    {
        if (CommonUtils.exec("id", username) == null && CommonUtils.exec("sysadminctl", "-adminUser", adminUser,
                "-adminPassword", adminPassword, "-addUser", username, "-password", password) == null)
        {
            return false;
        }
        return group == null || group.isEmpty()
                || CommonUtils.exec("dseditgroup", "-o", "edit", "-a", username, "-t", "user", group) != null;
    }

    /**
     * A Linux or Solaris user with no login shell, in the group (created when missing; "service",
     * such as coldfusion or apache, when none is given; an existing user is added to it), its
     * password set when setPassword is true.
     */
    public Boolean createUserLinux(String username, String password, String group, String service, boolean setPassword)
    {
        if (group == null || group.isEmpty())
        {
            group = service;
        }
        if (CommonUtils.exec("getent", "group", group) == null && CommonUtils.exec("groupadd", group) == null)
        {
            return false;
        }
        if (CommonUtils.exec("id", username) == null
                ? CommonUtils.exec("useradd", "-g", group, "-s", "/bin/false", "-c", service, username) == null
                : CommonUtils.exec("usermod", "-a", "-G", group, username) == null)
        {
            return false;
        }
        if (setPassword)
        {
            try
            {
                Process chpasswd = new ProcessBuilder("chpasswd").start();
                try (OutputStream in = chpasswd.getOutputStream())
                {
                    in.write((username + ":" + password + "\n").getBytes(StandardCharsets.UTF_8));
                }
                return chpasswd.waitFor() == 0;
            }
            catch (Exception e)
            {
                IALog.log("Cannot set the password of " + username + ": " + e);
                return false;
            }
        }
        return true;
    }
}
