package coldfusion.server;

import coldfusion.ServiceBase;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of settings that belongs to a service, under a name.
 */
public class ConfigMap extends HashMap {

    private ServiceBase service;
    private String name;

    public ConfigMap() {
    }

    public ConfigMap(Map map) {
        super(map);
    }

    public void init(ServiceBase service, String name) {
        this.service = service;
        this.name = name;
    }
}
