/*
 * Thrown when a child is assigned to a node other than an element or document.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlLhsNodeAssignmentException extends ExpressionException {

    public XmlLhsNodeAssignmentException() {
        super("A child can only be assigned to an XML element or document.");
    }
}
