/*
 * Holds the cryptographic settings of one descriptor: a list of member references, an encryption
 * DN, a signing DN and a certificate policy id. Values come in through the four-argument
 * constructor or the setters and are read back through the getters. toString turns them into a
 * multi-line text dump with one line per value that is set, headed by the class name.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class SwSecCryptoDescriptor
{
  static final String copyright =
    "\n/*\n" +
      " * Licensed materials - Property of Northwind\n *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n *\n" +
      " * (C) Copyright Northwind Ltd. 2002, 2009\n *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Northwind Ltd.\n */\n";

  private static final String className = SwSecCryptoDescriptor.class.getName();

  protected List<String> swSecMemberRefList;
  protected String swSecEncryptDN;

  protected String swSecSignDN;

  protected String swSecCertPolicyId;

  /**
   * Leaves every field null, so toString prints only the class-name line until the setters are
   * called.
   */
  public SwSecCryptoDescriptor()
  { // empty constructor

  }

  /**
   * Passes each argument through its setter, so any logic later added to a setter also runs at
   * construction; null arguments are accepted and only drop the matching output line.
   */
  public SwSecCryptoDescriptor(List<String> swSecMemberRefList, String swSecEncryptDN, String swSecSignDN, String swSecCertPolicyId)
  {
    setSwSecMemberRefList(swSecMemberRefList);
    setSwSecEncryptDN(swSecEncryptDN);
    setSwSecSignDN(swSecSignDN);
    setSwSecCertPolicyId(swSecCertPolicyId);
  }

  /**
   * Returns the swSecMemberRefList
   * @return List<String>
   */
  public List<String> getSwSecMemberRefList()
  {
    return swSecMemberRefList;
  }

  /**
   * Sets the swSecMemberRefList
   * @param swSecMemberRefList The swSecMemberRefList to set
   */
  public void setSwSecMemberRefList(List<String> swSecMemberRefList)
  {
    // Keeps the caller's list reference rather than a copy, so later changes to that list show up
    // in the getter and in toString.
    this.swSecMemberRefList = swSecMemberRefList;
  }

  /**
   * Returns the swSecEncryptDN
   * @return String
   */
  public String getSwSecEncryptDN()
  {
    return swSecEncryptDN;
  }

  /**
   * Sets the swSecEncryptDN
   * @param swSecEncryptDN The swSecEncryptDN to set
   */
  public void setSwSecEncryptDN(String swSecEncryptDN)
  {
    this.swSecEncryptDN = swSecEncryptDN;
  }

  /**
   * Returns the swSecSignDN
   * @return String
   */
  public String getSwSecSignDN()
  {
    return swSecSignDN;
  }

  /**
   * Sets the swSecSignDN
   * @param swSecSignDN The swSecSignDN to set
   */
  public void setSwSecSignDN(String swSecSignDN)
  {
    this.swSecSignDN = swSecSignDN;
  }

  /**
   * Returns the swSecCertPolicyId
   * @return String
   */
  public String getSwSecCertPolicyId()
  {
    return swSecCertPolicyId;
  }

  /**
   * Sets the swSecCertPolicyId
   * @param swSecCertPolicyId The swSecCertPolicyId to set
   */
  public void setSwSecCertPolicyId(String swSecCertPolicyId)
  {
    this.swSecCertPolicyId = swSecCertPolicyId;
  }

  /**
   * With members ["a","b"], encryptDN "cn=x" and the other fields null, the result is the class
   * name, then "SwSec:MemberRef:a", "SwSec:MemberRef:b" and "SwSec:EncryptDN:cn=x", each followed
   * by StringUtil.LINE_FEED.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    String LINE_FEED = StringUtil.LINE_FEED;
    sb.append(className).append(LINE_FEED);

    // Both a null list and an empty list give no member lines; a null element in the list is
    // written as the text "null".
    if (swSecMemberRefList != null)
    {
      Iterator iter = swSecMemberRefList.iterator();
      while (iter.hasNext())
      {
        sb.append("SwSec:MemberRef").append(":").append((String) iter.next()).append(LINE_FEED);
      }
    }

    if (swSecEncryptDN != null)
    {
      sb.append("SwSec:EncryptDN").append(":").append(swSecEncryptDN).append(LINE_FEED);
    }

    if (swSecSignDN != null)
    {
      sb.append("SwSec:SignDN").append(":").append(swSecSignDN).append(LINE_FEED);
    }

    // Of the two classes here, only this one prints a certificate policy line, last of all.
    if (swSecCertPolicyId != null)
    {
      sb.append("SwSec:CertPolicyId").append(":").append(swSecCertPolicyId).append(LINE_FEED);
    }

    return sb.toString();
  }
}
