/*
 * Declares the SNMP queries (get, get-next, and a subtree walk with or without stopping at empty
 * values) plus close, with the same signatures SnmpAgent has.
 */
package com.melrefen.agent.snmp;

import java.io.IOException;
import java.util.Vector;

import org.snmp4j.smi.VariableBinding;

public interface SnmpClient {
	public VariableBinding[] snmpGet(String[] oid) throws IOException;
	public Vector<VariableBinding> snmpWalk(String oid) throws IOException;
	public VariableBinding[] snmpGetNext(String oid) throws IOException;
	public Vector<VariableBinding> snmpWalk(String oid, boolean breakOnEmpty) throws IOException;
	public void close();
}
