package coldfusion.filter;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;

/**
 * The state of one request: its URL scope (in hiddenScope under "URL"), its form scope and its page context.
 * A new one becomes the current one of its thread.
 */
public class FusionContext {
    private static final ThreadLocal<FusionContext> current = new ThreadLocal<>();

    public final HttpServletRequest request;
    public final HttpServletResponse response;
    public final NeoPageContext pageContext;
    public final Scope hiddenScope = new Scope();
    public final Scope formScope = new Scope();

    /** Reads the query string, and the body of a form POST, of the request. */
    public FusionContext(HttpServletRequest request, HttpServletResponse response) throws IOException {
        this.request = request;
        this.response = response;
        hiddenScope.put("URL", new UrlScope(request.getQueryString()));
        String contentType = request.getContentType();
        if ("POST".equalsIgnoreCase(request.getMethod()) && contentType != null
                && contentType.startsWith("application/x-www-form-urlencoded")) {
            UrlScope.parse(formScope, IOUtils.toString(request.getReader()));
        }
        pageContext = new NeoPageContext(hiddenScope, formScope, response);
        current.set(this);
    }

    public static FusionContext getCurrent() {
        return current.get();
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /** The name of the web application the request came to. */
    public String getApplicationName() {
        return request.getServletContext().getServletContextName();
    }
}
