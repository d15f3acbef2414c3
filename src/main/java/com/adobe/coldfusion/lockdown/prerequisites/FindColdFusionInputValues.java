package com.adobe.coldfusion.lockdown.prerequisites;

import com.adobe.coldfusion.lockdown.utils.CommonUtils;
import com.adobe.coldfusion.lockdown.utils.XMLUtils;
import com.adobe.utils.IALog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds and checks the values the lockdown asks about a server instance: its admin login and
 * port, its shutdown port, and whether it or its web server connector tool runs.
 */
public class FindColdFusionInputValues
{
    static final String ADMIN_LOGIN = "/CFIDE/administrator/enter.cfm";
    static final int FIRST_SHUTDOWN_PORT = 8007;

    /** Logs in to the administrator on this host's admin port; true when the login is accepted. */
    public Boolean checkAdminCredentials(String username, String password, String adminPort)
    {
        try
        {
            String form = "username=" + URLEncoder.encode(username, StandardCharsets.UTF_8) + "&password="
                    + URLEncoder.encode(password, StandardCharsets.UTF_8);
            HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + adminPort.trim() + ADMIN_LOGIN))
                    .header("Content-Type", "application/x-www-form-urlencoded").timeout(Duration.ofSeconds(30))
                    .POST(HttpRequest.BodyPublishers.ofString(form)).build();
            int status = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                    .send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            IALog.log("Administrator login on port " + adminPort + ": " + status);
            return status == 200;
        }
        catch (Exception e)
        {
            IALog.log("Administrator login on port " + adminPort + " failed: " + e);
            return false;
        }
    }

    /** True when something on this host listens on the port. */
    public Boolean checkCFAdminPortOpen(String adminPort)
    {
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress("localhost", Integer.parseInt(adminPort.trim())), 2000);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** True when the port cannot be taken on this host, or is no port number. */
    public Boolean checkIfPortUsed(String port)
    {
        try (ServerSocket socket = new ServerSocket(Integer.parseInt(port.trim())))
        {
            return false;
        }
        catch (Exception e)
        {
            return true;
        }
    }

    public Boolean checkIfUserNameAlphaNum(String username)
    {
        return validateStringwithRegex(username, "[a-zA-Z0-9]+");
    }

    public Boolean validateStringwithRegex(String value, String regex)
    {
        return value != null && Pattern.matches(regex, value);
    }

    /** The first free port from 8007 up. */
    public String getNextFreePortForShutdown()
    {
        int port = FIRST_SHUTDOWN_PORT;
        while (checkIfPortUsed(String.valueOf(port)))
        {
            port++;
        }
        return String.valueOf(port);
    }

    /**
     * The port of the HTTP/1.1 connector (protocol HTTP/1.1, an Http11 protocol class or none, the
     * default) in the instance's runtime/conf/server.xml, or "" when none.
     */
    public String findColdFusionAdminPort(String instancePath)
    {
        try
        {
            NodeList connectors = XMLUtils.createSecureDocumentBuilderFactory().newDocumentBuilder()
                    .parse(new File(instancePath + File.separator + "runtime" + File.separator + "conf" + File.separator + "server.xml"))
                    .getElementsByTagName("Connector");
            for (int i = 0; i < connectors.getLength(); i++)
            {
                Element connector = (Element) connectors.item(i);
                if (connector.getAttribute("protocol").matches("(?i)|HTTP/1\\.1|.*Http11.*"))
                {
                    return connector.getAttribute("port");
                }
            }
        }
        catch (Exception e)
        {
            IALog.log("Cannot read the admin port of " + instancePath + ": " + e);
        }
        return "";
    }

    /** The Windows domain of the user running this (USERDOMAIN), else the host name. */
    public String findDefaultDomainNameWindows()
    {
        String domain = System.getenv("USERDOMAIN");
        return domain != null ? domain : CommonUtils.getHostName();
    }

    /** True when the install's adminconfig.xml has RDS disabled, as the production and secure profiles set it. */
    public Boolean checkProductionProfileEnabled(String cfRoot)
    {
        try
        {
            NodeList rds = XMLUtils.createSecureDocumentBuilderFactory().newDocumentBuilder()
                    .parse(new File(cfRoot + File.separator + "cfusion" + File.separator + "lib" + File.separator + "adminconfig.xml"))
                    .getElementsByTagName("enablerds");
            return rds.getLength() > 0 && rds.item(0).getTextContent().trim().equals("false");
        }
        catch (Exception e)
        {
            IALog.log("Cannot read the server profile of " + cfRoot + ": " + e);
            return false;
        }
    }

    /** True when the instance's admin port answers. */
    public Boolean checkIfColdfusionRunning(String cfRoot, String instanceName)
    {
        String port = findColdFusionAdminPort(cfRoot + File.separator + instanceName);
        return !port.isEmpty() && checkCFAdminPortOpen(port);
    }

    /** True when a process of the web server connector tool (wsconfig) of the instance runs. */
    public boolean checkWSConfigRunning(String instancePath)
    {
        return ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine()
                .map(c -> c.contains("wsconfig") && c.contains(instancePath)).orElse(false));
    }

    /** True when the Windows firewall is on for every profile (netsh); false when it cannot be asked. */
    public static boolean checkFirewallStatusWindows()
    {
        String output = CommonUtils.exec("netsh", "advfirewall", "show", "allprofiles", "state");
        return output != null && output.contains("ON") && !output.contains("OFF");
    }
}
