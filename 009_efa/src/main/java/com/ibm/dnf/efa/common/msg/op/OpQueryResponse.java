package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.fsm.dao.entity.SMPGroupsData;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.InputChannelDetails;
import com.ibm.dnf.efa.common.optionset.OutputChannelDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for executing the Operator Query request.
 */
public class OpQueryResponse extends DefaultWbifnResponse {
  /**
   * Compile-time constant, so its text is stored in the class file; nothing in this class reads
   * it.
   */
  static final String copyright =  "\n"
      + "/*\n"
      + " * Licensed materials - Property of Example Vendor\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Example Vendor 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Example Vendor.\n"
      + " */\n";

  /** MPU of the SAG service */
  protected String serviceMPU;

  /** MPU if no SAGs are running. Used only if the query queried the service. */
  protected String noSagsMPU;

  /** Map of Group/MPOS */
  protected Map<String, String> snlIds;

  /** Map of SMPGroupsData to SNL ids */
  protected HashMap<SMPGroupsData, String> matchingGrpMposSnlIds;

  /** List of all group/mpos */
  protected List<SMPGroupsData> grpMposList;

  /** Group to query */
  protected String mposGrp;

  /** MPU if MPOS is active but unknown */
  protected String unknownActiveMposMPU;

  /** MPU if a problem occurs */
  protected String problemMPU;

  /** HashMap of groups */
  private HashMap<String, String> mposGroups;

  /** SMPGroupsData array */
  protected SMPGroupsData[] fullSortedGrpMpos = new SMPGroupsData[0];

  /** Organizational unit */
  protected String ou;

  /** Input channel Details */
  protected List<InputChannelDetails> inputChannelDetailsList;

  /** Output Channel Details */
  protected List<OutputChannelDetails> outputChannelDetailsList;
  /**
   * Constructor.
   */
  public OpQueryResponse() {
    super();
  }

  /**
   * Constructor.<br>
   * Instantiates class with a Completion
   *
   * @param completion
   *          completion
   */
  public OpQueryResponse(Completion completion) {
    // The completion goes to the parent. Every field here starts null, except fullSortedGrpMpos,
    // which starts as an empty array.
    super(completion);
  }

