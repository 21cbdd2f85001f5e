package com.ibm.dnf.efa.common.mq;

/**
 * The ten MQ message priorities, from PRIORITY_0 (lowest) to PRIORITY_9 (highest).
 */
public enum MQPriority {
	PRIORITY_0, PRIORITY_1, PRIORITY_2, PRIORITY_3, PRIORITY_4,
	PRIORITY_5, PRIORITY_6, PRIORITY_7, PRIORITY_8, PRIORITY_9;

	/**
	 * @return the priority as the MQMD Priority field takes it (0..9)
	 */
	public int intValue() {
		return ordinal();
	}
}
