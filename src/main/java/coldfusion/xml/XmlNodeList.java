/*
 * A Vector of DOM nodes that also carries the case rule for name lookups and a doNotDuplicate
 * flag. The one-node constructor wraps a single node, and the list constructor copies the given
 * nodes in order. toString serializes only the first node, as XML text without the XML
 * declaration.
 */
package coldfusion.xml;

import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * A list of XML nodes, with the case rule that name lookups on them follow.
 */
public class XmlNodeList extends Vector {

    public boolean isCaseSensitive;
    public boolean doNotDuplicate;

    public XmlNodeList(Node node, boolean isCaseSensitive) {
        add(node);
        this.isCaseSensitive = isCaseSensitive;
    }

    public XmlNodeList(List nodes, boolean isCaseSensitive) {
        super(nodes);
        this.isCaseSensitive = isCaseSensitive;
    }

    /**
     * Casts the stored item, so an item that is not a Node throws ClassCastException.
     */
    public Node getNode(int index) {
        return (Node) get(index);
    }

    public Node getFirstNode() {
        // On an empty list this throws, and so does toString.
        return getNode(0);
    }

    /**
     * The XML text of the first node.
     */
    public String toString() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter xml = new StringWriter();
            transformer.transform(new DOMSource(getFirstNode()), new StreamResult(xml));
            return xml.toString();
        } catch (Exception e) {
            // Any transformer failure is rethrown unchecked, with the original as its cause.
            throw new IllegalStateException(e);
        }
    }
}
