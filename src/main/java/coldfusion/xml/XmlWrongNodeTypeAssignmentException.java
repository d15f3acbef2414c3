/*
 * Thrown when a node that is not an element is assigned, naming the node and its type.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlWrongNodeTypeAssignmentException extends ExpressionException {

    public XmlWrongNodeTypeAssignmentException(String name, String type) {
        super("The node " + name + " of type " + type + " is not an element and cannot be assigned.");
    }
}
