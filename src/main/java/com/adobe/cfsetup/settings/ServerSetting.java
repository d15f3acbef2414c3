package com.adobe.cfsetup.settings;

import com.adobe.cfsetup.constants.Messages;
import com.adobe.cfsetup.exception.CFSetupException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The connectors of the instance's runtime/conf/server.xml.
 */
public class ServerSetting {

	private final File serverXml;

	public ServerSetting(String instancePath) {
		serverXml = new File(instancePath + File.separator + "runtime" + File.separator + "conf" + File.separator + "server.xml");
	}

	/**
	 * "http" and "https", each a map that holds the connector's "port" when server.xml has that connector. A
	 * connector with SSLEnabled="true" is https; AJP connectors are left out.
	 */
	public Map<String, Object> getMap() {
		Map<String, Object> http = new HashMap<>();
		Map<String, Object> https = new HashMap<>();
		try {
			NodeList connectors = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml).getElementsByTagName("Connector");
			for (int i = 0; i < connectors.getLength(); i++) {
				Element connector = (Element) connectors.item(i);
				if (!connector.getAttribute("protocol").startsWith("AJP") && connector.hasAttribute("port")) {
					("true".equalsIgnoreCase(connector.getAttribute("SSLEnabled")) ? https : http).put("port", connector.getAttribute("port"));
				}
			}
		} catch (Exception e) {
			throw new CFSetupException(Messages.getString("cannotRead", serverXml), e);
		}
		return Map.of("http", http, "https", https);
	}
}
