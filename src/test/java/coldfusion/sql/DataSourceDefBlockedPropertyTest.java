/*
 * Checks that the blocked-property lookup gives the forced value for a listed key, "false" for
 * autoDeserialize, and null for an unlisted key.
 */
package coldfusion.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DataSourceDefBlockedPropertyTest {

    @Test
    void listedPropertiesAreBlockedWithTheirValue() {
        assertEquals("false", DataSourceDefBlockedProperty.getValueByKey("autoDeserialize"));
        assertNull(DataSourceDefBlockedProperty.getValueByKey("user"));
    }
}
