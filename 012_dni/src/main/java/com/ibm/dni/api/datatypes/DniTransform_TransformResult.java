/*
 * Holds the outcome of a transform call: a raw message body together with a completion status. The
 * constructor fills both through the setters, and plain accessors read or replace either one
 * afterwards.
 */
package com.ibm.dni.api.datatypes;

/**
DniTransform_TransformResult represents the results of a 
transform call. 
*/

public class DniTransform_TransformResult {
static final String copyright = 
      "\n* Licensed materials - Property of IBM\n" +
      "*\n" +
      "* SupportPac: WebSphere BI for FN Command Center\n" +
      "*\n" +
      "* (C) Copyright IBM Corp. 2005\n" +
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
 * Stores whatever array the caller passes, with no copy, so the caller and this object share one
 * array. It stays null when null is passed.
 */
byte[] body = null;
/**
 * The status reference is held as given and may be null. Nothing in this class ties its value to
 * whether a body is present.
 */
DniServiceCompletion serviceCompletion = null;

/**
DniTransform_TransformResult constructor
@param body byte[] containing the return message body.
@param _serviceCompletion DniServiceCompletion indicating success or failure status
*/
public DniTransform_TransformResult(byte[] body, DniServiceCompletion _serviceCompletion)
{
	setBody(body);
	setServiceCompletion(_serviceCompletion);	
}

public DniServiceCompletion getServiceCompletion()
{
	return serviceCompletion;
}

public byte[] getBody()
{
	return body;
}

public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
{		
	serviceCompletion = _serviceCompletion;
}

public void setBody(byte[] _body)
{
	body = _body;
}
}
