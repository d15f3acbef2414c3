/*
 * Keeps two ConfigMaps, client stores and client settings, which are persisted together as one
 * serialized Vector in a file. The constructor loads that file and then turns on watching of the
 * same file. getClientStores returns a merged view of both maps. saveOpenOfficeMap replaces both
 * maps from a caller's map and writes them back through store.
 */
package coldfusion.runtime;

import coldfusion.ServiceBase;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;

import com.adobe.cfsetup.exception.CFSetupException;

import java.io.File;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to maintain Client variables that need to be stored in a file,
 * to retain client variables through cf restarts. Currently client scope stores
 * cookies and system registry variable storage information.
 */

public class
ClientScopeService extends ServiceBase {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private static SecureRandom _rand = new SecureRandom();

    // Map maintained by the service
    private Hashtable                                       mClientScopeMapByRequest = null ;
    private File                                            mFile                    = null ;
    private ConfigMap                                       mClientStores            = null ;

    private ConfigMap                                       mClientSettings          = null ;
    private Map                                             sharedClientScopeMap ;

    private static int                                      DEFAULT_INTERVAL = 1000*60*67;
    private long                                         PurgeInterval = DEFAULT_INTERVAL;
    private static int TwentyFourHours = 60*60*24*1000;
    private static int FIVE_MINUTES = 60*5*1000;

    private static int CS_REMOVAL_THREAD_INTERVAL = FIVE_MINUTES ;
    private static String REGISTRY_STORAGE_STR = "registry";
    private static String COOKIES_STORAGE_STR = "Cookie";
    private static String SETTING_STR = "setting";
    private static int BatchSize = 5000;

    /**
     * The load must succeed before the watch is set up, because any ServiceException is rethrown
     * as a CFSetupException and ends construction.
     */
    public ClientScopeService ( File file  ) {
        mClientScopeMapByRequest = new Hashtable () ;
        mFile = file;
        sharedClientScopeMap = new ConcurrentHashMap<>();
        try {
            load();
        } catch (ServiceException e) {
            throw new CFSetupException("Error while loading Jaxrs settings, " , e);
        }
        setEnableWatch(true);
        setWatchFile(mFile);

    }

    public Map getClientStores () {
        // Settings are added after stores, so a settings key equal to a store key replaces the
        // store value in the returned map.
        ConfigMap configMap = new ConfigMap ( mClientStores );
        configMap.putAll ( mClientSettings );
        return configMap;
    }

    public Map getSettings () {
        // Returns the field itself, so callers see later changes made by load or
        // saveOpenOfficeMap.
        return mClientSettings ;
    }


    public void load() throws ServiceException {
        try {
            // Index 0 holds the stores and index 1 the settings, the same order store writes. Any
            // failure here, such as an unreadable file or a wrong element type, becomes a
            // ServiceException before either map is initialised.
            Vector v = (Vector)deserialize(mFile) ;
            mClientStores = (ConfigMap)v.elementAt(0) ;
            mClientSettings = (ConfigMap)v.elementAt(1) ;
        } catch ( Exception ex) {
            ex.printStackTrace();
            throw new ServiceException(ex);
        }
        // Only the stores map also goes through initMap. The settings map gets only its init call.
        mClientStores.init(this, "client_stores");
        initMap ( mClientStores, "client_stores");
        mClientSettings.init ( this, "client_settings");
    }


    public void store() throws ServiceException {
        super.store();
        // Element order must match what load reads back: stores first, settings second.
        Vector v = new Vector();
        v.addElement(mClientStores);
        v.addElement( mClientSettings );
        serialize(v, mFile);
    }


    /**
     * This method will store client variables save from client scope values
     * Simple implementation, values will be always overwritten
     */
    public boolean saveOpenOfficeMap ( Map<String , Object> clientVariablesMap ) {
        // Both maps are cleared first, so any key missing from the input map is dropped from the
        // file.
        mClientSettings.clear();
        mClientStores.clear();

        clientVariablesMap.forEach( (key, value) -> {
            // The key is matched ignoring case but saved under the fixed spelling. For example,
            // "COOKIE" is stored as "Cookie", and if "cookie" and "Cookie" both appear, the one
            // iterated last wins.
            if ( REGISTRY_STORAGE_STR.equalsIgnoreCase(key) ) {
                mClientStores.put( REGISTRY_STORAGE_STR, value );
            } else if ( COOKIES_STORAGE_STR.equalsIgnoreCase( key ) ){
                mClientStores.put( COOKIES_STORAGE_STR, value );
            } else {
                mClientSettings.put ( key, value );
            }
        } );

        // If store fails, the method returns false, but the in-memory maps have already been
        // replaced.
        try {
            store();
            return true;
        } catch (Exception e) {
            logger.error("Exception while storing to clientvariable", e);
            return false;
        }

    }

}
