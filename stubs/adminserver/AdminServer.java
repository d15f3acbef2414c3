package adminserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for a server instance's administrator login over HTTP. Started by hand on an instance
 * folder and its admin port, it answers POST /CFIDE/administrator/enter.cfm (form fields username
 * and password) with 200 when the user is "admin" and the password is the one in the instance's
 * lib/password.properties, else 401.
 * Usage: AdminServer INSTANCE_FOLDER PORT
 */
public class AdminServer
{
    public static final String LOGIN = "/CFIDE/administrator/enter.cfm";

    public static HttpServer start(String instance, int port) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(LOGIN, exchange -> answer(exchange, instance));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String instance) throws java.io.IOException
    {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
        {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Properties passwords = new Properties();
        try (InputStream in = new FileInputStream(instance + "/lib/password.properties"))
        {
            passwords.load(in);
        }
        boolean ok = "POST".equals(exchange.getRequestMethod()) && "admin".equals(form.get("username"))
                && !"true".equals(passwords.getProperty("encrypted"))
                && form.get("password") != null && form.get("password").equals(passwords.getProperty("password"));
        exchange.sendResponseHeaders(ok ? 200 : 401, -1);
        exchange.close();
    }

    public static void main(String[] args) throws Exception
    {
        start(args[0], Integer.parseInt(args[1]));
        System.out.println("Admin login of " + args[0] + " on http://localhost:" + args[1] + LOGIN);
    }
}
