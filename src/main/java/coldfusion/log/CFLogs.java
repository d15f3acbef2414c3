/*
 * One shared SLF4J logger named "server", reached statically.
 */
package coldfusion.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's logs.
 */
public class CFLogs {
    public static final Logger SERVER_LOG = LoggerFactory.getLogger("server");
}
