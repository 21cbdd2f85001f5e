/*
 * Holds a pair of third-party authorisation values, a type from TPInfoTypeEnum and free text, as a
 * serializable bean whose setters store whatever they are given without checks. toString renders
 * both fields in a fixed brace-delimited form for logging or tracing.
 */
package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;

/**
 * Contains details of third party auth options
 */
public class AuthDetails implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class;
     * changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long   serialVersionUID = 4115308748812165851L;

    public static final String  copyright        =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Example Vendor\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Vendor 2002, 2011\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Vendor.\n" +
    " */\n";

    /**
     * Third-party authorisation information type.
     */
    protected TPInfoTypeEnum thirdPartyInfoType;

    /**
     * Third-party authorisation info.
     */
    protected String         thirdPartyInfo;
    /**
     * @return  third-party authorisation information type.
     */
    public TPInfoTypeEnum getThirdPartyInfoType() {
    	return thirdPartyInfoType;
    }

    /**
     * Sets the third-party authorisation information type.
     */
    public void setThirdPartyInfoType(TPInfoTypeEnum thirdPartyInfoType) {
    	this.thirdPartyInfoType = thirdPartyInfoType;
    }

    /**
     * @return  third-party authorisation info.
     */
    public String getThirdPartyInfo() {
    	return thirdPartyInfo;
    }

    /**
     * Sets the third-party authorisation information.
     */
    public void setThirdPartyInfo(String thirdPartyInfo) {
    	this.thirdPartyInfo = thirdPartyInfo;
    }

    @Override
    public String toString() {
      // Null fields are printed as the text null, so a new instance renders as
      // {ThirdPartyInfoType=null,ThirdPartyInfo=null}; the type is shown through its own toString.
      StringBuffer sb = new StringBuffer();
      sb.append("{");
      sb.append("ThirdPartyInfoType=")
          .append(thirdPartyInfoType)
          .append(",");
      sb.append("ThirdPartyInfo=")
          .append(thirdPartyInfo);
      sb.append("}");
      return sb.toString();
    }

}
