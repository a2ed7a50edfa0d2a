package net.gartelix.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A DOM document for the gateway's requests and replies. The parser is not namespace aware, so
 * xmlns declarations are plain attributes of the root and elements are found by their plain tag
 * names; elements made with createElement carry no namespace and dump writes them as they are.
 */
public class BasicXmlDocument {

    private Document document;

    public BasicXmlDocument() {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the document with the one parsed from xml. Returns false, leaving the document
     * as it was, when xml is null or not well formed.
     */
    public boolean parseString(String xml) {
        if (xml == null) {
            return false;
        }
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Element createElement(String name) {
        return document.createElement(name);
    }

    public Document getDocument() {
        return document;
    }

    public Element getDocumentElement() {
        return document.getDocumentElement();
    }

    /**
     * The document as UTF-8 XML text, with its declaration.
     */
    public String dump() {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The direct children of parent with the given tag name, in document order; none when parent
     * is null.
     */
    public static List<Element> getChildElements(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                    children.add((Element) node);
                }
            }
        }
        return children;
    }

    /**
     * The first direct child of parent with the given tag name, or null.
     */
    public static Element getChildElement(Element parent, String name) {
        List<Element> children = getChildElements(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * The text of the first direct child of parent with the given tag name, or null.
     */
    public static String getChildText(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? null : child.getTextContent();
    }
}
