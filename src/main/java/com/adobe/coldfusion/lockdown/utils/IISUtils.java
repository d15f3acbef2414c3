/*
 * Keeps the lockdown mapper and reads IIS's appcmd listings, so callers can offer only instances
 * and websites not yet locked down. Every read goes through elements, which parses the file with
 * the secure builder factory and yields an empty list when the file is absent or cannot be parsed,
 * so the list methods return empty instead of failing. Every mapper write goes through
 * removeInstance, which loads the file or builds a new lockdown root and drops the instance's
 * earlier entries, and then through write. Each appcmd listing is first saved to a file by
 * appcmdToFile and then read back by tag and attribute.
 */
package com.adobe.coldfusion.lockdown.utils;

import com.adobe.utils.IALog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The lockdown mapper, an XML file of the instances locked down and their websites
 * (&lt;lockdown&gt;&lt;instance name path&gt;&lt;website name webroot/&gt;...), and the IIS
 * websites as IIS's appcmd lists them in XML.
 */
public class IISUtils
{
    /** Instance folders under the server root (those holding runtime/conf/server.xml) not yet in the mapper. */
    public static ArrayList<String> getColdFusionInstanceAvailableForLockdown(String cfServerRoot, String xmlPath)
    {
        ArrayList<String> instances = new ArrayList<String>();
        // The mapper's instance names; when the mapper file does not exist this is empty, so every
        // qualifying folder is offered.
        List<String> lockedDown = getAlreadyLockdownCFusionInstances(xmlPath);
        // listFiles gives null when the root is missing or is not a directory, and the check below
        // then yields an empty list.
        File[] folders = new File(cfServerRoot).listFiles();
        if (folders != null)
        {
            // Sorting by path gives the offered instances a stable alphabetical order.
            Arrays.sort(folders);
            for (File folder : folders)
            {
                // A folder counts as an instance only when runtime/conf/server.xml inside it is a
                // regular file; its name is compared with the mapper exactly, case included.
                if (new File(folder, "runtime" + File.separator + "conf" + File.separator + "server.xml").isFile()
                        && !lockedDown.contains(folder.getName()))
                {
                    instances.add(folder.getName());
                }
            }
        }
        return instances;
    }

    public static ArrayList<String> getAlreadyLockdownCFusionInstances(String xmlPath)
    {
        // An instance element without a name attribute contributes the empty string.
        return attributes(xmlPath, "instance", "name");
    }

    /** Records the instance and its websites with their webroots in the mapper, replacing an earlier entry. */
    public static void lockdownIISWebsiteWithColdFusionInstance(Map<String, String> webroots, String instanceName, String xmlPath, String instancePath)
    {
        try
        {
            // Starting from the mapper with this instance already removed makes a repeated
            // lockdown replace the entry instead of adding a second one.
            Document doc = removeInstance(instanceName, xmlPath);
            Element instance = doc.createElement("instance");
            instance.setAttribute("name", instanceName);
            instance.setAttribute("path", instancePath);
            // Each website becomes a child holding its name and webroot, in the map's iteration
            // order, which a HashMap does not fix.
            for (Map.Entry<String, String> site : webroots.entrySet())
            {
                Element website = doc.createElement("website");
                website.setAttribute("name", site.getKey());
                website.setAttribute("webroot", site.getValue());
                instance.appendChild(website);
            }
            // The new entry goes last under the root; any exception here is only logged and never
            // reaches the caller.
            doc.getDocumentElement().appendChild(instance);
            write(doc, xmlPath);
        }
        catch (Exception e)
        {
            IALog.log("Cannot update the lockdown mapper " + xmlPath + ": " + e);
        }
    }

    /** Removes the instance from the mapper. */
    public static void lockdownUninstallInstance(String instanceName, String xmlPath)
    {
        try
        {
            // The file is rewritten even when the instance was not in it; with no mapper file, one
            // holding just the empty lockdown root is created.
            write(removeInstance(instanceName, xmlPath), xmlPath);
        }
        catch (Exception e)
        {
            IALog.log("Cannot update the lockdown mapper " + xmlPath + ": " + e);
        }
    }

    /** Writes the IIS websites, as appcmd lists them, to xmlFile. */
    public static void createXMLWithWebsitesInIIS(String xmlFile)
    {
        appcmdToFile(xmlFile, "site");
    }

    /** The websites of xmlFile not locked down with another instance in the mapper. */
    public static ArrayList<String> getIisWebsitesAvailableForLockdown(String cfRoot, String xmlPath, String websitesXml, String instanceName)
    {
        // Starts from every SITE.NAME in the appcmd listing and drops the websites recorded under
        // a different instance, so websites already tied to instanceName stay selectable when it
        // is locked down again.
        ArrayList<String> websites = attributes(websitesXml, "SITE", "SITE.NAME");
        for (Element instance : elements(xmlPath, "instance"))
        {
            if (!instance.getAttribute("name").equals(instanceName))
            {
                NodeList locked = instance.getElementsByTagName("website");
                for (int i = 0; i < locked.getLength(); i++)
                {
                    // remove drops only the first matching name in the list.
                    websites.remove(((Element) locked.item(i)).getAttribute("name"));
                }
            }
        }
        return websites;
    }

