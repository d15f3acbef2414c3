/*
 * Converts runtime values to a string and to a boolean; _boolean falls back on _String for
 * anything that is not a Boolean or a Number.
 */
package coldfusion.runtime;

/**
 * Conversions between the runtime's value types.
 */
public class Cast {

    public static String _String(Object value) {
        if (value == null) {
            // Null becomes the empty string, so _boolean(null) reaches the number parse and
            // throws.
            return "";
        }
        // A whole Double whose size is below 2^63 prints without a fraction, so 3.0 gives "3",
        // while 2.5 and 1e20 go through toString.
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && Math.abs((Double) value) < 0x1p63) {
            return Long.toString(((Double) value).longValue());
        }
        return value.toString();
    }

    /** Booleans, numbers (not 0 is true) and the strings yes, no, true, false or a number. */
    public static boolean _boolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String s = _String(value).trim();
        if (s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true")) {
            return true;
        }
        if (s.equalsIgnoreCase("no") || s.equalsIgnoreCase("false")) {
            return false;
        }
        try {
            // Any other text must parse as a number: "0.0" is false, "2" is true and "maybe"
            // throws NeoException.
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            throw new NeoException("The value " + s + " cannot be converted to a boolean.");
        }
    }
}
