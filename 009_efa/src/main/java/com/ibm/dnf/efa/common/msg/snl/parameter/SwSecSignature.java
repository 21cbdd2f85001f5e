/*
 * Groups the parts of one signature: a SwSecSignedInfo, a signature value string, a SwSecKeyInfo,
 * a SwSecManifest and an optional SwObject. Each part is stored by reference as given, with no
 * copying and no check that any part is present. A caller can therefore fill an instance through
 * the five-argument constructor, or piece by piece through the setters in any order. toString
 * embeds the toString of each present part, so dumping one signature also dumps its signed info,
 * key info and manifest entries.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Object value class for SwSec:Signature<br>
 * 
 *  SwSec:SignedInfo<br>
 *  SwSec:SignatureValue<br>
 *  SwSec:KeyInfo<br>
 *  SwSec:Manifest<br>
 *  Sw:Object? Optional
 * 
 *
 */
public class SwSecSignature
{
    static final String     copyright = "\n/*\n * Licensed materials - Property of Example Vendor Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Ltd. 2002, 2009\n " +
                                        "*\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Ltd.\n " +
                                        "*/\n";
    private static final String     clazz     = SwSecSignature.class.getName();
    
    /**
     * Every part starts null, and a null part is left out of toString; this is how an absent
     * optional object shows.
     */
    protected SwSecSignedInfo       swSecSignedInfo = null;
    protected String                swSecSignatureValue = null;
    protected SwSecKeyInfo          swSecKeyInfo = null;
    protected SwSecManifest         swSecManifest = null;
    protected SwObject              swObject =  null;
    
    public SwSecSignature(){}
    
    /**
     * Routes each argument through its setter, so a null argument leaves that part unset.
     */
    public SwSecSignature(SwSecSignedInfo signedInfo, String signatureValue, SwSecKeyInfo keyInfo, SwSecManifest manifest, SwObject swObj)
    {
        setSwSecSignedInfo( signedInfo );
        setSwSecSignatureValue( signatureValue );
        setSwSecKeyInfo( keyInfo);
        setSwSecManifest( manifest );
        setSwObject( swObj );
    }

    public SwSecSignedInfo getSwSecSignedInfo()
    {
        return swSecSignedInfo;
    }

    public void setSwSecSignedInfo(SwSecSignedInfo swSecSignedInfo)
    {
        this.swSecSignedInfo = swSecSignedInfo;
    }

    public String getSwSecSignatureValue()
    {
        return swSecSignatureValue;
    }

    public void setSwSecSignatureValue(String swSecSignatureValue)
    {
        this.swSecSignatureValue = swSecSignatureValue;
    }

    public SwSecKeyInfo getSwSecKeyInfo()
    {
        return swSecKeyInfo;
    }

    public void setSwSecKeyInfo(SwSecKeyInfo swSecKeyInfo)
    {
        this.swSecKeyInfo = swSecKeyInfo;
    }

    public SwSecManifest getSwSecManifest()
    {
        return swSecManifest;
    }

    public void setSwSecManifest(SwSecManifest swSecManifest)
    {
        this.swSecManifest = swSecManifest;
    }

    public SwObject getSwObject()
    {
        return swObject;
    }

    public void setSwObject(SwObject swObject)
    {
        this.swObject = swObject;
    }
    
    @Override
    public String toString(){
        // Parts are written in a fixed order: signed info, value, key info, manifest, object. Each
        // appears as "label:" followed by the part's own text and a line feed. For signed info,
        // key info and manifest, the nested text already ends with StringUtil.LINE_FEED, so two
        // line feeds follow each of them.
        StringBuffer str = new StringBuffer();
        str.append( clazz).append(StringUtil.LINE_FEED);
        if( swSecSignedInfo != null)
            str.append("SwSec:SignedInfo").append( ":").append( swSecSignedInfo ).append(StringUtil.LINE_FEED);
        if( swSecSignatureValue != null)
            str.append("SwSec:SignatureValue").append( ":").append( swSecSignatureValue ).append(StringUtil.LINE_FEED);
        if( swSecKeyInfo != null)
            str.append("SwSec:KeyInfo").append( ":").append( swSecKeyInfo ).append(StringUtil.LINE_FEED);
        if( swSecManifest != null)
            str.append("SwSec:Manifest").append( ":").append( swSecManifest ).append(StringUtil.LINE_FEED);
        if( swObject != null)
            str.append("Sw:Object").append( ":").append( swObject ).append(StringUtil.LINE_FEED);
        
        return str.toString();
    }

}
