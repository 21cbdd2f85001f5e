package com.ibm.dnf.api.datatypes;

/**
 * This is a representation of the DNF-Interface to a user configured with the SAG.
 */
public class DnfSagCfg_SagUser implements Comparable
{
    static final String copyright =
	"\n" +
	"* Licensed materials - Property of IBM\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +	
	"*\n" +
	"* (C) Copyright IBM Corp. 2003\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* IBM provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with IBM Corp.\n";
    
    /**
     * All three fields start as empty strings, and the setters never store null. compareTo depends
     * on this to avoid NullPointerException.
     */
    String dn = "";
    String certificate = "";
    String userName = "";

    public DnfSagCfg_SagUser()
    {
    }

    /**
     * Initialize all the parameters of the user in one step. Null values leave the defaults in place.
     * @param _dn the distinguished name of the user
     * @param _certificate the certificate used for this user
     * @param _userName the user name of this user
     */
    public DnfSagCfg_SagUser(String _dn, String _certificate, String _userName)
    {
	super();

	setDn(_dn);
	setCertificate(_certificate);
	setUserName(_userName);
    }
    /**
     * Orders users by certificate, then dn, then user name.
     */
    public int compareTo(Object o) throws java.lang.ClassCastException
    {
	// A non-user argument throws ClassCastException and a null argument throws
	// NullPointerException. In a TreeSet, users equal in all three fields count as one.
	DnfSagCfg_SagUser su = (DnfSagCfg_SagUser) o;
	// Certificate decides first. For example, certificate "A" sorts before "B" whatever the DNs
	// are. String comparison is lexicographic and case-sensitive.
	int i = this.certificate.compareTo(su.certificate);
	if (i == 0)
	{	    
	    int j =dn.compareTo(su.dn);
	    if (j == 0)
	    {
		return this.userName.compareTo(su.userName);
	    }
	    else
	    {
		return j;
	    }
	}
	else
	{
	    return i;
	}
    }

    public String getCertificate()
    {
	return certificate;
    }

    public String getDn()
    {
	return dn;
    }

    public String getUserName()
    {
	return userName;
    }

    /**
     * Sets the certificate used for this user; null is ignored.
     * @param _certificate the certificate to use for this user
     */
    public void setCertificate(String _certificate)
    {
	// Ignoring null keeps the non-null rule that compareTo relies on.
	if (_certificate != null)
	{
	    this.certificate = _certificate;
	}
    }

    /**
     * Sets the DN - the distinguished name of the user; null is ignored.
     * @param _dn the dn to set into this object
     */
    public void setDn(String _dn)
    {
	if (_dn != null)
	{
	    this.dn = _dn;
	}
    }
    /**
     * Sets the user name associated with this user; null is ignored.
     * @param _userName the user name to set
     */
    public void setUserName(String _userName)
    {
	if (_userName != null)	{	    
	    this.userName = _userName;
	}
    }


}
