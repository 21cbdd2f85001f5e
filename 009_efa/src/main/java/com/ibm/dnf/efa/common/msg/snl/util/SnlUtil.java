package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.msg.snl.en.SubsetEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaConversionException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * This is an utility class for the sub-package snl.
 */
public class SnlUtil {
    // -------- Initialize the copyright confidentials --------
    static final String	copyright	= "\n" + "/*\n" + " * Licensed materials - Property of Sample Systems\n" + " *\n" + " * 5655-FIN\n"
                                                    + " * 5724-D96\n" + " *\n" + " * (C) Copyright Sample Systems 2002, 2011\n" + " *\n"
                                                    + " * US Government Users Restricted Rights - Use, duplication\n"
                                                    + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Sample Systems\n" + " */\n";

    /**
     * Four letters, a dot, three letters or digits, a dot, three digits, a dot, two digits.
     * String.matches needs the whole string to fit, so "abcd.a1b.001.02" matches and "
     * abcd.a1b.001.02" does not.
     */
    public static final String	MX_ID_PATTERN	= "[a-zA-Z]{4}\\.[a-zA-Z0-9]{3}\\.[0-9]{3}\\.[0-9]{2}";

    public static final String XML_DECLARATION_BEGIN_TAG 	= "<?xml";
    public static final String XML_DECLARATION_END_TAG 		= "?>";

    public static final List<String> ALLOWED_SYSTEM_MESSAGES = new ArrayList<String>() ;
    static {
        // cutOutXMLSubtree looks for each entry as a tag "<entry>". If one is found after the
        // subtree start, the message is left untouched and null is returned.
        ALLOWED_SYSTEM_MESSAGES.add("Doc:xsys.002.001.01");
        ALLOWED_SYSTEM_MESSAGES.add("Doc:xsys.003.001.01");
        ALLOWED_SYSTEM_MESSAGES.add("Doc:xsys.010.001.01");
        ALLOWED_SYSTEM_MESSAGES.add("Doc:xsys.011.001.01");
        ALLOWED_SYSTEM_MESSAGES.add("Doc:xsys.012.001.01");
    }


    /**
     * Verify if the given string corresponds to an MX message identifier.
     * The MX identifier has the following format: aaaa.bbb.ccc.dd.
     */
    public static boolean isMxMessageIdentifier(String messageId) {
        // A null id gives false instead of an exception.
        return messageId != null && messageId.matches(MX_ID_PATTERN);
    }


    /**
     * Get the first primitive name from an XML document.
     * @param messageString is an XML document
     * @return the first primitive name
     */
    public static String getPrimitiveName(String messageString) {
        // The name starts after the '<' of the first "<Sw". It ends at the first '>' or the first
        // space after that, whichever comes first. For "<SwInt:Request xmlns='x'>" the result is
        // "SwInt:Request".
        final int startIdx = messageString.indexOf("<Sw");
        int endIdx = messageString.indexOf('>', startIdx);
        if (endIdx == -1) {
            endIdx = messageString.length();
        }

        // Only a plain space ends the name; tabs and line breaks do not.
        int spaceIdx = messageString.indexOf(' ', startIdx);
        if (spaceIdx == -1) {
            spaceIdx = messageString.length();
        }

        return messageString.substring(startIdx + 1, endIdx < spaceIdx ? endIdx : spaceIdx);
    }


    /**
     * Verifies if the input parameters define an App Hdr start element or not.
     * The App Hdr element is carried by the <code>AppHdr</code> element. As namespace prefixes are
     * ignored, the comparison of element names is done for the last tag part (trailing
     * <code>':'</code> from the namespace prefix or tag begin).
     *
     * @param qName value as a {@link QName}.
     * @param attributes value as {@link Attributes}.
     * @param namespaceAware <code>true</code>, if namespace declarations as part of attributes have been
     *            requested, else <code>false</code>.
     * @return <code>true, if this element is the start element of an App Hdr, else <code>false</code>.
     */
    public static boolean isAppHdrStartElement ( String qName, Attributes attributes, boolean namespaceAware ) {
        boolean retVal = false;

        // The namespace prefix is ignored, so "AppHdr" and "anyPrefix:AppHdr" both count.
        if ( qName.equals("AppHdr")
          || qName.endsWith(":AppHdr") ) {
            retVal = true;
            Set<String> allNamespaces = new HashSet<String>();
            String tag;
            for ( int i = 0 ; i < attributes.getLength() ; i++ ) {
                tag = attributes.getQName(i);
                if ( tag.equals("xmlns")
                 || tag.startsWith("xmlns:")) {
                    allNamespaces.add(attributes.getValue(i));
                }
            }
            boolean allowed = true;
            if ( allNamespaces.containsAll(SNLObjectsToXML.AH_XMLNS_DECL_MAP.values())) {
                allowed = false;
            }
        }
        return retVal;
    }


