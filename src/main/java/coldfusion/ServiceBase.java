package coldfusion;

import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.InputSource;

/**
 * The base of services whose settings live in a file as a WDDX packet. With watching enabled, a change of the
 * watched file on disk loads it again.
 */
public class ServiceBase {

    private static final long WATCH_INTERVAL = 1000;

    private boolean enableWatch;
    private File watchFile;
    private long watchFileModified;
    private Timer watcher;

    public void load() throws ServiceException {
    }

    public void store() throws ServiceException {
    }

    public void setEnableWatch(boolean enableWatch) {
        this.enableWatch = enableWatch;
    }

    public void setWatchFile(File watchFile) {
        this.watchFile = watchFile;
        this.watchFileModified = watchFile.lastModified();
        if (watcher == null) {
            watcher = new Timer(true);
            watcher.schedule(new TimerTask() {
                public void run() {
                    reloadIfChanged();
                }
            }, WATCH_INTERVAL, WATCH_INTERVAL);
        }
    }

    private void reloadIfChanged() {
        long modified = watchFile.lastModified();
        if (enableWatch && modified != watchFileModified) {
            watchFileModified = modified;
            try {
                load();
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A service calls it with each map it loads; nothing here needs more of the map.
     */
    protected void initMap(ConfigMap map, String name) {
    }

    protected void serialize(Object obj, File file) throws ServiceException {
        try (OutputStream out = new FileOutputStream(file)) {
            new WddxSerializer().serialize(obj, out);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Reads a WDDX file, each struct as a ConfigMap and each array as a Vector.
     */
    protected Object deserialize(File file) throws ServiceException {
        WddxDeserializer deserializer = new WddxDeserializer() {
            protected Map newStruct() {
                return new ConfigMap();
            }
        };
        try {
            return deserializer.deserialize(new InputSource(file.toURI().toString()));
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }
}
