/*
 * Static helpers that turn DOM nodes into the template tree of Renderable objects and parse XML
 * strings into Documents. extractChildren hands each element child to
 * TemplateElementFactory.create with the caller as parent, while ensureNoChildren and extractText
 * serve leaf elements whose body is plain text. setRenderableChildrenXml chains these: it wraps a
 * fragment in a root element, parses it with xmlStringToDocument and swaps the result into a
 * Renderable's live child list. Parse and structure errors surface as TemplateParsingException.
 */
package org.x3y.ainformes.template;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.xml.sax.InputSource;

public class DeserializeUtils {



    /**
     * Text, comments and other non-element nodes pass; the first element child throws, so a leaf
     * element rejects any nested markup.
     */
    public static void ensureNoChildren(NodeList nodes) {
        for(int i=0;i<nodes.getLength();i++) {
            if(nodes.item(i).getNodeType() == Node.ELEMENT_NODE){
                throw new TemplateParsingException("unexpected child element");
            }
        }
    }

    /**
     * The depth is passed unchanged to every created child. Whitespace-only text such as
     * indentation between tags is skipped, while text like "abc" throws, so container elements
     * cannot mix text with child elements.
     */
    public static List<Renderable> extractChildren(NodeList nodes, int depth, Renderable parent) {
        List<Renderable> children = new ArrayList<Renderable>();
        for(int i=0;i<nodes.getLength();i++) {
            Node node = nodes.item(i);
            // text node?
            if(node.getNodeType() == Node.TEXT_NODE){
                if(node.getTextContent().trim().equals("")) continue;
                throw new TemplateParsingException("unexpected xml text node");
            }

            // ignore non-element nodes
            if(node.getNodeType() != Node.ELEMENT_NODE){
                continue;
            }

            // deserialize element node
            Element elem = (Element) node;
            Renderable newNode = TemplateElementFactory.create(elem, depth, parent);
            if(!(newNode instanceof Renderable)){
                throw new TemplateParsingException("unexpected child element type");
            }
            children.add( newNode);
        }
        return children;
    }

    /**
     * Concatenates the direct TEXT_NODE children in order and ignores elements and every other
     * node type; the result is never null and is empty when there is no text.
     */
    public static String extractText(NodeList nodes) {
        StringBuilder extractedText = new StringBuilder();
        for(int i=0;i<nodes.getLength();i++) {
            Node node = nodes.item(i);
            // text node?
            if(node.getNodeType() == Node.TEXT_NODE){
                extractedText.append(node.getTextContent() );
            }
        }
        return extractedText.toString();
    }

    /**
     * A match needs val to equal the constant's lowercased toString, so for a constant FOO the
     * value "foo" matches and "FOO" throws; null or empty returns null instead of an error.
     */
    public static <T> T extractEnumValue(Class<T> klass, String val) {
        if(val==null) return null;
        if(val.isEmpty()) return null;
        for(T e : klass.getEnumConstants()){
            String eLwr = e.toString().toLowerCase();
            if(eLwr.equals(val)) return e;
        }
        throw new TemplateParsingException("unknown enum value: "+val);
    }

    public static void setRenderableChildrenXml(Renderable renderable, String xml) {

        // Wrapping in root lets a fragment with several top-level elements parse as one document,
        // and the declaration is added here, so the overload without headers is used. Children are
        // built at depth 5 with the renderable as parent, and the old list is cleared only after
        // parsing succeeds, so a failing fragment leaves the existing children untouched.
        String finalXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n"+xml+"</root>";
        Document doc = xmlStringToDocument(finalXml);
        List<Renderable> children = DeserializeUtils.extractChildren(doc.getDocumentElement().getChildNodes(), 5, renderable);
        renderable.getChildren().clear();
        renderable.getChildren().addAll(children);

    }

    public static Document xmlStringToDocument(String xml) {
        return xmlStringToDocument(xml, false);
    }

    public static Document xmlStringToDocument(String xml, boolean headers) {
        if(headers) xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml;

        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations so no external entities get resolved
            try {
                docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch(ParserConfigurationException e){
                // parser does not support the feature; keep its defaults
            }
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            // Encoded as UTF-8 to agree with the declaration that callers prepend.
            InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
            return builder.parse(is);
        }
        catch(Throwable t){
            throw new TemplateParsingException(t.getMessage());
        }


    }

}
