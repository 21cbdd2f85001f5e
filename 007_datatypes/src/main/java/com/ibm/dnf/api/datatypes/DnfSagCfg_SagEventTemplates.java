/*
 * Extends the configuration item with seven text settings of an event-template entry (plugin,
 * count, class, severity, distribution, system logging, SNMP logging), filled by the full
 * constructor or the setters. Each setter, and so the constructor, skips null and keeps the
 * previous value, which starts as the library's undefined-string marker. toString(tabs) replaces
 * the inherited rendering with one labelled, indented line per setting.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

public class DnfSagCfg_SagEventTemplates extends DnfSagCfg_Entity
{
    static final String copyright = "\n"+
    "* Licensed materials - Property of Examplesoft\n"+
    "*\n"+
    "* SupportPac: WebSphere BI for FN Command Center\n"+
    "*\n"+
    "* (C) Copyright Examplesoft 2005\n"+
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
     * A setting never supplied keeps this marker and prints it in toString.
     */
    String pluginET = DniUtilities.UNDEFINED_STRING;
    String numET = DniUtilities.UNDEFINED_STRING;
    String classET = DniUtilities.UNDEFINED_STRING;
    String sevET = DniUtilities.UNDEFINED_STRING;
    String distET = DniUtilities.UNDEFINED_STRING;
    String sysET = DniUtilities.UNDEFINED_STRING;
    String snmpET = DniUtilities.UNDEFINED_STRING;

    
    public DnfSagCfg_SagEventTemplates()
    {
        super();
    }
    
    /**
     * Only the name and the seven settings are set here; type, state and data source stay
     * UNDEFINED (0) unless the inherited setters are called afterwards, so compareTo sorts such
     * objects among other kind-0 items.
     */
    public DnfSagCfg_SagEventTemplates(String _sagName, String _pluginET, String _numET, String _classET, String _sevET, String _distET, String _sysET, String _snmpET)
    {
        super();
        this.setName(_sagName);
        this.setPluginET(_pluginET);
        this.setNumET(_numET);
        this.setClassET(_classET);
        this.setSevET(_sevET);
        this.setDistET(_distET);
        this.setSysET(_sysET);
        this.setSnmpET(_snmpET);
       
    }
    
    /**
     * Unlike the inherited version, the output leaves out the name, kind and state; each of the
     * seven lines starts with a newline and the tabs prefix, so the text begins with a line break.
     * Example with tabs "\t" and plugin "P": newline, tab, the padded "PLUGIN:" label, then "P".
     */
    public String toString(String tabs)
    {
        StringBuffer sb = new StringBuffer();

        sb.append(new StringBuffer("\n").append(tabs).append("PLUGIN:        ").append(pluginET).toString() );
        sb.append(new StringBuffer("\n").append(tabs).append("NUMBER OF ET:     ").append(numET).toString() );
        sb.append(new StringBuffer("\n").append(tabs).append("CLASS OF ET:     ").append(classET).toString() );
        sb.append(new StringBuffer("\n").append(tabs).append("SEVERITY OF ET: ").append(sevET).toString() );
        sb.append(new StringBuffer("\n").append(tabs).append("DISTRIBUTION OF ET: ").append(distET).toString() );
        sb.append(new StringBuffer("\n").append(tabs).append("SYSTEM LOGGING SETTING OF ET: ").append(sysET).toString() );
        sb.append(new StringBuffer("\n").append(tabs).append("SNMP LOGGING SETTING OF ET: ").append(snmpET).toString() );
        return sb.toString();
    }
    
    public String getPluginET() { return this.pluginET; };
    public String getNumET() { return this.numET;};
    public String getClassET() {return this.classET;};
    public String getSevET() {return this.sevET;};
    public String getDistET() { return this.distET;};
    public String getSysET() {return this.sysET;};
    public String getSnmpET() {return this.snmpET;};

    /**
     * Null leaves the current value unchanged, so a null constructor argument keeps the default;
     * every setter below follows the same rule.
     */
    public void setPluginET( String _pluginET ) {
        if ( _pluginET != null )
          this.pluginET = _pluginET;
    }
    
    public void setNumET( String _numET ) {
        if ( _numET != null )
          this.numET = _numET;
    }
    public void setClassET ( String _classET ) {
        if ( _classET != null )
          this.classET = _classET;
    }
    public void setSevET( String _sevET ) {
        if ( _sevET != null )
          this.sevET = _sevET;
    }
    public void setDistET( String _distET ) {
        if ( _distET != null )
          this.distET = _distET;
    }
    public void setSysET( String _sysET ) {
        if ( _sysET != null )
          this.sysET = _sysET;
    }
    public void setSnmpET( String _snmpET ) {
        if ( _snmpET != null )
          this.snmpET = _snmpET;
    }
}
