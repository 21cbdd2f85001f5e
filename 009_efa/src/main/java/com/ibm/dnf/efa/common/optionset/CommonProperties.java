package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.InterfaceQueueTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.Map;

public class CommonProperties extends AbstractOptions {

  static final String copyright = "\n"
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

  private static final long serialVersionUID = -6650280539886897212L;

  public static final String CONFIG_DATA_NAME = "CommonProperties";

  /*
   * Option set elements constants
   */
  public static final String OSE_BRK = "Broker";
  /**
   * These names are the keys into the option set. Renaming one changes which stored value its
   * getter reads.
   */
  public static final String OSE_Q_MGR = "QueueManager";
  public static final String OSE_EXEC_GRP = "ExecutionGroup";
  public static final String OSE_MSG_FLOW = "MessageFlow";
  public static final String OSE_INST = "Instance";
  public static final String OSE_SN_EVT = "SchemaEvent";
  public static final String OSE_SN_CFG = "SchemaConfig";
  public static final String OSE_SRV = "Service";
  public static final String OSE_BRK_UID = "BrokerUID";
  public static final String OSE_OS = "OSType";
  public static final String OSE_RT_DIR = "RuntimeDir";
  public static final String OSE_DATA_SRC = "DataSource";
  public static final String OSE_LAST_UPDATE = "LastUpdate";

  /**
   * Constructor.
   */
  public CommonProperties() {
    super(1, false);
  }

  /**
   * Constructor.
   */
  public CommonProperties(Map<String, String> parms) {
    super(parms, false);
  }

  public String getBroker() {
    return getOptionSet().getValue(OSE_BRK);
  }

  public String getQueueManager() {
    return getOptionSet().getValue(OSE_Q_MGR);
  }

  public String getExecutionGroup() {
    return getOptionSet().getValue(OSE_EXEC_GRP);
  }

  public String getMessageFlow() {
    return getOptionSet().getValue(OSE_MSG_FLOW);
  }

  public String getInstance() {
    return getOptionSet().getValue(OSE_INST);
  }

  public String getSchemaEvent() {
    return getOptionSet().getValue(OSE_SN_EVT);
  }

  public String getSchemaConfig() {
    return getOptionSet().getValue(OSE_SN_CFG);
  }

  public String getService() {
    return getOptionSet().getValue(OSE_SRV);
  }

  public String getBrokerUID() {
    return getOptionSet().getValue(OSE_BRK_UID);
  }

  public String getOSType() {
    return getOptionSet().getValue(OSE_OS);
  }

  public String getRuntimeDir() {
    return getOptionSet().getValue(OSE_RT_DIR);
  }

  public String getDataSource() {
    return getOptionSet().getValue(OSE_DATA_SRC);
  }

  public String getLastUpdate() {
    return getOptionSet().getValue(OSE_LAST_UPDATE);
  }

  /**
   * @return queue name for FT to TM of the default service
   */
  public String getQueueNameFTTMH() {
    return getQueueNameFTTMH((String) null);
  }

  /**
   * Helper method to get queue name for FT to TM
   *
   * @param state
   * @return queue name for FT to TM
   */
  public String getQueueNameFTTMH(FSMState state) {
    // A null state becomes a null service, which the String overload treats as blank and replaces
    // with the default service name.
    return getQueueNameFTTMH(state != null ? state.getFtService() : null);
  }

  /**
   * Helper method to get queue name for FT to TM.
   *
   * If ftService is blank the default DNF service is used.
   *
   * The queue name is constructed as:
   *   INSTANCENAME.Default OU.DNF service extension
   *
   * @param ftService
   * @return queue name for FT to TM
   */
  public String getQueueNameFTTMH(String ftService) {
    // The OU is always DNFSYSOU here, whatever the caller's state holds. For example, instance
    // "INST1" with extension "X" gives "INST1.DNFSYSOU.X". Blankness is judged by
    // StringUtil.isBlank.
    return getQueueName(
        !StringUtil.isBlank(ftService)
            ? ftService : EfaServicesProperties.getInstance().getDefaultServiceName(),
        "DNFSYSOU",
        InterfaceQueueTypeEnum.FTTMH);
  }

