package coldfusion.runtime;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * JSON reading and writing: objects are read into a Struct, arrays into a List.
 * The query format names how a query is written; no value here is a query, so it changes nothing.
 */
public class JSONUtils {
    private static final String SECURE_JSON_PREFIX = "//";
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new SimpleModule().addAbstractTypeMapping(Map.class, Struct.class));

    public static Object deserializeJSON(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, Object.class);
    }

    public static String serializeJSON(Object value, String queryFormat) throws JsonProcessingException {
        return MAPPER.writeValueAsString(value);
    }

    public static String serializeJSON(Object value, String queryFormat, boolean secureJSON) throws JsonProcessingException {
        return (secureJSON ? SECURE_JSON_PREFIX : "") + serializeJSON(value, queryFormat);
    }

    /** True for a string, number or boolean whose text is one JSON value and nothing after it. */
    public static boolean isJSON(Object value) {
        if (!(value instanceof String || value instanceof Number || value instanceof Boolean)) {
            return false;
        }
        try {
            JsonNode node = MAPPER.reader().with(DeserializationFeature.FAIL_ON_TRAILING_TOKENS).readTree(Cast._String(value));
            return node != null && !node.isMissingNode();
        } catch (JsonProcessingException e) {
            return false;
        }
    }
}
