/*
 * All three members have empty bodies, so calls do nothing.
 */
package com.melrefen.agent.snmp;

import net.sf.json.JSONObject;

public class SnmpSender {
	
	public SnmpSender(String ip, int port){
	
	}
	
	public static void main(String[] args){
	
	}
	
	public void sendEvent(JSONObject jo){
	
	}

}
