/*
 * Reads and writes the properties of DOM nodes as strings and node arrays: type name, name, value,
 * comments, text, children, attributes, namespace and parent. Most methods go through children(),
 * which collects the direct children whose DOM node type code lies in an inclusive range. join
 * concatenates the values of those children, and replaceNodes removes them and then inserts one
 * new node as the first child. The ranges rely on the DOM type codes: text 3 and CDATA 4 are
 * adjacent, and 1 to 12 covers every type.
 */
package coldfusion.xml;

import coldfusion.runtime.Cast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The XML node properties behind XmlNodeMap.
 */
public class XmlFunctions {

    /**
     * Indexed by DOM node type code, from 1 for ELEMENT_NODE to 12 for NOTATION_NODE; index 0
     * stands for no type.
     */
    private static final String[] TYPES = {"", "ELEMENT", "ATTRIBUTE", "TEXT", "CDATA", "ENTITY_REF", "ENTITY", "PI",
            "COMMENT", "DOCUMENT", "DOCTYPE", "FRAGMENT", "NOTATION"};

    public static String getType(Node node) {
        return TYPES[node.getNodeType()];
    }

    public static String getName(Node node) {
        return node.getNodeName();
    }

    public static String getValue(Node node) {
        // A node with no value, such as an element, gives "" rather than null.
        return StringUtils.defaultString(node.getNodeValue());
    }

    public static String getComment(Node node) {
        // The range 8 to 8 takes only comment children, and several comments are joined with no
        // separator.
        return join(node, Node.COMMENT_NODE, Node.COMMENT_NODE);
    }

    public static void setComment(Node node, String comment) {
        // document() is needed because a Document node has no owner document, so a comment can
        // also be set on the document itself.
        replaceNodes(node, Node.COMMENT_NODE, Node.COMMENT_NODE, document(node).createComment(comment));
    }

    public static String getText(Element elem) {
        // Text 3 and CDATA 4 are adjacent codes, so one range gathers both, joined in child order.
        return join(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE);
    }

    public static void setText(Element elem, String text) {
        // All text and CDATA children are removed first, then one text node goes in before any
        // remaining children.
        replaceNodes(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE, elem.getOwnerDocument().createTextNode(text));
    }

    public static void setCData(Element elem, String text) {
        // As setText, but the single new child is a CDATA section.
        replaceNodes(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE, elem.getOwnerDocument().createCDATASection(text));
    }

    public static XmlNodeArray getChildren(Element elem) {
        return new XmlNodeArray(children(elem, Node.ELEMENT_NODE, Node.ELEMENT_NODE));
    }

    public static XmlNodeArray getNodes(Element elem) {
        // TYPES.length - 1 is 12, the highest DOM type code, so every child is taken, text and
        // comments included.
        return new XmlNodeArray(children(elem, Node.ELEMENT_NODE, TYPES.length - 1));
    }

    /**
     * Sets each entry of a struct as an attribute, its value cast to a string.
     */
    public static void setAttributes(Element elem, Object attributes) {
        ((Map<?, ?>) attributes).forEach((name, value) -> elem.setAttribute(String.valueOf(name), Cast._String(value)));
    }

    public static void removeAttributes(Element elem) {
        NamedNodeMap attributes = elem.getAttributes();
        // The attribute map is live: each removal shifts the rest down, so item(0) is taken until
        // the length reaches 0.
        while (attributes.getLength() > 0)
            elem.removeAttributeNode((Attr) attributes.item(0));
    }

    public static void removeChildren(Element elem) {
        removeNodes(elem, Node.ELEMENT_NODE, Node.ELEMENT_NODE);
    }

    /**
     * Removes the children whose node type lies from fromType to toType.
     */
    public static void removeNodes(Node node, int fromType, int toType) {
        // children() copies the matches into a list first, so removing them does not break the
        // sibling walk.
        children(node, fromType, toType).forEach(node::removeChild);
    }

    public static String getNamespacePrefix(Element elem) {
        // An element with no prefix gives "" rather than null.
        return StringUtils.defaultString(elem.getPrefix());
    }

    public static void setNamespacePrefix(Element elem, String prefix) {
        elem.setPrefix(prefix);
    }

    public static String getNamespaceURI(Element elem) {
        return StringUtils.defaultString(elem.getNamespaceURI());
    }

    public static void setNamespaceURI(Element elem, String uri) {
        // renameNode keeps the qualified name and changes only the namespace URI.
        elem.getOwnerDocument().renameNode(elem, uri, elem.getNodeName());
    }

    public static void setParent(Element elem, Element parent) {
        // appendChild moves elem out of any current parent to the end of parent's children.
        parent.appendChild(elem);
    }

    private static Document document(Node node) {
        return node instanceof Document ? (Document) node : node.getOwnerDocument();
    }

    private static List<Node> children(Node node, int fromType, int toType) {
        List<Node> list = new ArrayList<>();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Both bounds are inclusive.
            if (n.getNodeType() >= fromType && n.getNodeType() <= toType)
                list.add(n);
        }
        return list;
    }

    private static String join(Node node, int fromType, int toType) {
        StringBuilder text = new StringBuilder();
        children(node, fromType, toType).forEach(n -> text.append(n.getNodeValue()));
        return text.toString();
    }

    /**
     * Removes the children of the given types and puts the new node first.
     */
    private static void replaceNodes(Node node, int fromType, int toType, Node newNode) {
        removeNodes(node, fromType, toType);
        // With no children left, getFirstChild() is null and insertBefore appends the node.
        node.insertBefore(newNode, node.getFirstChild());
    }
}
