/*
 * A single-instance BiConsumer that throws ExpressionException, naming the field, when a
 * credential field's value is null.
 */
package coldfusion.cloud.validator;

import coldfusion.runtime.ExpressionException;

import java.util.function.BiConsumer;

/**
 * Refuses a null field value.
 */
public enum NotNullValidator implements BiConsumer<String, Object> {
    INSTANCE;

    public void accept(String field, Object value) {
        if (value == null)
            throw new ExpressionException("The credential field " + field + " is required.");
    }
}
