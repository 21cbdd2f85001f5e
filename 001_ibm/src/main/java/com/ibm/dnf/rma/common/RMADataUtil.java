package com.ibm.dnf.rma.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the permissions document of an authorisation, as JSONConverter writes it: a root element
 * (Permssn, or FINSvcPermssn for FIN) holding Incl or Excl elements with one request type each,
 * for FIN grouped in Cat1 to Cat9 elements. Element names carry a prefix such as "Doc:".
 */
public final class RMADataUtil {

    private static final String CLAZZ = RMADataUtil.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLAZZ);

    private RMADataUtil() {
    }

    /**
     * The permissions in document order. "All" inside a category element stands for every type
     * of that category and is given back as the category digit followed by "__" (e.g. "1__").
     * A null or unreadable document gives an empty list.
     */
    public static List<Permission> getPermissionList(String permissions) {
        List<Permission> list = new ArrayList<Permission>();
        if (permissions == null || permissions.length() == 0) {
            return list;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Errors are reported by the exception alone, not printed by the parser.
            builder.setErrorHandler(new DefaultHandler());
            Element root = builder.parse(new InputSource(new StringReader(permissions))).getDocumentElement();
            NodeList nodes = root.getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                String name = localName(element);
                Permission.Type type = null;
                if ("Incl".equals(name)) {
                    type = Permission.Type.INCLUDE;
                } else if ("Excl".equals(name)) {
                    type = Permission.Type.EXCLUDE;
                }
                if (type != null) {
                    String requestType = element.getTextContent().trim();
                    Node parent = element.getParentNode();
                    if ("All".equals(requestType) && parent instanceof Element
                            && localName((Element) parent).matches("Cat[0-9]")) {
                        requestType = localName((Element) parent).substring(3) + "__";
                    }
                    list.add(new Permission(type, requestType));
                }
            }
        } catch (Exception e) {
            LOGGER.logp(Level.WARNING, CLAZZ, "getPermissionList", "Permissions not readable: {0}", permissions);
            list.clear();
        }
        return list;
    }

    private static String localName(Element element) {
        String name = element.getTagName();
        return name.substring(name.indexOf(':') + 1);
    }
}
