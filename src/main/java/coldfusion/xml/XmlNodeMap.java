/*
 * Presents one DOM node as a name-keyed scope by overriding the name hooks, so reads, writes and
 * deletes go to the DOM tree rather than to the inherited HashMap. Names longer than three
 * characters that begin with "XML" are properties, handled by methods chosen by node type
 * (Document, Element, DocumentType, Entity or any other node). Names beginning with "@" read an
 * attribute. Any other name selects, assigns or removes child elements matched through
 * XmlNameMatcher, using a case flag copied from the wrapped list. Reads build new wrappers
 * (XmlNodeList, XmlAttrMap, XmlEntityMap, XmlNodeArray) around the live nodes, so later DOM
 * changes show through them.
 */
package coldfusion.xml;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Scope;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNodeMap extends Scope
{
	/**
	 * The node every lookup and edit acts on; only the constructor assigns it.
	 */
	private Node node;
	/**
	 * Used only by clear(); every other method works on node.
	 */
	private XmlNodeList nodeList;
	/**
	 * Passed to XmlNameMatcher and to every wrapper this class creates, so child lookups and
	 * nested maps share one case mode.
	 */
	protected boolean isCaseSensitive = false;

	/**
	 * Only the first node of the list is wrapped; every read and write acts on it.
	 */
	public XmlNodeMap(XmlNodeList xmlNodes)
	{
		nodeList = xmlNodes;
		node = xmlNodes.getNode(0);
		isCaseSensitive = xmlNodes.isCaseSensitive;
	}

	private boolean isPropertyName(String name)
	{
		// Any name longer than three characters starting with "XML" in any case is a property, so
		// "xmlFoo" is an unknown property. "XML" alone is an element name.
		return (name.length() > 3) && (name.substring(0,3).equalsIgnoreCase("XML"));
	}

	private boolean isAttributeName(String name)
	{
		// A bare "@" is not an attribute name.
		return (name.length() > 1) && (name.substring(0,1).equalsIgnoreCase("@"));
	}

	/**
	 * Properties that any node has. Only XmlValue is writable, converted with Cast._String and
	 * then set with setNodeValue. XmlName and XmlType raise assignment errors, and any other name
	 * raises an undefined-property error that carries the node's type.
	 */
	private void bindNodeProperty(Node node, String name, Object obj)
	{
		if(name.equalsIgnoreCase("XMLNAME")){
            throw new XmlPropertyAssignmentException("XmlName");
		}
		else if(name.equalsIgnoreCase("XMLVALUE")){
            String val = Cast._String(obj);
            node.setNodeValue(val);
        }
		else if(name.equalsIgnoreCase("XMLTYPE")){
            throw new XmlPropertyAssignmentException("XmlType");
		}
		else
			throw new XmlUndefinedPropertyException(name, XmlFunctions.getType(node));
	}

	/**
	 * Document properties come first. XmlComment is written through XmlFunctions and XmlDocType
	 * cannot be assigned. Every other name falls through to the generic node properties.
	 */
	private void bindDocumentProperty(Document doc, String name, Object obj)
	{
		if(name.equalsIgnoreCase("XMLCOMMENT")){
            String comment = Cast._String(obj);
            XmlFunctions.setComment(doc, comment);
		}
		else if(name.equalsIgnoreCase("XMLDOCTYPE")){
            throw new XmlFeatureException();
		}
		else if(name.equalsIgnoreCase("XMLROOT")){
            // verifyElement rejects anything but a list whose first node is an Element before the
            // tree is touched. The node is inserted as it is, without the clone that
            // bindElementName makes.
            Node newRoot = verifyElement(obj);
            Node root = doc.getDocumentElement();
            // Without a root element, the new root is appended rather than replaced.
            if(root == null)
                doc.appendChild(newRoot);
            else
                doc.replaceChild(newRoot,root);
		}
		else
			bindNodeProperty(doc,name,obj);
	}

	/**
	 * Element properties are checked before the generic node properties. Each string-valued
	 * property is converted with Cast._String before being handed to XmlFunctions.
	 */
	private void bindElementProperty(Element elem, String name, Object obj)
	{
		if(name.equalsIgnoreCase("XMLATTRIBUTES")){
            XmlFunctions.setAttributes(elem,obj);
		}
		else if(name.equalsIgnoreCase("XMLCHILDREN")){
            // assigning XmlChildren is silently ignored
		}
		else if(name.equalsIgnoreCase("XMLCOMMENT")){
            String comment = Cast._String(obj);
            XmlFunctions.setComment(elem, comment);
		}
		else if(name.equalsIgnoreCase("XMLNSPREFIX")){
            String prefix = Cast._String(obj);
            XmlFunctions.setNamespacePrefix(elem, prefix);
		}
		else if(name.equalsIgnoreCase("XMLNSURI")){
            String uri = Cast._String(obj);
            XmlFunctions.setNamespaceURI(elem, uri);
		}
		else if(name.equalsIgnoreCase("XMLPARENT")){
            // Only a list wrapping exactly one Element sets the parent. Any other value is
            // silently ignored.
            if((obj instanceof XmlNodeList) && ((XmlNodeList)obj).size() == 1 && ((XmlNodeList)obj).getNode(0) instanceof Element)
            {
                Element parent = (Element)((XmlNodeList)obj).getNode(0);
                XmlFunctions.setParent(elem, parent);
            }
		}
		else if(name.equalsIgnoreCase("XMLTEXT")){
            String text = Cast._String(obj);
            XmlFunctions.setText(elem, text);
		}
		else if(name.equalsIgnoreCase("XMLCDATA")){
            String text = Cast._String(obj);
            XmlFunctions.setCData(elem, text);
		}
		else
			bindNodeProperty(elem,name,obj);
	}

	/**
	 * Shared by root assignment and child assignment. A value that is not an XmlNodeList raises a
	 * right-hand-side error. A non-Element first node raises a wrong-type error that names the
	 * node and its type.
	 */
	public static Node verifyElement(Object obj)
	{
		if(!(obj instanceof XmlNodeList))
            throw new XmlRhsNodeAssignmentException();
		// Only the first node of the right-hand list is used, and it must be an Element.
		Node nodeObj = ((XmlNodeList)obj).getFirstNode();

		if(!(nodeObj instanceof Element))
		{
			String nodeName = nodeObj.getNodeName();
			String type = XmlFunctions.getType(nodeObj);
            throw new XmlWrongNodeTypeAssignmentException(nodeName,type);
		}
		return nodeObj;
	}

	/**
	 * Assigns an element child by name. resolveElementName runs before anything changes, so
	 * matches reflects the children as they were before the new node is added.
	 */
	public void bindElementName(String name, Object obj)
	{
		XmlNodeList matches = (XmlNodeList)resolveElementName(name);
		Node newNode = verifyElement(obj);
		// A deep clone is assigned unless the list forbids duplication, so the source node stays
		// in its own tree.
		if(!((XmlNodeList)obj).doNotDuplicate)
			newNode = newNode.cloneNode(true);

		// A new name must match the node's own name before appending. Otherwise only the first
		// matching child is replaced and any other matches stay.
		if(matches == null)
		{
			// For example, assigning a <book> node to the name "book" on an element that has no
			// book child appends it. Assigning the same node to "author" throws, because the names
			// differ.
			if(!XmlNameMatcher.isMatch(name, newNode.getNodeName(), isCaseSensitive))
				throw new XmlNonMatchingNamesAssignException(name, newNode.getNodeName());
			else
				node.appendChild(newNode);
		}
		else
			node.replaceChild(newNode, matches.getFirstNode());
	}

	/**
	 * Delegates unchanged to bindName, so overriding bindName also changes this path.
	 */
	protected void bindName_Final(String name, Object obj)
	{
		bindName(name, obj);
	}

	/**
	 * Dispatches a write. Property names go by node type, and other names go to child-element
	 * assignment. Only Element and Document nodes accept child assignment; any other node raises a
	 * left-hand-side error. An "@" name is not treated specially here and is taken as a child
	 * name.
	 */
	protected void bindName(String name, Object obj)
	{
		// A null or empty name raises an undefined-property error with an empty name.
		if(name != null && !name.equals(""))
		{
			if(isPropertyName(name))
			{
				if(node instanceof Document ){
                    bindDocumentProperty((Document)node, name, obj);
				} else if(node instanceof Element){
                    bindElementProperty((Element)node, name, obj);
				} else {
                    bindNodeProperty(node, name, obj);
				}
			}
			else if(node instanceof Element || node instanceof Document)
			{
				bindElementName(name, obj);
			}
			else
			{
                throw new XmlLhsNodeAssignmentException();
			}
			// Keeps a successful write from reaching the empty-name throw below.
			return;
		}
		throw new XmlUndefinedPropertyException("", XmlFunctions.getType(node));
	}

	/**
	 * Deleting XmlValue sets the node value to an empty string. XmlName and XmlType cannot be
	 * deleted, and unknown names raise an undefined-property error.
	 */
	private void unbindNodeProperty(Node node, String name)
	{
		if(name.equalsIgnoreCase("XMLNAME"))
            throw new XmlPropertyDeleteException("XmlName");
		else if(name.equalsIgnoreCase("XMLVALUE"))
			node.setNodeValue("");
		else if(name.equalsIgnoreCase("XMLTYPE"))
            throw new XmlPropertyDeleteException("XmlType");
		else
			throw new XmlUndefinedPropertyException(name, XmlFunctions.getType(node));
	}

	/**
	 * Deleting XmlComment removes comment nodes through XmlFunctions. Deleting XmlRoot on a
	 * document without a root element does nothing.
	 */
	private void unbindDocumentProperty(Document doc, String name)
	{
		if(name.equalsIgnoreCase("XMLCOMMENT"))
            XmlFunctions.removeNodes(doc,Node.COMMENT_NODE,Node.COMMENT_NODE);
		else if(name.equalsIgnoreCase("XMLROOT"))
		{
			Node root = doc.getDocumentElement();
			if(root != null)
			    doc.removeChild(root);
		}
		else
            unbindNodeProperty(doc, name);
	}

	/**
	 * XmlText and XmlCData share one removal that passes both the text and the CDATA node types.
	 * XmlNsPrefix, XmlNsUri and XmlParent cannot be deleted.
	 */
	private void unbindElementProperty(Element elem, String name)
	{
		if(name.equalsIgnoreCase("XMLATTRIBUTES"))
            XmlFunctions.removeAttributes(elem);
		else if(name.equalsIgnoreCase("XMLCHILDREN"))
			XmlFunctions.removeChildren(elem);
		else if(name.equalsIgnoreCase("XMLCOMMENT"))
			XmlFunctions.removeNodes(elem, Node.COMMENT_NODE, Node.COMMENT_NODE);
		else if(name.equalsIgnoreCase("XMLNSPREFIX"))
            throw new XmlPropertyDeleteException("XmlNsPrefix");
		else if(name.equalsIgnoreCase("XMLNSURI"))
            throw new XmlPropertyDeleteException("XmlNsUri");
		else if(name.equalsIgnoreCase("XMLPARENT"))
            throw new XmlPropertyDeleteException("XmlParent");
		else if(name.equalsIgnoreCase("XMLTEXT") || name.equalsIgnoreCase("XMLCDATA"))
			XmlFunctions.removeNodes(elem, Node.TEXT_NODE, Node.CDATA_SECTION_NODE);
		else
			unbindNodeProperty(elem,name);
	}

	public void unbindElementName(String name)
	{
		// The next sibling is read before removal, because a removed DOM node loses its sibling
		// links. Every matching child is removed, not only the first.
		for(Node n = node.getFirstChild(); n != null;)
		{
			String childName = n.getNodeName();
			Node next = n.getNextSibling();
			// Unlike resolveElementName, this test does not check the node type, so any child
			// whose node name matches is removed.
			if(childName != null && XmlNameMatcher.isMatch(name, childName, isCaseSensitive))
				node.removeChild(n);
			n = next;
		}
	}

	/**
	 * Unlike bindName, a non-property name is deleted on any node type. Names beginning with "@"
	 * get no special handling and go to unbindElementName as they are.
	 */
	protected void unbindName(String name)
	{
		if(name != null && !name.equals(""))
		{
			if(isPropertyName(name)){
				if(node instanceof Document)
				    unbindDocumentProperty((Document)node, name);
				else if(node instanceof Element)
                    unbindElementProperty((Element)node, name);
				else
                    unbindNodeProperty(node, name);
			}
			else
                unbindElementName(name);
			return;
		}
		throw new XmlUndefinedPropertyException("", XmlFunctions.getType(node));
	}

	/**
	 * Returns null for an unknown property, where the write and delete paths throw instead.
	 * containsName therefore reports unknown properties as absent.
	 */
	private Object resolveNodeProperty(Node node, String name)
	{
		if(name.equalsIgnoreCase("XMLTYPE"))
			return XmlFunctions.getType(node);
		else if(name.equalsIgnoreCase("XMLNAME"))
			return XmlFunctions.getName(node);
		else if(name.equalsIgnoreCase("XMLVALUE"))
			return XmlFunctions.getValue(node);
		else
			return null;
	}

	/**
	 * Entity nodes add XmlSystem and XmlNotation, read from the DOM Entity, on top of the generic
	 * node properties.
	 */
	private Object resolveEntityProperty(Entity ent, String name)
	{
		if(name.equalsIgnoreCase("XMLSYSTEM"))
			return ent.getSystemId();
		if(name.equalsIgnoreCase("XMLNOTATION"))
			return ent.getNotationName();
		return resolveNodeProperty(ent,name);
	}

	/**
	 * XmlEntities wraps the doctype's entity map in an XmlEntityMap that shares this map's case
	 * flag. Any other name falls back to the generic node properties.
	 */
	private Object resolveDoctypeProperty(org.w3c.dom.DocumentType doctype, String name)
	{
		if(name.equalsIgnoreCase("XMLENTITIES"))
		{
			org.w3c.dom.NamedNodeMap map = doctype.getEntities();
			return new XmlEntityMap(doctype, map, isCaseSensitive);
		}
		else
			return resolveNodeProperty(doctype,name);
	}

	/**
	 * XmlDocType and XmlRoot return null when absent rather than an empty list, so containsName
	 * reports them as missing.
	 */
	private Object resolveDocumentProperty(Document doc, String name)
	{
		if(name.equalsIgnoreCase("XMLCOMMENT"))
		{
			return XmlFunctions.getComment(doc);
		}
		if(name.equalsIgnoreCase("XMLDOCTYPE"))
		{
			if(doc.getDoctype() == null)
				return null;
			return new XmlNodeList(doc.getDoctype(), isCaseSensitive);
		}
		if(name.equalsIgnoreCase("XMLROOT"))
		{
			if(doc.getDocumentElement() == null)
				return null;
			return new XmlNodeList(doc.getDocumentElement(), isCaseSensitive);
		}
		return resolveNodeProperty(doc,name);
	}

	/**
	 * Each read builds a new wrapper or value. The XmlNodes array also receives the case flag
	 * through setCase before it is returned.
	 */
	private Object resolveElementProperty(Element elem, String name)
    {
        XmlNodeArray array;
        if (name.equalsIgnoreCase("XMLATTRIBUTES"))
        {
            NamedNodeMap map = elem.getAttributes();
            return new XmlAttrMap(elem, map, isCaseSensitive);
        }
        if (name.equalsIgnoreCase("XMLCHILDREN"))
        {
            return XmlFunctions.getChildren(elem);
        }
        if (name.equalsIgnoreCase("XMLCOMMENT"))
        {
            return XmlFunctions.getComment(elem);
        }
        if (name.equalsIgnoreCase("XMLNODES"))
        {
            array = XmlFunctions.getNodes(elem);
            array.setCase(isCaseSensitive);
            return array;
        }
        if (name.equalsIgnoreCase("XMLNSPREFIX"))
        {
            return XmlFunctions.getNamespacePrefix(elem);
        }
        if (name.equalsIgnoreCase("XMLNSURI"))
        {
            return XmlFunctions.getNamespaceURI(elem);
        }
        if (name.equalsIgnoreCase("XMLPARENT"))
        {
            Node parent = elem.getParentNode();
            // For the root element the parent is the Document itself.
            return new XmlNodeList(parent, isCaseSensitive);
        }
        if ((name.equalsIgnoreCase("XMLTEXT")) || (name.equalsIgnoreCase("XMLCDATA")))
        {
            return XmlFunctions.getText(elem);
        }
        return resolveNodeProperty(elem, name);
    }


	/**
	 * Collects the element children whose names match, in document order; the Vector starts at
	 * capacity 8 and grows by 8. Returns null rather than an empty list when nothing matches.
	 * bindElementName reads that null as the append case, and containsName reads it as absence.
	 */
	private Object resolveElementName(String name)
	{
		java.util.Vector children = new java.util.Vector(8,8);

		NodeList list = node.getChildNodes();
		for(int i=0;i<list.getLength();i++)
		{
			Node child = list.item(i);
			String childName = child.getNodeName();
			if(child.getNodeType() == Node.ELEMENT_NODE && XmlNameMatcher.isMatch(name, childName, isCaseSensitive))
				children.add(child);
		}
		if(children.size()>0)
		{
			return new XmlNodeList(children, isCaseSensitive);
		}
		else
			return null;
	}

	protected Object resolveName(String name)
	{
		if(name == null || name.equals(""))
			return null;
		if(isPropertyName(name))
		{
			if(node instanceof Document)
				return resolveDocumentProperty((Document)node, name);
			if(node instanceof Element)
                return resolveElementProperty((Element)node, name);
			if(node instanceof DocumentType)
				return resolveDoctypeProperty((DocumentType)node, name);
			if(node instanceof Entity)
                return resolveEntityProperty((Entity)node, name);
			else
                return resolveNodeProperty(node, name);
		}
		if(isAttributeName(name))
		{
			if(node instanceof Element)
			{
				String attrName = name.substring(1);
				// DOM returns an empty string for a missing attribute, never null.
				return ((Element)node).getAttribute(attrName);
			}
			else
                return null;
		} else
        {
            return resolveElementName(name);
        }
    }

	protected boolean containsName(String name)
	{
		// Resolves the full value, so a name lookup builds a node list just to test it.
		return resolveName(name) != null;
	}

	/**
	 * Names come from element children only, in document order. Repeated names appear once per
	 * element.
	 */
	protected Iterator getNames()
	{
		Vector array = new Vector();
		NodeList list = node.getChildNodes();
		for(int i=0;i<list.getLength();i++)
		{
			Node item = list.item(i);
			if(item.getNodeType() == Node.ELEMENT_NODE)
				array.add(item.getNodeName());
		}

		return array.iterator();
	}

	/**
	 * Clears the wrapped list rather than this node's children.
	 */
	public void clear(){
		nodeList.clear();
	}

	/**
	 * Text, comment and other non-element children do not count, here or in size().
	 */
	public boolean isEmpty()
	{
		NodeList list = node.getChildNodes();
		for(int i=0;i<list.getLength();i++)
		{
			if(list.item(i).getNodeType() == Node.ELEMENT_NODE)
				return false;
		}
		return true;
	}

	/**
	 * Counts element children only, so the result can be smaller than the number of DOM children.
	 * It equals the number of names getNames yields.
	 */
	public int size()
	{
		int size = 0;
		NodeList list = node.getChildNodes();
		for(int i=0;i<list.getLength();i++)
		{
			if(list.item(i).getNodeType() == Node.ELEMENT_NODE)
				size++;
		}
		return size;
	}

	/**
	 * Thrown when XmlDocType is assigned. As an inner class, each instance is tied to an enclosing
	 * XmlNodeMap.
	 */
	public class XmlFeatureException extends ExpressionException
	{
	}

}
