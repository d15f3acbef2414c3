/*
 * Thrown when code tries to delete an XML node property that cannot be deleted.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlPropertyDeleteException extends ExpressionException {

    public XmlPropertyDeleteException(String property) {
        super("The XML property " + property + " cannot be deleted.");
    }
}
