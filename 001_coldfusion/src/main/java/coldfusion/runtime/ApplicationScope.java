package coldfusion.runtime;

/**
 * The scope of one application, with its settings; it is found by its name through ApplicationScopeTracker.
 */
public class ApplicationScope extends Scope {
    private final Settings settings = new Settings();

    public ApplicationScope(String name) {
        ApplicationScopeTracker.scopes.put(name, this);
    }

    public Settings getApplicationSettings() {
        return settings;
    }

    public static class Settings {
        /** How JSON writes a query: row, column or struct. */
        public String serializeQueryFormat = "row";

        public String getSerializeQueryFormat() {
            return serializeQueryFormat;
        }
    }
}
