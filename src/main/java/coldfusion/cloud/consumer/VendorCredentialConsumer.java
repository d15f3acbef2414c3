package coldfusion.cloud.consumer;

import coldfusion.cloud.util.ConsumerValidator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Each field of a vendor's credential, by name, with how it is consumed.
 */
public class VendorCredentialConsumer<T> extends HashMap<String, ConsumerValidator> {

    /**
     * Checks each field's value in the struct, converts it and stores it in the credential's field of that name.
     */
    public T consume(Map<String, Object> struct, T credential) {
        forEach((field, consumer) -> {
            try {
                FieldUtils.writeField(credential, field, consumer.consume(field, credential, struct.get(field)), true);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return credential;
    }
}
