package coldfusion.xml;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A read-only map view of a doctype's entities, name to the entity node as a one-node list.
 */
public class XmlEntityMap extends XmlAttrMap {

    public XmlEntityMap(DocumentType doctype, NamedNodeMap map, boolean isCaseSensitive) {
        super(map, isCaseSensitive);
    }

    protected Object valueOf(Node item) {
        return new XmlNodeList(item, isCaseSensitive);
    }
}
