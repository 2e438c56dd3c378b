/*
 * Bean for one syntax key of an SNMP property definition; the Digester in SnmpFactory fills val
 * and pair from the key element's attributes.
 */
package com.melrefen.agent.snmp;

public class Pair {
	String val;
	String pair;
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
	public String getPair() {
		return pair;
	}
	public void setPair(String pair) {
		this.pair = pair;
	}
}
