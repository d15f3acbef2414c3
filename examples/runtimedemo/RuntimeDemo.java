/*
 * Runs three demos in order after checking for exactly one argument, and exits with status 2
 * otherwise. xml wraps a parsed DOM in XmlNodeMap views, reads keys such as XmlRoot, XmlText and
 * "@port", then writes through the views and prints the changed tree. clientScope seeds a WDDX
 * file if it is missing, then has a second ClientScopeService save a map to the same file and,
 * after a pause, reads the first service's stores again. aws consumes two credential structs and
 * prints either the credential or the ExpressionException message.
 */
package runtimedemo;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.cloud.consumer.AWSCredentialConsumer;
import coldfusion.runtime.ClientScopeService;
import coldfusion.runtime.ExpressionException;
import coldfusion.wddx.WddxSerializer;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlNodeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The server runtime: an XML document read and changed as a struct, client variables saved and reloaded in a
 * folder, and an AWS credential struct consumed. Usage: RuntimeDemo FOLDER
 */
public class RuntimeDemo {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: RuntimeDemo FOLDER");
            System.exit(2);
        }
        xml();
        clientScope(new File(args[0]));
        // The first struct holds all three fields and the second only the secret key, so the
        // second call shows how a struct with missing fields is handled.
        aws(Map.of("accessKeyId", "AKIDEXAMPLE", "secretAccessKey", "wJalrEXAMPLEKEY", "region", "eu-west-1"));
        aws(Map.of("secretAccessKey", "wJalrEXAMPLEKEY"));
    }

    private static void xml() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
                "<!--servers--><servers><server name=\"main\" port=\"8500\">primary</server><note/></servers>")));
        XmlNodeMap document = new XmlNodeMap(new XmlNodeList(doc, false));
        // The root element is reached through the document view's XmlRoot key and wrapped in a
        // view of its own. Its child element server is then looked up as "SERVER".
        XmlNodeMap root = new XmlNodeMap((XmlNodeList) document.get("XmlRoot"));
        XmlNodeMap server = new XmlNodeMap((XmlNodeList) root.get("SERVER"));
        System.out.println("comment: " + document.get("XmlComment") + ", root: " + root.get("XmlName")
                + ", children: " + root.keySet());
        // The key "@port" reads a single attribute, while XmlAttributes gives the whole attribute
        // map, copied into a TreeMap so it prints sorted by name.
        System.out.println("server: " + server.get("XmlText") + " on port " + server.get("@port")
                + ", attributes " + new TreeMap((Map) server.get("XmlAttributes")));

        server.put("XmlText", "standby");
        server.put("XmlAttributes", Map.of("port", 8501));
        root.put("backup", new XmlNodeList(doc.createElement("backup"), false));
        root.remove("note");
        // A refusal of the XmlName write surfaces as ExpressionException and is printed instead of
        // ending the run.
        try {
            server.put("XmlName", "other");
        } catch (ExpressionException e) {
            System.out.println("refused: " + e.getMessage());
        }
        // The output is printed from the document view, so it shows whatever the earlier writes
        // did to the DOM.
        System.out.println("changed: " + document.get("XmlRoot"));
    }

    private static void clientScope(File folder) throws Exception {
        File file = new File(folder, "client-scope.wddx");
        // The file is seeded only when it is absent, as a WDDX array of two empty structs, so a
        // later run reuses what was saved before.
        if (!file.exists()) {
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                new WddxSerializer().serialize(List.of(Map.of(), Map.of()), out);
            }
        }
        ClientScopeService service = new ClientScopeService(file);
        System.out.println("loaded " + file + ": " + new TreeMap(service.getClientStores()));
        // A second service on the same file, so its save changes the file under the first one.
        ClientScopeService other = new ClientScopeService(file);
        Map<String, Object> variables = new HashMap<>();
        variables.put("REGISTRY", Map.of("description", "system registry"));
        variables.put("cookie", Map.of("description", "browser cookies"));
        variables.put("purgeInterval", 67);
        other.saveOpenOfficeMap(variables);
        // Waits 2.5 seconds before reading the first service's stores again, so the second print
        // shows whether that service picked up the file the other service wrote.
        Thread.sleep(2500);
        System.out.println("after another service saved: " + new TreeMap(service.getClientStores()));
    }

    private static void aws(Map<String, Object> struct) {
        try {
            // consume fills a new AWSCredential one field at a time from the struct.
            AWSCredential credential = new AWSCredentialConsumer().consume(struct, new AWSCredential());
            System.out.println("AWS credential: " + credential.getAccessKeyId() + " in " + credential.getRegion()
                    + ", alias " + credential.getAlias());
        } catch (ExpressionException e) {
            System.out.println("AWS credential refused: " + e.getMessage());
        }
    }
}
