/*
 * Sends trap PDUs to one receiver over UDP. initComm must run first to set the target and open the
 * transport. sendPDU then wraps the caller's bindings in a v1 enterprise-specific trap or a v2c
 * notification, sends it and returns its text, and close releases the transport.
 */
package com.melrefen.agent.snmp;

import java.io.IOException;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpUtil {
	
	/**
	 * Local version codes, mapped to SnmpConstants.version1 and version2c inside sendPDU; they
	 * differ from snmp4j's own numbers.
	 */
	public static final int SNMP_VERSION1 = 1;
	
	public static final int SNMP_VERSION2C = 2;
	
	public static final String MELREFEN_ENTERPRISE = "1.3.6.1.4.1.36500.1.1";
	
	private Snmp snmp = null;
	private Address targetAddress = null;

	public void initComm(String hostIp, int port) throws IOException {
		String udp = "udp:" + hostIp + "/" + port;
		targetAddress = GenericAddress.parse(udp);
		TransportMapping transport = new DefaultUdpTransportMapping();
		snmp = new Snmp(transport);
		transport.listen();
	}

	public String sendPDU(List<VariableBinding> bindings, int version) throws IOException {
		CommunityTarget target = new CommunityTarget();
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(1500);
		// Any other version value sends nothing and returns null.
		if (version == SNMP_VERSION1){
			target.setVersion(SnmpConstants.version1);
			PDUv1 pdu = new PDUv1();
			
			pdu.setEnterprise(new OID(MELREFEN_ENTERPRISE));
			pdu.setType(PDU.V1TRAP);
			
			pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
			// Because the generic trap is enterprise-specific, receivers tell the event apart by
			// the enterprise OID set above and code 116.
			pdu.setSpecificTrap(116);
			
			for (VariableBinding vb : bindings)
				pdu.add(vb);
			
			System.out.println("Event Msg:" + pdu.toString());			
			
			snmp.send(pdu, target);
			return pdu.toString();
		}else if (version == SNMP_VERSION2C){
			target.setVersion(SnmpConstants.version2c);
			PDU pdu = new PDU();
			
			for (VariableBinding vb : bindings)
				pdu.add(vb);
			
			pdu.setType(PDU.NOTIFICATION);
			
			System.out.println("Event Msg:" + pdu.toString());
			
			snmp.send(pdu, target);
			return pdu.toString();
		}
		
		return null;
	}
	
	public String sendPDU(List<VariableBinding> bindings) throws IOException {
		// A null or empty list sends nothing; anything else goes out as a version 1 trap.
		if (bindings != null && bindings.size() > 0)
			return sendPDU(bindings, SNMP_VERSION1);
		else
			return null;
	}

	public void close() {
		try {
			snmp.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
