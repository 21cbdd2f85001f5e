package com.ibm.dnf.efa.cmd;

/**
 * EFA common constants.
 */
public interface EfaCmdConstants
{
	/**
	 * EFA command service.
	 */
	public static final String SVC_EFA_CMD = "DNF_O_CMD";

	/**
	 * EFA FTRST queue name.
	 */
	public static final String QUEUE_EFA_FTRST = "DNF_O_FTRST";


	/**
	 * EFA FTRST service.
	 */
	public static final String SVC_EFA_FTRST = "DNF_O_FTRST";

	/**
	 * EFA File Transfer service.
	 */
	public static final String SVC_EFA_FT = "DNF_O_FT";


	/*
	 * Timer value of EFA Command related queue definitions.
	 */

	/**
	 * Value for the expiry period of a msg in a EFA command queue in seconds.
	 */
	public static final int SVC_EFA_CMD_EXPIRY = 60;
}
