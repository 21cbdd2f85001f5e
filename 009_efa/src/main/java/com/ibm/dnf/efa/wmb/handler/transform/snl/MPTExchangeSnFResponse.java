/*
 * Parses an Sw:ExchangeSnFResponse XML document held as a string on an EfaMsgPartSNL into a
 * SwExchangeSnFResponse bean, then attaches that bean to the same part. msg2Bean first parses the
 * string with a shared DOM factory that has external entities turned off. A parse failure is
 * recorded on the part, and the method then returns early. Otherwise it checks for optional
 * elements, building the request descriptor and then the operation response handle. Repeated
 * sub-structures go to private helpers, each of which walks the direct child elements of one
 * element and dispatches on node name. Status children of the root are added last, the bean is
 * stored on the part and the container is marked as an SNL client message; bean2Msg only logs.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.AcquiredStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.MemberAcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.OrderByEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SnFOutputSeqStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SubsetEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAcquireSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCloseInputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCloseOutputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCreateInputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCreateOutputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDeleteInputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDeleteOutputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetLastReplicationTimeSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntMRRResult;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntValidationDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwMember;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwMemberList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenInputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenOutputChannelSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwQueueInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReleaseSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwResolveGapSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSessionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputSeqRange;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwUnAckedSnFOutputSeq;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Transforms the Sw:ExchangeSnFResponse element from SNL schema.
 */
public class MPTExchangeSnFResponse extends AbstractMsgPartTransformer {
	static final String copyright =
		"\n/*\n * Licensed materials - Property of Sample Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Sample Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Sample Vendor.\n */\n";
	
    /**
     * Used both as the logger name and as the source class passed to the entering and exiting
     * trace calls.
     */
    private static final String sourceClass = MPTExchangeSnFResponse.class.getName();
	//define a logger object for this class
	private static final transient Logger logger = Logger.getLogger(sourceClass);
    	
    /**
     * Element name handed to the base transformer in the constructor, and the same literal that
     * heads every path built by initDOMPath.
     */
    public static final String ELEMENT_NAME    = "Sw:ExchangeSnFResponse";
    /**
     * Written to the container in msg2Bean only when the container has no description yet.
     */
    public static final String MESSAGE_DESCRIPTION = "SNL Sw:ExchangeSnFResponse";
    
