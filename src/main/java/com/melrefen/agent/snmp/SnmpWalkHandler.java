/*
 * Callback that receives an OID string together with its variable binding.
 */
package com.melrefen.agent.snmp;

import org.snmp4j.smi.VariableBinding;

public interface SnmpWalkHandler {
	
	public void handle(String oid, VariableBinding vb);

}
