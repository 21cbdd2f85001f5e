package com.ibm.dnp.jab.common;

/**
 * Simple MessageData implementation class keeping all data of a message in
 * memory.
 * 
 */
public class SimpleMessageData {
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Northwind Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Systems " +
        "2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - " +
        "Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n " +
        "with Northwind Systems.\n";
    
    
    protected String comIbmDni;
    /**
     * The array is stored and returned by reference in constructor, setter and getter, so changes
     * to it are visible on both sides.
     */
    protected byte[] payload;
    
    public SimpleMessageData() {
    }

	public SimpleMessageData(String aComIbmDni) {
		comIbmDni = aComIbmDni;
	}

    public SimpleMessageData(String comIbmDni, byte[] payload) {
    	this.comIbmDni = comIbmDni;
        this.payload = payload;
    }

	public void setComIbmDni(String aComIbmDni) {
		this.comIbmDni = aComIbmDni;
	}

	public void setPayload(byte[] payload) {
        this.payload = payload;
    }

	public String getComIbmDni() {
		return comIbmDni;
	}

    public byte[] getPayload() {
        return payload;
    }

    
    /**
     * Returns basic String information of the data of this message data object.
     * Format of returned String is
     * <pre>
     *   {ComIbmDni=XXX,Payload:Length=nnn}}
     * </pre> 
     * 
     * @return String with basic message data information.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        // {ComIbmDni=XXX,Payload:Length=nnn}
        sb.append("{ComIbmDni=").append(comIbmDni);
        // A null payload is reported as length 0, the same as an empty one.
        sb.append(",Payload:Length=").append(payload != null ? payload.length : 0);
        // The output ends with two braces, e.g. "{ComIbmDni=null,Payload:Length=0}}".
        sb.append("}}");

        return sb.toString();
    }   
}
