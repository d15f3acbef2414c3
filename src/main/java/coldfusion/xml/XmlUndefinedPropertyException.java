/*
 * Thrown when a property is read that the given XML node type does not define.
 */
package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

public class XmlUndefinedPropertyException extends ExpressionException {

    public XmlUndefinedPropertyException(String name, String type) {
        super("The property " + name + " is not defined for an XML node of type " + type + ".");
    }
}
