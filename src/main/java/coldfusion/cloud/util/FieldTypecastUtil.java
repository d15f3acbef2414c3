package coldfusion.cloud.util;

import coldfusion.runtime.Cast;

/**
 * Casts credential field values.
 */
public enum FieldTypecastUtil {
    INSTANCE;

    /** A value as a string; null stays null. */
    public String getStringProperty(Object value) {
        return value == null ? null : Cast._String(value);
    }
}
