package com.melrefen.agent.snmp;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** A test helper: an SNMP agent on loopback that answers GET and GETNEXT from a table (past its last OID as a real agent does), and keeps the traps it gets. */
public class SnmpTestAgent implements CommandResponder {
	public final TreeMap<OID, Variable> table = new TreeMap<OID, Variable>();
	public final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();
	private final Snmp snmp;
	private final int port;

	public SnmpTestAgent() throws IOException {
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = free.getLocalPort();
		}
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port));
		snmp = new Snmp(transport);
		snmp.addCommandResponder(this);
		transport.listen();
	}

	public int getPort() {
		return port;
	}

	public void put(String oid, Variable value) {
		table.put(new OID(oid), value);
	}

	public void close() throws IOException {
		snmp.close();
	}

	public synchronized void processPdu(CommandResponderEvent event) {
		PDU request = event.getPDU();
		if (request.getType() == PDU.V1TRAP || request.getType() == PDU.NOTIFICATION) {
			traps.add(request);
			return;
		}
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		for (int i = 0; i < response.size(); i++) {
			VariableBinding vb = response.get(i);
			if (request.getType() == PDU.GETNEXT) {
				Map.Entry<OID, Variable> next = table.higherEntry(vb.getOid());
				if (next == null && event.getMessageProcessingModel() == MessageProcessingModel.MPv1) {
					response.setErrorStatus(PDU.noSuchName);
					response.setErrorIndex(i + 1);
				} else if (next == null) {
					vb.setVariable(Null.endOfMibView);
				} else {
					vb.setOid(next.getKey());
					vb.setVariable(next.getValue());
				}
			} else {
				Variable value = table.get(vb.getOid());
				vb.setVariable(value == null ? Null.noSuchObject : value);
			}
		}
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
					event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		event.setProcessed(true);
	}
}
