/*
 * Carries a named command between the command client and the command server, and the same object
 * also serves as the response. It holds an optional tree of parameters and an optional byte
 * payload. Each Parameter is either a leaf holding a value or a group holding a nested parameter
 * list, depending on which of its two constructors was used, and toString on both levels walks
 * this tree. Fields are set by a constructor or setter and handed back by reference, so a caller
 * that later changes a list or payload it passed in also changes this object.
 */
package com.ibm.dnp.jab.common;

/**
 * The <code>CommandData</code> class represents the Data Transfer Object
 * used between the JAB command client and the command server.<br>
 * In case of a command the object will be handed over from the client to the<br>
 * server, in case of a response, the object will be returned from the server
 * back to the client.
 *
 * @ibm-api
 */
public class CommandData
{
//  -------------------------------------------------------------------------
//  Copyright
//  -------------------------------------------------------------------------
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of IBM\n\n" +
        " 5655-FIN\n" +
        " 5724-D96\n\n" +
        " (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with IBM Corp.\n";

//  -------------------------------------------------------------------------
//  Protected Variables
//  -------------------------------------------------------------------------
    protected String name;
    /**
     * Stays null until a list- or map-taking constructor or setParameters supplies a list; the
     * name-only constructor leaves it null.
     */
    protected java.util.List<Parameter> parameters;
    protected byte[] payload;

//  -------------------------------------------------------------------------
//  Inner Class - Parameter
//  -------------------------------------------------------------------------
    public static class Parameter
    {
        protected String name;
        protected String value;
        /**
         * Set only by the group constructor, so a leaf parameter keeps this null while a group
         * parameter keeps value null.
         */
        protected java.util.List<Parameter> parameters;

        public Parameter(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        public Parameter(String name, java.util.List<Parameter> parameters)
        {
            this.name = name;
            this.parameters = parameters;
        }

        public String getName()
        {
            return name;
        }
        public String getValue()
        {
            return value;
        }
        public java.util.List<Parameter> getParameters()
        {
            return parameters;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();

            sb.append("{Name=").append(name);
            // A null value marks a group, so its child list is printed instead, recursing through
            // each child's toString; a leaf named n with value x prints {Name=n,Value=x}.
            if (value != null) {
                sb.append(",Value=").append(value);
            } else {
                sb.append(",Parameters=").append(parameters);
            }
            sb.append("}");

            return sb.toString();
        }
    }

//  -------------------------------------------------------------------------
//  Public Constructors
//  -------------------------------------------------------------------------
    public CommandData(String name)
    {
        this.name = name;
    }

    public CommandData(String name, java.util.List<Parameter> parameters)
    {
        this.name = name;
        this.parameters = parameters;
    }

    public CommandData(String name, java.util.Map<String,String> props)
    {
        this.name = name;
        if (props != null)
        {
            // Each map entry becomes one leaf Parameter, in the map's own iteration order; a null
            // map leaves parameters null rather than empty, while an empty map gives an empty
            // list.
            parameters = new java.util.ArrayList<Parameter>(props.size());
            for (String propName : props.keySet())
                parameters.add(new Parameter(propName, props.get(propName)));
        }
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setParameters(java.util.List<Parameter> parameters) {
        this.parameters = parameters;
    }
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getName() {
        return name;
    }
    public java.util.List<Parameter> getParameters() {
        return parameters;
    }
    public byte[] getPayload() {
        return payload;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{Name=").append(name);
        sb.append(",Parameters=").append(String.valueOf(parameters));
        // A null payload prints as length 0, the same as an empty array.
        sb.append(",Payload:Length=").append(payload != null ? payload.length : 0);
        sb.append("}");

        return sb.toString();
    }
}
