package org.json;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for json.org's org.json.XML (escape and toJSONObject, the two members the chat library
 * calls). Android's org.json has no XML class, and the served org.json:json jar cannot sit beside
 * Android's org.json (its XMLTokener needs JSONTokener(Reader) and JSONObject.append), so this
 * builds the same JSON shape on Android's JSONObject: an element with only text becomes its value,
 * other elements become objects holding their attributes, child elements and text under "content",
 * repeated names become arrays, and "true"/"false"/numbers become JSON values.
 */
public class XML {

    public static String escape(String string) {
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static JSONObject toJSONObject(String string) throws JSONException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            root = builder.parse(new InputSource(new StringReader(string))).getDocumentElement();
        } catch (Exception e) {
            throw new JSONException("Malformed XML: " + e.getMessage());
        }
        JSONObject jo = new JSONObject();
        jo.accumulate(root.getTagName(), valueOf(root));
        return jo;
    }

    private static Object valueOf(Element element) throws JSONException {
        JSONObject jo = new JSONObject();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            jo.accumulate(attribute.getNodeName(), stringToValue(attribute.getNodeValue()));
        }
        StringBuilder text = new StringBuilder();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                addContent(jo, text);
                jo.accumulate(child.getNodeName(), valueOf((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        if (jo.length() == 0) {
            String s = text.toString().trim();
            return s.isEmpty() ? "" : stringToValue(s);
        }
        addContent(jo, text);
        return jo;
    }

    private static void addContent(JSONObject jo, StringBuilder text) throws JSONException {
        String s = text.toString().trim();
        if (!s.isEmpty()) {
            jo.accumulate("content", stringToValue(s));
        }
        text.setLength(0);
    }

    private static Object stringToValue(String s) {
        if ("true".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(s)) {
            return JSONObject.NULL;
        }
        if (s.matches("-?(0|[1-9][0-9]{0,17})")) {
            long l = Long.parseLong(s);
            return l == (int) l ? Integer.valueOf((int) l) : Long.valueOf(l);
        }
        if (s.matches("-?(0|[1-9][0-9]*)\\.[0-9]+")) {
            return Double.valueOf(s);
        }
        return s;
    }
}
