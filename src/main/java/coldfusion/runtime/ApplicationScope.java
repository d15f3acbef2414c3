package coldfusion.runtime;

/**
 * The scope of one application, with its settings; it is found by its name through ApplicationScopeTracker.
 */
public class ApplicationScope extends Scope {
    private final Settings settings = new Settings();

    public Settings getApplicationSettings() {
        return settings;
    }

    public static class Settings {
        /** How JSON writes a query: row, column or struct. */
        private String serializeQueryFormat = "row";

        public String getSerializeQueryFormat() {
            return serializeQueryFormat;
        }
    }
}
