/*
 * Routes the Map methods get, put, remove, containsKey and keySet through protected name hooks
 * that subclasses can override to change what a name means. The default hooks store values in the
 * inherited HashMap. They first find any existing key by a case-insensitive scan.
 */
package coldfusion.runtime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A base class for scopes. Names match without case; each keeps the case it was first given in.
 */
public class Scope extends HashMap {

    public Iterator keys() {
        return getNames();
    }

    public Object get(Object key) {
        return resolveName(key == null ? null : key.toString());
    }

    /**
     * Always returns null instead of the previous value, because the write goes through bindName
     * and a subclass decides what binding does.
     */
    public Object put(Object key, Object value) {
        bindName(key.toString(), value);
        return null;
    }

    public Object remove(Object key) {
        Object old = get(key);
        unbindName(key.toString());
        return old;
    }

    public boolean containsKey(Object key) {
        return key != null && containsName(key.toString());
    }

    /**
     * Builds a fresh insertion-ordered copy from getNames, so changes to the returned set never
     * reach the scope.
     */
    public Set keySet() {
        Set names = new LinkedHashSet();
        getNames().forEachRemaining(names::add);
        return names;
    }

    protected Object resolveName(String name) {
        return super.get(keyOf(name));
    }

    protected void bindName(String name, Object value) {
        super.put(keyOf(name), value);
    }

    protected void unbindName(String name) {
        super.remove(keyOf(name));
    }

    protected boolean containsName(String name) {
        return super.containsKey(keyOf(name));
    }

    protected Iterator getNames() {
        return super.keySet().iterator();
    }

    /**
     * Linear scan of the stored keys. For example, after binding "Name", keyOf("NAME") returns
     * "Name", so a later put overwrites that entry instead of adding a second one.
     */
    private String keyOf(String name) {
        for (Object key : super.keySet()) {
            if (((String) key).equalsIgnoreCase(name)) {
                return (String) key;
            }
        }
        return name;
    }
}
