/*
 * Tests that AWSCredentialConsumer fills an AWSCredential from a map, copying the fields that are
 * present, and that a map without accessKeyId is refused with ExpressionException.
 */
package coldfusion.cloud.consumer;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.runtime.ExpressionException;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AWSCredentialConsumerTest {

    @Test
    void turnsAStructIntoACredential() {
        AWSCredential credential = new AWSCredentialConsumer().consume(
                Map.of("accessKeyId", "AKID", "secretAccessKey", 42.0, "alias", "prod"), new AWSCredential());
        assertEquals("AKID", credential.getAccessKeyId());
        // The secret is given as the double 42.0 and read back as "42", so a number becomes a
        // string without its .0.
        assertEquals("42", credential.getSecretAccessKey());
        assertNull(credential.getRegion());
        assertEquals("prod", credential.getAlias());
    }

    @Test
    void refusesAStructWithoutAccessKey() {
        assertThrows(ExpressionException.class,
                () -> new AWSCredentialConsumer().consume(Map.of("secretAccessKey", "s"), new AWSCredential()));
    }
}