    /**
     * Verifies if the input parameters define an App Hdr end element or not.
     * The App Hdr element is carried by the <code>AppHdr</code> element. For the comparison the trailing
     * <code>':'</code> from the namespace prefix or tag begin is ignored.
     *
     * @param qName value as a {@link QName}.
     * @return <code>true, if this element is the end element of an App Hdr, else <code>false</code>.
     */
    public static boolean isAppHdrEndElement ( String qName ) {
        // Same name rule as isAppHdrStartElement: an unprefixed name, or any prefix followed by
        // ":AppHdr".
        return qName.equals("AppHdr")
                || qName.endsWith(":AppHdr");
    }


    /**
     * Removes the XML declaration from an XML payload. The XML declaration has the following form:
     * <code>&lt;?xml &lt;attributes>?>&lt;rest of XML></code>. The XML declaration is supposed to be located
     * at the XML's begin, only white spaces are allows before the XML declaration. The method assumes UTF-8
     * encoding of the data. See also {@link #XML_DECLARATION_BEGIN_TAG} and {@link #XML_DECLARATION_END_TAG}.
     * @param data contains the payload. Upon return this object is changed
     * @return <code>true</code>, if there was an XML declaration, else <code>false</code>.
     */
    public static boolean removeXMLDeclarationFromPayload ( BinaryData data ) {
        // A null payload is reported as having no declaration.
        if (data == null ) {
            return false;
        }

        String dataStr = null;
        try {
            dataStr = StringUtil.decode("UTF-8", data.getData());
        } catch (EfaConversionException e) {
            // If the bytes cannot be decoded, data is left unchanged.
            return false;
        }
        // This finds the first "<?xml" anywhere in the payload; the following check limits it to
        // the start.
        int idxStart = dataStr.indexOf(XML_DECLARATION_BEGIN_TAG);
        if (idxStart < 0 ) {
            return false;
        }
        if (idxStart > 0 ) {
            // Anything other than whitespace in front of the declaration means there is none to
            // remove.
            if ( !(StringUtil.isBlank(dataStr.substring( 0, idxStart )))) {
                return false;
            }
        }
        // Only whitespace precedes idxStart, so a "?>" found here lies after it. If there is no
        // "?>", idxEnd is -1.
        int idxEnd = dataStr.indexOf(XML_DECLARATION_END_TAG);
        // An unterminated declaration fails this check and leaves data unchanged.
        if (idxStart >= idxEnd) {
            return false;
        }
        // as the declaration has been identified, only the rest of the XML is retained
        data.setData(StringUtil.encode( "UTF-8", dataStr.substring(idxEnd+XML_DECLARATION_END_TAG.length())));
        // Everything up to and including "?>" has been dropped, leading whitespace included. For
        // example, "  <?xml version='1.0'?><a/>" becomes "<a/>".
        return true;
    }


