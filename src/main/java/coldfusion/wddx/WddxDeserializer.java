/*
 * Parses a WDDX packet with the JDK DOM parser, takes the first child element of its first data
 * element, and turns it into Java values recursively. read chooses the result by tag name and
 * recurses for array items and for the single value inside each struct var. children skips text
 * and comment nodes, so whitespace between elements is ignored. newStruct is the hook a subclass
 * overrides to pick the struct map, and the dateTime pattern is shared with WddxSerializer.
 */
package coldfusion.wddx;

import coldfusion.runtime.Struct;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a WDDX packet back: a struct as a Struct (see newStruct), an array as a Vector, a number as a Double, a
 * boolean as a Boolean, a dateTime as a Date, a string as itself (with its char elements) and null as null.
 */
public class WddxDeserializer {

    public Object deserialize(InputSource source) throws Exception {
        Element packet = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
        // Only the first data element and its first child element are read; an empty data element
        // makes get(0) throw IndexOutOfBoundsException.
        Element data = (Element) packet.getElementsByTagName("data").item(0);
        return read(children(data).get(0));
    }

    /**
     * The map a struct is read into.
     */
    protected Map newStruct() {
        return new Struct();
    }

    private Object read(Element element) {
        switch (element.getTagName()) {
            case "null":
                return null;
            case "string":
                StringBuilder text = new StringBuilder();
                for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    // Each char element stands for one character given in hex by its code
                    // attribute, e.g. code='0A' adds a line feed; any other child node adds its
                    // node value.
                    text.append(child instanceof Element ? (char) Integer.parseInt(((Element) child).getAttribute("code"), 16) : child.getNodeValue());
                }
                return text.toString();
            case "dateTime":
                // Read with the serializer's pattern; text without an offset is taken in this
                // machine's time zone, through the formatter's zone.
                return Date.from(Instant.from(WddxSerializer.DATE_TIME.parse(element.getTextContent().trim())));
            case "number":
                // Every number becomes a Double, so a written 5 reads back as 5.0.
                return Double.valueOf(element.getTextContent().trim());
            case "boolean":
                // Boolean.valueOf is true only for "true" in any case; any other value, or a
                // missing attribute, gives false.
                return Boolean.valueOf(element.getAttribute("value"));
            case "array":
                Vector array = new Vector();
                for (Element item : children(element)) {
                    array.add(read(item));
                }
                return array;
            case "struct":
                Map struct = newStruct();
                for (Element var : children(element)) {
                    // Each var must hold one value element. A later var with the same name
                    // overwrites the earlier one in the map.
                    struct.put(var.getAttribute("name"), read(children(var).get(0)));
                }
                return struct;
            default:
                // Any tag not handled above stops the whole read.
                throw new IllegalArgumentException("Unsupported WDDX element: " + element.getTagName());
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                elements.add((Element) child);
            }
        }
        return elements;
    }
}
