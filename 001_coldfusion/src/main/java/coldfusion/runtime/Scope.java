package coldfusion.runtime;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A base class for scopes.
 */
public class Scope extends HashMap {

    public Iterator keys() {
        return getNames();
    }

    public Object get(Object key) {
        return resolveName(key == null ? null : key.toString());
    }

    public Object put(Object key, Object value) {
        bindName(key.toString(), value);
        return null;
    }

    public void putAll(Map map) {
        map.forEach(this::put);
    }

    public Object remove(Object key) {
        Object old = get(key);
        unbindName(key.toString());
        return old;
    }

    public boolean containsKey(Object key) {
        return key != null && containsName(key.toString());
    }

    public Set keySet() {
        Set names = new LinkedHashSet();
        getNames().forEachRemaining(names::add);
        return names;
    }

    public Set entrySet() {
        Set entries = new LinkedHashSet();
        for (Object name : keySet()) {
            entries.add(new AbstractMap.SimpleEntry(name, resolveName((String) name)));
        }
        return entries;
    }

    protected Object resolveName(String name) {
        return super.get(name);
    }

    protected void bindName(String name, Object value) {
        super.put(name, value);
    }

    protected void unbindName(String name) {
        super.remove(name);
    }

    protected boolean containsName(String name) {
        return super.containsKey(name);
    }

    protected Iterator getNames() {
        return super.keySet().iterator();
    }
}
