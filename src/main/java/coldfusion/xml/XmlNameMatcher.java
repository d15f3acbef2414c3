package coldfusion.xml;

/**
 * Matches a name written in code against a node's name, with or without case.
 */
public class XmlNameMatcher {

    public static boolean isMatch(String name, String nodeName, boolean caseSensitive) {
        return caseSensitive ? name.equals(nodeName) : name.equalsIgnoreCase(nodeName);
    }
}
