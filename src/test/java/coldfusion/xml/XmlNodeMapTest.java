/*
 * Tests a struct-like map over a DOM element: element children are reached by name and attributes
 * by "@name", and Xml* keys give node facts. Writes through the map change the parsed document
 * itself, which the tests re-serialize to check. Case-insensitive and case-sensitive name matching
 * are compared, and refused assignments and deletions must each throw their own exception and
 * leave the document unchanged.
 */
package coldfusion.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class XmlNodeMapTest {

    /**
     * The root a has attribute id, the text t and three elements b, b and c. That makes 3
     * XmlChildren and 4 XmlNodes, and the leading comment sits on the document, not on a.
     */
    private final Document doc = parse("<!--c--><a id=\"1\">t<b>x</b><b>y</b><c/></a>");

    private static Document parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private XmlNodeMap root(boolean caseSensitive) {
        // The flag sets whether child and attribute names are matched by case.
        return new XmlNodeMap(new XmlNodeList(doc.getDocumentElement(), caseSensitive));
    }

    private XmlNodeList list(org.w3c.dom.Node node) {
        return new XmlNodeList(node, false);
    }

    @Test
    void readsAndChangesANodeAsAStruct() {
        XmlNodeMap a = root(false);
        assertEquals(2, ((XmlNodeList) a.get("b")).size());
        assertEquals("1", a.get("@id"));
        assertEquals("ELEMENT", a.get("XmlType"));
        assertEquals("t", a.get("XmlText"));
        assertEquals("1", ((Map) a.get("XmlAttributes")).get("ID"));
        assertEquals(3, ((List) a.get("XmlChildren")).size());
        assertEquals(4, ((List) a.get("XmlNodes")).size());
        // The map is built on the document node itself, because the comment lies outside the root
        // element.
        assertEquals("c", new XmlNodeMap(new XmlNodeList(doc, false)).get("XmlComment"));
        List names = new java.util.ArrayList();
        a.keys().forEachRemaining(names::add);
        // keys yields one entry per child element, so b appears twice and size is 3, not the 2
        // distinct names.
        assertEquals(List.of("b", "b", "c"), names);
        assertEquals(3, a.size());

        a.put("XmlText", "u");
        a.put("d", list(doc.createElement("d")));
        // Assigning e under the key b replaces the first b in place, as the expected output shows:
        // e stands where b with x stood, and the second b stays.
        a.put("b", list(doc.createElement("e")));
        assertEquals("<a id=\"1\">u<e/><b>y</b><c/><d/></a>", list(doc.getDocumentElement()).toString());
        // B matches the remaining b without regard to case, and removing XmlAttributes drops the
        // id attribute.
        a.remove("B");
        a.remove("XmlAttributes");
        assertEquals("<a>u<e/><c/><d/></a>", list(doc.getDocumentElement()).toString());
        // Removing XmlChildren takes out every child element, which leaves the map empty.
        a.remove("XmlChildren");
        assertTrue(a.isEmpty());
    }

    @Test
    void refusesWrongAssignmentsAndDeletions() {
        XmlNodeMap a = root(false);
        assertThrows(XmlPropertyAssignmentException.class, () -> a.put("XmlName", "z"));
        assertThrows(XmlPropertyAssignmentException.class, () -> a.put("xmltype", "z"));
        assertThrows(XmlUndefinedPropertyException.class, () -> a.put("XmlFoo", "z"));
        assertThrows(XmlUndefinedPropertyException.class, () -> a.put("", "z"));
        assertThrows(XmlPropertyDeleteException.class, () -> a.remove("XmlName"));
        assertThrows(XmlPropertyDeleteException.class, () -> a.remove("XmlNsPrefix"));
        assertThrows(XmlPropertyDeleteException.class, () -> a.remove("XmlParent"));
        assertThrows(XmlRhsNodeAssignmentException.class, () -> a.put("b", "<b/>"));
        // A text node may not replace an element child, and a new name must match the element
        // assigned to it, so f with g is refused.
        assertThrows(XmlWrongNodeTypeAssignmentException.class, () -> a.put("b", list(doc.createTextNode("z"))));
        assertThrows(XmlNonMatchingNamesAssignException.class, () -> a.put("f", list(doc.createElement("g"))));
        // The first child of a is the text node t, and a text node cannot take element children.
        XmlNodeMap text = new XmlNodeMap(list(doc.getDocumentElement().getFirstChild()));
        assertThrows(XmlLhsNodeAssignmentException.class, () -> text.put("b", list(doc.createElement("b"))));
        // None of the refused calls may have left a partial change in the document.
        assertEquals("<a id=\"1\">t<b>x</b><b>y</b><c/></a>", list(doc.getDocumentElement()).toString());
    }

    @Test
    void matchesNamesByCase() {
        XmlNodeMap a = root(true);
        assertNull(a.get("B"));
        assertFalse(a.containsKey("B"));
        assertNull(((Map) a.get("XmlAttributes")).get("ID"));
        assertThrows(XmlNonMatchingNamesAssignException.class, () -> a.put("D", list(doc.createElement("d"))));
        // In case-sensitive mode, C names no child, so nothing is removed and the count stays at
        // 3.
        a.remove("C");
        assertEquals(3, a.size());
    }

    @Test
    void xmlAttributesSetAndRemoveTheElementsAttributes() {
        Map attributes = (Map) root(false).get("XmlAttributes");
        attributes.put("b", "2");
        // ID matches the lower-case id attribute because this map was built case-insensitively.
        attributes.remove("ID");
        assertEquals("<a b=\"2\">t<b>x</b><b>y</b><c/></a>", list(doc.getDocumentElement()).toString());
    }
}