  /**
   * Constructor.<br>
   * Instantiates class with a EfaMsgPartWbifn
   *
   * @param wbifn
   *          wbifn
   */
  public OpQueryResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
  }

  /**
   * Get service MPU.
   *
   * @return serviceMPU
   */
  public String getServiceMPU() {
    // All MPU values are plain Strings, stored and returned without validation.
    return this.serviceMPU;
  }

  /**
   * Set the service MPU.
   *
   * @param serviceMPU
   *          Service MPU
   */
  public void setServiceMPU(final String serviceMPU) {
    this.serviceMPU = serviceMPU;
  }

  /**
   * Get the MPU used if no SAGs are running.
   *
   * @return noSagsMPU
   */
  public String getNoSagsMPU() {
    // The field note limits its meaning to queries of the service, but nothing here enforces that;
    // whatever was set is returned.
    return this.noSagsMPU;
  }

  /**
   * Set the MPU used if no SAGs are running.
   *
   * @param noSagsMPU
   *          no Sags MPU
   */
  public void setNoSagsMPU(final String noSagsMPU) {
    this.noSagsMPU = noSagsMPU;
  }

  /**
   * Get the SNL Ids
   *
   * @return snlIds
   */
  public Map<String, String> getSNLIds() {
    // Returns the map held by this response (SNL id to the response id of its state), not a copy,
    // so changes to it show up here.
    return this.snlIds;
  }

  /**
   * Set SNL Ids
   *
   * @param snlIds
   *          the SNL Ids
   */
  public void setSNLIds(final Map<String, String> snlIds) {
    // The map is kept by reference; later changes made by the caller are seen through this
    // response.
    this.snlIds = snlIds;
  }

  /**
   * Get the SMPGroups and SNL Ids
   *
   * @return matchingGrpMposSnlIds
   */
  public HashMap<SMPGroupsData, String> getMatchingGrpMposSnlIds() {
    // Keys are SMPGroupsData objects, so lookups depend on how that class defines equals and
    // hashCode. A key changed after insertion may no longer be found.
    return this.matchingGrpMposSnlIds;
  }

  /**
   * Set SMPGrups and SNL ids to be synchronized with
   *
   * @param matchingGrpMposSnlIds
   *          the SMPGroups and SNL ids to be synchronized with
   */
  public void setMatchingGrpMposSnlIds(final HashMap<SMPGroupsData, String> matchingGrpMposSnlIds) {
    // The parameter is declared as HashMap rather than Map, so callers must pass a HashMap or a
    // subclass of it.
    this.matchingGrpMposSnlIds = matchingGrpMposSnlIds;
  }

  /**
   * Get the mpos/group list
   *
   * @return grpMposList
   */
  public List<SMPGroupsData> getGrpMposList() {
    // Returns the stored list itself, or null if it was never set.
    return this.grpMposList;
  }

  /**
   * Set the mpos/group list
   *
   * @param grpMposList
   *          the group/mpos options list
   */
  public void setGrpMposList(final List<SMPGroupsData> grpMposList) {
    // The list is kept by reference, not copied.
    this.grpMposList = grpMposList;
  }

  /**
   * Set MPOS Group
   *
   * @param mposGrp
   *          MPOS Group
   */
  public void setMposGrp(final String mposGrp) {
    this.mposGrp = mposGrp;
  }

  /**
   * Get the MPOS Group
   *
   * @return mposGrp
   */
  public String getMposGrp() {
    return this.mposGrp;
  }

  /**
   * Set Unknown Active MPOS MPU
   *
   * @param unknownActiveMposMPU
   *          unknown active mpos ptf level
   */
  public void setUnknownActiveMposMPU(final String unknownActiveMposMPU) {
    this.unknownActiveMposMPU = unknownActiveMposMPU;
  }

  /**
   * Get Unknown Active MPOS MPU
   *
   * @return unknownActiveMposMPU
   */
  public String getUnknownActiveMposMPU() {
    return this.unknownActiveMposMPU;
  }

  /**
   * Set problem MPU
   *
   * @param problemMPU
   *          problem MPU
   */
  public void setProblemMPU(final String problemMPU) {
    this.problemMPU = problemMPU;
  }

  /**
   * Get problem MPU
   *
   * @return problemMPU
   */
  public String getProblemMPU() {
    return this.problemMPU;
  }

  /**
   * Set MPOS groups
   *
   * @param mposGroups
   *          MPOS groups
   */
  public void setMposGroups(final HashMap<String, String> mposGroups) {
    // The field is private, unlike the others here, so subclasses reach it only through this
    // setter and the getter below.
    this.mposGroups = mposGroups;
  }

  /**
   * Get MPOS groups
   *
   * @return mposGroups
   */
  public HashMap<String, String> getMposGroups() {
    return this.mposGroups;
  }

  /**
   * Set the full sorted group/mpos list.
   *
   * @param fullSortedGrpMpos
   *          Array of grp/mpos options.
   */
  public void setFullSortedGrpMpos(final SMPGroupsData[] fullSortedGrpMpos) {
    // The array is stored as given. Nothing here sorts it, so its order is whatever the caller
    // built. Passing null replaces the empty default.
    this.fullSortedGrpMpos = fullSortedGrpMpos;
  }

  /**
   * Get the full sorted groups/mpos list.
   *
   * @return fullSortedGrpMpos
   */
  public SMPGroupsData[] getFullSortedGrpMpos() {
    // Returns the empty array rather than null until the setter is called. The same array instance
    // is returned each time, so writes into it change this response.
    return this.fullSortedGrpMpos;
  }

  /**
   * Get the organizational unit.
   *
   * @return Organizational unit
   */
  public String getOU() {
    return ou;
  }

  /**
   * Set the organizational unit.
   *
   * @param ou
   *          Organizational unit
   */
  public void setOU(String ou) {
    this.ou = ou;
  }

  /**
   * Get the InputChannelDetails list
   *
   * @return InputChannelDetails list
   */
  public List<InputChannelDetails> getInputChannelDetails() {
    // Returns null until setInputChannelDetails is called; the list is not copied.
    return inputChannelDetailsList;
  }

  /**
   * Set the InputChannelDetails list
   *
   * @param inputChannelDetailsList
   *          InputChannelDetails list
   */
  public void setInputChannelDetails(final List<InputChannelDetails> inputChannelDetailsList) {
    this.inputChannelDetailsList = inputChannelDetailsList;
  }

  /**
   * Get the OutputChannelDetails list
   *
   * @return OutputChannelDetails list
   */
  public List<OutputChannelDetails> getOutputChannelDetails() {
    // Returns null until setOutputChannelDetails is called; the list is not copied.
    return outputChannelDetailsList;
  }

  /**
   * Set the OutputChannelDetails list
   *
   * @param outputChannelDetailsList
   *          OutputChannelDetails list
   */
  public void setOutputChannelDetails(final List<OutputChannelDetails> outputChannelDetailsList) {
    this.outputChannelDetailsList = outputChannelDetailsList;
  }
}

// End of OpQueryResponse.java
