/*
 * Holds four optional response-control settings: three Boolean flags and a product list. Each is
 * set through the constructor or a setter and read back through its getter. A null value means the
 * setting is absent, and toString then leaves out its line.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/*
 *  --------------------------------------------------------------------------
 *   SW Integration Response Control - The Response Control element
 *  --------------------------------------------------------------------------
 */

public class SwIntResponseControl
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

    private static final String sourceClass = SwIntResponseControl.class.getName();

    /**
     * All four fields start null, so a default-constructed control prints only its class name
     * line.
     */
    protected Boolean                                swIntResponseCrypto    =null;
    protected Boolean                                swIntNRIndicator  =null;
    protected SwProductList                          swProductList  =null;
    protected Boolean                                swReturnSignatureList  =null;

    public SwIntResponseControl()
    {
    }

    /**
     * Assigns every argument through its setter, and null is accepted for each. The declared
     * EfaSNLException is not thrown by any of the setters shown.
     */
    public SwIntResponseControl(Boolean swIntResponseCrypto,
            Boolean swIntNRIndicator, SwProductList swProductList,
            Boolean swReturnSignatureList) throws EfaSNLException
    {
        setSwIntResponseCrypto(swIntResponseCrypto);
        setSwIntNRIndicator(swIntNRIndicator);
        setSwProductList(swProductList);
        setSwReturnSignatureList(swReturnSignatureList);
    }

    /**
     * @return Returns the swIntResponseCrypto.
     */
    public Boolean getSwIntResponseCrypto()
    {
        // Returns a Boolean that may be null. Unboxing it straight into a boolean throws
        // NullPointerException when the flag was never set, so callers should test for null first.
        return swIntResponseCrypto;
    }

    /**
     * @param swIntResponseCrypto
     *            The swIntResponseCrypto to set.
     */
    public void setSwIntResponseCrypto(Boolean swIntResponseCrypto)
    {
        this.swIntResponseCrypto = swIntResponseCrypto;
    }

    /**
     * @return Returns the swIntNRIndicator.
     */
    public Boolean getSwIntNRIndicator()
    {
        return swIntNRIndicator;
    }

    /**
     * @param swIntNRIndicator
     *            The swIntNRIndicator to set.
     */
    public void setSwIntNRIndicator(Boolean swIntNRIndicator)
    {
        this.swIntNRIndicator = swIntNRIndicator;
    }

    /**
     * @return Returns the swProductList.
     */
    public SwProductList getSwProductList()
    {
        return swProductList;
    }

    /**
     * @param swProductList
     *            The swProductList to set.
     */
    public void setSwProductList(SwProductList swProductList)
    {
        // Keeps the caller's product list reference; no copy is made.
        this.swProductList = swProductList;
    }

    /**
     * @return Returns the swReturnSignatureList.
     */
    public Boolean getSwReturnSignatureList()
    {
        return swReturnSignatureList;
    }

    /**
     * @param swReturnSignatureList
     *            The swReturnSignatureList to set.
     */
    public void setSwReturnSignatureList(Boolean swReturnSignatureList)
    {
        this.swReturnSignatureList = swReturnSignatureList;
    }

    @Override
    public String toString()
    {
        // Worked case: with the response crypto flag set to TRUE and the rest null, the output is
        // the class name line followed by the line "SwInt:ResponseCrypto:true", since
        // Boolean.toString gives "true".
        StringBuffer buffer = new StringBuffer();

        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        // -----------------------------------------
        // Parameter: SwIntResponseCrypto
        // -----------------------------------------
        if (swIntResponseCrypto != null)
        {
            buffer.append("SwInt:ResponseCrypto").append(":")
                    .append(swIntResponseCrypto.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntNRIndicator
        // -----------------------------------------
        if (swIntNRIndicator != null)
        {
            buffer.append("SwInt:NRIndicator").append(":")
                    .append(swIntNRIndicator.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwProductList
        // -----------------------------------------
        if (swProductList != null)
        {
            // The product list writes its own dump after the label, so its lines nest inside this
            // one.
            buffer.append("Sw:ProductList").append(":")
                    .append(swProductList.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwReturnSignatureList
        // -----------------------------------------
        if (swReturnSignatureList != null)
        {
            buffer.append("Sw:ReturnSignatureList").append(":")
                    .append(swReturnSignatureList.toString())
                    .append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Return buffer string.
        // -----------------------------------------
        return buffer.toString();
    }

}
