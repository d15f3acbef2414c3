/*
 * Registers one converter per AWS credential field through the inherited put, keyed by the public
 * field-name constants. Each converter ignores its first argument and turns the raw value into a
 * string with FieldTypecastUtil. The access key ID and the secret access key each carry a
 * NotNullValidator.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.validator.NotNullValidator;

import java.util.Collections;

public class AWSCredentialConsumer extends VendorCredentialConsumer<AWSCredential> {

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;

    public static final String ACCESS_KEY_ID = "accessKeyId";

    public static final String SECRET_ACCESS_KEY = "secretAccessKey";

    public static final String REGION = "region";

    public static final String ALIAS = "alias";

    public AWSCredentialConsumer() {
        super();
        put(ACCESS_KEY_ID, new ConsumerValidator<Object, Object>((awsCredential, value) -> cast.getStringProperty(value), Collections.singletonList(NotNullValidator.INSTANCE)));
        put(SECRET_ACCESS_KEY, new ConsumerValidator<Object, Object>((awsCredential, value) -> cast.getStringProperty(value), Collections.singletonList(NotNullValidator.INSTANCE)));
        // Region and alias pass null instead of a validator list, so unlike the two key fields
        // they get no NotNullValidator.
        put(REGION, new ConsumerValidator<Object, Object>((awsCredential, value) ->  cast.getStringProperty(value), null));
        put(ALIAS, new ConsumerValidator<Object, Object>((awsCredential, value) ->  cast.getStringProperty(value), null));
    }
}
