/*
 * Tests CfPathValidator against a pathfilter.txt written under a temporary server root in target.
 * The static block sets the CFService root property before any test runs. One test checks paths
 * under that root with the flag false; the other checks the filter entries with the flag true.
 */
package coldfusion.compiler.validation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import coldfusion.server.CFService;

class CfPathValidatorTest {
    private static final Path ROOT;

    static {
        try {
            ROOT = Files.createTempDirectory(Path.of("target"), "cfroot").toAbsolutePath();
            Files.createDirectories(ROOT.resolve("lib"));
            // Entries hold in order: # starts a comment, ! refuses, ; puts two patterns on one
            // line, ** spans folders and * stays in one folder.
            Files.writeString(ROOT.resolve("lib/pathfilter.txt"),
                    "# entries, first match decides\n!/srv/app/secret/**\n/srv/app/**;/srv/pub/*.cfm\n!/srv/app/late/**\n/srv/cf (2021)+/**\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(CFService.ROOT_DIR_PROPERTY, ROOT.toString());
    }

    @Test
    void serverFoldersAreAllowedByDefault() {
        assertTrue(CfPathValidator.validatePath(ROOT + "/wwwroot/CFIDE/administrator/index.cfm", false));
        assertTrue(CfPathValidator.validatePath(ROOT + "/wwwroot/cfide/a.cfm", false));
        assertTrue(CfPathValidator.validatePath(ROOT + "/wwwroot/WEB-INF/web.xml", false));
        // Under the root, CFIDE in any case and WEB-INF pass, while other wwwroot files fail.
        assertFalse(CfPathValidator.validatePath(ROOT + "/wwwroot/other.cfm", false));
    }

    @Test
    void firstMatchingEntryDecides() {
        assertFalse(CfPathValidator.validatePath("/srv/app/secret/a.cfm", true));
        // The .. is resolved first, so this path falls under secret and is refused.
        assertFalse(CfPathValidator.validatePath("/srv/app/x/../secret/a.cfm", true));
        assertTrue(CfPathValidator.validatePath("/srv/app/x/y/a.cfm", true));
        assertTrue(CfPathValidator.validatePath("/srv/app/late/a.cfm", true));
        assertTrue(CfPathValidator.validatePath("/srv/pub/a.cfm", true));
        assertFalse(CfPathValidator.validatePath("/srv/pub/sub/a.cfm", true));
        assertTrue(CfPathValidator.validatePath("/srv/cf (2021)+/a.cfm", true));
        // No entry matches, so the path is refused.
        assertFalse(CfPathValidator.validatePath("/etc/passwd", true));
    }
}
