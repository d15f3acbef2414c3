package coldfusion.xml;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A read-only map view of an element's attributes, name to value; names match by the case rule.
 */
public class XmlAttrMap extends AbstractMap {

    private final NamedNodeMap map;
    protected final boolean isCaseSensitive;

    public XmlAttrMap(Element elem, NamedNodeMap map, boolean isCaseSensitive) {
        this(map, isCaseSensitive);
    }

    protected XmlAttrMap(NamedNodeMap map, boolean isCaseSensitive) {
        this.map = map;
        this.isCaseSensitive = isCaseSensitive;
    }

    protected Object valueOf(Node item) {
        return item.getNodeValue();
    }

    public Object get(Object key) {
        for (int i = 0; i < map.getLength(); i++) {
            if (XmlNameMatcher.isMatch(String.valueOf(key), map.item(i).getNodeName(), isCaseSensitive))
                return valueOf(map.item(i));
        }
        return null;
    }

    public boolean containsKey(Object key) {
        return get(key) != null;
    }

    public Set entrySet() {
        Map entries = new LinkedHashMap();
        for (int i = 0; i < map.getLength(); i++)
            entries.put(map.item(i).getNodeName(), valueOf(map.item(i)));
        return entries.entrySet();
    }
}
