/*
 * Holds one exception entry read from a message's global environment: its source, type, numeric
 * code and optional text parameters. The constructors set the fields, the getters return them as
 * stored (the parameters array itself, not a copy), and toString renders them in nested brackets
 * for log output.
 */
package com.ibm.dnf.efa.wmb.handler;

public class ExceptionData{
    static final String copyright =
         "\n"
       + "/*\n"
       + " * Licensed materials - Property of IBM\n"
       + " *\n"
       + " * 5655-FIN\n"
       + " * 5724-D96\n"
       + " *\n"
       + " * (C) Copyright IBM Corp. 2002, 2009\n"
       + " *\n"
       + " * US Government Users Restricted Rights - Use, duplication\n"
       + " * or disclosure restricted by GSA ADP Schedule Contract\n"
       + " * with IBM Corp.\n"
       + " */\n";

    public static final String TYPE_DB_EXCEPTION = "DatabaseException";
    public static final String TYPE_PARSER_EXCEPTION = "ParserException";
    public static final String TYPE_USER_EXCEPTION = "UserException";

    protected String source;
    protected String type;
    /**
     * Boxed so that it can be absent: the no-argument constructor leaves it null, and toString
     * then prints "null".
     */
    protected Integer number;
    protected String[] parameters;

    public ExceptionData() {
        super();
    }

    public ExceptionData(String source, String type, Integer number) {
        super();
        this.source = source;
        this.type = type;
        this.number = number;
    }

    public ExceptionData(String source, String type, Integer number,
            String[] parameters) {
        super();
        this.source = source;
        this.type = type;
        this.number = number;
        this.parameters = parameters;
    }

    /**
     * @return Returns the source.
     */
    public String getSource() {
        return source;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

    /**
     * @return Returns the number.
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * @return Returns the parameters.
     */
    public String[] getParameters() {
        // The returned array is the one passed to the constructor, so changes to it are seen by
        // every holder of this object.
        return parameters;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ExceptionData [");
        sb.append("Source [").append(source);
        sb.append("], Type [").append(type);
        sb.append("], Number [").append(number);
        // The Parameters section appears only when the array is non-null. For example, source "S",
        // type "T", number 5 and parameters {"a","b"} give "ExceptionData [Source [S], Type [T],
        // Number [5], Parameters [[a][b]]]". Without parameters the result is "ExceptionData
        // [Source [S], Type [T], Number [5]]".
        if(parameters != null) {
            sb.append("], Parameters [");
            for(int i = 0; i < parameters.length; i++) {
                sb.append("[").append(parameters[i]).append("]");
            }
        }
        sb.append("]]");
        return sb.toString();
    }
}
