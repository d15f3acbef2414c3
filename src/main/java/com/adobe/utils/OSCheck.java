/*
 * Maps the os.name system property, lowercased, to an OSType by substring checks in a fixed order;
 * the first check that matches decides, and any name no check matches gives Other.
 */
package com.adobe.utils;

/** The operating system this runs on, from os.name. */
public class OSCheck
{
    public enum OSType
    {
        Windows, MacOS, Linux, Solaris, Other
    }

    public static OSType getOperatingSystemType()
    {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.contains("win"))
            return OSType.Windows;
        if (os.contains("mac"))
            return OSType.MacOS;
        if (os.contains("linux"))
            return OSType.Linux;
        if (os.contains("sunos") || os.contains("solaris"))
            return OSType.Solaris;
        return OSType.Other;
    }
}