    /**
     * Cut out an entire XML subtree defined by an node sequence.
     * @param message input message
     * @param subtreeXPathLikePath the nodes of the subtree as a Java XML API XPath expression,
     *      e.g. <code>"message/AppHdr/To"</code>
     * @param schemeErrors  collects the AppHdr elements found inside the subtree
     * @return all values of the leaf elements concatenated together
     */
    public static String cutOutXMLSubtree(StringBuffer message, String subtreeXPathLikePath, ArrayList<String> schemeErrors){
        String retValue = "";
        String tmpVal = new String();
        if (subtreeXPathLikePath == null){
            // A null path returns null before message is read or changed.
            return null;
        }
        // For "message/AppHdr/To" this gives three tags; the last one, "To", is closed by "</To>".
        String[] tags = subtreeXPathLikePath.split("/");
        int subTreeStartMarkerIdx = 0;
        int subTreeEndMarkerIdx = 0;

        //get the leaf element which will be the closing tag for the subtree
        String endTag = tags[tags.length-1];
        //fetch the indices of start and end tags encapsulating the subtree node set
        for(String tag: tags) {
            // Each tag is searched after the '>' of the previous one, so path elements must appear
            // in path order. "<" + tag also matches longer names that start with tag.
            subTreeStartMarkerIdx = message.indexOf("<" + tag, subTreeStartMarkerIdx);
            if (subTreeStartMarkerIdx == -1){
                break;
            }
            subTreeStartMarkerIdx = message.indexOf(">",subTreeStartMarkerIdx);
        }

        // -1 means a path element was not found: message stays unchanged and "" is returned.
        if (subTreeStartMarkerIdx > -1){
            subTreeEndMarkerIdx  = message.indexOf("</" + endTag + ">",subTreeStartMarkerIdx);

            // With no closing tag after the start, message stays unchanged and "" is returned.
            if (subTreeEndMarkerIdx > subTreeStartMarkerIdx){
                /*
                 * If the subtree contains one of the allowed system messages, nothing is cut out.
                 */
                for (String strMessage : ALLOWED_SYSTEM_MESSAGES ) {
                    // The search runs from the subtree start to the end of the whole message, not
                    // just to the subtree end.
                    if (message.indexOf( "<" + strMessage + ">", subTreeStartMarkerIdx ) > -1 ) {
                        return null;
                    }
                }

                // subTreeStartMarkerIdx points at the '>' of the last path tag. The search starts
                // behind it.
                int idxAppHdrOpen = findAppHdrXMLNodeOpen(message.toString(), "AppHdr", null, subTreeStartMarkerIdx);
                int delIdxStart = 0;
                int delIdxEnd = 0;
                if (idxAppHdrOpen >= 0 ) {
                    delIdxEnd = 0;
                    // Text in front of the first AppHdr goes into the result only if it holds no
                    // markup.
                    retValue = message.substring( subTreeStartMarkerIdx+1, idxAppHdrOpen );
                    // Markup in front of the first AppHdr ends the AppHdr handling; the subtree
                    // contents are then treated as one block.
                    if (SnlUtil.containsXMLNodes( retValue )) {
                        idxAppHdrOpen = -1;
                        retValue = "";
                    }
                    // When plain text precedes the first AppHdr, only that text is deleted from
                    // message.
                    if (idxAppHdrOpen > subTreeStartMarkerIdx+1 ) {
                        // cut the contents up to the start of the AppHdr Open tag
                        delIdxStart = subTreeStartMarkerIdx+1;
                        delIdxEnd = idxAppHdrOpen;
                    }
                    // Walks consecutive AppHdr elements. Each full element, from its '<' to the
                    // '>' of its close tag, is added to schemeErrors. subTreeStartMarkerIdx moves
                    // to that '>'.
                    while (idxAppHdrOpen > -1) {
                        // Starting 6 characters past the '<' passes the start of the opening tag's
                        // own name, so that name is not taken for the close tag.
                        int idxAppHdrClose = findAppHdrXMLNodeClose(message.toString(), "AppHdr", idxAppHdrOpen+6);
                        if (idxAppHdrClose > -1) {
                            // continue behind the end of the AppHdr element
                            subTreeStartMarkerIdx = message.indexOf(">", idxAppHdrClose);
                            String temp = message.substring( idxAppHdrOpen, subTreeStartMarkerIdx+1 );
                            schemeErrors.add(temp);
                        } else {
                            // no close tag for this AppHdr: stop the search; the text in front of
                            // it is taken with the rest of the contents below, so it is dropped here
                            retValue = retValue.substring(0, retValue.length() - (idxAppHdrOpen - subTreeStartMarkerIdx - 1));
                            break;
                        }
                        idxAppHdrOpen = findAppHdrXMLNodeOpen(message.toString(), "AppHdr", null, subTreeStartMarkerIdx);
                        // Plain text between two AppHdr elements is appended to the result.
                        if (idxAppHdrOpen > subTreeStartMarkerIdx) {
                            String inBetween = message.substring( subTreeStartMarkerIdx+1, idxAppHdrOpen );
                            if (SnlUtil.containsXMLNodes(inBetween)) {
                                // XML nodes between the AppHdr elements: stop the search
                                idxAppHdrOpen = -1;
                            } else {
                                retValue = retValue + inBetween;
                            }
                        }
                    }
                }
                // The contents from the current start up to the subtree's close tag.
                tmpVal = message.substring(subTreeStartMarkerIdx+1, subTreeEndMarkerIdx);
                retValue = retValue + tmpVal;
                // without a delete range so far, the whole subtree contents are deleted
                if (delIdxStart + delIdxEnd == 0) {
                    delIdxStart = subTreeStartMarkerIdx+1 ;
                    delIdxEnd = subTreeEndMarkerIdx;
                }
                // The subtree's own start and close tags stay. For "<a><b>x</b></a>" and path
                // "a/b", message becomes "<a><b></b></a>" and "x" is returned.
                message.replace(delIdxStart, delIdxEnd, "");
            }
        }
        return retValue;
    }


