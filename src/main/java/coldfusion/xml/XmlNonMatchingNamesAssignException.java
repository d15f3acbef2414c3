/*
 * Thrown when an element is assigned under a name other than its own node name.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlNonMatchingNamesAssignException extends ExpressionException {

    public XmlNonMatchingNamesAssignException(String name, String nodeName) {
        super("An element named " + nodeName + " cannot be assigned to the name " + name + ".");
    }
}
