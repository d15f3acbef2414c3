package coldfusion.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import coldfusion.runtime.Struct;
import coldfusion.xml.XmlNodeList;

class FilterUtilsTest {
    private final Map<String, Object> answers = new HashMap<>();
    private final StringWriter out = new StringWriter();

    /** A servlet request or response that answers each getter from answers and records each setter there. */
    private Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getName().startsWith("set")) {
                answers.put(m.getName(), a[0]);
                return null;
            }
            Object v = answers.get(m.getName());
            return v == null && m.getReturnType().isInterface() ? fake(m.getReturnType()) : v;
        });
    }

    private FusionContext request(String method, String query, String body) throws Exception {
        answers.put("getMethod", method);
        answers.put("getQueryString", query);
        answers.put("getContentType", "application/x-www-form-urlencoded");
        answers.put("getReader", new BufferedReader(new StringReader(body)));
        answers.put("getWriter", new PrintWriter(out, true));
        return new FusionContext((HttpServletRequest) fake(HttpServletRequest.class),
                (HttpServletResponse) fake(HttpServletResponse.class));
    }

    private String print(String query, Object value, Map metadata) throws Throwable {
        out.getBuffer().setLength(0);
        FusionContext context = request("GET", query, "");
        FilterUtils.printReturnValue(value, context.pageContext, context, null, "m", metadata);
        return out.toString();
    }

    @Test
    void argumentsComeFromUrlFormAndJsonCollection() throws Throwable {
        answers.put("getAttribute", "comp");
        Map args = FilterUtils.GetArgumentCollection(request("POST", "a=1&method=m&returnFormat=json",
                "argumentCollection={\"n\":1,\"s\":{\"t\":[true,null]}}&f=x%20y&fieldNames=f"));
        assertEquals(List.of("n", "s", "a", "f", "name"), List.copyOf(args.keySet()));
        assertEquals(1, args.get("n"));
        assertInstanceOf(Struct.class, args.get("s"));
        assertEquals(Arrays.asList(true, null), ((Map) args.get("s")).get("t"));
        assertEquals("x y", args.get("f"));
        assertEquals("comp", args.get("name"));
    }

    @Test
    void scopeNamesMatchWithoutCase() throws Throwable {
        Map args = FilterUtils.GetArgumentCollection(request("POST", "name=Ann&Name=Bob", "argumentcollection={\"t\":1}"));
        assertEquals(Map.of("name", "Ann,Bob", "t", 1), args);
        assertEquals("{\"n\":1}", print("returnformat=json", Map.of("n", 1), null));
    }

    @Test
    void wddxCollectionInUrlAndNoFormOnGet() throws Throwable {
        Struct collection = new Struct();
        collection.put("w", "v");
        String query = "argumentCollection=" + URLEncoder.encode(FilterUtils.WDDXSerialize(collection), StandardCharsets.UTF_8);
        Map args = FilterUtils.GetArgumentCollection(request("GET", query, "f=1"));
        assertEquals(Map.of("w", "v"), args);
    }

    @Test
    void disabledScopeInCollectionIsRefusedUnlessAllowed() throws Throwable {
        String body = "argumentCollection={\"Session.user\":1}";
        FilterUtils.InvalidArgumentCollectionException e = assertThrows(FilterUtils.InvalidArgumentCollectionException.class,
                () -> FilterUtils.GetArgumentCollection(request("POST", null, body)));
        assertEquals("Session", e.disabledScope);
        System.setProperty(FilterUtils.ARGUMENT_COLLECTION_FLAG, "true");
        try {
            assertEquals(1, FilterUtils.GetArgumentCollection(request("POST", null, body)).get("Session.user"));
        } finally {
            System.clearProperty(FilterUtils.ARGUMENT_COLLECTION_FLAG);
        }
    }

    @Test
    void wddxIsTheDefaultFormatAndXmlGoesOutAsXml() throws Throwable {
        Struct value = new Struct();
        value.put("s", "x<y");
        value.put("n", 1.5);
        value.put("b", true);
        value.put("z", null);
        value.put("a", new Vector<>(List.of("x", 2.0)));
        assertEquals(value, FilterUtils.WDDXDeserialize(print(null, value, null)));

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("r"));
        assertTrue(print("returnFormat=wddx", new XmlNodeList(doc.getDocumentElement(), false), null).contains("<r/>"));
        assertEquals("text/xml", answers.get("setContentType"));
    }

    @Test
    void wddxKeepsControlCharactersAndDates() throws Throwable {
        List<Object> value = List.of("l1\r\nl2", "a\u0001b", new Date(1700000000000L));
        String packet = FilterUtils.WDDXSerialize(value);
        assertTrue(packet.contains("l1<char code='0D'/><char code='0A'/>l2"));
        assertEquals(value, FilterUtils.WDDXDeserialize(packet));
    }

    @Test
    void plainFormatTakesSimpleValuesOnly() throws Throwable {
        assertEquals("hello", print("returnFormat=plain", "hello", null));
        assertThrows(FilterUtils.InvalidPlainReturnFormatTypeException.class,
                () -> print("returnFormat=plain", new Struct(), null));
    }

    @Test
    void jsonFormat() throws Throwable {
        Struct value = new Struct();
        value.put("a", List.of(1, "b"));
        assertEquals("//{\"a\":[1,\"b\"]}", print(null, value, Map.of("returnFormat", "json", "secureJSON", "yes")));
        assertEquals("[1,2]", print("returnFormat=json", "[1,2]", null));
        assertEquals("3", print("returnFormat=json", 3.0, null));
        assertEquals("\"hi\"", print("returnFormat=json", "hi", null));
    }

    @Test
    void unknownFormatsAreRefused() {
        FilterUtils.InvalidQueryFormatException q = assertThrows(FilterUtils.InvalidQueryFormatException.class,
                () -> print("returnFormat=json&queryFormat=<b>", "x", null));
        assertEquals("&lt;b&gt;", q.queryFormat);
        FilterUtils.InvalidReturnFormatException r = assertThrows(FilterUtils.InvalidReturnFormatException.class,
                () -> print("returnFormat=<script>", "x", null));
        assertEquals("&lt;InvalidTag&gt;", r.returnFormat);
    }
}
