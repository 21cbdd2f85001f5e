/*
 * Bundles a full response handle: the request descriptor it answers, a response descriptor, an
 * end-to-end control, a header, a payload, and two lists of security entries. It carries the same
 * parts as the plain response object, except that the two descriptors take the place of a response
 * control. Values come in through the seven-argument constructor or the setters, and the getters
 * hand back the stored references without copying. toString prints the non-null parts in a fixed
 * order, then one line per list entry.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *  --------------------------------------------------------------------------
 *   SW Integration Response Handle - The Response Handle element
 *  --------------------------------------------------------------------------
 */

public class SwIntResponseHandle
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

    private static final String sourceClass = SwIntResponseHandle.class.getName();

    /**
     * The five element fields start as new empty objects, so a default handle already has each
     * section ready to fill and print.
     */
    protected SwIntRequestDescriptor                 swIntRequestDescriptor = new SwIntRequestDescriptor();
    protected SwIntResponseDescriptor                swIntResponseDescriptor  = new SwIntResponseDescriptor();
    protected SwE2EControl                           swResponseE2EControl  = new SwE2EControl();
    protected SwIntResponseHeader                    swIntResponseHeader= new SwIntResponseHeader();
    protected SwIntPayload                           swIntResponsePayload = new SwIntPayload();
    /**
     * Starts null; toString writes no crypto lines while it stays null.
     */
    protected List<SwSecCrypto>                      swSecCryptoList = null;
    protected List<SwSecSignatureList>               swSecSignatureLists = null;

    /**
     * The list is always null here after field initialization, so every default-constructed handle
     * gets an empty ArrayList of signature lists. Callers can add to it through the getter without
     * creating it first.
     */
    public SwIntResponseHandle()
    {
        if (swSecSignatureLists == null)
        {
            swSecSignatureLists = new ArrayList<SwSecSignatureList>();
        }
    }

    /**
     * Assigns each argument through its setter, so nulls replace the defaults and the lists are
     * shared with the caller. A null signature list stays null, unlike with the default
     * constructor. The setters are called in a different order from the parameters, which has no
     * effect because each one sets only its own field.
     */
    public SwIntResponseHandle(
            SwIntRequestDescriptor swIntRequestDescriptor,
            SwIntResponseDescriptor swIntResponseDescriptor,
            SwE2EControl swResponseE2EControl,
            SwIntResponseHeader swIntResponseHeader,
            SwIntPayload swIntResponsePayload,
            List<SwSecCrypto> swSecCryptoList,
            List<SwSecSignatureList> swSecSignatureLists)
    {
        setSwIntRequestDescriptor(swIntRequestDescriptor);
        setSwIntResponseDescriptor(swIntResponseDescriptor);
        setSwResponseE2EControl(swResponseE2EControl);
        setSwIntResponsePayload(swIntResponsePayload);
        setSwIntResponseHeader(swIntResponseHeader);
        setSwSecSignatureLists(swSecSignatureLists);
        setSwSecCryptoList(swSecCryptoList);
    }

    /**
     * @return Returns the swIntRequestDescriptor.
     */
    public SwIntRequestDescriptor getSwIntRequestDescriptor()
    {
        // Returns the stored descriptor, which is the same object the caller may still hold.
        return swIntRequestDescriptor;
    }

    /**
     * @param swIntRequestDescriptor
     *            The swIntRequestDescriptor to set.
     */
    public void setSwIntRequestDescriptor(
            SwIntRequestDescriptor swIntRequestDescriptor)
    {
        this.swIntRequestDescriptor = swIntRequestDescriptor;
    }

    /**
     * @return Returns the swIntResponseDescriptor.
     */
    public SwIntResponseDescriptor getSwIntResponseDescriptor()
    {
        // Returns the stored response descriptor, so changes made through it alter this handle.
        return swIntResponseDescriptor;
    }

    /**
     * @param swIntResponseDescriptor
     *            The swIntResponseDescriptor to set.
     */
    public void setSwIntResponseDescriptor(
            SwIntResponseDescriptor swIntResponseDescriptor)
    {
        this.swIntResponseDescriptor = swIntResponseDescriptor;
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
     * @return Returns the swSecCryptoList.
     */
    public List<SwSecCrypto> getSwSecCryptoList()
    {
        // Returns the live list or null. Elements added through it appear in toString output.
        return swSecCryptoList;
    }

    /**
     * @param swSecCryptoList
     *            The swSecCryptoList to set.
     */
    public void setSwSecCryptoList(List<SwSecCrypto> swSecCryptoList)
    {
        // Keeps the caller's list reference rather than a copy.
        this.swSecCryptoList = swSecCryptoList;
    }

    /**
     * @return Returns the swSecSignatureLists.
     */
    public List<SwSecSignatureList> getSwSecSignatureLists()
    {
        return swSecSignatureLists;
    }

    /**
     * @param swSecSignatureLists
     *            The swSecSignatureLists to set.
     */
    public void setSwSecSignatureLists(
            List<SwSecSignatureList> swSecSignatureLists)
    {
        // Stores the reference; passing null removes all signature lines from toString.
        this.swSecSignatureLists = swSecSignatureLists;
    }

    @Override
    public String toString()
    {
        // Worked case for a default-constructed handle: the class name line, then five labelled
        // lines (request descriptor, response descriptor, end-to-end control, header, payload),
        // each holding that object's own multi-line dump. Then come zero crypto lines because that
        // list is null, and zero signature lines because that list is empty.
        StringBuffer buffer = new StringBuffer();

        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        // -----------------------------------------
        // Parameter: SwIntRequestDescriptor
        // -----------------------------------------
        if (swIntRequestDescriptor != null)
        {
            buffer.append("SwInt:RequestDescriptor").append(":")
                    .append(swIntRequestDescriptor.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntResponseDescriptor
        // -----------------------------------------
        if (swIntResponseDescriptor != null)
        {
            // The response descriptor dump in turn holds the nested non-repudiation and validation
            // dumps, so the text nests several levels deep.
            buffer.append("SwInt:ResponseDescriptor")
                    .append(":").append(swIntResponseDescriptor.toString())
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
                    .append(swIntResponseHeader.toString()).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntResponsePayload
        // -----------------------------------------
        if (swIntResponsePayload != null)
        {
            buffer.append("SwInt:ResponsePayload").append(":")
                    .append(swIntResponsePayload.toString()).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwSecCryptoList
        // -----------------------------------------
        if (swSecCryptoList != null)
        {
            // Lines follow list order. A null element makes its toString() call throw
            // NullPointerException.
            for (int i = 0; i < swSecCryptoList.size(); i++)
            {
                buffer.append("SwSec:Crypto").append(":")
                        .append(swSecCryptoList.get(i).toString()).append(StringUtil.LINE_FEED);
            }
        }
        // -----------------------------------------
        // Parameter: SwSecSignatureList
        // -----------------------------------------
        if (swSecSignatureLists != null)
        {
            for (int i = 0; i < swSecSignatureLists.size(); i++)
            {
            // Each signature list is printed whole on its own labelled line; the label repeats for
            // every entry.
            buffer.append("SwSec:SignatureList").append(":")
                    .append(swSecSignatureLists.get(i).toString()).append(StringUtil.LINE_FEED);
            }
        }
        // -----------------------------------------
        // Return buffer string.
        // -----------------------------------------
        return buffer.toString();
    }

}
