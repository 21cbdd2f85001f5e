package com.ibm.dnf.fil.asp;

/**
 * Exception carrying a reason code, a problem description and optional additional parameters.
 * 
 */
public class AspAccessException extends Exception
{
  
  private static final long serialVersionUID = -1853324514220732915L;

  private static final String COPYRIGHT = "\n" +
      " Licensed materials - Property of Example Corp\n" +
      "\n" +
      " 5655-FIN\n" +
      " 5724-D96\n" +
      "\n" +
      " (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n" +
      "\n" +
      " US Government Users Restricted Rights - Use, duplication\n" +
      " or disclosure restricted by GSA ADP Schedule Contract\n" +
      " with Example Corp.\n";

  private int reason = 0;
  private String problemDescription = null;
  
  Object[] parameters = null;
  
  public static final int REASON_PARAMETER_MISSING = 1;
  public static final int REASON_PARAMETER_VALUE_WRONG = 2;
  
  /**
   * Constructor with additional parameters.
   * 
   * @param reason           Reason for the exception
   * @param problemDescription    Description of the problem for which this exception was thrown.
   * @param parameters       Additional parameters specific for this exception.
   */
  public AspAccessException(int reason, String problemDescription, Object[] parameters)
  {
    this.problemDescription = problemDescription;
    // Any int is accepted; nothing checks it against the REASON_ constants.
    this.reason = reason;
    // The array is stored as given, not copied, so later changes by the caller show up in
    // getParameters.
    this.parameters = parameters;
  }

  /**
   * Constructor.
   *
   * @param reason           Reason for the exception
   * @param problemDescription    Description of the problem for which this exception was thrown.
   */
  public AspAccessException(int reason, String problemDescription)
  {
    this.problemDescription = problemDescription;
    // Parameters stay null with this constructor, so getParameters returns null.
    this.reason = reason;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Throwable#getMessage()
   */
  @Override
  public String getMessage()
  {
    // Built on each call from the fields, since no message is passed to Exception. A null
    // description appears as "null" here, unlike the "n/a" fallback in getProblemDescription.
    return new String (
        "Reason: " + reason + 
        " Problem description: " + problemDescription +
        " Parameters: " + java.util.Arrays.toString(parameters));    
  }

  /** Give the problem description of the exception
   * 
   * @return Description of the problem, or "n/a" if none was given
   */
  public String getProblemDescription()
  {
    if (problemDescription == null)
    {
      return "n/a";
    }
    return problemDescription;
  }
  

  /** Reason for the exception,
   * is one of the reasons defined by constants
   * @return Reason for the exception
   */
  public int getReason()
  {
    return reason;
  }

  /**
   * @return the parameters
   */
  public Object[] getParameters()
  {
    return parameters;
  }
}
