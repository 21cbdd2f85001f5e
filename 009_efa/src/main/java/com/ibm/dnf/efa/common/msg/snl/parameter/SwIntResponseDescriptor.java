/*
 * Describes a received response with a reference string, a non-repudiation element and a
 * validation descriptor. Each value is reached through its own getter and setter pair. toString
 * prints each non-null value on a labelled line, in a fixed order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/*
 *  --------------------------------------------------------------------------
 *   SW Integration Response Descriptor - The Response Descriptor element
 *  --------------------------------------------------------------------------
 */

public class SwIntResponseDescriptor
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

    private static final String sourceClass = SwIntResponseDescriptor.class.getName();

    /**
     * The reference starts null, while the other two elements start as new empty objects. So a
     * default-constructed descriptor prints two nested sections and no reference line.
     */
    protected String                                 swIntSwiftResponseRef    =null;
    protected SwIntNonRep                            swIntNonRep  =new SwIntNonRep();
    protected SwIntValidationDescriptor              swIntValidationDescriptor  =new SwIntValidationDescriptor();

    public SwIntResponseDescriptor()
    {
    }

    /**
     * The setters are called in a different order from the parameters. Each one only assigns its
     * own field, so the order has no effect, and nulls replace the default objects.
     */
    public SwIntResponseDescriptor(String swIntSwiftResponseRef,
            SwIntNonRep swIntNonRep,
            SwIntValidationDescriptor swIntValidationDescriptor)
    {
        setSwIntNonRep(swIntNonRep);
        setSwIntSwiftResponseRef(swIntSwiftResponseRef);
        setSwIntValidationDescriptor(swIntValidationDescriptor);
    }

    /**
     * @return Returns the swIntNonRep.
     */
    public SwIntNonRep getSwIntNonRep()
    {
        return swIntNonRep;
    }

    /**
     * @param swIntNonRep
     *            The swIntNonRep to set.
     */
    public void setSwIntNonRep(SwIntNonRep swIntNonRep)
    {
        // Stores the reference given; the object is shared with the caller.
        this.swIntNonRep = swIntNonRep;
    }

    /**
     * @return Returns the swIntSwiftResponseRef.
     */
    public String getSwIntSwiftResponseRef()
    {
        return swIntSwiftResponseRef;
    }

    /**
     * @param swIntSwiftResponseRef
     *            The swIntSwiftResponseRef to set.
     */
    public void setSwIntSwiftResponseRef(String swIntSwiftResponseRef)
    {
        this.swIntSwiftResponseRef = swIntSwiftResponseRef;
    }

    /**
     * @return Returns the swIntValidationDescriptor.
     */
    public SwIntValidationDescriptor getSwIntValidationDescriptor()
    {
        return swIntValidationDescriptor;
    }

    /**
     * @param swIntValidationDescriptor
     *            The swIntValidationDescriptor to set.
     */
    public void setSwIntValidationDescriptor(
            SwIntValidationDescriptor swIntValidationDescriptor)
    {
        this.swIntValidationDescriptor = swIntValidationDescriptor;
    }

    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        // Worked case: with only the reference set to "A", and the two elements set to null, the
        // result is the class name line followed by "SwInt:SwiftResponseRef:A".
        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        // -----------------------------------------
        // Parameter: SwIntSwiftResponseRef
        // -----------------------------------------
        if (swIntSwiftResponseRef != null)
        {
            buffer.append("SwInt:SwiftResponseRef").append(":")
                    .append(swIntSwiftResponseRef).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntNonRep
        // -----------------------------------------
        if (swIntNonRep != null)
        {
            buffer.append("SwInt:NonRep").append(":")
                    .append(swIntNonRep.toString()).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntValidationDescriptor
        // -----------------------------------------
        if (swIntValidationDescriptor != null)
        {
            // The append(Object) call turns the descriptor into text with String.valueOf. Since
            // null was ruled out just above, this matches calling toString() directly.
            buffer.append("SwInt:ValidationDescriptor")
                    .append(":").append(swIntValidationDescriptor).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Return buffer string.
        // -----------------------------------------
        return buffer.toString();
    }

}