    /** The websites with a connector (a /jakarta virtual directory) into the server root. */
    public static ArrayList<String> getIISWebsitesConfiguredWithConnector(String instanceName, String cfRoot)
    {
        ArrayList<String> websites = new ArrayList<String>();
        try
        {
            // The temporary file only supplies a unique path: it is deleted so appcmdToFile writes
            // a fresh listing, and deleted again once that listing is parsed.
            File vdirs = File.createTempFile("vdirs", ".xml");
            vdirs.delete();
            appcmdToFile(vdirs.getPath(), "vdir");
            List<Element> vdirList = elements(vdirs.getPath(), "VDIR");
            vdirs.delete();
            for (Element vdir : vdirList)
            {
                String name = vdir.getAttribute("VDIR.NAME");
                // A vdir name has the form site/path, so "Default Web Site/jakarta" with a
                // physical path under cfRoot yields "Default Web Site"; the prefix test is
                // case-sensitive.
                if (name.endsWith("/jakarta") && vdir.getAttribute("physicalPath").startsWith(cfRoot))
                {
                    websites.add(name.substring(0, name.indexOf('/')));
                }
            }
        }
        catch (Exception e)
        {
            IALog.log("Cannot list the IIS virtual directories: " + e);
        }
        return websites;
    }

    /** IIS's command line tool. */
    public static String appcmd()
    {
        // The path is built from the windir variable, or from C:\Windows when it is unset, and is
        // not checked for existence.
        return (System.getenv("windir") == null ? "C:\\Windows" : System.getenv("windir")) + "\\system32\\inetsrv\\appcmd.exe";
    }

    /** Writes appcmd's XML list of the IIS objects (site, app, vdir) to xmlFile. */
    public static void appcmdToFile(String xmlFile, String objects)
    {
        // exec returns null when appcmd cannot run or exits with a non-zero code; the file is then
        // left untouched, so an earlier listing in it stays in place.
        String output = CommonUtils.exec(appcmd(), "list", objects, "/xml");
        try
        {
            if (output != null)
            {
                // Missing parent folders are created first; the new output replaces whatever the
                // file held.
                new File(xmlFile).getParentFile().mkdirs();
                Files.write(Paths.get(xmlFile), output.getBytes(StandardCharsets.UTF_8));
            }
        }
        catch (Exception e)
        {
            IALog.log("Cannot write " + xmlFile + ": " + e);
        }
    }

    /**
     * For the websites given, the valueAttribute of the element with the tag whose nameAttribute is
     * the website's root ("site/"), keyed by website.
     */
    public static HashMap<String, String> attributeBySite(String xmlFile, String tag, String nameAttribute, String valueAttribute, List<String> websites)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        for (Element element : elements(xmlFile, tag))
        {
            // Only a trailing slash is removed, so the root entry "Default Web Site/" matches
            // "Default Web Site", while "Default Web Site/app" keeps its slash and matches no
            // website.
            String site = element.getAttribute(nameAttribute).replaceAll("/$", "");
            if (websites.contains(site))
            {
                // When several elements reduce to the same site, the last one read wins.
                values.put(site, element.getAttribute(valueAttribute));
            }
        }
        return values;
    }

    static ArrayList<String> attributes(String xmlFile, String tag, String attribute)
    {
        ArrayList<String> values = new ArrayList<String>();
        for (Element element : elements(xmlFile, tag))
        {
            values.add(element.getAttribute(attribute));
        }
        return values;
    }

    /** The elements with the tag in the XML file; none when the file is missing or unreadable. */
    static List<Element> elements(String xmlFile, String tag)
    {
        List<Element> elements = new ArrayList<Element>();
        // A missing file gives an empty list without logging; only parse failures are logged.
        if (new File(xmlFile).isFile())
        {
            try
            {
                // getElementsByTagName finds the tag at any depth, in document order.
                NodeList nodes = XMLUtils.createSecureDocumentBuilderFactory().newDocumentBuilder().parse(new File(xmlFile)).getElementsByTagName(tag);
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    elements.add((Element) nodes.item(i));
                }
            }
            catch (Exception e)
            {
                IALog.log("Cannot read " + xmlFile + ": " + e);
            }
        }
        return elements;
    }

    private static Document removeInstance(String instanceName, String xmlPath) throws Exception
    {
        Document doc;
        // With no mapper file, a new document holding only the lockdown root is built, so callers
        // always have a root to append to.
        if (new File(xmlPath).isFile())
        {
            doc = XMLUtils.createSecureDocumentBuilderFactory().newDocumentBuilder().parse(new File(xmlPath));
        }
        else
        {
            doc = XMLUtils.createSecureDocumentBuilderFactory().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("lockdown"));
        }
        NodeList instances = doc.getElementsByTagName("instance");
        // Walks backwards because the NodeList is live: removing an item shifts the later ones
        // down, which a forward loop would skip.
        for (int i = instances.getLength() - 1; i >= 0; i--)
        {
            if (((Element) instances.item(i)).getAttribute("name").equals(instanceName))
            {
                // removeChild on the root needs each instance element to be a direct child, as
                // this class writes them; otherwise it throws, and the callers log it.
                doc.getDocumentElement().removeChild(instances.item(i));
            }
        }
        return doc;
    }

    private static void write(Document doc, String xmlPath) throws Exception
    {
        // The mapper's folder is created first, so the first write to a new location can succeed.
        new File(xmlPath).getParentFile().mkdirs();
        XMLUtils.getSecureTransformerFactory().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(xmlPath)));
    }
}
