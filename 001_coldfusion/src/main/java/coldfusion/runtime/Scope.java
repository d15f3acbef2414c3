package coldfusion.runtime;

import java.util.HashMap;

/**
 * A base class for scopes.
 */
public class Scope extends HashMap {

}
