/*
 * Pairs three data source property names with a value, "false" for each, and copies every pair
 * into a static map by name for lookup.
 */
package coldfusion.sql;

import java.util.HashMap;
import java.util.Map;

public enum DataSourceDefBlockedProperty {
    KEY_ONE("allowLoadLocalInfile", "false"),
    KEY_TWO("allowUrlInLocalInfile", "false"),
    KEY_THREE("autoDeserialize", "false"),;

    private final String key;
    private final String value;

    private static final Map<String, String> LOOKUP_MAP = new HashMap<>();

    public static Map<String, String> getBlockedPropertiesMap() {
        return DataSourceDefBlockedProperty.LOOKUP_MAP;
    }

    static {
        for (final DataSourceDefBlockedProperty entry : DataSourceDefBlockedProperty.values()) {
            DataSourceDefBlockedProperty.LOOKUP_MAP.put(entry.key, entry.value);
        }
    }

    private DataSourceDefBlockedProperty(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Matching is case-sensitive: "autoDeserialize" gives "false", while any name not among the
     * constants gives null.
     */
    public static String getValueByKey(final String key) {
        return DataSourceDefBlockedProperty.LOOKUP_MAP.get(key);
    }
}
