/*
 * Holds the parts of one integration response: a response control, an end-to-end control, a
 * header, a payload, and two lists of security entries. Callers fill it either through the
 * six-argument constructor or through the setters, and read the parts back through the getters.
 * Each getter returns the stored reference itself, so changing a returned object or list changes
 * this response. toString walks the parts in a fixed order and writes one labelled line per
 * non-null part, and one line per list entry.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *  --------------------------------------------------------------------------
 *   SW Integration Response - The Response element
 *  --------------------------------------------------------------------------
 */

public class SwIntResponse
{
    static final String copyright = "\n"
            + "/*\n"
            + " * Licensed materials - Property of Example Vendor\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor 2002, 2011\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor.\n"
            + " */\n" + "";

    private static final String sourceClass = SwIntResponse.class.getName();

    /**
     * The four element fields start as new empty objects, so a response built with the default
     * constructor already has a control, end-to-end control, header and payload to fill in.
     * Setting one of them to null drops its line from toString.
     */
    protected SwIntResponseControl                   swIntResponseControl  = new SwIntResponseControl();
    protected SwE2EControl                           swResponseE2EControl  = new SwE2EControl();
    protected SwIntResponseHeader                    swIntResponseHeader   = new SwIntResponseHeader();
    protected SwIntPayload                           swIntResponsePayload  = new SwIntPayload();
    /**
     * Starts null. toString skips a null list, so no crypto lines appear until a list is set.
     */
    protected List<SwSecCrypto>                      swSecCryptoList       = null;
    protected List<SwSecSignatureList>               swSecSignatureLists   = null;

    /**
     * At this point the field initializer has just set the list to null, so this branch runs on
     * every default construction. A default-constructed response therefore owns an empty ArrayList
     * that callers can fetch with getSwSecSignatureLists and add to, while the crypto list stays
     * null.
     */
    public SwIntResponse()
    {
        if (swSecSignatureLists == null)
        {
            swSecSignatureLists = new ArrayList<SwSecSignatureList>();
        }
    }

    /**
     * Passes each argument through its setter without copying or checking it. Null arguments
     * replace the default empty objects, and the lists are shared with the caller. A null
     * signature list stays null here, unlike in the default constructor.
     */
    public SwIntResponse(SwIntResponseControl swIntResponseControl,
            SwE2EControl swResponseE2EControl,
            SwIntResponseHeader swIntResponseHeader,
            SwIntPayload swIntResponsePayload,
            List<SwSecCrypto> swSecCryptoList,
            List<SwSecSignatureList> swSecSignatureLists) throws EfaSNLException
    {
        setSwIntResponseControl(swIntResponseControl);
        setSwResponseE2EControl(swResponseE2EControl);
        setSwIntResponseHeader(swIntResponseHeader);
        setSwIntResponsePayload(swIntResponsePayload);
        setSwSecCryptoList(swSecCryptoList);
        setSwSecSignatureLists(swSecSignatureLists);
    }

    /**
     * @return Returns the swIntResponsePayload.
     */
    public SwIntPayload getSwIntResponsePayload()
    {
        return swIntResponsePayload;
    }

    /**
     * @param swIntResponsePayload
     *            The swIntResponsePayload to set.
     */
    public void setSwIntResponsePayload(SwIntPayload swIntResponsePayload)
    {
        this.swIntResponsePayload = swIntResponsePayload;
    }

    /**
     * @return Returns the swIntResponseControl.
     */
    public SwIntResponseControl getSwIntResponseControl()
    {
        return swIntResponseControl;
    }

    /**
     * @param swIntResponseControl
     *            The swIntResponseControl to set.
     */
    public void setSwIntResponseControl(SwIntResponseControl swIntResponseControl)
    {
        this.swIntResponseControl = swIntResponseControl;
    }

    /**
     * @return Returns the swResponseE2EControl.
     */
    public SwE2EControl getSwResponseE2EControl()
    {
        return swResponseE2EControl;
    }

