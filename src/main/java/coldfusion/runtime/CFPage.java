/*
 * Escapes a string's HTML4 entities through Commons Text, e.g. < becomes &lt;.
 */
package coldfusion.runtime;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Functions that pages call.
 */
public class CFPage {

    public static String HTMLEditFormat(String s) {
        return StringEscapeUtils.escapeHtml4(s);
    }
}
