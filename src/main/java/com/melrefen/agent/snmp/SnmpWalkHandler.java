package com.melrefen.agent.snmp;

import org.snmp4j.smi.VariableBinding;

public abstract interface SnmpWalkHandler {
	
	public abstract void handle(String oid, VariableBinding vb);

}