    /**
     * @param swResponseE2EControl
     *            The swResponseE2EControl to set.
     */
    public void setSwResponseE2EControl(SwE2EControl swResponseE2EControl)
    {
        this.swResponseE2EControl = swResponseE2EControl;
    }

    /**
     * @return Returns the swIntResponseHeader.
     */
    public SwIntResponseHeader getSwIntResponseHeader()
    {
        return swIntResponseHeader;
    }

    /**
     * @param swIntResponseHeader
     *            The swIntResponseHeader to set.
     */
    public void setSwIntResponseHeader(SwIntResponseHeader swIntResponseHeader)
    {
        this.swIntResponseHeader = swIntResponseHeader;
    }

    /**
     * @return Returns the swSecSignatureLists.
     */
    public List<SwSecSignatureList> getSwSecSignatureLists()
    {
        // Returns the live list, or null if one was set; additions made through it show up in
        // toString.
        return swSecSignatureLists;
    }

    /**
     * @param swSecSignatureLists
     *            The swSecSignatureLists to set.
     */
    public void setSwSecSignatureLists(
            List<SwSecSignatureList> swSecSignatureLists)
    {
        // Stores the caller's list reference as-is; a later change to that list by the caller is
        // seen here.
        this.swSecSignatureLists = swSecSignatureLists;
    }

    /**
     * @return Returns the swSecCryptoList.
     */
    public List<SwSecCrypto> getSwSecCryptoList()
    {
        return swSecCryptoList;
    }

    /**
     * @param swSecCryptoList
     *            The swSecCryptoList to set.
     */
    public void setSwSecCryptoList(List<SwSecCrypto> swSecCryptoList)
    {
        this.swSecCryptoList = swSecCryptoList;
    }

    @Override
    public String toString()
    {
        // Worked case for a default-constructed response: the first line is the class name, then
        // four lines for control, end-to-end control, header and payload, each holding that
        // object's own multi-line dump. No crypto lines follow because that list is null, and no
        // signature lines because that list is empty.
        StringBuffer buffer = new StringBuffer();

        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        // -----------------------------------------
        // Parameter: SwIntResponseControl
        // -----------------------------------------
        if (swIntResponseControl != null)
        {
            buffer.append("SwInt:ResponseControl").append(":")
                    .append(swIntResponseControl.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwResponseE2EControl
        // -----------------------------------------
        if (swResponseE2EControl != null)
        {
            buffer.append("Sw:ResponseE2EControl").append(":")
                    .append(swResponseE2EControl.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntResponseHeader
        // -----------------------------------------
        if (swIntResponseHeader != null)
        {
            buffer.append("SwInt:ResponseHeader").append(":")
                    .append(swIntResponseHeader.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntResponsePayload
        // -----------------------------------------
        if (swIntResponsePayload != null)
        {
            buffer.append("SwInt:ResponsePayload").append(":")
                    .append(swIntResponsePayload.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwSecCryptoList
        // -----------------------------------------
        if (swSecCryptoList != null)
        {
            // Entries print in list order, each with the same label. A null entry makes its
            // toString() call throw NullPointerException.
            for (int i = 0; i < swSecCryptoList.size(); i++)
            {
                buffer.append("SwSec:Crypto").append(":")
                        .append(swSecCryptoList.get(i).toString())
                        .append(StringUtil.LINE_FEED);
            }
        }
        // -----------------------------------------
        // Parameter: SwSecSignatureList
        // -----------------------------------------
        if (swSecSignatureLists != null)
        {
            for (int i = 0; i < swSecSignatureLists.size(); i++)
            {
                buffer.append("SwSec:SignatureList").append(":")
                        .append(swSecSignatureLists.get(i).toString())
                        .append(StringUtil.LINE_FEED);
            }
        }
        // -----------------------------------------
        // Return buffer string.
        // -----------------------------------------
        return buffer.toString();
    }

}
