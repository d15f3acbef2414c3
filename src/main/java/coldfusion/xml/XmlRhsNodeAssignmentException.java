/*
 * Thrown when a value other than an XML element is assigned to a node.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlRhsNodeAssignmentException extends ExpressionException {

    public XmlRhsNodeAssignmentException() {
        super("Only an XML element can be assigned here.");
    }
}