	// Used to parse the XML document
	private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	// Keep the parser from resolving external entities
	static {
		try {
			// Turning these features off stops the parser from fetching external general entities,
			// parameter entities and DTDs while reading the response text.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If the parser rejects any of the three features, the exception is swallowed and the
			// factory keeps whatever settings it reached before the failure.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
	}

	/**
	 * Created lazily on the first parse and then reused by every later call on this instance; it
	 * is only touched inside the class-level lock in msg2Bean.
	 */
	private DocumentBuilder builder = null;

    /**
     * Registers this transformer for Sw:ExchangeSnFResponse with SwExchangeSnFResponse as the bean
     * class and an empty third argument.
     */
    public MPTExchangeSnFResponse() {
        super(ELEMENT_NAME, SwExchangeSnFResponse.class, "");
    }
    
    /**
     * Converts the SNL part's XML string into a SwExchangeSnFResponse, stores it on the part and
     * sets the container's message type. Parse errors are recorded on the part rather than thrown,
     * but numeric and boolean conversion errors further down are not caught here.
     */
    public void msg2Bean(EfaMsgContainer efamc, EfaMsgPartIf empi, Object obj, Object options)
    	throws MsgException {
    	// Passes all four arguments to the trace log, so they appear in entry tracing.
    	logger.entering(sourceClass,"msg2Bean", new Object[] {efamc,empi,obj,options});
    	
		// The part must be an EfaMsgPartSNL; any other implementation fails here with a
		// ClassCastException.
		EfaMsgPartSNL part = (EfaMsgPartSNL) empi;
		String msgAsString = part.getDocumentString();

		// The lock is on the class object, so parsing is serialized across every instance of this
		// transformer, not just this one, while the builder is reused.
		synchronized (MPTExchangeSnFResponse.class) {
			try {
				// Lazy creation inside the lock means at most one builder is created per instance,
				// and it is never used by two threads at once.
				if (builder == null) {
					builder = factory.newDocumentBuilder();
				}				
				StringReader stringReader = new StringReader(msgAsString);
				// Parse failures are recorded on the part rather than thrown, and the code below
				// this block is then skipped.
				part.setDocument(builder.parse(new InputSource(stringReader)));
				
				
			} catch (ParserConfigurationException e) {
				// All three catch branches record the same message code with the message id and
				// the exception text, so a parse error appears identically whatever its cause.
				part.addError(new MsgPartTransformerSnlException("DNFO3077E", 
						new String[] { efamc.getMsgId().toString(), e.getMessage() },
						e));
			}
			catch (SAXException e)  {
				part.addError(new MsgPartTransformerSnlException("DNFO3077E", 
						new String[] { efamc.getMsgId().toString(), e.getMessage() },
						e));
			}
			catch (IOException e) {
				part.addError(new MsgPartTransformerSnlException("DNFO3077E", 
						new String[] { efamc.getMsgId().toString(), e.getMessage() },
						e));
				
			}
	   }
		
        // Without a parsed document there is nothing to build; the error is already recorded.
        if (((EfaMsgPartSNL) empi).getDocument() == null) {
            logger.exiting(sourceClass, "msg2Bean");
            return;
        }
        // The bean is filled top-down: response handle, request descriptor, operation handle and
        // finally global status.
        SwExchangeSnFResponse response =  new SwExchangeSnFResponse();
        EfaDOMUtil util = new EfaDOMUtil(((EfaMsgPartSNL) empi).getDocument());
        // Resolves to "Sw:ExchangeSnFResponse/Sw:SnFResponseHandle/Sw:SnFRequestDescriptor/", the
        // prefix that child names are appended to below.
        String snfResponseDesc = initDOMPath("Sw:SnFRequestDescriptor");
        Object enumValue = null;
        
        // The request-descriptor and operation-handle branches later call getSwSnFResponseHandle()
        // to attach their results, so they depend on this handle having been created here.
        if (util.hasElementsByName("Sw:SnFResponseHandle")){
        	response.setSwSnFResponseHandle(new SwSnFResponseHandle());
        }

        if (util.hasElementsByName("Sw:SnFRequestDescriptor")){
            SwSnFRequestDescriptor requestDesc = new SwSnFRequestDescriptor();
            //set <Sw:SwiftTime>
            requestDesc.setSwSwiftTime(util.getValueByPath(snfResponseDesc + "Sw:SwiftTime"));
            
            // set <SwInt:NonRep>
            String swIntNrep = util.getValueByPath(snfResponseDesc + "SwInt:NonRep/SwInt:NRType");            
            // The NonRep object is built only when NRType has a value; NRWarning is passed as read
            // and may be null.
            if(swIntNrep!=null){
              requestDesc.setSwIntNonRep(new SwIntNonRep(swIntNrep,
            		  util.getValueByPath(snfResponseDesc + "SwInt:NonRep/SwInt:NRWarning")));            
            }
            
            //set <SwInt:MRRResult>
            String swSNLId = util.getValueByPath(snfResponseDesc + "SwInt:MRRResult/SwInt:SNLId");
            // The MRR result is built only when SNLId is present; SNLEP is passed through as read.
            if(swSNLId!=null){
               requestDesc.setSwIntMRRResult(new SwIntMRRResult(swSNLId,
            		  util.getValueByPath(snfResponseDesc + "SwInt:MRRResult/SwInt:SNLEP")));            	
            }
            
            //set <Sw:SnFOutputInfo>
            String swSnFOutputDesc = SNLObjectsFromDOM.addStringWithSep(snfResponseDesc, "Sw:SnFOutputInfo");
            // The session id decides whether output info exists at all. A blank or missing id
            // leaves the descriptor without output info, even if sequence or delivery time
            // elements are present.
            String swSnFSessionId = util.getValueByPath(swSnFOutputDesc+"Sw:SnFSessionId");
            if(!StringUtil.isBlank(swSnFSessionId)){
                SwSnFOutputInfo outputInfo = new SwSnFOutputInfo();
                outputInfo.setSwSnFSessionId(swSnFSessionId);
                // Here the output sequence is read as a long through the utility, whereas the
                // acquire branch below stores its Sw:SnFOutputSeq as a string.
                outputInfo.setSwSnFOutputSeq(util.getLongValueByPath(swSnFOutputDesc+ "Sw:SnFOutputSeq"));
                // add data from DOM that contains Strings
                outputInfo.setSwDeliveryTime(util.getValueByPath(swSnFOutputDesc + "Sw:DeliveryTime"));
                
                requestDesc.setSwSnFOutputInfo(outputInfo);
            }
            //  <Sw:SnFOutputSeq>
            SNLObjectsFromDOM.addStringWithSep(swSnFOutputDesc,"Sw:SnFOutputSeq");
            
            //  <Sw:SnFPDMHistory>
            if (util.hasElementsByName("Sw:SnFPDMHistory")){
            	// Every Sw:SnFPDMHistory node that has children is converted in turn and passed to
            	// the same setter, so when there are several the last one is the value kept.
            	NodeList nodes = util.getElementsByName("Sw:SnFPDMHistory");
            	if (nodes!=null&&nodes.getLength()>0){
            		for(int i=0;i< nodes.getLength();i++){
            			if(nodes.item(i).hasChildNodes()){
            				// The history is attached to the output info built above, so this
            				// relies on that output info having been set on the descriptor.
            				requestDesc.getSwSnFOutputInfo().setSwSnFPDMHistory(SNLObjectsFromDOM.buildSwSnFDeliveryHistory(nodes.item(i)));            			}
                    		}            				
            			}
            }            		
            // The finished descriptor is attached to the response handle created at the start of
            // the method.
            response.getSwSnFResponseHandle().setSwSnFRequestDescriptor(requestDesc);
        }
        
        // Each sub-handle is checked separately, so one SwSnFOpResponseHandle can carry several
        // operation handles at once if their elements are present.
        if (util.hasElementsByName("Sw:SnFOpResponseHandle")){
            // Starts as "Sw:ExchangeSnFResponse/Sw:SnFResponseHandle/Sw:SnFOpResponseHandle/".
            // Each branch below that reassigns it appends to whatever value it already holds, so
            // the path a branch reads from depends on which earlier branches ran.
            String snfOpResponseHandle = initDOMPath("Sw:SnFOpResponseHandle");
            SwSnFOpResponseHandle opHandle = new SwSnFOpResponseHandle();
        	if (util.hasElementsByName("Sw:AcquireSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:AcquireSnFResponseHandle");
        		SwAcquireSnFResponseHandle acquireOp = new SwAcquireSnFResponseHandle();
                // The status is converted to AcquiredStatusEnum only when non-blank; a blank or
                // missing value leaves the acquired status unset instead of passing it to the
                // enumeration lookup.
                String acquiredStatus = util.getValueByPath(snfOpResponseHandle+"Sw:AcquiredStatus");
                if (!StringUtil.isBlank(acquiredStatus)) {
                    enumValue = EfaEnumeration.getInstance(acquiredStatus, com.ibm.dnf.efa.common.msg.snl.en.AcquiredStatusEnum.class);
                    acquireOp.setSwAcquiredStatus((AcquiredStatusEnum) enumValue);
                }
                acquireOp.setSwSnFOutputSeq(util.getValueByPath(snfOpResponseHandle+"Sw:SnFOutputSeq"));
                acquireOp.setSwSnFSessionId(util.getValueByPath(snfOpResponseHandle+"Sw:SnFSessionId"));
            	
                if(util.hasElementsByName("Sw:PreviousQueueInfo")){
                    // A separate variable is used here, so snfOpResponseHandle itself is left
                    // unchanged by the previous-queue lookup.
                    String previousQueueInfo = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle, "Sw:PreviousQueueInfo");
                    
                    //Double code -> sub method
                    acquireOp.setSwPreviousQueueInfo(getQueueInfo(util, previousQueueInfo));
                    
                }
                
                if(util.hasElementsByName("Sw:CurrentQueueInfo")){
                    // Unlike the previous-queue lookup, this reassigns snfOpResponseHandle, so the
                    // extended path carries into every later branch.
                    snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle, "Sw:CurrentQueueInfo");
                    acquireOp.setSwCurrentQueueInfo(getQueueInfo(util, snfOpResponseHandle));
                }
        		
                // The acquire handle is attached only after both queue infos have been filled in.
                opHandle.setSwAcquireSnFResponseHandle(acquireOp);
        	}
            
        	
        	//Sw:ReleaseSnFResponseHandle
        	if (util.hasElementsByName("Sw:ReleaseSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:ReleaseSnFResponseHandle");
        		// Release, acknowledge, create-input and delete-input handles carry no fields;
        		// their presence alone is recorded, although each still extends the shared path.
        		opHandle.setSwReleaseSnFResponseHandle(new SwReleaseSnFResponseHandle());
        	}
        	
        	//Sw:AckSnFResponseHandle
        	if (util.hasElementsByName("Sw:AckSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:AckSnFResponseHandle");
        		opHandle.setSwAckSnFResponseHandle(new SwAckSnFResponseHandle());
        	}
        	
        	// Sw:CreateInputChannelSnFResponseHandle
        	if (util.hasElementsByName("Sw:CreateInputChannelSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:CreateInputChannelSnFResponseHandle");
        		opHandle.setSwCreateInputChannelSnFResponseHandle(new SwCreateInputChannelSnFResponseHandle());
        	}

        	// Sw:DeleteInputChannelSnFResponseHandle
        	if (util.hasElementsByName("Sw:DeleteInputChannelSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:DeleteInputChannelSnFResponseHandle");
        		opHandle.setSwDeleteInputChannelSnFResponseHandle(new SwDeleteInputChannelSnFResponseHandle());
        	}

        	// Sw:OpenInputChannelSnFResponseHandle
        	if (util.hasElementsByName("Sw:OpenInputChannelSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:OpenInputChannelSnFResponseHandle");
        		SwOpenInputChannelSnFResponseHandle openInput = new SwOpenInputChannelSnFResponseHandle();
        		// Integer.parseInt throws NumberFormatException on a null or non-numeric window
        		// size. That exception is unchecked and is not caught in this method, so it leaves
        		// msg2Bean.
        		openInput.setSwWindowSize(Integer.parseInt(util.getValueByPath(snfOpResponseHandle+"Sw:WindowSize")));        			
        		// Long.parseLong has the same rule for the next input sequence: for example "17"
        		// gives 17L, while a missing value throws.
        		openInput.setSwNextSnFInputSeq(Long.parseLong(util.getValueByPath(snfOpResponseHandle+ "Sw:NextSnFInputSeq")));        			
        		openInput.setSwToken(util.getValueByPath(snfOpResponseHandle+ "Sw:Token"));        			
        		
        		// MemberList
        		if (util.hasElementsByName("Sw:MemberList")){
        			// The member list path is appended to the open-input path, and only its direct
        			// child elements are visited below.
        			snfOpResponseHandle=SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle, "Sw:MemberList"); 
        			SwMemberList memberList = new SwMemberList();
        			// This overload takes a path string and resolves it against the document,
        			// unlike the static overload used in the helpers, which takes an Element.
        			Element currentElement = util.getFirstChildElement(snfOpResponseHandle);                 		
        			// Children whose name is not exactly Sw:Member are skipped. Members are added
        			// in document order.
        			while((currentElement!=null)){
        				// <Sw:Member>
        				if(currentElement.getNodeName().equals("Sw:Member")){
        					memberList.addSwMember(getSwMember(currentElement));       					
        					}
        				//set Element to next ones 
        				currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);
        				}   	      
        			openInput.setSwMemberList(memberList);        						
        		}        			
        	// The open-input handle is attached whether or not a member list was found.
        	opHandle.setSwOpenInputChannelSnFResponseHandle(openInput);
        	}        	
        	
        	//Sw:CloseInputChannelSnFResponseHandle
         	//<Sw:CloseInputChannelSnFResponseHandle>
        	if (util.hasElementsByName("Sw:CloseInputChannelSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:CloseInputChannelSnFResponseHandle");
        		SwCloseInputChannelSnFResponseHandle closeInput = new SwCloseInputChannelSnFResponseHandle();
        		
        		opHandle.setSwCloseInputChannelSnFResponseHandle(closeInput);
        	}		
             
    		// Sw:ResolveGapSnFResponseHandle
         	// <Sw:ResolveGapSnFResponseHandle>
        	if (util.hasElementsByName("Sw:ResolveGapSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:ResolveGapSnFResponseHandle");
        		SwResolveGapSnFResponseHandle resolveGap = new SwResolveGapSnFResponseHandle();
        		// Walks the direct children of the resolve-gap element in document order.
        		// Unrecognized names are ignored, and a repeated name overwrites the earlier value
        		// because each branch calls a setter.
        		Element currentElement = util.getFirstChildElement(snfOpResponseHandle);                 		
        		while((currentElement!=null)){   				
                    // <Sw:MemberAcceptStatus>
        			if(currentElement.getNodeName().equals("Sw:MemberAcceptStatus")){
        				// The enum lookup uses the text of the element's first child node, so the
        				// element is expected to hold its text directly.
        				resolveGap.setSwMemberAcceptStatus(EfaEnumeration.getInstance(currentElement.getFirstChild().getNodeValue(),
        						MemberAcceptStatusEnum.class));            					
        			}// <Sw:OriginalSnFRef>
        			else if (currentElement.getNodeName().equals("Sw:OriginalSnFRef")){
            			resolveGap.setSwOriginalSnFRef(
            					currentElement.getFirstChild().getNodeValue());            					
        				// <SwInt:NonRep>
        			}else if (currentElement.getNodeName().equals("SwInt:NonRep")){
        				resolveGap.setSwIntNonRep(
        						getSwIntNonRep(currentElement));            					
        				// <SwInt:ValidationDescriptor>
        			}else if (currentElement.getNodeName().equals("SwInt:ValidationDescriptor")){
        				resolveGap.setSwIntValidationDescriptor(
        						getSwIntValidationDescriptor(currentElement));            					
        				// <Sw:SnFInputInfo>
        			}else if(currentElement.getNodeName().equals("Sw:SnFInputInfo")){
        				resolveGap.setSwSnFInputInfo(
        						getSwSnFInputInfo(currentElement));            					
        			}
        			currentElement=EfaDOMUtil.getNextSiblingElement(currentElement);
                }        			
        		
        		opHandle.setSwResolveGapSnFResponseHandle(resolveGap);
        	}
            

        	// Sw:CreateOutputChannelSnFResponseHandle
         	// <Sw:CreateOutputChannelSnFResponseHandle>
        	if (util.hasElementsByName("Sw:CreateOutputChannelSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:CreateOutputChannelSnFResponseHandle");
        		SwCreateOutputChannelSnFResponseHandle createOutput = new SwCreateOutputChannelSnFResponseHandle();
        		
        		opHandle.setSwCreateOutputChannelSnFResponseHandle(createOutput);
        	}        	
        	
        	// Sw:DeleteOutputChannelSnFResponseHandle
         	// <Sw:DeleteOutputChannelSnFResponseHandle>
        	if (util.hasElementsByName("Sw:DeleteOutputChannelSnFResponseHandle")){
        		snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:DeleteOutputChannelSnFResponseHandle");
        		SwDeleteOutputChannelSnFResponseHandle deleteOutput = new SwDeleteOutputChannelSnFResponseHandle();
        		
        		opHandle.setSwDeleteOutputChannelSnFResponseHandle(deleteOutput);
        	}
        	
        	
        	// Sw:OpenOutputChannelSnFResponseHandle
    		//  <Sw:OpenOutputChannelSnFResponseHandle>            		
    		if (util.hasElementsByName("Sw:OpenOutputChannelSnFResponseHandle")){
    			snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:OpenOutputChannelSnFResponseHandle");            			
    			SwOpenOutputChannelSnFResponseHandle openOutput = new SwOpenOutputChannelSnFResponseHandle();
                // The acquired status is passed to the enumeration lookup even when the element is
                // blank or missing, unlike the acquire branch, which checks for blank first.
                openOutput.setSwAcquiredStatus(EfaEnumeration.getInstance(
                		util.getValueByPath(snfOpResponseHandle+"Sw:AcquiredStatus"),AcquiredStatusEnum.class));
                openOutput.setSwSnFSessionId(util.getValueByPath(snfOpResponseHandle + "Sw:SnFSessionId"));
                
                // PreviousSessionInfo
    			if (util.hasElementsByName("Sw:PreviousSessionInfo")){
           
                   // Only the element at the extended path is read; snfOpResponseHandle is not
                   // reassigned, so the later WindowSize lookup still uses the open-output path.
                   Element currentElement = util.getElement(
    					SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:PreviousSessionInfo")
                       );
                   
                    // The session-info helper reads its fields from the direct children of the
                    // element found at this path.
                    openOutput.setSwPreviousSessionInfo(getSessionInfo(currentElement));           			
                }    			
                
                // CurrentSessionInfo
    			if (util.hasElementsByName("Sw:CurrentSessionInfo")){
        			    
                   Element currentElement = util.getElement(
                		   SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:CurrentSessionInfo")
                		   );           
                    openOutput.setSwCurrentSessionInfo(getSessionInfo(currentElement));           			
                } 
                
                /* <Sw:WindowSize>
                 * xsd:int
                 */
    			String sWindowSize = util.getValueByPath(snfOpResponseHandle + "Sw:WindowSize");
    			// Here a missing window size simply leaves the field unset, unlike the open-input
    			// branch, which parses without checking.
    			if (sWindowSize != null){
    				openOutput.setSwWindowSize(Integer.parseInt(sWindowSize));    				
    			}
    			
                /* <Sw:PendingFiles>
                 * xsd:boolean
                 */
    			String iPendingFiles = util.getValueByPath(snfOpResponseHandle + "Sw:PendingFiles");
    			if (iPendingFiles != null){
    				// Boolean.parseBoolean returns true only for "true" in any letter case, so a
    				// value of "1" or "yes" becomes false.
    				openOutput.setSwPendingFiles(Boolean.parseBoolean(iPendingFiles));    				
    			}
                
    			// handle <Sw:UnAckedSnFOutputSeqList>
                
    			if (util.hasElementsByName("Sw:UnAckedSnFOutputSeqList")){
        			   
                    // Reassigns the shared path, so the close-output branch below appends its name
                    // after the UnAckedSnFOutputSeqList segment.
                    snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle, "Sw:UnAckedSnFOutputSeqList");                    

                    // Entries are added to the list returned by the bean's getter rather than to a
                    // new list passed back through a setter.
                    List swUnAckedSnFOutputSeqList = openOutput.getSwUnAckedSnFOutputSeqList();

    				Element currentElement = util.getFirstChildElement(snfOpResponseHandle);              		

    				while(currentElement!=null){  
                                      
                      // <Sw:UnAckedSnFOutputSeq>                
    					if(currentElement.getNodeName().equals("Sw:UnAckedSnFOutputSeq")){
    						// Each Sw:UnAckedSnFOutputSeq child becomes one entry, in document
    						// order; other child names are skipped.
    						swUnAckedSnFOutputSeqList.add(getSwUnAckedSnFOutputSeq(currentElement));           						
    						 
    					}
    					//set Element to next ones 
    					currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);
    				} // while           	
                    
            			
                } // list available
    			
    			// The open-output handle is attached after its session infos, window size, pending
    			// flag and unacknowledged list have been read.
    			opHandle.setSwOpenOutputChannelSnFResponseHandle(openOutput);
    		} //openOutputChannel            		
    		
    		// <Sw:CloseOutputChannelSnFResponseHandle>
    		if (util.hasElementsByName("Sw:CloseOutputChannelSnFResponseHandle")){
    			snfOpResponseHandle = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:CloseOutputChannelSnFResponseHandle");            			
    			// Carries no fields; only the presence of the close-output element is recorded.
    			SwCloseOutputChannelSnFResponseHandle seqOut = new SwCloseOutputChannelSnFResponseHandle();
    			opHandle.setSwCloseOutputChannelSnFResponseHandle(seqOut);
    		}
    		
    		//<Sw:GetLastReplicationTimeSnFResponseHandle>           		
    		if (util.hasElementsByName("Sw:GetLastReplicationTimeSnFResponseHandle")){
    			// A separate variable is used, so the shared path is not extended by this branch.
    			String timeList = SNLObjectsFromDOM.addStringWithSep(snfOpResponseHandle,"Sw:GetLastReplicationTimeSnFResponseHandle");            			
    			SwGetLastReplicationTimeSnFResponseHandle getLastReplResponse =
    				new SwGetLastReplicationTimeSnFResponseHandle();
    			// Each Sw:SnFLastReplicationTime child adds one time, built from its text, in
    			// document order; other children are skipped.
    			Element currentElement = util.getFirstChildElement(timeList);

    			while(currentElement!=null){    				
    				if(currentElement.getNodeName().equals("Sw:SnFLastReplicationTime")){
    					getLastReplResponse.addSwSnFLastReplicationTime(new SwSnFInputTime(
    							currentElement.getFirstChild().getNodeValue()));
    				}
    				//set Element to next ones 
    				currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);
    			}  
    			
    			opHandle.setSwGetLastReplicationTimeSnFResponseHandle(getLastReplResponse);
    			        	
    		}    		
            // The operation handle is attached even when none of the sub-handle elements were
            // found, in which case it is empty.
            response.getSwSnFResponseHandle().setSwSnFOpResponseHandle(opHandle);
        	
        }            			
	 
        // <SwGbl:Status>
        initDOMPath(null,true);
        
        // Only direct children of the document's root element are scanned for the status, and the
        // name match ignores case. If several Sw:Gbl:Status-named children match, the last one
        // wins.
        NodeList list = util.getDocument().getDocumentElement().getChildNodes();

        // Each matching child replaces the status built from the previous one, so the last match
        // is the value kept.
        for(int i=0;i<list.getLength();i++){
        	if (list.item(i).getNodeName().equalsIgnoreCase("SwGbl:Status")){        		
        		response.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(list.item(i)));        		
        	}
        }
        // The bean is stored on the part only after every section, including status, has been
        // built.
        part.setSnlMessage(response);
        
        // The type is set unconditionally on every successful parse, overriding any earlier type
        // on the container.
        efamc.setMsgType(MsgTypeEnum.SNL_CLIENT);
		// A description already set by an earlier step is kept.
		if (efamc.getDescription() == null) {
		    efamc.setDescription(MESSAGE_DESCRIPTION);
		}
		logger.exiting(sourceClass, "msg2Bean");
	
    }
 
    /**
     * Writes nothing to the part and ignores the bean; it only records entry and exit in the trace
     * log.
     */
    public void bean2Msg(EfaMsgPartIf empi, Object obj, Object options)
    		throws MsgException {
    		logger.entering(sourceClass, "bean2Msg", new Object[] { empi, obj, options });
    		logger.exiting(sourceClass, "bean2Msg");
    }

    /**
     * Builds the path prefix used by EfaDOMUtil lookups. With last false,
     * initDOMPath("Sw:SnFOpResponseHandle", false) returns
     * "Sw:ExchangeSnFResponse/Sw:SnFResponseHandle/Sw:SnFOpResponseHandle/". With last true the
     * name is ignored and only "Sw:ExchangeSnFResponse/" is returned.
     */
    private static String initDOMPath(String secondName, boolean last) { 
    	StringBuffer rb = new StringBuffer(64);
    	rb.append("Sw:ExchangeSnFResponse");
    	if (!last) {
    		rb.append("/").append("Sw:SnFResponseHandle");
    		if (secondName != null) {
    			rb.append("/").append(secondName);
    		}
    	}
    	// The trailing separator lets callers append a child name directly, such as prefix +
    	// "Sw:SwiftTime".
    	rb.append("/");
    	return rb.toString();
    }

    /**
     * Shorthand for paths under Sw:SnFResponseHandle; a null name gives
     * "Sw:ExchangeSnFResponse/Sw:SnFResponseHandle/".
     */
    private static String initDOMPath(String secondName) { 
    	return initDOMPath(secondName, false);
    }

	/** Builds the Queue Info object
	 * @param util of DOMUtil
	 * @param snfOpResponseHandle path of the queue info element
	 */
    private SwQueueInfo getQueueInfo(EfaDOMUtil util, String snfOpResponseHandle){
        // Builds queue info by path lookups under the given prefix rather than by walking child
        // elements, so the prefix must end in a separator.
        SwQueueInfo qInfo = new SwQueueInfo();
        Object enumValue;
        qInfo.setSwIntSNLId(util.getValueByPath(snfOpResponseHandle+ "SwInt:SNLId"));    
        qInfo.setSwSecUserDN(util.getValueByPath(snfOpResponseHandle+"SwSec:UserDN"));            
        // The recovery mode is converted by the utility's boolean reader; its rule for missing
        // text is the utility's own.
        qInfo.setSwRecoveryMode(util.getBoolValueByPath(snfOpResponseHandle+"Sw:RecoveryMode"));

        String orderBy = util.getValueByPath(snfOpResponseHandle + "Sw:OrderBy");
        // Each enum is looked up only when its text is non-blank; otherwise the field is simply
        // left unset on the returned object.
        if (!StringUtil.isBlank(orderBy)) {
            enumValue = EfaEnumeration.getInstance(orderBy, OrderByEnum.class);
            qInfo.setSwOrderBy((OrderByEnum) enumValue);
        }
        String sessionMode = util.getValueByPath(snfOpResponseHandle + "Sw:SessionMode");
        if (!StringUtil.isBlank(sessionMode)) {
            enumValue = EfaEnumeration.getInstance(sessionMode, SessionModeEnum.class);
            qInfo.setSwSessionMode((SessionModeEnum) enumValue);
        }        
        return qInfo;
        
    }

	/**
	 * Converts one Sw:Member element by walking its direct children. Each recognized name sets one
	 * field, so a repeated child overwrites the earlier value, and unrecognized children are
	 * ignored.
	 */
	private SwMember getSwMember(Element el){
		SwMember member = new SwMember();
		
		Element currentElement = EfaDOMUtil.getFirstChildElement(el);
		
		while(currentElement!=null){
            // <Sw:SnFInputSeq>
			if(currentElement.getNodeName().equals("Sw:SnFInputSeq")){
					// The sequence text must be a plain decimal long: "5" gives 5L, while
					// surrounding whitespace or an empty element makes parsing fail.
					member.setSwSnFInputSeq(
						Long.parseLong(currentElement.getFirstChild().getNodeValue()));
					// <Sw:MemberAcceptStatus>
			}else if (currentElement.getNodeName().equals("Sw:MemberAcceptStatus")){
				member.setSwMemberAcceptStatus(
						EfaEnumeration.getInstance(currentElement.
								getFirstChild().getNodeValue(),
									MemberAcceptStatusEnum.class));
            // <Sw:SnFRef> 
			}else if (currentElement.getNodeName().equals("Sw:SnFRef")){
				member.setSwSnFRef(
					currentElement.getFirstChild().getNodeValue());
				
                // <SwInt:NonRep>                	
			}else if (currentElement.getNodeName().equals("SwInt:NonRep")){
				// Nested structures are handed to the matching helper, which walks that child's
				// own children in the same way.
				member.setSwIntNonRep(
						getSwIntNonRep(currentElement));
                // <SwInt:ValidationDescriptor>   
			}else if (currentElement.getNodeName().equals("SwInt:ValidationDescriptor")){
				member.setSwIntValidationDescriptor(
						getSwIntValidationDescriptor(currentElement));
					
			}else if (currentElement.getNodeName().equals("Sw:SnFInputInfo")){
				member.setSwSnFInputInfo(
						getSwSnFInputInfo(currentElement));   
			}
			currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);		
		}		
		return member;
	}
	
	/**
	 * Reads NRType and NRWarning from the direct children of the NonRep element. Either may stay
	 * unset if its child is absent, and other children are ignored.
	 */
	private SwIntNonRep getSwIntNonRep(Element el){
		SwIntNonRep intNonRep = new SwIntNonRep();
		Element currentElement = EfaDOMUtil.getFirstChildElement(el);
		
			while(currentElement!=null){            				
				//<SwInt:NRType>
				if (currentElement.getNodeName().equals("SwInt:NRType")){
					intNonRep.setSwIntNRType(
							currentElement.
							getFirstChild().getNodeValue());
					
					// <SwInt:NRWarning>
				}else if (currentElement.getNodeName().equals("SwInt:NRWarning")){
					intNonRep.setSwIntNRWarning(currentElement.
							getFirstChild().getNodeValue());
				}
				currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);	
			}
		 return intNonRep;
	}
	
	
	/**
	 * Reads the validation result as text. ValStatus is converted by the shared status builder and
	 * stored as the descriptor's global status.
	 */
	private SwIntValidationDescriptor getSwIntValidationDescriptor(Element el){
		SwIntValidationDescriptor intVD = new SwIntValidationDescriptor();
		Element currentElement = EfaDOMUtil.getFirstChildElement(el);
		
		
		while(currentElement!=null){

			// <SwInt:ValResult>
			if (currentElement.getNodeName().equals("SwInt:ValResult")){
				intVD.setSwIntValResult(
						currentElement.getFirstChild().getNodeValue());
            // <SwInt:ValStatus> 
			}else if (currentElement.getNodeName().equals("SwInt:ValStatus")){
				intVD.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(currentElement));                		
			}
			currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);	
		}		
		return intVD;
	}
	

	/**
	 * Fills input info from four possible children; the sequence range is delegated, and the
	 * others are copied as text from each element's first child node.
	 */
	private SwSnFInputInfo getSwSnFInputInfo(Element el){
		SwSnFInputInfo inputInfo = new SwSnFInputInfo();
		Element currentElement = EfaDOMUtil.getFirstChildElement(el);

		while(currentElement!=null){
			// <Sw:SnFInputTime>
			if (currentElement.getNodeName().equals("Sw:SnFInputTime")){
				inputInfo.setSwSnFInputTime(currentElement.getFirstChild().getNodeValue());
			}
			// <Sw:SnFInputSeqRange>
			else if (currentElement.getNodeName().equals("Sw:SnFInputSeqRange")){
				inputInfo.setSwSnFInputSeqRange(getSwSnFInputSeqRange(currentElement));
				// <Sw:OriginalSnFRef>
			}else if (currentElement.getNodeName().equals("Sw:OriginalSnFRef")){
				inputInfo.setSwOriginalSnFRef(
						currentElement.getFirstChild().getNodeValue());
			}
			// <Sw:SnFLastReplicationTime>
			else if (currentElement.getNodeName().equals("Sw:SnFLastReplicationTime")){
					inputInfo.setSwSnFLastReplicationTime(
							currentElement.getFirstChild().getNodeValue());
			}

			currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);	
		}		
	return inputInfo;
	}
	

	/**
	 * Both bounds are parsed as longs in whatever order they appear. A range element with only one
	 * bound leaves the other unset, and no check is made that the first bound is less than or
	 * equal to the last.
	 */
	private SwSnFInputSeqRange getSwSnFInputSeqRange(Element el){
		SwSnFInputSeqRange inputSeqRange = new SwSnFInputSeqRange();
		Element currentElement = EfaDOMUtil.getFirstChildElement(el);
		
		
		while(currentElement!=null){            				
			// <Sw:FirstSnFInputSeq>
			if (currentElement.getNodeName().equals("Sw:FirstSnFInputSeq")){
				inputSeqRange.setSwFirstSnFInputSeq(
						Long.parseLong(currentElement.getFirstChild().getNodeValue()));
				// <Sw:LastSnFInputSeq>
			}else if (currentElement.getNodeName().equals("Sw:LastSnFInputSeq")){
				inputSeqRange.setSwLastSnFInputSeq(
						Long.parseLong(currentElement.getFirstChild().getNodeValue()));
			}
			currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);	
		}
		 return inputSeqRange;         		
	}
	
	
	/**
	 * Scalar fields are set from their element text and overwrite on repetition. Each Sw:Subset
	 * child is instead appended to the subset list, so three Subset elements give three entries in
	 * document order.
	 */
	private SwSessionInfo getSessionInfo(Element el){
		SwSessionInfo sessionInfo = new SwSessionInfo();
		Element currentElement = EfaDOMUtil.getFirstChildElement(el);
		
		
		while(currentElement!=null){            				
						
			// <SwSec:UserDN>
			if (currentElement.getNodeName().equals("SwSec:UserDN")){
				sessionInfo.setSwSecUserDN(
						currentElement.getFirstChild().getNodeValue());
			// <SwInt:SNLId>
			}else if (currentElement.getNodeName().equals("SwInt:SNLId")){
				sessionInfo.setSwIntSNLId(
						currentElement.getFirstChild().getNodeValue());
				
            // <Sw:SessionMode>                	
			}else if (currentElement.getNodeName().equals("Sw:SessionMode")){
				sessionInfo.setSwSessionMode(
						EfaEnumeration.
						getInstance(currentElement.getFirstChild().
								getNodeValue(),SessionModeEnum.class));
                // <Sw:SnFSessionId>   
			}else if (currentElement.getNodeName().equals("Sw:SnFSessionId")){
				sessionInfo.setSwSnFSessionId(
						currentElement.getFirstChild().getNodeValue());
            // <SwInt:Queue>   
			}else if (currentElement.getNodeName().equals("SwInt:Queue")){
				sessionInfo.setSwIntQueue(
						currentElement.getFirstChild().getNodeValue());
            // <Sw:Subset>   
			}else if (currentElement.getNodeName().equals("Sw:Subset")){
					sessionInfo.getSwSubsetList().
							add(EfaEnumeration.
									getInstance(currentElement.getFirstChild().
											getNodeValue(),SubsetEnum.class));
			}
			   
			currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);	
		}		
	return sessionInfo;
	}	
	
	/**
	 * The sequence must parse as a long. The status text is passed to the enumeration lookup for
	 * SnFOutputSeqStatusEnum.
	 */
	private SwUnAckedSnFOutputSeq getSwUnAckedSnFOutputSeq(Element el){
		SwUnAckedSnFOutputSeq unAckedSNFOSeq = new SwUnAckedSnFOutputSeq();
		Element currentElement = EfaDOMUtil.getFirstChildElement(el);

		while(currentElement!=null){

			// <Sw:SnFOutputSeq>
			if (currentElement.getNodeName().equals("Sw:SnFOutputSeq")){
				unAckedSNFOSeq.setSwSnFOutputSeq(
						Long.parseLong(currentElement.getFirstChild().getNodeValue()));
				// <Sw:SnFOutputSeqStatus>
			}else if (currentElement.getNodeName().equals("Sw:SnFOutputSeqStatus")){
				unAckedSNFOSeq.setSwSnFOutputSeqStatus(EfaEnumeration.
						getInstance(currentElement.getFirstChild().getNodeValue(),
								SnFOutputSeqStatusEnum.class));
			}

			currentElement = EfaDOMUtil.getNextSiblingElement(currentElement);	
		}		
		return unAckedSNFOSeq;
	}
}
