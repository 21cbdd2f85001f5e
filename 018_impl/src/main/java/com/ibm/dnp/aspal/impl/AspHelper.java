package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helper class for some purposes related to ASPAL.
 * 
 */
public final class AspHelper {

    /**
     * Logger name and source class name passed to LogUtil for parser and XPath failures.
     */
    private static final String CLS = AspHelper.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLS);

    // Regular expressions useful for a variety of service ID parsing purposes.
    public static final Pattern FNP_SWIFTNET = Pattern.compile("(.+)_.+\\.spd");
    /**
     * Example: "LiveTPS_X1_001.fcp" gives group 1 "TPS" and group 2 "X1". "LiveABC_001.fcp" gives
     * "ABC" and a null group 2. Parts between underscores may not contain an underscore.
     */
    public static final Pattern FNP_FINCOPY_LIVE = Pattern.compile("Live([^_]+)_(?:([^_]+)_)?[^_]+\\.fcp");
    /**
     * Same layout as the live pattern, but with the "TT" prefix.
     */
    public static final Pattern FNP_FINCOPY_TEST = Pattern.compile("TT([^_]+)_(?:([^_]+)_)?[^_]+\\.fcp");

    /**
     * Matches a name with a "!" followed by a segment starting with p or P (e.g. "svc!p",
     * "svc!Pilot"), or exactly "default!xp".
     */
    public static final Pattern SNP_SWIFTNET_PILOT = Pattern.compile("(?:[^!]+![pP][^!]*|default!xp)");
    /**
     * Matches "default", or "default!" followed by one or two characters. "default!" alone and
     * "default!abc" do not match.
     */
    public static final Pattern SNP_SWIFTNET_DEFAULT = Pattern.compile("default(?:!..?)?");

    // DOM-based XML parser (document builder) factory.
    private static DocumentBuilderFactory dom_parser_factory;

    // SAX-based XML parser factory.
    private static SAXParserFactory sax_parser_factory;

    // XPath evaluator factory.
    private static XPathFactory xpath_factory;

    // No instantiation.
    private AspHelper() {}

    /**
     * DOM-based parser factory.
     * 
     * @param perform_validation Whether to validate or not against the DTD.
     * 
     * @return The requested parser from the factory.
     * 
     * @throws com.ibm.dnp.nlsutil.LocException
     * 
     */
    public static synchronized DocumentBuilder 
        createDOMParser(boolean perform_validation) 
            throws LocException {

        // The factory is built once and shared. The method is synchronized because each call
        // changes the validating flag before creating a builder, and another thread must not
        // change it in between.
        try {
            // Make sure that a parser factory is available
            // and configured as needed.
            if (dom_parser_factory == null) {
    
                dom_parser_factory = DocumentBuilderFactory.newInstance();
                // Coalescing puts CDATA into plain text nodes, and comments are dropped. Without
                // namespace awareness, node names are the raw qualified names that later code
                // compares.
                dom_parser_factory.setCoalescing(true);
                dom_parser_factory.setExpandEntityReferences(true);
                dom_parser_factory.setIgnoringComments(true);
                dom_parser_factory.setNamespaceAware(false);
                // Do not resolve external general entities.
                dom_parser_factory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            }
    
            // The validation property *must/should* be set.
            dom_parser_factory.setValidating(perform_validation);

            // Obey the immediate request.
            return dom_parser_factory.newDocumentBuilder();

        } catch (Exception problem) {
            
            // Any failure, including an unsupported feature or builder creation, is reported as
            // the DOM parser being unavailable.
            final AspException caught = new AspException(
                AspalMessages.XML_PARSER_NOT_AVAILABLE_1,
                new Object[] { "DOM" },
                problem);
            LogUtil.log(LOGGER, CLS, "createDOMParser", caught); 
            throw caught;
        }
    }

    /**
     * SAX-based parser factory.
     * 
     * @param perform_validation Whether to validate or not.
     * 
     * @return The requested parser from the factory.
     * 
     * @throws com.ibm.dnp.nlsutil.LocException
     * 
     */
    public static synchronized SAXParser 
        createSAXParser(boolean perform_validation) 
            throws LocException {

        // Same shared-factory pattern as the DOM parser, for the same reason.
        try {
            // Make sure that a factory is available.
            if (sax_parser_factory == null) {
    
                sax_parser_factory = SAXParserFactory.newInstance();
                // Do not resolve external general entities.
                sax_parser_factory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
            }
    
            // Set the validation property as requested.
            sax_parser_factory.setValidating(perform_validation);

            // Return from the parser factory an immediate parser instance.
            return sax_parser_factory.newSAXParser();

        } catch (Exception problem) {

            final AspException caught = new AspException(
                AspalMessages.XML_PARSER_NOT_AVAILABLE_1,
                new Object[] { "SAX" },
                problem);
            LogUtil.log(LOGGER, CLS, "createSAXParser", caught); 
            throw caught;
        }
    }

    /**
     * XPath evaluator factory.
     * 
     * @return A new XPath evaluator from
     * {@link javax.xml.xpath.XPathFactory#newXPath()} on each call.
     * 
     * @throws LocException 
     * 
     */
    public static synchronized XPath createXPath()
        throws LocException {

        try {

            // Make sure that a factory is available.
            if (xpath_factory == null) {
    
                // Created once and reused. XPath objects are not thread-safe, so each call gets
                // its own.
                xpath_factory = XPathFactory.newInstance();
            }
    
            // Each request to the factory returns a new XPath instance.
            return xpath_factory.newXPath(); 

        } catch (Exception problem) {
            
            final AspException caught = new AspException(
                AspalMessages.XPATH_EVALUATOR_NOT_AVAILABLE_0,
                problem);
            LogUtil.log(LOGGER, CLS, "createXPath", caught); 
            throw caught;
        }
    }

    /**
     * Establish the ASP Service ID.
     * 
     * @param profile_filename The service-profile filename,
     *        from which the Service ID is derived.
     *        
     * @return The ASP Service ID, if it can be parsed out of the filename;
     *         otherwise null is returned.
     * 
     */
    public static final AspServiceFileIdentifier 
        getServiceID(String profile_filename) {

        // A null filename is rejected. A filename matching none of the patterns returns null
        // instead.
        if (profile_filename == null) {
            throw new NullPointerException("filename");
        }

        AspServiceFileIdentifier service_id = null;

        // Try to match the Service ID using the known patterns.        
        Matcher ma = FNP_SWIFTNET.matcher(profile_filename);

        // Tried first. "(.+)" is greedy, so the name runs to the last underscore: "a_b_c.spd"
        // gives "a_b".
        if (ma.matches()) {
            // SwiftNet services.
            final String service_name = ma.group(1);
            service_id = 
                new AspServiceFileIdentifier(
                        service_name, 
                        AspServiceType.SWIFTNET,
                        null, // unused by SwiftNet
                        profile_filename);
        }

        if (service_id == null) {
            ma = FNP_FINCOPY_LIVE.matcher(profile_filename);

            if (ma.matches()) {
                // FIN Copy services.
                final String service_name = ma.group(1);
                // The middle segment is kept only for TPS. "LiveABC_X1_001.fcp" gives "ABC" with
                // null, and "LiveTPS_001.fcp" gives "TPS" with null.
                String service_comm = ("TPS".equals(service_name)) ? ma.group(2) : null;
                service_id =
                    new AspServiceFileIdentifier(
                            service_name, 
                            AspServiceType.FINCOPY_LIVE, 
                            service_comm,
                            profile_filename);
            }
        }

        if (service_id == null) {
            ma = FNP_FINCOPY_TEST.matcher(profile_filename);

            if (ma.matches()) {
                // FIN Copy services.
                final String service_name = ma.group(1);
                // Same rule as the live case, for the "TT" prefix.
                String service_comm = ("TPS".equals(service_name)) ? ma.group(2) : null;
                service_id =
                    new AspServiceFileIdentifier(
                            service_name, 
                            AspServiceType.FINCOPY_TEST, 
                            service_comm,
                            profile_filename);
            }
        }

        // Simply return whatever was or wasn't found.
        return service_id;
    }

    /**
     * Whether the subject is an SN "pilot service" or not.
     * 
     * @param service_id The subject Service ID.
     * 
     * @return True if it is an SN "pilot service",
     *         false otherwise.
     * 
     */
    public static final boolean isSNPilotService(AspServiceID service_id) {

        // Only SwiftNet services qualify.
        return ((service_id.getType() == AspServiceType.SWIFTNET)
                    &&
                SNP_SWIFTNET_PILOT.matcher(service_id.getName()).matches());
    }

    /**
     * Whether the subject is an SN "default service" or not.
     * 
     * @param service_id The subject Service ID.
     * 
     * @return True if it is an SN "default service",
     *         false otherwise.
     * 
     */
    public static final boolean isSNDefaultService(AspServiceID service_id) {

        // Only SwiftNet services qualify.
        return ((service_id.getType() == AspServiceType.SWIFTNET)
                    &&
                SNP_SWIFTNET_DEFAULT.matcher(service_id.getName()).matches());
    }

    /**
     * Skip to the next sibling node that is an element.
     * 
     * @param start_node The node to start from,
     *        may be null in which case null returned immediately.
     *        
     * @return The sibling node, possibly itself, that is an element;
     * or null if no such element node is found.
     * 
     */
    public static final Element skipToElement(Node start_node) {

        Node node = start_node;
        
        // Returns start_node itself when it is already an element. Only following siblings are
        // searched, never children.
        while ((node != null) 
                    && 
                (node.getNodeType() != Node.ELEMENT_NODE)) {
            
            node = node.getNextSibling();
        }

        return (Element) node;
    }

    /**
     * Derive the MessagingServiceType of the subject element.
     * 
     * @param section_root The subject element.
     * 
     * @return The derived/matching MessagingServiceType.
     * 
     * @throws IllegalArgumentException If the MessagingService value is unknown.
     * 
     */
    public static final AspMessagingServiceType 
        getMessagingServiceType(Element section_root) 
            throws IllegalArgumentException {

        // Just making sure.
        section_root.getClass();

        AspMessagingServiceType msg_service = null;
        Node child = null;

        // The default MessagingServiceType value is "agnostic".
        msg_service = AspMessagingServiceType.AGNOSTIC;

        // Look within the child nodes: the MessagingService element
        // is a child of the section-root and contains a text node
        // with the specific value.
        child = section_root.getFirstChild();

        // Only direct children are searched. The first MessagingService child with a value other
        // than AGNOSTIC ends the loop. A child whose value is "agnostic" leaves the search going.
        while ((child != null) 
                    && 
               (msg_service == AspMessagingServiceType.AGNOSTIC)) {

            if ("MessagingService".equals(child.getNodeName())) {

                // Text is trimmed and upper-cased, so " abc " is looked up as "ABC". Unknown or
                // empty text makes valueOf throw IllegalArgumentException.
                msg_service =
                    AspMessagingServiceType.valueOf((child.getTextContent())
                            .trim()
                            .toUpperCase());
            }

            // Next child node.
            child = child.getNextSibling();
        }

        // AGNOSTIC when no MessagingService child exists.
        return msg_service;
    }

}
