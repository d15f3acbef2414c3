/*
 * Thrown when code tries to assign an XML node property that cannot be assigned.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlPropertyAssignmentException extends ExpressionException {

    public XmlPropertyAssignmentException(String property) {
        super("The XML property " + property + " cannot be assigned.");
    }
}
