package com.adobe.coldfusion.lockdown.utils;

import com.adobe.utils.IALog;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CommonUtils
{
    /** The name of this host, or null when it cannot be found. */
    public static String getHostName()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Writes the state log kept by IALog to logFile. */
    public static void sendStateLogsToFile(String logFile)
    {
        try
        {
            Files.write(Paths.get(logFile), IALog.stateLog.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            IALog.log("Cannot write the state log to " + logFile + ": " + e);
        }
    }

    /**
     * Runs a command of the system and returns its output (standard output and error), or null
     * when the command cannot run or exits with a code other than 0.
     */
    public static String exec(String... command)
    {
        try
        {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            IALog.log(command[0] + ": " + output.trim());
            return process.waitFor() == 0 ? output : null;
        }
        catch (IOException | InterruptedException e)
        {
            IALog.log(command[0] + ": " + e.getMessage());
            return null;
        }
    }
}
