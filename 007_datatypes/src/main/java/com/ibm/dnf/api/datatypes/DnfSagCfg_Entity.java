/*
 * Holds one configuration item as a name plus three integer codes: a kind (TYPE_ constants), a
 * lifecycle state (STATE_) and where it came from (DATA_SOURCE_). compareTo sorts by kind code and
 * then by name, so sorted items of one kind end up together in name order. toString(tabs) renders
 * one indented line per item, and subclasses add their own fields and rendering on top.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

public class DnfSagCfg_Entity  implements  Comparable
{
    static final String copyright = "\n"+
    "* Licensed materials - Property of Examplesoft\n"+
    "*\n"+
    "* SupportPac: WebSphere BI for FN Command Center\n"+
    "*\n"+
    "* (C) Copyright Examplesoft 2003\n"+
    "*\n"+
    "* All rights reserved.\n"+
    "* Examplesoft provides the code AS IS without any warranty or liability.\n"+
    "* These programs have not been thoroughly tested under all conditions.\n"+
    "* Examplesoft therefore, cannot guarantee or imply reliability, serviceability\n"+
    "* or function of these programs.\n"+
    "*\n"+
    "* US Government Users Restricted Rights - Use, duplication\n"+
    "* or disclosure restricted by GSA ADP Schedule Contract\n"+
    "* with Examplesoft.\n";

    /**
     * Codes across the three groups never collide (types 1 to 11 and 20, data sources 12 to 14,
     * states 15 to 19), while 0 is the shared unset value; no field is checked against its own
     * group.
     */
    public static final int UNDEFINED           = 0;
    public static final int TYPE_SAGINSTANCE    = 1;
    public static final int TYPE_MESSAGEPARTNER = 2;
    public static final int TYPE_MESSAGEPARTNERCOM = 3;
    public static final int TYPE_ENDPOINT       = 4;
    public static final int TYPE_GLOBALPARAMETER= 5;
    public static final int TYPE_MQCONNECTION   = 6;
    public static final int TYPE_CERTIFICATE    = 7;
    public static final int TYPE_SAGUSER        = 8;
    public static final int TYPE_SWIFTNETUSER   = 9;
    public static final int TYPE_ROLE           = 10;
    public static final int TYPE_ROLE_SERVICE   = 11;
    public static final int TYPE_SAGEVENTTEMPLATES = 20;

    public static final int DATA_SOURCE_SAG = 12;
    public static final int DATA_SOURCE_CFG = 13;
    public static final int DATA_SOURCE_SWIFTNET = 14;
    
    public static final int STATE_DISABLED  = 15;
    public static final int STATE_ENABLED   = 16;
    public static final int STATE_DEPLOYED  = 17;
    public static final int STATE_COMMITTED = 18;
    public static final int STATE_APPROVED  = 19;

    /**
     * Everything starts unset here, which is exactly what the no-argument constructor leaves in
     * place.
     */
    int state = UNDEFINED;
    int type  = UNDEFINED;
    int dataSource = UNDEFINED;
    String  name  = DniUtilities.UNDEFINED_STRING;

    public DnfSagCfg_Entity() {
    }

    /**
     * A null _name is dropped by setName, so the default name stays; the integer codes are stored
     * unchecked.
     */
    public DnfSagCfg_Entity(            String      _name,
                                        int  _type,
                                        int _state,
                                        int _dataSource ) {
        this.state = _state;
        this.setName(_name);
        this.type  = _type;
        this.dataSource = _dataSource;
    }
    
    /**
     * Orders first by kind code, then within one kind by case-sensitive String.compareTo of the
     * names. Example: an endpoint (4) against a certificate (7) returns 4 - 7 = -3, so the
     * endpoint sorts first; endpoints named "B" and "A" return a positive value. A non-entity
     * argument throws ClassCastException at the cast, and null throws NullPointerException when
     * its type is read.
     */
    public int compareTo(Object o) throws ClassCastException
        {
            DnfSagCfg_Entity e = (DnfSagCfg_Entity) o;
            if ( this.type == e.type )
            {
                return this.name.compareTo(e.name);
            }
            else
            {   
                return (this.type-e.type);
            }
        }

    public int getState() {
        return this.state;
    }

    public void setState(int _state) {
        this.state = _state;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Null is ignored, so the previous name, or the initial default, stays in place.
     */
    public void setName( String _name ) {
        if ( _name != null )
          this.name = _name;
    }

    /**
     * The cases are the TYPE_ constants. Any other code, including
     * UNDEFINED, leaves t null and prints "null" as the type label. Example output: a newline,
     * then tabs, then "X(type endpoint - state 16)".
     */
    public String toString( String tabs ) {

        String t = null;
        switch (this.type) {
            case TYPE_SAGINSTANCE: t="sag instance"; break;
            case TYPE_MESSAGEPARTNER: t="message partner"; break;
            case TYPE_MESSAGEPARTNERCOM: t="message partner com"; break;
            case TYPE_ENDPOINT: t="endpoint"; break;
            case TYPE_GLOBALPARAMETER: t="global parameter"; break;
            case TYPE_MQCONNECTION: t="mq connection"; break;
            case TYPE_CERTIFICATE: t="certificate"; break;
            case TYPE_SAGUSER: t = "sag user"; break;
            case TYPE_SWIFTNETUSER: t = "swiftnet user"; break;
            case TYPE_ROLE: t = "role"; break;
            case TYPE_ROLE_SERVICE: t = "role service"; break;
            case TYPE_SAGEVENTTEMPLATES: t = "sag event templates"; break;
            default: ;
        }
        // The inner buffer assembles newline, tabs, name, kind label and the raw state code; the
        // outer buffer only copies that text, and the state prints as its number rather than a
        // word.
        StringBuffer sb = new StringBuffer( 
                                  new StringBuffer("\n")
                                           .append(tabs)
                                           .append(name)
                                           .append("(type ")
                                           .append(t)
                                           .append(" - state ")
                                           .append(this.state)
                                           .append(")").toString());
        return sb.toString();
    }

	public int getType() {
		return type;
	}

	/**
	 * Any int is accepted, and the new code decides the entity's compareTo position from then on.
	 */
	public void setType(int _type) {
        this.type = _type;
	}

	public int getDataSource() {
		return dataSource;
	}

	/**
	 * Sets the dataSource.
	 */
	public void setDataSource(int _dataSource) {
        this.dataSource = _dataSource;
	}


}