    /**
     * Gets a valid subset string based on a list of subset enumerations. The string is a comma separated list
     * of the valid subset enumerations' strings.
     *
     * @param subsetNames is the list of subset names.
     * @param fallback is the fallback, which is returned if no valid subset names are given in the list.
     * @return the subset string in case of new subset names or the <code>fallback</code>, if the list is
     *         <code>null</code> or empty.
     */
    public final static String getSubsetString ( List<SubsetEnum> subsetNames, String fallback ) {
        String retVal;

        // A null or empty list returns fallback as given, which may itself be null.
        if ( subsetNames == null || subsetNames.size() == 0 ) {
            retVal = fallback;
        } else if ( subsetNames.size() == 1 ) {
            retVal = subsetNames.get(0).toString();
        } else { // more than 1 entries
            // Joined with commas in list order, with no trailing comma: [A, B] gives "A,B".
            Iterator<SubsetEnum> it = subsetNames.iterator();
            StringBuffer sb = new StringBuffer(100);
            sb.append(it.next().toString());
            while ( it.hasNext() ) {
                sb.append(',');
                sb.append(it.next().toString());
            }
            retVal = sb.toString();
        }
        return retVal;
    }


    /**
     * Gets a valid subset list from a subset string.
     * @param subsetNames may contain one or more comma separated subset names.
     * @param ignoredName specifies a single subset name to be ignored (besides empty string).
     * @return <code>null</code>, if <code>subsetNames</code> is <code>null</code>, else the list with
     *         {@link SubsetEnum} objects.
     */
    public final static List<SubsetEnum> getSubsetList( String subsetNames, String ignoredName ) {
        List<SubsetEnum> retVal;

        // Only a null input gives null. An empty string, or one equal to ignoredName, gives an
        // empty list.
        if ( subsetNames == null ) {
            retVal = null;
        } else {
            retVal = new ArrayList<SubsetEnum>();
            // ignoredName is compared with the whole string, not with each comma-separated part.
            if ( subsetNames.length() != 0 && (ignoredName == null || !subsetNames.equals(ignoredName)) ) {
                // split drops trailing empty parts, but an inner empty part ("a,,b") is still
                // passed to SubsetEnum.value.
                String[] subsets = subsetNames.split(",");
                for ( int i=0 ; i<subsets.length ; i++ ) {
                    retVal.add(SubsetEnum.value(subsets[i]));
                }
            }
        }
        return retVal;
    }


