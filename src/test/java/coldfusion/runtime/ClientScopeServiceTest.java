/*
 * Checks a service that loads a WDDX file holding a two-element list, stores first and settings
 * second, and returns both merged through getClientStores. Saving splits a combined map back into
 * the two parts. The second test rewrites the file behind the service and waits for the change to
 * show.
 */
package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.wddx.WddxSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientScopeServiceTest {

    @TempDir
    Path dir;

    /**
     * Writes the list [stores, settings] to the same client.wddx path on every call, so a second
     * call overwrites the file the service already read.
     */
    private File file(Map stores, Map settings) throws Exception {
        File file = dir.resolve("client.wddx").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            new WddxSerializer().serialize(List.of(stores, settings), out);
        }
        return file;
    }

    @Test
    void savesStoresAndSettingsAndLoadsThemMerged() throws Exception {
        File file = file(Map.of("registry", "old"), Map.of("default", "old"));
        ClientScopeService service = new ClientScopeService(file);
        assertEquals(Map.of("registry", "old", "default", "old"), service.getClientStores());

        // The expected result shows REGISTRY stored as registry, cookie as Cookie, and default
        // sent to the settings rather than to the stores.
        assertTrue(service.saveOpenOfficeMap(Map.of("REGISTRY", "r", "cookie", "c", "default", "Cookie")));
        ClientScopeService loaded = new ClientScopeService(file);
        assertEquals(Map.of("registry", "r", "Cookie", "c", "default", "Cookie"), loaded.getClientStores());
        assertEquals(Map.of("default", "Cookie"), loaded.getSettings());
    }

    @Test
    void reloadsWhenTheFileChanges() throws Exception {
        File file = file(Map.of(), Map.of());
        ClientScopeService service = new ClientScopeService(file);
        file(Map.of("Cookie", "c"), Map.of());
        // Moving the modification time five seconds on keeps the rewrite distinct even when both
        // writes fall within one tick of the file system's clock.
        file.setLastModified(file.lastModified() + 5000);
        // Polls at 100 ms for at most 50 rounds, about five seconds, and stops as soon as the
        // stores are no longer empty.
        for (int i = 0; i < 50 && service.getClientStores().isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(Map.of("Cookie", "c"), service.getClientStores());
    }
}
