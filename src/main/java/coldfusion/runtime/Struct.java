package coldfusion.runtime;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 * The struct type: a map that keeps its keys in the order they were added.
 */
public class Struct extends LinkedHashMap {

    public Enumeration keys() {
        return Collections.enumeration(keySet());
    }
}
