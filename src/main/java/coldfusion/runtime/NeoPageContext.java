package coldfusion.runtime;

import java.util.Map;

import javax.servlet.ServletResponse;

/**
 * The page context of a request: finds a scope's value by its qualified name, such as url.x or form.x.
 */
public class NeoPageContext {
    private final Map hiddenScope;
    private final Map formScope;
    private final ServletResponse response;

    /** hiddenScope holds the scopes other than form by their names in upper case, such as URL. */
    public NeoPageContext(Map hiddenScope, Map formScope, ServletResponse response) {
        this.hiddenScope = hiddenScope;
        this.formScope = formScope;
        this.response = response;
    }

    /** The value of a url.NAME or form.NAME attribute, or null; the scopes match NAME without case. */
    public Object findAttribute(String name) {
        int dot = name.indexOf('.');
        String scope = name.substring(0, dot);
        Map values = scope.equalsIgnoreCase("form") ? formScope : (Map) hiddenScope.get(scope.toUpperCase());
        return values == null ? null : values.get(name.substring(dot + 1));
    }

    public ServletResponse getResponse() {
        return response;
    }
}
