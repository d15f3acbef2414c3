/*
 * Holds application scopes in a static concurrent map keyed by name.
 */
package coldfusion.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application scopes by application name.
 */
public class ApplicationScopeTracker {
    static final Map<String, ApplicationScope> scopes = new ConcurrentHashMap<>();

    public static ApplicationScope getApplicationScope(String name) {
        // ConcurrentHashMap throws on a null key, so a null name returns null first.
        return name == null ? null : scopes.get(name);
    }
}
