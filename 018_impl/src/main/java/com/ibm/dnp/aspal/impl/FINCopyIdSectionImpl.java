package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspFINCopyIdSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.logging.Logger;

import org.w3c.dom.NodeList;

/**
 ** Implementation of a service instance section
 ** for parsing <tt>FINCopyService Info</tt> section.
 **
 ** <h3>XML Structure</h3>
 ** The following sections are parsed in addition
 ** to the general ones:<br/>
 ** <ul>
 **   <li>TAG: <tt>FINCopyServiceID</tt>, MANDATORY:
 **       unique identifier of the service</li>
 **   <li>TAG: <tt>Live</tt>, MANDATORY: live/test service mode</li>
 **   <li>TAG: <tt>CID</tt>, MANDATORY: primary customer ID</li>
 **   <li>TAG: <tt>Environment</tt>, MANDATORY: service environment</li>
 ** </ul>
 **
 */
public class FINCopyIdSectionImpl extends AspSectionImpl
                                  implements AspFINCopyIdSection {


    /** classname for logging */
    private static final String CLS = FINCopyIdSectionImpl.class.getName();

    /** logger instance */
    private static final Logger LOGGER = Logger.getLogger(CLS);


    /** copy service unique id (mandatory) */
    private final String service_id;

    /** copy service mode (mandatory) */
    private final boolean service_live;

    /** primary CID (mandatory) */
    private final String service_cid;

    /** service environment (mandatory) */
    private final String service_env;




    /**
     ** Instantiates and parses the service section.
     **
     ** @param       stub           the service section stub.
     **
     ** @throws      AspRuntimeException
     **                             if any mandatory element
     **                             is missing.
     */
    public FINCopyIdSectionImpl(final SectionStub stub) {
        super(stub);
        String         elem;
        NodeList       list;
        // All four elements are read while holding the stub's monitor, so the reads are serialised
        // with any other code that locks the same monitor. Each final field is set exactly once,
        // and the else branches throw, which is what lets the final assignments compile.
        synchronized (stub.getMonitor()) {
            // extract ID element (mandatory)
            elem = "FINCopyServiceID";
            // getElementsByTagName matches descendants at any depth, in document order. Only the
            // first match is used and later duplicates are ignored.
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1) {
                // A present but empty element is accepted and yields an empty string; only a
                // missing element fails.
                this.service_id =
                    list.item(0).getTextContent().trim();
            } else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                // The exception is logged before it is thrown, so the failure reaches the log even
                // if a caller swallows it.
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            // extract Live flag element (mandatory)
            elem = "Live";
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1) {
                // parseBoolean gives true only for "true" in any case. Values such as "yes", "1"
                // or empty text all mean test mode (false) rather than failing.
                this.service_live =
                    Boolean.parseBoolean(
                        list.item(0).getTextContent().trim());
            } else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            // extract primary CID element (mandatory)
            elem = "CID";
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1) {
                this.service_cid = list.item(0).getTextContent().trim();
            } else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }

            // extract environment element (mandatory)
            elem = "Environment";
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1) {
                this.service_env = list.item(0).getTextContent().trim();
            } else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }

        } // end-of sync.operation
    }



    /**
     ** Returns the unique service identifier.
     **
     ** @return                     the unique service identifier.
     */
    @Override
    public final String getFINCopyServiceID() {
        return this.service_id;
    }


    /**
     ** Returns the service mode.
     **
     ** @return                     <code>true</code> if the service
     **                             runs in <em>live</em> mode;
     **                             <code>false</code> if it runs in
     **                             <em>testing</em> mode.
     */
    @Override
    public final boolean getLive() {
        return this.service_live;
    }

    /**
     ** Returns the primary CID.
     **
     ** @return                     the primary CID.
     */
    @Override
    public final String getCID() {
        return this.service_cid;
    }

    /**
     ** Returns the service environment.
     **
     ** @return                     the service environment.
     */
    @Override
    public final String getEnvironment() {
        return this.service_env;
    }
}
