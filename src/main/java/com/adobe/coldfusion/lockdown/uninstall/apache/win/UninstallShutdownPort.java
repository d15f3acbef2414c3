/*
 * Restores the shutdown port in runtime/conf/server.xml during uninstall and restarts the related
 * Windows services. restoreShutdownPort reads the "shutdown" and "shutdownport" values from
 * config_coldfusion.xml in the home directory through UninstallColdFusion.readPropertiesFile. If
 * "shutdown" is "true", it stops the main service, writes the saved port into the root element's
 * port attribute, and starts the main service again. It then restarts the remaining services whose
 * names lack "Application Server". Otherwise it just restarts every service returned by
 * Common.serviceNames. The stop comes before the write and the start comes after it, so the file
 * is changed only while the main service is down.
 */
package com.adobe.coldfusion.lockdown.uninstall.apache.win;

import com.adobe.coldfusion.lockdown.core.Common;
import com.adobe.coldfusion.lockdown.utils.XMLUtils;
import com.adobe.utils.IALog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class UninstallShutdownPort {

    private String HOME = null;
    private String sep;
    /**
     * Path of the config file that holds the "shutdown" flag and the saved "shutdownport" value.
     */
    private String PROPERTIES_FILE_CONFIG = null;

    public UninstallShutdownPort(String homeDir) {
        this.HOME = homeDir;
        this.sep = File.separator;
        this.PROPERTIES_FILE_CONFIG = HOME + sep + "config_coldfusion.xml";
    }

    public boolean restoreShutdownPort(String cfPath, String instanceName, String coldFusionServiceName) {

        Common common = new Common();
        // Names of the services tied to this instance; both branches restart from this list.
        ArrayList<String> serviceNames = common.serviceNames(cfPath, instanceName, coldFusionServiceName);
        String locationToCheckXMLFile = cfPath + sep + "runtime" + sep + "conf" + sep + "server.xml";
        UninstallColdFusion uninstallCF = new UninstallColdFusion(HOME);

        //Check if "previously" the shutdown port was disabled
        String toshutdown = uninstallCF.readPropertiesFile(this.PROPERTIES_FILE_CONFIG, "shutdown");
        // contentEquals is case-sensitive, so only the exact value "true" takes the restore
        // branch; "True" or any other value falls to the plain restart.
        if (toshutdown.contentEquals("true")) {
            //shutdown port was disabled, so restoring the original port
            String origPort = uninstallCF.readPropertiesFile(this.PROPERTIES_FILE_CONFIG, "shutdownport");
            // If the stop, the write or the start fails, the method falls through and returns
            // false; a failed write means no start is attempted.
            if (startStopCF(coldFusionServiceName, "stop")) {
                if (writeToFile(origPort, locationToCheckXMLFile)) {
                    IALog.log(Constants.CONNECTOR_SHARED_SECRET_RESTARTCF_START);
                    if (startStopCF(coldFusionServiceName, "start")) {
                        IALog.log(Constants.CONNECTOR_SHARED_SECRET_RESTARTCF_SUCCESS);
                        ArrayList<String> servicesToRestart = new ArrayList<String>();
                        for (String serviceName : serviceNames) {
                            // Services whose names contain "Application Server" are left out of
                            // this second round of restarts.
                            if (!serviceName.contains("Application Server")) {
                                servicesToRestart.add(serviceName);
                            }
                        }
                        if (restartCFUsingService(servicesToRestart)) {
                            IALog.log(Constants.CONNECTOR_SHARED_SECRET_RESTARTCF_SUCCESS);
                        }
                        // Returns true once the main service has started, whatever the outcome of
                        // the other restarts.
                        return true;
                    }
                }
            }
        } else {
            IALog.log(Constants.CONNECTOR_SHARED_SECRET_RESTARTCF_START);
            // There is no port to restore, so every service is restarted, and the result is true
            // only if each restart succeeded.
            if (restartCFUsingService(serviceNames)) {
                IALog.log(Constants.CONNECTOR_SHARED_SECRET_RESTARTCF_SUCCESS);
                return true;
            }

        }
        return false;
    }

    /**
     * Writes the shutdown port to the port attribute of the root element of server.xml
     */
    private boolean writeToFile(String shutdownPort, String locationToCheckXMLFile) {
        try {

            File inputFile = new File(locationToCheckXMLFile);
            DocumentBuilderFactory dbFactory = XMLUtils.createSecureDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputFile);

            doc.getDocumentElement().normalize();

            Node server = doc.getDocumentElement();
            NamedNodeMap attr = server.getAttributes();
            // The root element must already carry a port attribute, because only that attribute's
            // text is replaced.
            Node nodeAttr = attr.getNamedItem("port");
            nodeAttr.setTextContent(shutdownPort);

            TransformerFactory transformerFactory = XMLUtils.getSecureTransformerFactory();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(locationToCheckXMLFile));
            // The whole document is written back over the same file it was read from.
            transformer.transform(source, result);

            return true;
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // Any parse, read, configuration or write error is printed and reported as false.
        return false;
    }

    private boolean startStopCF(String coldFusionServiceName, String type) {
        Common common = new Common();
        // The type ("stop" or "start") is passed unchanged to Common.startStopCFWindows, and its
        // result is returned.
        if (common.startStopCFWindows(coldFusionServiceName, type)) {
            return true;
        }
        return false;
    }

    /**
     * True when every service restarted. The number of restarted services is logged when at least
     * one restart succeeded.
     */
    private boolean restartCFUsingService(ArrayList<String> serviceNames) {
        // Counts the successful restarts and tries every service even after one fails. For
        // example, with 3 services and 2 restarts it logs "Services restarted: 2" and returns
        // false, while an empty list returns true and logs nothing.
        int i = 0;
        Common common = new Common();
        for (String serviceName : serviceNames) {
            if (common.restartCFWindows(serviceName)) {
                i++;
            }
        }
        if (i > 0) {
            IALog.log("Services restarted: " + i);
        }
        return i == serviceNames.size();
    }
}
