/*
 * Stand-in for the MQ client's MQPoolToken: the token MQEnvironment hands out when an
 * application asks for connection pooling. The stand-in keeps no connections to pool.
 */
package com.ibm.mq;

public class MQPoolToken
{
}