  /**
   * Helper method to get queue name for FT UMH.
   *
   * If state is null the default DNF service is used.
   * If the state has no Organisation Unit the default Organisation Unit is used.
   *
   * The queue name is constructed as:
   *   INSTANCENAME.OU.DNF service extension
   *
   * @param state
   * @return queue name for FT UMH
   */
  public String getQueueNameFTUMH(FSMState state) {
    // Only a null state falls back to the default service. A non-null state passes its own
    // ftService through unchanged. A null OU becomes DNFSYSOU here, and getQueueName also maps a
    // blank OU to DNFSYSOU.
    return getQueueName(
        state != null ? state.getFtService() : EfaServicesProperties.getInstance().getDefaultServiceName(),
        state != null ? (state.getOu() != null ? state.getOu() : "DNFSYSOU")
                      : "DNFSYSOU",
        InterfaceQueueTypeEnum.FTUMH);
  }

  /**
   * @return queue name for FT TML of the default service
   */
  public String getQueueNameFTTML() {
    return getQueueNameFTTML((String) null);
  }

  /**
   * Helper method to get queue name for FT-TML
   *
   * @param state
   * @return queue name for FT TML
   */
  public String getQueueNameFTTML(FSMState state) {
    return getQueueNameFTTML(state != null ? state.getFtService() : null);
  }

  /**
   * Helper method to get queue name for FT TML.
   *
   * If ftService is blank the default DNF service is used.
   *
   * The queue name is constructed as:
   *   INSTANCENAME.Default OU.DNF service extension
   *
   * @param ftService
   * @return queue name for FT TML
   */
  public String getQueueNameFTTML(String ftService) {
    // Same rule as getQueueNameFTTMH(String): a blank service takes the default, and the OU is
    // always DNFSYSOU. Only the queue type differs.
    return getQueueName(
        !StringUtil.isBlank(ftService)
            ? ftService : EfaServicesProperties.getInstance().getDefaultServiceName(),
        "DNFSYSOU",
        InterfaceQueueTypeEnum.FTTML);
  }

  /**
   * Helper method to get queue name for FT IO.
   *
   * @param state
   * @return queue name for FT IO
   */
  public String getQueueNameFIO(FSMState state) {
    return getQueueNameFIO(state != null ? state.getFtService() : null);
  }

  /**
   * Helper method to get queue name for FT IO.
   *
   * If ftService is blank the default DNF service is used.
   *
   * The queue name is constructed as:
   *   INSTANCENAME.Default OU.DNF service extension
   *
   * @param ftService
   * @return queue name for FT IO
   */
  public String getQueueNameFIO(String ftService) {
    // Same rule as the other fixed-OU helpers, using queue type FTIO.
    return getQueueName(
        !StringUtil.isBlank(ftService)
            ? ftService : EfaServicesProperties.getInstance().getDefaultServiceName(),
        "DNFSYSOU",
        InterfaceQueueTypeEnum.FTIO);
  }

  /**
   * Helper method to get queue name for command server.
   * Queue name is constructed as follows.
   *   INSTANCENAME.Default OU.DNF_O_CMD
   *
   * @return queue name for command server
   */
  public String getQueueNameCMD() {
    // The instance is not checked. A null instance concatenates as "null", giving
    // "null.DNFSYSOU.DNF_O_CMD". Instance "INST1" gives "INST1.DNFSYSOU.DNF_O_CMD".
    return getInstance() + '.'
          + "DNFSYSOU" + '.'
          + "DNF_O_CMD";
  }

  /**
   * Helper method to get queue name for DNF command request queue.
   * Queue name is constructed as follows.
   *   INSTANCENAME.Default OU.DNF_O_CMDCTRL
   *
   * @return queue name for DNF command queue DNF_O_CMDCTRL
   */
  public String getQueueNameCMDCTRL() {
    // Built like getQueueNameCMD, with suffix DNF_O_CMDCTRL. For example,
    // "INST1.DNFSYSOU.DNF_O_CMDCTRL".
    return getInstance() + '.'
     + "DNFSYSOU" + '.'
     + "DNF_O_CMDCTRL";
  }

  /**
   * Helper method to get queue name.
   * Queue name is constructed as follows.
   *   INSTANCENAME.Organisation.DNF Service Extension
   *
   * If OU is set to blank then
   * Default OU is used.
   *
   * @param ftService
   * @param ou
   * @param iqte
   * @return Queue name
   */
  protected String getQueueName(String ftService, String ou, InterfaceQueueTypeEnum iqte) {
    // Only the OU gets a blank fallback. The extension is looked up from the EfaServicesProperties
    // singleton, keyed by service and queue type.
    return getInstance() + '.'
         + (!StringUtil.isBlank(ou) ? ou : "DNFSYSOU") + '.'
         + EfaServicesProperties.getInstance().getQueueNameExtension(ftService, iqte);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Dumps every option in the set, not just the keys this class defines getters for.
    sb.append("CommonProperties [")
      .append(getOptionSet().getAll().toString())
      .append("]") ;
    return sb.toString();
  }
}
