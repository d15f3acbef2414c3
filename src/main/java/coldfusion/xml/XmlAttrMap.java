/*
 * Lets an element's attributes be read and written as a Map. Lookups scan the NamedNodeMap one by
 * one and compare names through XmlNameMatcher using the case flag, and writes go to the Element
 * given to the public constructor. entrySet builds a new LinkedHashMap copy in attribute order, so
 * changes to that set do not reach the element. valueOf is the hook a subclass overrides to change
 * how a node's value is reported.
 */
package coldfusion.xml;

import coldfusion.runtime.Cast;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A map view of an element's attributes, name to value; names match by the case rule. put and remove set and
 * remove the element's attributes.
 */
public class XmlAttrMap extends AbstractMap {

    private final NamedNodeMap map;
    protected final boolean isCaseSensitive;
    /**
     * Set only by the public constructor; put and remove use it, so they need an instance built
     * with an element.
     */
    private Element elem;

    public XmlAttrMap(Element elem, NamedNodeMap map, boolean isCaseSensitive) {
        this(map, isCaseSensitive);
        this.elem = elem;
    }

    protected XmlAttrMap(NamedNodeMap map, boolean isCaseSensitive) {
        this.map = map;
        this.isCaseSensitive = isCaseSensitive;
    }

    protected Object valueOf(Node item) {
        return item.getNodeValue();
    }

    private Node item(Object key) {
        for (int i = 0; i < map.getLength(); i++) {
            // The first match in attribute order wins.
            if (XmlNameMatcher.isMatch(String.valueOf(key), map.item(i).getNodeName(), isCaseSensitive))
                return map.item(i);
        }
        return null;
    }

    public Object get(Object key) {
        Node item = item(key);
        return item == null ? null : valueOf(item);
    }

    public Object put(Object key, Object value) {
        Node item = item(key);
        Object old = item == null ? null : valueOf(item);
        // An existing attribute keeps its stored name, so if the matcher pairs "PORT" with port,
        // put("PORT", 8501) writes port="8501". Otherwise a new attribute is made under the key's
        // text. The value goes through Cast._String, so null becomes an empty string.
        elem.setAttribute(item == null ? String.valueOf(key) : item.getNodeName(), Cast._String(value));
        return old;
    }

    public Object remove(Object key) {
        Node item = item(key);
        if (item == null)
            return null;
        Object old = valueOf(item);
        // Removes the attribute by its stored name, which may differ in case from the key.
        elem.removeAttribute(item.getNodeName());
        return old;
    }

    public Set entrySet() {
        Map entries = new LinkedHashMap();
        for (int i = 0; i < map.getLength(); i++)
            entries.put(map.item(i).getNodeName(), valueOf(map.item(i)));
        return entries.entrySet();
    }
}