    /**
     * Finds the next open tag with the given tag name behind <code>startIdx</code>.
     * @return the index of the tag's <code>'&lt;'</code>, or -1 if there is none.
     */
    public static int findAppHdrXMLNodeOpen(String message, String tagName, String expectedNsPrefix, int startIdx )  {
        int retVal = -1;

        int idxFound = -1;
        int idxFinalClient = -1;
        while ( true ) {
            // forward to next tag occurrence
            idxFound = message.indexOf(tagName, startIdx+1);
            if ( idxFound == -1 ) {
                return -1;
            }
            idxFound--;
            // The character before the name decides. '<' marks an unprefixed tag. ':' marks a
            // prefixed tag, whose start is the nearest '<' before it. Anything else is skipped,
            // such as "</AppHdr" or "MyAppHdr".
            if (message.charAt(idxFound) == '<') {
                // we may have found the Open tag. Check if trailing character is valid
                retVal = idxFound;
            } else if (message.charAt(idxFound) == ':') {
                // find the tag begin before the namespace prefix
                retVal = message.lastIndexOf('<', idxFound);
                if (retVal == -1 ) {
                    // no tag begin found
                    startIdx = idxFound + 1;
                    continue;
                }
            } else {
                // Not the pattern we are looking for.
                startIdx = idxFound + 1;
                continue;
            }
            // The index right behind the tag name.
            idxFinalClient = idxFound + 1 + tagName.length();
            if ( idxFinalClient == message.length() ) {
                return -1;
            }
            // Only '>' or whitespace may follow the name, so "<AppHdr/>" and "<AppHdrX>" are
            // passed over.
            if ( message.charAt(idxFinalClient) == '>' ) {
                break;
            }
            // Whitespace means attributes follow. The tag counts if some non-whitespace character
            // comes after the whitespace.
            if (Character.isWhitespace(message.codePointAt(idxFinalClient)) ) {
                // tag name is followed by whitespace: skip spaces
                idxFinalClient++;
                while ( idxFinalClient != message.length() && Character.isWhitespace(message.codePointAt(idxFinalClient)) ) {
                    idxFinalClient++;
                }
                if ( idxFinalClient == message.length() ) {
                    // message ends with white spaces following the tag name
                    return -1;
                }
                break;
            }
            // this tag is no real AppHdr-tag: continue search in remainder message
            startIdx = idxFinalClient;
        }
        // An accepted tag still needs a '>' at or after the end of its name.
        if ( message.indexOf('>', idxFinalClient) == -1) {
            // no closing tag marker found
            retVal = -1;
        }
        return retVal;
    }


    /**
     * Finds the next close tag with the given tag name from <code>startIdx</code> on.
     * @return the index of the tag's <code>"&lt;/"</code>, or -1 if there is none.
     */
    public static int findAppHdrXMLNodeClose(String message, String tagName, int startIdx ) {
        int retVal = -1;
        boolean bTagFound = false;
        int idxFound;
        while ( !bTagFound ) {
            // The search includes startIdx itself, unlike findAppHdrXMLNodeOpen.
            idxFound = message.indexOf(tagName, startIdx);
            if (idxFound <= -1) {
                // no more occurrences of the tag name
                retVal = -1;
                break;
            }

            // locate the '</' before the tag name
            int idxFirstTagBracket = message.lastIndexOf("</", idxFound);
            if (idxFirstTagBracket > -1 ) {
                // we may have found the Close tag
                String tmpString = message.substring(idxFirstTagBracket+2, idxFound);
                // Check for non allowed XML pattern between '</' and the tag name
                if (tmpString != null && !tmpString.equals("")
                        && (tmpString.indexOf(">") > -1 || tmpString.indexOf(" ") > -1 || !tmpString.endsWith(":"))) {
                    // Between "</" and the name only nothing or a "prefix:" is allowed. In
                    // "</a><AppHdr" the part "a><" fails, so the search goes on.
                    startIdx = idxFound+1;
                    continue;
                }

                int idxNextTagBracket = message.indexOf(">", idxFound);
                if (idxNextTagBracket > -1) {
                    String tmpString2 = message.substring(idxFound+tagName.length(), idxNextTagBracket);
                    // Only whitespace may stand between the name and '>', so "</AppHdrX>" is
                    // rejected.
                    if (tmpString2 == null || tmpString2.trim().equals("")) {
                        bTagFound = true;
                        // The result is the index of "</", not of the name.
                        retVal = idxFirstTagBracket;
                    } else {
                        startIdx = idxFound+1;
                    }
                } else {
                    // there is no close tag bracket '>' behind the tag name
                    startIdx = idxFound+1;
                }
            } else {
                // there is no '</' before the tag name
                startIdx = idxFound+1;
            }
        }
        return retVal;
    }


    /*
     * Returns <code>true</code>, if there is some XML node within the input String.
     */
    private static boolean containsXMLNodes ( String xmlFragment ) {
        boolean retVal = false;
        int idxFirst = xmlFragment.indexOf("<");
        // Any '<' followed later by a '>' counts as a node, even "a < b > c". A lone '<' does not.
        if ( idxFirst > -1 && xmlFragment.indexOf(">", idxFirst) > -1 ) {
            retVal = true;
        }
        return retVal;
    }

}
