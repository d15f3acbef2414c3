package coldfusion.runtime;

/**
 * A boolean as the runtime writes it: YES or NO.
 */
public class CFBoolean {
    private final boolean value;

    public CFBoolean(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    public String toString() {
        return value ? "YES" : "NO";
    }
}
