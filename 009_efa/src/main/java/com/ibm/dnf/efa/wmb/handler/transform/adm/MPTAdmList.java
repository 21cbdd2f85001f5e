/*
 * Converts list requests and responses between broker message trees and beans. msg2Bean reads
 * filter, paging, date-range and formatting options from the input assembly into an
 * AdmListRequest, using defaults for absent ones, and attaches it to the message part together
 * with any parse errors. bean2Msg first runs the base output step. Then, for an AdmListResponse,
 * it writes a summary and one FileTransfer element per result row, numbering Parameter children so
 * that each timestamp field takes two slots. The response's list format ("single" or the request
 * default "multi") decides whether timestamps are split into date and time and whether each field
 * carries its own MPU id.
 */
package com.ibm.dnf.efa.wmb.handler.transform.adm;

import com.ibm.broker.plugin.MbElement;
import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmList;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.adm.AdmListRequest;
import com.ibm.dnf.efa.common.msg.adm.AdmListResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MPTAdmList extends AbstractWbifnRequestTransformer
{
    //----------------------------
    // Common
    //----------------------------

    final static String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2009\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n";

    private static final String sourceClass = MPTAdmList.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);

    //----------------------------
    // Constants
    //----------------------------

    public static final String ELEMENT_NAME = EfaActionTypesEnum.ADM_LIST.toString();


    //----------------------------
    // Methods
    //----------------------------

    public MPTAdmList()
    {
        super(ELEMENT_NAME, AdmListRequest.class, "MQHRF2");
    }


    /**
     * Reads the response before delegating to the base class, then appends list-specific elements
     * to the same output tree; any other response type gets only the base output.
     */
    @Override
    public void bean2Msg(EfaMsgPartIf msgPart,
    					Object beanNamespace,
    					Object vmOutMsgAssembly) throws MsgException
    {
        MbElementIf mmmOutMbElement = (MbElementIf)vmOutMsgAssembly;

        WbifnResponseIf wbifnResponse = ((EfaMsgPartWbifn)msgPart).getResponse();

        super.bean2Msg(msgPart, beanNamespace, vmOutMsgAssembly);

        if (wbifnResponse != null && wbifnResponse instanceof AdmListResponse)
        {
        	AdmListResponse response = (AdmListResponse) wbifnResponse;
            final String listFormat = response.getListFormat();
            List fsmResultList = response.getFsmResultList();
            Object entry = null;
            Object[] tmp = null;
            Object[] field = null;

            // Summary is created for every list response, even with a null or empty result list,
            // but its MPU and listCount are added only when there is at least one row.
            MbElementIf responseSummary = MbElementUtil.addXMLElement(mmmOutMbElement, "Response/Summary");
            
            if(fsmResultList!=null)
            {
            	if (logger.isLoggable(Level.FINE))
            	{
            		logger.fine("fsmResultList != null ["+fsmResultList.size()+"] entries");
            	}
            	
            	if (fsmResultList.size() > 0) 
                {
            		// Found at least one file transfer
                    MbElementUtil.addElement(responseSummary, "MPU", MessageID.getInstance().getResponseId("DNFO0334I"));
                    MbElementUtil.addXMLElement(responseSummary, "listCount", fsmResultList.size());

                    // The header with the list header text is added only when the format text
                    // equals "single" exactly.
                    if (listFormat.equals("single"))
                    {
                        MbElementIf responseHeader = MbElementUtil.addXMLElement(mmmOutMbElement, "Response/Header");

                        if (logger.isLoggable(Level.FINE))
                    	{
                    		logger.fine("list header: "+((AdmListResponse) wbifnResponse).getListHeader());
                    	}
                        
                        MbElementIf headerParameter = MbElementUtil.addXMLElement(responseHeader, "Parameter1", ((AdmListResponse) wbifnResponse).getListHeader());
                        MbElementUtil.addElement(headerParameter, "MPU", MessageID.getInstance().getResponseId("DNFO0200I"));
                    }

                    MbElementIf fileTransfers = MbElementUtil.addXMLElement(mmmOutMbElement, "Response/FileTransfers");
                    // Row layout below compares the format ignoring case.
                    boolean isSingle = listFormat.equalsIgnoreCase("single");
                    
                    if (logger.isLoggable(Level.FINE))
                	{
                		logger.fine("List format : "+listFormat);
                	}

                    // Loop through the result set rows
                    for(Iterator i=fsmResultList.iterator(); i.hasNext(); )
                    {
                        // Each row is an Object[] of fields, and each field is itself an Object[]
                        // holding an id at index 0 and a value at index 1.
                        entry = i.next();
                        tmp = (Object[])entry;
                        
                        // Every row gets its own FileTransfer child carrying a row-level MPU
                        // chosen by format.
                        MbElementIf fileTransfer = fileTransfers.createElementAsLastChild(MbElement.TYPE_NAME,"FileTransfer","");
                        MbElementUtil.addElement(fileTransfer, "MPU", (isSingle?"DNFO0201I":"DNFO0299I"));

                        //------------------------------------------------------------------------
                        // Determine output format based on list format option
                        //------------------------------------------------------------------------

                        int parameterNumber = 1;

                        // Loop through the fields
                        for(int loop=0; loop<tmp.length; loop++)
                        {
                            // A null field becomes the pair (".", "."), so it still produces a
                            // Parameter element holding "." and, in multi format, an MPU of ".".
                            field = (tmp[loop] == null ? new Object[] {".", "."} : (Object[])tmp[loop]);
                            String fieldId = (String)field[0];

                            Object fieldValue = field[1];

                            if (logger.isLoggable(Level.FINER))
                            {
                            	logger.finer("List entry parameter["+(loop+parameterNumber)+"]: "+fieldValue);
                            }

                            MbElementIf param = null;

                            if (fieldValue instanceof Timestamp)
                            {
                                // All three strings are formatted in UTC up front, though each
                                // format writes only some of them.
                                String timestamp = DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", (Timestamp)fieldValue);
                                String date = DateFormatUtil.format("yyyy-MM-dd", "UTC", (Timestamp)fieldValue);
                                String time = DateFormatUtil.format("HH:mm:ss", "UTC", (Timestamp)fieldValue);

	                            // First slot: the full date-time marked dateTime in multi format,
	                            // the date alone marked date in single format.
	                            if (!isSingle)
	                            {
	                                param = MbElementUtil.addXMLElement(fileTransfer, "Parameter" + (loop + parameterNumber), timestamp);
	                                MbElementUtil.addElement(param, "dnidt", "dateTime");

	                            	if (logger.isLoggable(Level.FINER))
	                            	{
	                            		logger.finer("List entry parameter["+(loop+parameterNumber)+"] (datetime): "+timestamp);
	                            	}
	                            }
	                            else
	                            {
	                                param = MbElementUtil.addXMLElement(fileTransfer, "Parameter" + (loop + parameterNumber), date);
	                                MbElementUtil.addElement(param, "dnidt", "date");

	                            	if (logger.isLoggable(Level.FINER))
	                            	{
	                            		logger.finer("List entry parameter["+(loop+parameterNumber)+"] (date): "+date);
	                            	}
	                            }

                                // Shifts this and every later name in the row by one, so the
                                // second slot and the fields after it get fresh numbers.
                                parameterNumber++;

	                            // Second slot: the same full date-time again in multi format, the
	                            // time of day marked time in single format.
	                            if (!isSingle)
	                            {
	                                param = MbElementUtil.addXMLElement(fileTransfer, "Parameter" + (loop + parameterNumber), timestamp);
	                                MbElementUtil.addElement(param, "dnidt", "dateTime");

	                            	if (logger.isLoggable(Level.FINER))
	                            	{
	                            		logger.finer("List entry parameter["+(loop+parameterNumber)+"] (datetime): "+timestamp);
	                            	}
	                            }
	                            else
	                            {
	                                param = MbElementUtil.addXMLElement(fileTransfer, "Parameter" + (loop + parameterNumber), time);
	                                MbElementUtil.addElement(param, "dnidt", "time");

	                            	if (logger.isLoggable(Level.FINER))
	                            	{
	                            		logger.finer("List entry parameter["+(loop+parameterNumber)+"] (time): "+time);
	                            	}
	                            }
	                        }
	                        else
	                        {
	                            // Other values are written through toString with no dnidt marker.
	                            param = MbElementUtil.addXMLElement(fileTransfer, "Parameter" + (loop + parameterNumber), fieldValue.toString());
	                        }

	                        // Add the MPU
	                        if (!isSingle)
	                        {
	                            // In multi format the field id becomes the MPU of the last element
	                            // written for the field, which for a timestamp is its second slot;
	                            // single format writes no field ids.
	                            MbElementUtil.addElement(param, "MPU", fieldId);
                            }
                        }
                    }
                }
            }
            else
            {
            	// A null list writes nothing beyond the summary element; the case is only logged.
            	if (logger.isLoggable(Level.FINE))
            	{
            		logger.fine("fsmResultList is null");
            	}
            }
        }
    }


    /**
     * Fills the request bean field by field from optional children of request, then attaches it to
     * the message part whether or not parsing succeeded.
     */
    public void msg2Bean(EfaMsgContainer aes, EfaMsgPartIf msgPart, Object namespace, Object vmInMsgAssembly) throws MsgException
    {
        logger.entering(sourceClass, "msg2Bean", new Object[] {aes, msgPart, namespace, vmInMsgAssembly});

        // Created before parsing so it can be attached even when the parser throws partway
        // through.
        AdmListRequest req = new AdmListRequest((EfaMsgPartWbifn) msgPart);
        EfaMsgPartWbifn efaMsgPart = (EfaMsgPartWbifn) msgPart;

        try
        {
            // Absent elements fall back to the default named in each call: null for most filters,
            // 50 for me, 0 for fa, the command's list-options default for lo and "multi" for lf.
            MbElementParser parser = new MbElementParser((MbElementIf)vmInMsgAssembly, validating, false);

            //<request>
            parser.getPathValue("request", true);

            //<ref>
            req.setEfaRefStr(parser.getPathStringValue("request/ref", null));

            //<tref>
            req.setTransferRef(parser.getPathStringValue("request/tref", null));

            //<lfn>
            req.setLogicalFilename(parser.getPathStringValue("request/lfn", null));

            //<st>
            req.setTransferState(parser.getPathStringValue("request/st", null));

            //<co>
            req.setTransferConditions(parser.getPathStringValue("request/co", null));

            //<s>
            req.setTransferScenarios(parser.getPathStringValue("request/s", null));

            //<obj>
            req.setTransferObjects(parser.getPathStringValue("request/obj", null));

            //<mode>
            req.setTransferModes(parser.getPathStringValue("request/mode", null));

            //<me>
            req.setMaxEntries(parser.getPathIntValue("request/me", 50));

            //<fa>
            req.setFailedAttempts(parser.getPathIntValue("request/fa", 0));

            //<stf>
            //<stf/dt>
            String stfTime = parser.getPathStringValue("request/stf", null);
            // The dt child values are read but not kept; only the stf time text and the sdf date
            // text feed the bound.
            parser.getPathStringValue("request/stf/dt", null);
            //<sdf>
            //<sdf/dt>
            String stfDate = parser.getPathStringValue("request/sdf", null);
            parser.getPathStringValue("request/sdf/dt", null);

            // Each range bound is built from a date and time pair and set only if at least one
            // half is present, with the date passed first; for example, with only sdf present the
            // call receives (date, null), and with neither present the bound stays unset.
            if (stfTime != null || stfDate != null)
            {
                req.setStartTimeFrom(DateFormatUtil.parseDniDateAndTime(stfDate, stfTime));
            }

            //<stt>
            //<stt/dt>
            String sttTime = parser.getPathStringValue("request/stt", null);
            // The start-time upper bound takes its time from stt and its date from sdt; the dt
            // children again are read and dropped.
            parser.getPathStringValue("request/stt/dt", null);
            //<sdt>
            //<sdt/dt>
            String sttDate = parser.getPathStringValue("request/sdt", null);
            parser.getPathStringValue("request/sdt/dt", null);

            // Same rule as the lower bound: set only when stt or sdt is present.
            if (sttTime != null || sttDate != null)
            {
                req.setStartTimeTo(DateFormatUtil.parseDniDateAndTime(sttDate, sttTime));
            }

            //<lutf>
            //<lutf/dt>
            String lutfTime = parser.getPathStringValue("request/lutf", null);
            // The last-update lower bound pairs the lutf time with the ludf date.
            parser.getPathStringValue("request/lutf/dt", null);
            //<ludf>
            //<ludf/dt>
            String lutfDate = parser.getPathStringValue("request/ludf", null);
            parser.getPathStringValue("request/ludf/dt", null);

            // Set only when lutf or ludf is present, date passed first.
            if (lutfTime != null || lutfDate != null)
            {
                req.setLastUpdateFrom(DateFormatUtil.parseDniDateAndTime(lutfDate, lutfTime));
            }

            //<lutt>
            //<lutt/dt>
            String luttTime = parser.getPathStringValue("request/lutt", null);
            // The last-update upper bound pairs the lutt time with the ludt date.
            parser.getPathStringValue("request/lutt/dt", null);
            //<ludt>
            //<ludt/dt>
            String luttDate = parser.getPathStringValue("request/ludt", null);
            parser.getPathStringValue("request/ludt/dt", null);

            // Set only when lutt or ludt is present, date passed first.
            if (luttTime != null || luttDate != null)
            {
                req.setLastUpdateTo(DateFormatUtil.parseDniDateAndTime(luttDate, luttTime));
            }

            //<lo>
            req.setListOptions(parser.getPathStringValue("request/lo", EfaCmdAdmList.LIST_OPTIONS_DEFAULT));

            //<lf>
            req.setListFormat(parser.getPathStringValue("request/lf", "multi"));

            //<qo>
            req.setQueryOptions(parser.getPathStringValue("request/qo", null));

            //<sn>
            req.setNotifState(parser.getPathStringValue("request/sn", null));

            //<cn>
            req.setNotifCondition(parser.getPathStringValue("request/cn", null));

            //<ra>
            YesNoEnum tmpRemainingAttempts = parser.getPathEnumValue("request/ra", YesNoEnum.class, null);
            // Stays null when request/ra is absent.
            req.setRemainingAttempts(tmpRemainingAttempts);

            //Validate parser and get list of parsing errors
            List errors = parser.validate();
            // Validation errors join any earlier ones on the message part; a null list adds
            // nothing.
            if (errors!=null)
            {
                efaMsgPart.addErrors(errors);
            }
        }
        catch (EfaException e)
        {
            // A parse exception skips the remaining reads and validate; fields set before it stay
            // on the bean that is attached below.
            efaMsgPart.addError(e);
        }

        //Done parsing
        efaMsgPart.setRequest(req);
        logger.exiting(sourceClass, "msg2Bean");
    }
}
