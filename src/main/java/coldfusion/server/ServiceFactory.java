/*
 * Holds one RuntimeService and one SecurityService in static fields, created when the class loads
 * and returned by the getters. RuntimeService builds paths under wwwroot of the server root, and
 * SecurityService rewrites script-like tags in strings.
 */
package coldfusion.server;

import java.io.File;

/**
 * The server's services.
 */
public class ServiceFactory {
    private static final RuntimeService RUNTIME_SERVICE = new RuntimeService();
    private static final SecurityService SECURITY_SERVICE = new SecurityService();

    public static RuntimeService getRuntimeService() {
        return RUNTIME_SERVICE;
    }

    public static SecurityService getSecurityService() {
        return SECURITY_SERVICE;
    }

    /** The web root's folders, under wwwroot of the server root. */
    public static class RuntimeService {

        public String getWEBINF() {
            return CFService.getRootDir() + File.separator + "wwwroot" + File.separator + "WEB-INF";
        }

        public String getCFIDE() {
            return CFService.getRootDir() + File.separator + "wwwroot" + File.separator + "CFIDE";
        }
    }

    public static class SecurityService {
        /**
         * Matches, in any case, the start of an opening or closing tag, with optional spaces and
         * slash, followed by one of the listed names as a whole word. Group 1 keeps the "<", the
         * spaces and the slash.
         */
        private static final String SCRIPT_TAGS =
                "(?i)(<\\s*/?\\s*)(script|object|applet|embed|form|layer|ilayer|frame|iframe|frameset|param|meta|base|style|link)\\b";

        /** Replaces the name of each script-like tag with InvalidTag. */
        public String crossSiteProtectString(String value) {
            // For example "< Script src=x>" becomes "< InvalidTag src=x>" and "</iframe>" becomes
            // "</InvalidTag>"; null stays null.
            return value == null ? null : value.replaceAll(SCRIPT_TAGS, "$1InvalidTag");
        }
    }
}
