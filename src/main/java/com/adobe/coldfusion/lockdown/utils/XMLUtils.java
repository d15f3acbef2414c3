/*
 * Builds XML parser and transformer factories with DOCTYPE declarations and external entity
 * loading turned off, for code that reads or writes configuration XML. Each call makes a new
 * factory through newInstance, so settings on one never reach another.
 */
package com.adobe.coldfusion.lockdown.utils;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;

/** XML parser and transformer factories that resolve no external entities or DTDs. */
public class XMLUtils
{
    public static DocumentBuilderFactory createSecureDocumentBuilderFactory() throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Any document that carries a DOCTYPE now makes parse throw, so callers get an exception
        // instead of a document. If the parser does not support a feature, setFeature throws
        // ParserConfigurationException to the caller.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Entity references stay as reference nodes instead of being replaced with their text.
        factory.setExpandEntityReferences(false);
        return factory;
    }

    /**
     * No checked exception here; setAttribute throws IllegalArgumentException if the
     * implementation does not know an attribute.
     */
    public static TransformerFactory getSecureTransformerFactory()
    {
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        return factory;
    }
}
