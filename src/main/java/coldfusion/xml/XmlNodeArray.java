package coldfusion.xml;

import java.util.AbstractList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Child nodes as a list; each item is read as a one-node list that follows this array's case rule.
 */
public class XmlNodeArray extends AbstractList {

    private final List<Node> nodes;
    private boolean isCaseSensitive;

    public XmlNodeArray(List<Node> nodes) {
        this.nodes = nodes;
    }

    public void setCase(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }

    public Object get(int index) {
        return new XmlNodeList(nodes.get(index), isCaseSensitive);
    }

    public int size() {
        return nodes.size();
    }
}
