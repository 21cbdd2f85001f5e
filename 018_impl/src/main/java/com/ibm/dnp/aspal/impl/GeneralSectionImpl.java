package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspGeneralInfoSection;
import com.ibm.dnp.aspal.AspTypeSpecificList;

import org.w3c.dom.NodeList;

/**
 ** Implementation of General section. 
 ** <br/>
 ** Note on XML element <tt>RequestTypeList</tt>:
 ** this element contains an optional
 ** List of Request Types, each specified with
 ** a <tt>RequestType</tt> element, e.g.:
 **
 ** <pre>
 ** &lt;RequestTypeList&gt;
 **     &lt;RequestType/&gt;
 **     &lt;RequestType/&gt;
 ** &lt;/RequestTypeList&gt;
 ** </pre>
 **
 ** The getter methods return <code>null</code> (or <code>false</code>)
 ** if the element does not exist.
 */
public class GeneralSectionImpl extends AspSectionImpl
                                implements AspGeneralInfoSection {

    // Constant strings used as element and attribute names in the XML
    private static final String ELEM_DISPLAY         = "DisplayName";
    private static final String ELEM_REQTLIST        = "RequestTypeList";
    private static final String ELEM_REQTYPE         = "RequestType";
    private static final String ELEM_REQTCHKIA       = "RequestTypeCheckInterAct";
    private static final String ELEM_REQTCHKFA       = "RequestTypeCheckFileAct";

 
    /**
     ** Constructor.
     **
     ** @param stub the stub of the section
     */
    public GeneralSectionImpl ( SectionStub stub) {
        // Nothing is parsed here. Each getter reads the DOM again under the stub's monitor on
        // every call, so it always reflects the current content.
        super(stub);
   }
  
    
    /**
     ** Returns the optional display name.
     **
     ** @return <code>null</code> or the profile display Name
     */
    @Override
	public String getDisplayName () {
        synchronized(this.section_stub.getMonitor()) {
            NodeList elemlist;

            // check tag existence, do not consider attributes
            elemlist = this.section_stub.getRoot().
                    getElementsByTagName(GeneralSectionImpl.ELEM_DISPLAY);

            // The text is returned untrimmed. A present but empty element yields an empty string,
            // not null.
            return (elemlist.getLength() == 0)
                  ? (null)
                  : (elemlist.item(0).getTextContent());
        } // end synchronized
    }
    
    /**
     ** Returns the optional list of request types.
     **
     ** @return <code>null</code> or the profile list of Request Types
     */
    @Override
	public AspTypeSpecificList<?> getRequestTypeList () {
        synchronized(this.section_stub.getMonitor()) {
            NodeList elemlist;

            // check tag existence, do not consider attributes
            elemlist = this.section_stub.getRoot().
                    getElementsByTagName(GeneralSectionImpl.ELEM_REQTLIST);

            // The result is null only when RequestTypeList is absent. The first one found at any
            // depth is used, and SimpleTypeListImpl collects its RequestType entries.
            return (elemlist.getLength() == 0)
                  ? (null)
                  : (SimpleTypeListImpl.newList(elemlist.item(0), GeneralSectionImpl.ELEM_REQTYPE));
        } // end synchronized
    }
    
    /**
     ** Returns the flag that indicates if the
     ** <b>RequestType Check</b> must be used
     ** for inter active services.
     ** 
     ** @return flag: <code>false</code> if <tt>RequestTypeCheckInterAct</tt>
     **               is not defined or it is not set to <tt>"true"</tt>;
     **               <code>true</code> if <tt>RequestTypeCheckInterAct</tt>
     **               is set to <tt>"true"</tt>
     **               
     */
    @Override
	public boolean getRequestTypeCheckInterAct () {
        synchronized(this.section_stub.getMonitor()) {
            NodeList elemlist;

            // check tag existence, do not consider attributes
            elemlist = this.section_stub.getRoot().
                    getElementsByTagName(GeneralSectionImpl.ELEM_REQTCHKIA);
            
            // The text is not trimmed before parseBoolean, so "true" surrounded by whitespace or
            // newlines reads as false. Any value other than "true" in any case also gives false.
            return (elemlist.getLength() == 0)
                    ? false
                    : Boolean.parseBoolean(elemlist.item(0).getTextContent());
        }
    }   
    
    /**
     ** Returns the flag that indicates if the
     ** <b>RequestType Check</b> must be used
     ** for file active services.
     ** 
     ** @return flag: <code>false</code> if <tt>RequestTypeCheckFileAct</tt>
     **               is not defined or it is not set to <tt>"true"</tt>;
     **               <code>true</code> if <tt>RequestTypeCheckFileAct</tt>
     **               is set to <tt>"true"</tt>
     **               
     */
    @Override
	public boolean getRequestTypeCheckFileAct () {
        synchronized(this.section_stub.getMonitor()) {
            NodeList elemlist;

            // check tag existence, do not consider attributes
            elemlist = this.section_stub.getRoot().
                    getElementsByTagName(GeneralSectionImpl.ELEM_REQTCHKFA);
            
            // The same rule applies as for the interactive flag: absent, padded or non-"true" text
            // all give false.
            return (elemlist.getLength() == 0)
                    ? false
                    : Boolean.parseBoolean(elemlist.item(0).getTextContent());
        }
    }
}
