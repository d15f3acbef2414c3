package coldfusion.server;

import coldfusion.ServiceBase;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of settings of a service.
 */
public class ConfigMap extends HashMap {

    public ConfigMap() {
    }

    public ConfigMap(Map map) {
        super(map);
    }

    public void init(ServiceBase service, String name) {
    }
}
