package coldfusion.runtime;

/**
 * A boolean as the runtime writes it: YES or NO.
 */
public class CFBoolean {
}
