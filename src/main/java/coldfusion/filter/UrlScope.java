package coldfusion.filter;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import coldfusion.runtime.Scope;

/**
 * The URL parameters of a request. A name given more than once, in any case, holds its values joined by commas.
 */
public class UrlScope extends Scope {

    public UrlScope(String queryString) {
        parse(this, queryString);
    }

    /** Reads the name=value pairs of a query string or form body into the scope. */
    static void parse(Scope scope, String encoded) {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            Object old = scope.get(name);
            scope.put(name, old == null ? value : old + "," + value);
        }
    }
}
