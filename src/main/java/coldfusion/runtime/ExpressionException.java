package coldfusion.runtime;

/**
 * An error in evaluating an expression, such as a wrong assignment.
 */
public class ExpressionException extends NeoException {

    public ExpressionException() {
    }

    public ExpressionException(String message) {
        super(message);
    }
}
