package com.ibm.dnf.com;

import com.ibm.dnf.swift.snp.SwSecSignatureList;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The signatures of a message for its application: the SwSec:Signature elements of the network
 * primitive's signature list, as they are.
 */
public class SignatureListFolder implements XMLSerializable
{
    public SwSecSignatureList signatureList;

    public SignatureListFolder(SwSecSignatureList signatureList)
    {
        this.signatureList = signatureList;
    }

    /** Reads the SwSec:Signature elements of the folder's element. */
    public SignatureListFolder(Node rootNode, String path)
    {
        signatureList = new SwSecSignatureList();
        signatureList.initialize(rootNode);
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        for (int i = 0; i < signatureList.size(); i++)
            ((XMLSerializable)signatureList.get(i)).appendXML(xmlbuf);
        return xmlbuf;
    }
}
