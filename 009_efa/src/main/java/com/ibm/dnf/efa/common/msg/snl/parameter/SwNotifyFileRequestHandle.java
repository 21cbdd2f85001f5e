/*
 * Holds the parameters of a notify-file request in plain mutable fields, filled either one by one
 * through the setters or all at once by the ten-argument constructor, which passes each value
 * through its setter. None of the setters check or convert their input; they only store it.
 * toString builds a multi-line dump that starts with the class name and adds one "Sw:Name:value"
 * line per field. It skips fields that are null, except the possible-duplicate flag, which is
 * always written.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

public class SwNotifyFileRequestHandle
{

   static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN"
            + "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with IBM Corp.\n */\n";

   /**
    * Fully qualified class name, written as the first line of toString output.
    */
   private static final String     sourceClass  = SwNotifyFileRequestHandle.class.getName();

   protected String                    swTransferRef         = null;
   protected String                    swTransferDescription = null;
   protected String                    swTransferInfo        = null;
   /**
    * Defaults to Boolean.FALSE by autoboxing, so a default-constructed instance reports false. The
    * setter still accepts null, and because toString prints this field unconditionally, a null
    * value appears as "Sw:PossibleDuplicate:null".
    */
   protected Boolean               swPossibleDuplicate   = false;
   protected String                    swOrigTransferRef     = null;
   protected String                    swLogicalName         = null;
   protected String                    swFileDescription     = null;
   protected String                    swFileInfo            = null;
   protected String                    swSize                = null;
   /**
    * Starts as a fresh SwDigest rather than null, so a default-constructed instance already prints
    * a Sw:Digest line. Setting null removes that line from toString.
    */
   protected SwDigest swDigest            = new SwDigest();

   public SwNotifyFileRequestHandle()
   {
      /*
       * NOP
       */
   }

   /**
    * Routes every argument through its setter, so any logic later added to a setter also applies
    * here. It declares EfaSNLException only because setSwTransferRef and setSwSize declare it.
    * Null arguments are stored as given, and a null digest replaces the default SwDigest.
    */
   public SwNotifyFileRequestHandle(
      String                      transferRef,
      String                      transferDescription,
      String                      transferInfo,
      Boolean                 possibleDuplicate,
      String                      origTransferRef,
      String                      logicalName,
      String                      fileDescription,
      String                      fileInfo,
      String                      size,
      SwDigest  digest)
   throws EfaSNLException
   {
      setSwTransferRef(transferRef);
      setSwTransferDescription(transferDescription);
      setSwTransferInfo(transferInfo);
      setSwPossibleDuplicate(possibleDuplicate);
      setSwOrigTransferRef(origTransferRef);
      setSwLogicalName(logicalName);
      setSwFileDescription(fileDescription);
      setSwFileInfo(fileInfo);
      setSwSize(size);
      setSwDigest(digest);
   }

   public SwDigest getSwDigest()
   {
      return swDigest;
   }

   public void setSwDigest(SwDigest digest)
   {
      swDigest = digest;
   }

   public String getSwFileDescription()
   {
      return swFileDescription;
   }

   public void setSwFileDescription(String fileDescription)
   {
      swFileDescription = fileDescription;
   }

   public String getSwFileInfo()
   {
      return swFileInfo;
   }

   public void setSwFileInfo(String fileInfo)
   {
      swFileInfo = fileInfo;
   }

   public String getSwLogicalName()
   {
      return swLogicalName;
   }

   public void setSwLogicalName(String logicalName)
   {
      swLogicalName = logicalName;
   }

   public String getSwOrigTransferRef()
   {
      return swOrigTransferRef;
   }

   public void setSwOrigTransferRef(String origTransferRef)
   {
      swOrigTransferRef = origTransferRef;
   }

   /**
    * Returns the boxed value. A caller that unboxes it into a primitive boolean gets a
    * NullPointerException if null was set.
    */
   public Boolean isSwPossibleDuplicate()
   {
      return swPossibleDuplicate;
   }

   public void setSwPossibleDuplicate(Boolean possibleDuplicate)
   {
      swPossibleDuplicate = possibleDuplicate;
   }

   public String getSwSize()
   {
      return swSize;
   }

   /**
    * Keeps the size as an unparsed String exactly as supplied.
    */
   public void setSwSize(String size) throws EfaSNLException
   {
      swSize = size;
   }

   public String getSwTransferDescription()
   {
      return swTransferDescription;
   }

   public void setSwTransferDescription(String transferDescription)
   {
      swTransferDescription = transferDescription;
   }

   public String getSwTransferInfo()
   {
      return swTransferInfo;
   }

   public void setSwTransferInfo(String transferInfo)
   {
      swTransferInfo = transferInfo;
   }

   public String getSwTransferRef()
   {
      return swTransferRef;
   }

   public void setSwTransferRef(String transferRef) throws EfaSNLException
   {
      swTransferRef = transferRef;
   }

   /**
    * Example: with only transferRef "R1" set on a default instance, the output is the class name
    * line, "Sw:TransferRef:R1", "Sw:PossibleDuplicate:false", then "Sw:Digest:" followed by the
    * default SwDigest's own toString. Each line ends with StringUtil.LINE_FEED.
    */
   @Override
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(sourceClass).append(StringUtil.LINE_FEED);

      if(swTransferRef != null)
         sb.append("Sw:TransferRef").append(":").append(swTransferRef ).append(StringUtil.LINE_FEED);
      if(swTransferDescription != null)
         sb.append("Sw:TransferDescription").append(":").append(swTransferDescription ).append(StringUtil.LINE_FEED);
      if(swTransferInfo != null)
         sb.append("Sw:TransferInfo").append(":").append(swTransferInfo ).append(StringUtil.LINE_FEED);
      // Not null-guarded like the other fields, so this line appears in every dump.
      sb.append("Sw:PossibleDuplicate").append(":").append(swPossibleDuplicate ).append(StringUtil.LINE_FEED);
      if(swOrigTransferRef != null)
         sb.append("Sw:OrigTransferRef").append(":").append(swOrigTransferRef ).append(StringUtil.LINE_FEED);
      if(swLogicalName != null)
         sb.append("Sw:LogicalName").append(":").append(swLogicalName ).append(StringUtil.LINE_FEED);
      if(swFileDescription != null)
         sb.append("Sw:FileDescription").append(":").append(swFileDescription ).append(StringUtil.LINE_FEED);
      if(swFileInfo != null)
         sb.append("Sw:FileInfo").append(":").append(swFileInfo ).append(StringUtil.LINE_FEED);
      if(swSize != null)
         sb.append("Sw:Size").append(":").append(swSize ).append(StringUtil.LINE_FEED);
      if(swDigest != null)
         sb.append("Sw:Digest").append(":").append(swDigest.toString() ).append(StringUtil.LINE_FEED);
      return sb.toString();
   }
}
