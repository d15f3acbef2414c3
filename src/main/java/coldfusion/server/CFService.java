package coldfusion.server;

import java.io.File;

/**
 * The server's folders. The server root is named by the system property coldfusion.rootDir
 * (default: the working folder).
 */
public class CFService {
    public static final String ROOT_DIR_PROPERTY = "coldfusion.rootDir";

    static String getRootDir() {
        return new File(System.getProperty(ROOT_DIR_PROPERTY, System.getProperty("user.dir"))).getAbsolutePath();
    }

    public static String getLibPath() {
        return getRootDir() + File.separator + "lib";
    }
}
