package coldfusion.cloud.util;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * How one credential field is consumed: validators that check its value (each given the field name and value), and
 * a function that turns the credential and the value into what is stored. A null list means no checks.
 */
public class ConsumerValidator<T, R> {

    private final BiFunction<T, Object, R> function;
    private final List<? extends BiConsumer<String, Object>> validators;

    public ConsumerValidator(BiFunction<T, Object, R> function, List<? extends BiConsumer<String, Object>> validators) {
        this.function = function;
        this.validators = validators;
    }

    public R consume(String field, T credential, Object value) {
        if (validators != null)
            validators.forEach(validator -> validator.accept(field, value));
        return function.apply(credential, value);
    }
}
