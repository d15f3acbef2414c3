/*
 * Builds the arguments for a method invoked over HTTP from the request, and writes the method's
 * return value in the requested format. GetArgumentCollection decodes an optional
 * argumentCollection parameter as JSON or WDDX and rejects keys that name built-in scopes unless a
 * JVM property allows them. It then layers URL values and, on POST, form values on top.
 * printReturnValue picks WDDX, plain or JSON output from the request's or the method metadata's
 * returnFormat. The nested exceptions report bad formats and disallowed keys.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;
import coldfusion.xml.XmlNodeList;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.xml.sax.InputSource;

public class FilterUtils {
    /**
     * Read with Boolean.getBoolean, so only the value true turns off the scope-name check on
     * argumentCollection keys.
     */
    public final static String ARGUMENT_COLLECTION_FLAG = "coldfusion.argumentcollection.allowscopes";
    private static final String DOT_SEPARATOR = ".";
    /**
     * Compared with the upper-cased part of each key before its first dot.
     */
    public final static List<String> disabledScopesForArgumentCollection = new ArrayList<>(Arrays.asList(
        "ARGUMENTCOLLECTION", "FILE", "CLIENT", "COOKIE", "CGI", "SERVER", "APPLICATION",
        "SESSION", "REQUEST", "CFHTTP", "HTTP", "CFFILE", "LOCAL", "THIS", "THISTAG", "THREAD", "CFTHREAD", "VARIABLES"));

    /**
     * Later puts overwrite earlier ones, so precedence rises from argumentCollection to URL, to
     * form, to URL again on POST, and finally to the cfcName attribute as name.
     */
    public static Map GetArgumentCollection(FusionContext context) throws Throwable
    {
        ServletRequest request = context.request;
        Struct argumentCollection;
        // The URL value wins; the form value is used only when the URL has none. Blank or absent
        // text gives an empty Struct.
        String attr = (String)context.pageContext.findAttribute("url.argumentCollection");
        if (null == attr)
        {
            attr = (String)context.pageContext.findAttribute("form.argumentCollection");
        }
        if (null == attr || attr.trim().isEmpty())
        {
            argumentCollection = new Struct();
        }
        else
        {
            attr = attr.trim();
            // Text starting with '{' is read as JSON, anything else as WDDX; either way the cast
            // requires a Struct.
            if (attr.charAt(0) == '{')
            {
                argumentCollection = (Struct)JSONUtils.deserializeJSON(attr);
            }
            else
            {
                argumentCollection = (Struct)WDDXDeserialize(attr);
            }
        }

        // Only keys decoded from argumentCollection are checked, not the URL and form fields
        // merged below. For example, session.user is cut to session, upper-cased to SESSION and
        // found in the list, so InvalidArgumentCollectionException is thrown.
        if (!Boolean.getBoolean(ARGUMENT_COLLECTION_FLAG)) {
            Enumeration validArgumentCollection = argumentCollection.keys();
            while (validArgumentCollection.hasMoreElements()) {
                String actualName = validArgumentCollection.nextElement().toString();
                if (actualName.contains(DOT_SEPARATOR)) {
                    actualName = actualName.substring(0, actualName.indexOf(DOT_SEPARATOR));
                }
                if (disabledScopesForArgumentCollection.contains(actualName.toUpperCase())) {
                    throw new InvalidArgumentCollectionException(actualName, disabledScopesForArgumentCollection.toString(), ARGUMENT_COLLECTION_FLAG);
                }
            }
        }
        // Copies URL parameters except method, argumentCollection and returnFormat.
        UrlScope us = (UrlScope) context.hiddenScope.get("URL");
        if(us != null)
        {

            Iterator attrs = us.keys();
            while(attrs.hasNext())
            {
                String attrName = (String) attrs.next();
                if(!attrName.equalsIgnoreCase("method") && !attrName.equalsIgnoreCase("argumentCollection") && !attrName.equalsIgnoreCase("returnFormat"))
                {
                    argumentCollection.put(attrName, us.get(attrName));
                }
            }
        }
        // On POST, form fields also drop fieldNames. The URL is then copied a second time, so a
        // name present in both URL and form ends with the URL value.
        if (context.getRequest().getMethod().equalsIgnoreCase("post"))
        {
            // skip standard CF form function attributes
            Iterator fields = context.formScope.keys();
            while (fields.hasNext())
            {
                String fieldName = (String)fields.next();
                if (!fieldName.equalsIgnoreCase("method") && !fieldName.equalsIgnoreCase("argumentCollection") && !fieldName.equalsIgnoreCase("fieldNames") && !fieldName.equalsIgnoreCase("returnFormat"))
                {
                    argumentCollection.put(fieldName, context.formScope.get(fieldName));
                }
            }
            Object urlValue = context.hiddenScope.get("URL");
            if (urlValue instanceof UrlScope) {
                UrlScope url = (UrlScope)urlValue;
                Iterator urlfields = url.keys();
                while (urlfields.hasNext())
                {
                    String fieldName = (String)urlfields.next();
                    if (!fieldName.equalsIgnoreCase("method") && !fieldName.equalsIgnoreCase("argumentCollection") && !fieldName.equalsIgnoreCase("fieldNames") && !fieldName.equalsIgnoreCase("returnFormat"))
                    {
                        argumentCollection.put(fieldName, url.get(fieldName));
                    }
                }
            }
        }

        // Added last, so it replaces any argument called name.
        String cfcName = (String)request.getAttribute("cfcName");
        if (cfcName != null) argumentCollection.put("name", cfcName);

        return argumentCollection;
    }

    /**
     * Serializes into memory and decodes the bytes as UTF-8.
     */
    public static String WDDXSerialize(Object obj) throws Throwable
    {

        WddxSerializer ws = new WddxSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ws.serialize(obj, out);
        return out.toString("UTF8");
    }

    public static Object WDDXDeserialize(String str) throws Throwable
    {
        WddxDeserializer deserializer = new WddxDeserializer();
        InputSource source = new InputSource(new StringReader(str));
        return deserializer.deserialize(source);
    }

    /**
     * Writes nothing for a null return value. The format is looked up in URL, then form, then
     * method metadata. Only a request-supplied value goes through crossSiteProtectString, and the
     * value is trimmed before comparison.
     */
    public static void printReturnValue(Object returnValue, NeoPageContext pageContext, FusionContext context, TemplateProxy tp, String method, Map methodMetadata) throws Throwable
    {
        if (returnValue != null)
        {
            PrintWriter out = context.response.getWriter();

            String returnFormat = (String)pageContext.findAttribute("url.returnFormat");
            if (null == returnFormat)
            {
                returnFormat = (String)pageContext.findAttribute("form.returnFormat");
            }
            // if returnFormat not specified in form or url scopes, check method metadata
            if (null != returnFormat) {
                returnFormat = ServiceFactory.getSecurityService().crossSiteProtectString(returnFormat);
            } else {
                returnFormat = (methodMetadata != null)?(String)methodMetadata.get("returnFormat"):null;
            }

            returnFormat = (returnFormat == null)?null : returnFormat.trim();

            // No format, or wddx in any case, gives WDDX, except that an XmlNodeList is written as
            // its string with content type text/xml.
            if ((returnFormat == null) || (returnFormat != null && returnFormat.equalsIgnoreCase("wddx")))
            {// send WDDX when no format or wddx is requested
                //valid for any type, since it is WDDX
                if ((returnValue instanceof XmlNodeList)) {
                    pageContext.getResponse().setContentType("text/xml");
                    out.print(returnValue.toString());
                } else {
                    out.print(WDDXSerialize(returnValue));
                }

            }
            else if (returnFormat.equalsIgnoreCase("plain")) {
                // plain accepts only strings, numbers, booleans, dates and XML node lists, printed
                // by toString; any other type throws.
                if (!(returnValue instanceof String)
                        && !(returnValue instanceof Number)
                        && !(returnValue instanceof Boolean)
                        && !(returnValue instanceof CFBoolean)
                        && !(returnValue instanceof Date)
                        && !(returnValue instanceof XmlNodeList)) {
                    throw new InvalidPlainReturnFormatTypeException();
                }

                out.print(returnValue);

            } else if (returnFormat.equalsIgnoreCase("json")) {
                // queryFormat must be column, row or struct in any letter case; other values
                // throw. When it is absent, the current application's serializeQueryFormat setting
                // is used, or row if no application scope is found.
                String queryFormat = (String)pageContext.findAttribute("url.queryFormat");
                if (null == queryFormat)
                {
                    queryFormat = (String)pageContext.findAttribute("form.queryFormat");
                }
                String serializeQueryByColumns = null;
                if(queryFormat != null)
                {
                    queryFormat = queryFormat.trim();
                    if (queryFormat.equalsIgnoreCase("column"))
                    {
                        serializeQueryByColumns = "column";
                    }
                    else if (queryFormat.equalsIgnoreCase("row"))
                    {
                        serializeQueryByColumns = "row";
                    }
                    else if (queryFormat.equalsIgnoreCase("struct"))
                    {
                        serializeQueryByColumns = "struct";
                    } else {
                        throw new InvalidQueryFormatException(queryFormat);
                    }
                }
                if(serializeQueryByColumns == null) {
                    ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
                    serializeQueryByColumns = (appScope == null ? "row" : appScope.getApplicationSettings().getSerializeQueryFormat());
                }

                String json = null;
                // A secureJSON metadata entry, converted by Cast._boolean, selects the
                // three-argument serializer. Otherwise a value JSONUtils.isJSON accepts is written
                // as text without re-serializing, and anything else is serialized with the chosen
                // query layout.
                Object secureJsonValue = methodMetadata != null? methodMetadata.get("secureJSON") : null;
                if (secureJsonValue != null) {
                    boolean isSecureJSON = Cast._boolean(secureJsonValue);
                    json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns, isSecureJSON);
                } else if (JSONUtils.isJSON(returnValue)) {
                    json = checkForDouble(returnValue);
                } else {
                    json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns);
                }
                //valid for any type, since it is JSON
                //no way to guarantee its json - it is user's
                //responsibility to get this right
                out.print(json);

            } else {
                throw new InvalidReturnFormatException(returnFormat);
            }
        }

    }

    /**
     * With json.numberasdouble set to true, a Double prints via Double.toString, so 5.0 stays 5.0.
     * All other values go through Cast._String.
     */
    private static String checkForDouble(Object returnValue) {
        boolean isNumber = returnValue instanceof Double;
        if (isNumber && System.getProperty("json.numberasdouble", "false").equalsIgnoreCase("true")) {
            return returnValue.toString();
        }
        return Cast._String(returnValue);
    }

    /**
     * The rejected name is stored after HTMLEditFormat; InvalidQueryFormatException does the same.
     */
    public static class InvalidReturnFormatException extends NeoException {
        public String returnFormat;

        public InvalidReturnFormatException(String returnFormat) {
            this.returnFormat = CFPage.HTMLEditFormat(returnFormat);
        }
    }

    public static class InvalidPlainReturnFormatTypeException extends NeoException {

    }

    public static class InvalidQueryFormatException extends NeoException {
        public String queryFormat;

        public InvalidQueryFormatException(String queryFormat) {
            this.queryFormat = CFPage.HTMLEditFormat(queryFormat);
        }
    }

    /**
     * Holds the matched key prefix, the disabled list as text and the property name, all stored
     * unescaped.
     */
    public static class InvalidArgumentCollectionException extends NeoException {
        public String disabledScope;
        public String allScopes;
        public String jvmFlag;

        public InvalidArgumentCollectionException(String disabledScope, String allScopes, String jvmFlag) {
            this.disabledScope = disabledScope;
            this.allScopes = allScopes;
            this.jvmFlag = jvmFlag;
        }
    }
}
