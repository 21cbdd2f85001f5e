package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ASP Division Data Directory (internal class implementation).
 * 
 */
public class AspDirImpl
    implements AspDirectory {

    /**
     * Logger name and source class name passed to LogUtil when a read failure is logged.
     */
    private static final String CLS = AspDirImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLS);

    /**
     * Package Tag, see the getPackageTag() method.
     * 
     */
    protected final long package_tag;

    /**
     * List of files, see the getFileList() method.
     * 
     */
    protected final List<String> file_list;


    /**
     * Constructor.
     * 
     * @param package_tag Package Tag, see the getPackageTag() method.
     * @param file_list List of files, see the getFileList() method.
     * 
     */
    public AspDirImpl(long package_tag,
                      List<String> file_list) {
        
        super();
        
        // Save the package tag.
        this.package_tag = package_tag;

        // Validate the list of files.
        if (file_list == null) {
            // A null list is rejected, but an empty list is accepted. The stored field is an
            // unmodifiable view, so later changes to the caller's list still show through
            // getFileList().
            throw new NullPointerException("files");
        }

        // Store the list of files.
        this.file_list = Collections.unmodifiableList(file_list);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final long getPackageTag() {
        return this.package_tag;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final long getArchiveTag() {
        // The archive tag is the same as the package tag.
        return this.package_tag;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final List<String> getFileList() {
        // Any attempt to modify the returned list throws UnsupportedOperationException.
        return this.file_list;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean isSame(AspDirectory other) {
        
        // Not the same in the case of null.
        if (other == null) {
            return false;
        }

        // The same in the case of reflexivity.
        if (other == this) {
            // Past this point, two directories are the same only when their lists hold equal names
            // in equal order. The package tag takes no part, so directories with different tags
            // but equal lists count as the same.
            return true;
        }

        // Remember the file list from the other directory.
        List<String> other_file_list = other.getFileList();

        // Now tell them apart by comparing file lists.
        return ( (this.file_list.size() != other_file_list.size()) ? false 
                :   // immediate return, do not check file names
                    this.file_list.equals(other_file_list));
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        // The capacity only presizes the buffer. The builder grows if the file list is longer.
        StringBuilder out = new StringBuilder(8000);

        // Marker of the start of segment.
        out.append(super.toString());
        out.append(':');

        // The package tag and the file list.
        out.append(this.package_tag);
        out.append(' ');
        // Printed through List.toString, e.g. "[a.spd, b.spd]".
        out.append(this.file_list);

        return out.toString();
    }

    /**
     * Read the ASP Division Data Directory.
     * 
     * @param package_tag The Package Tag, see the getPackageTag() method.
     * @param input_stream The input stream containing the directory data.
     * 
     * @throws com.ibm.dnp.nlsutil.LocException
     *             ASPAL-related exception.
     * 
     */
    public static final AspDirectory readDirectory(final long package_tag,
                                                   final InputStream input_stream)
        throws LocException {
        
        // Use a non-validating SAX parser to read the directory from the stream.
        SAXParser parser = AspHelper.createSAXParser(false);
        InputSource sax_source = new InputSource(input_stream);
        // A new Scanner for each read, because it holds the names collected during one parse.
        Scanner scanner = new Scanner();

        try {
            // Scanner throws on warnings and errors as well as fatal errors. So any parser
            // complaint aborts the read, and no partial list is returned.
            parser.parse(sax_source, scanner);
        } catch (SAXException e) {
            // Every SAX failure, including a warning, is reported as a malformed directory. It is
            // logged and then rethrown.
            final AspException caught = new AspException(
                            AspalMessages.MALFORMED_DIRECTORY_0,
                            e);
            LogUtil.log(LOGGER, CLS, "readDirectory", caught);
            throw caught;
        } catch (IOException e) {
            // Only I/O failures on the stream are reported as a read failure rather than as
            // malformed data.
            final AspException caught = new AspException(
                            AspalMessages.FAILED_TO_READ_DIRECTORY_0,
                            e);
            LogUtil.log(LOGGER, CLS, "readDirectory", caught);
            throw caught;
        }

        // Construct the directory from the data obtained.
        List<String> file_list = scanner.getFileList();

        // A document without FileName elements gives an empty list, because startDocument always
        // creates the list before any element is seen.
        return new AspDirImpl(package_tag, file_list);
    }

    /**
     * SAX handler to parse an ASP Directory.
     * 
     */
    protected static class Scanner
        extends DefaultHandler {

        // Tag/Element names.
        public static final String ELEM_FILENAME = "FileName";


        // Save the collected file names here.
        protected List<String> file_list;

        // Accumulate the current file name here.
        protected StringBuilder file_name;

        // State flag to know if processing a file name.
        protected boolean within_filename;

        /**
         * Null until startDocument has run for a parse.
         */
        public List<String> getFileList() {
            return this.file_list;
        }


        /**
         * Initializations to perform at the beginning of the XML document.
         * 
         */
        @Override
        public void startDocument() {
            // Reset at every document start, so a Scanner used for a second parse does not carry
            // over names. The capacities only presize.
            file_list = new ArrayList<String>(500);
            file_name = new StringBuilder(120);
            within_filename = false;
        }

        /**
         * Process a start-of-element event.
         * 
         * @param uri The URI of the element.
         * @param localName The local name of the element.
         * @param qName The fully-qualified name of the element.
         * @param attributes The attributes attached to the element.
         * 
         * @throws org.xml.sax.SAXException Any SAX-related exception.
         * 
         */
        @Override
        public final void startElement(String uri, 
                                       String localName, 
                                       String qName,
                                       Attributes attributes)
            throws SAXException {
            
            // Other element names are ignored.
            if (ELEM_FILENAME.equals(qName)) {
                // Matched on qName exactly, with case, and without namespace handling. A FileName
                // nested inside another FileName clears the text gathered so far.
                within_filename = true;
                // The flag stays set for child elements too, so their text is included:
                // <FileName>a<b>x</b>c</FileName> gives "axc".
                file_name.setLength(0);  // reset
            }
        }

        /**
         * Process an end-of-element event.
         * 
         * @param uri The URI of the element.
         * @param localName The local name of the element.
         * @param qName The fully-qualified name of the element.
         * 
         * @throws org.xml.sax.SAXException Any SAX-related exception.
         * 
         */
        @Override
        public void endElement(String uri, 
                               String localName, 
                               String qName)
            throws SAXException {

            // Other element names are ignored.
            if (ELEM_FILENAME.equals(qName)) {
                within_filename = false;
                // Each closing FileName adds one entry, even an empty one (<FileName/> adds "").
                // Text is not trimmed, duplicates are kept, and the order follows the document.
                file_list.add(file_name.toString());
            }
        }

        /**
         * Process a character-text event.
         * 
         * @param buffer The character buffer.
         * @param offset The buffer offset.
         * @param length The buffer length.
         * 
         */
        @Override
        public final void characters(char[] buffer, 
                                     int offset,
                                     int length) {
            
            // Accumulate the text character data related to a file name.
            if (within_filename) {
                // A parser may deliver one text node in several calls, so the text is appended
                // rather than replaced.
                file_name.append(buffer, offset, length);
            }
        }

        /**
         * Parser warnings are treated as failures.
         * 
         */
        @Override
        public final void warning(SAXParseException exception)
            throws SAXParseException {

            // Warnings are rethrown and end the parse, like errors.
            throw exception;
        }

        /**
         * Parser error messages, all of which are handled in the same manner.
         * 
         */
        @Override
        public final void error(SAXParseException exception)
            throws SAXParseException {

            throw exception;
        }

        @Override
        public void fatalError(SAXParseException exception)
            throws SAXParseException {

            // Rethrown as is. readDirectory maps it to a malformed-directory error.
            throw exception;
        }

    }
}
