/*
 * Starts an embedded Jetty server on localhost whose one servlet, mapped to every path, builds a
 * FusionContext from each request. It gathers the call's arguments with FilterUtils and writes
 * them back through printReturnValue under the name "echo". Before starting, main prints what
 * CfPathValidator says about a path and the blocked-property value of allowLoadLocalInfile. Any
 * Throwable thrown while serving becomes a 400 response whose body is the exception's text.
 */
package filterdemo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import coldfusion.compiler.validation.CfPathValidator;
import coldfusion.filter.FilterUtils;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.NeoException;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DataSourceDefBlockedProperty;

/**
 * Serves a remote call on http://localhost:PORT/ that returns its own arguments, in the format the call asks for.
 * Usage: FilterDemo [port [path-to-check]]; the server root is the system property coldfusion.rootDir.
 */
public class FilterDemo extends HttpServlet {

    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            // The constructor reads the query string and any form-urlencoded POST body, and
            // registers the context as the current one of this thread.
            FusionContext context = new FusionContext(request, response);
            Map arguments = FilterUtils.GetArgumentCollection(context);
            FilterUtils.printReturnValue(arguments, context.pageContext, context, null, "echo", null);
        } catch (Throwable e) {
            // A NeoException is written by reflection over the fields from its own class up to
            // NeoException, without transient or static ones, so Throwable's own fields such as
            // the message are not part of it.
            response.setStatus(400);
            response.getWriter().println(e instanceof NeoException
                    ? ReflectionToStringBuilder.toString((NeoException) e, ToStringStyle.SHORT_PREFIX_STYLE, false, false, NeoException.class)
                    : e.toString());
        }
    }

    public static void main(String[] args) throws Exception {
        // The port defaults to 8580; a first argument that is not a number throws
        // NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8580;
        // With no second argument the path is index.cfm in CFIDE under wwwroot of the server root,
        // e.g. root /srv/cf gives /srv/cf/wwwroot/CFIDE/index.cfm.
        String path = args.length > 1 ? args[1]
                : ServiceFactory.getRuntimeService().getCFIDE() + File.separator + "index.cfm";
        System.out.println("validatePath " + path + " = " + CfPathValidator.validatePath(path, true));
        System.out.println("blocked property allowLoadLocalInfile = "
                + DataSourceDefBlockedProperty.getValueByKey("allowLoadLocalInfile"));

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // Binding to localhost accepts connections from this machine only.
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler();
        handler.setDisplayName("filterdemo");
        handler.addServlet(new ServletHolder(new FilterDemo()), "/*");
        server.setHandler(handler);
        server.start();
        System.out.println("listening on http://localhost:" + port + "/");
        // join blocks main until the server stops, which keeps the process alive.
        server.join();
    }
}
