package com.adobe.coldfusion.lockdown.core;

import com.adobe.coldfusion.lockdown.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Windows services of a server instance and their registry keys, listed with sc.exe, started and stopped with net. */
public class Common {

    /** The main Windows service of the instance. */
    public static String serviceName(String instanceName) {
        return "ColdFusion Application Server " + instanceName;
    }

    /**
     * The instance's main service first, then the services sc.exe lists that share the part of its
     * name before "Application Server", other instances' main services left out. Only the main one
     * when sc.exe cannot run.
     */
    public ArrayList<String> serviceNames(String cfPath, String instanceName, String serviceName) {
        ArrayList<String> names = new ArrayList<String>(Collections.singletonList(serviceName));
        String prefix = serviceName.split("Application Server")[0];
        String output = CommonUtils.exec("sc.exe", "query", "state=", "all");
        for (String line : output == null ? new String[0] : output.split("\\R")) {
            String name = line.replaceFirst("^\\s*SERVICE_NAME:\\s*", "").trim();
            if (!name.equals(line.trim()) && name.startsWith(prefix) && !name.contains("Application Server")) {
                names.add(name);
            }
        }
        return names;
    }

    /** The registry keys of the instance's services. */
    public ArrayList<String> registryNames(String cfPath, String instanceName, String serviceName) {
        ArrayList<String> keys = new ArrayList<String>();
        for (String name : serviceNames(cfPath, instanceName, serviceName)) {
            keys.add("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\" + name);
        }
        return keys;
    }

    /** The helper executable's command: the action, the user and the keys it acts on. */
    public String[] getServiceChangeCommand(String action, String domainName, String userName, List<String> keys, String exePath) {
        List<String> command = new ArrayList<String>(List.of(exePath, action, domainName + "\\" + userName));
        command.addAll(keys);
        return command.toArray(new String[0]);
    }

    /**
     * Starts or stops (type "start" or "stop") the service with net, which waits until the service
     * has started or stopped; false when its exit code tells of a failure.
     */
    public boolean startStopCFWindows(String serviceName, String type) {
        return CommonUtils.exec("net", type, serviceName) != null;
    }

    /** Stops the service, waiting until it has stopped (a stopped one is started all the same), then starts it. */
    public boolean restartCFWindows(String serviceName) {
        startStopCFWindows(serviceName, "stop");
        return startStopCFWindows(serviceName, "start");
    }
}
