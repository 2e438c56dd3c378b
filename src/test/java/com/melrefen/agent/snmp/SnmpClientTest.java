package com.melrefen.agent.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class SnmpClientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	static SnmpTestAgent server;

	@BeforeClass
	public static void startAgent() throws Exception {
		server = new SnmpTestAgent();
		server.put("1.3.6.1.2.1.1.1.0", new OctetString("test box"));
		server.put("1.3.6.1.2.1.1.5.0", new OctetString("loopback"));
		server.put("1.3.6.1.2.1.2.1.0", new Integer32(3));
		server.put("1.3.6.1.2.1.2.2.1.2.1", new OctetString("lo"));
		server.put("1.3.6.1.2.1.2.2.1.2.2", new OctetString(""));
		server.put("1.3.6.1.2.1.2.2.1.2.3", new OctetString("eth1"));
		server.put("1.3.6.1.2.1.2.2.1.3.1", new Integer32(24));
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		server.close();
	}

	private static List<String> values(Vector<VariableBinding> vbs) {
		String[] vals = new String[vbs.size()];
		for (int i = 0; i < vals.length; i++)
			vals[i] = vbs.get(i).getVariable().toString();
		return Arrays.asList(vals);
	}

	@Test
	public void snmpAgentGetsAndWalks() throws Exception {
		SnmpAgent agent = new SnmpAgent(new SnmpUnit("127.0.0.1", server.getPort(), "public", 1, ""));
		try {
			VariableBinding[] got = agent.snmpGet(new String[] { "1.3.6.1.2.1.1.1.0", "1.3.6.1.2.1.1.5.0" });
			assertEquals("test box", got[0].getVariable().toString());
			assertEquals("loopback", got[1].getVariable().toString());
			VariableBinding next = agent.snmpGetNext("1.3.6.1.2.1.1.1.0")[0];
			assertEquals(new OID("1.3.6.1.2.1.1.5.0"), next.getOid());
			assertEquals(Arrays.asList("lo", "", "eth1"), values(agent.snmpWalk("1.3.6.1.2.1.2.2.1.2")));
			assertEquals(Arrays.asList("lo"), values(agent.snmpWalk("1.3.6.1.2.1.2.2.1.2", true)));
		} finally {
			agent.close();
		}
	}

	@Test
	public void snmpNativeClientGetsAndWalks() throws Exception {
		SnmpClient client = new SnmpNativeClient(new SnmpUnit("127.0.0.1", server.getPort(), "public", 1, ""));
		try {
			assertEquals("test box", client.snmpGet(new String[] { "1.3.6.1.2.1.1.1.0" })[0].getVariable().toString());
			assertEquals(new OID("1.3.6.1.2.1.1.5.0"), client.snmpGetNext("1.3.6.1.2.1.1.1.0")[0].getOid());
			assertEquals(Arrays.asList("lo", "", "eth1"), values(client.snmpWalk("1.3.6.1.2.1.2.2.1.2")));
			assertEquals(Arrays.asList("lo"), values(client.snmpWalk("1.3.6.1.2.1.2.2.1.2", true)));
		} finally {
			client.close();
		}
	}

	@Test(timeout = 60000)
	public void walksOfTheLastSubtreeEndAtTheEndOfTheView() throws Exception {
		for (int version = 0; version <= 1; version++) {
			SnmpUnit unit = new SnmpUnit("127.0.0.1", server.getPort(), "public", version, "");
			SnmpAgent agent = new SnmpAgent(unit);
			SnmpClient client = new SnmpNativeClient(unit);
			try {
				assertEquals(Arrays.asList("24"), values(agent.snmpWalk("1.3.6.1.2.1.2.2.1.3")));
				assertEquals(Arrays.asList("24"), values(client.snmpWalk("1.3.6.1.2.1.2.2.1.3")));
			} finally {
				agent.close();
				client.close();
			}
		}
	}

	@Test
	public void fileClientKeepsWholeValues() throws Exception {
		File walk = tmp.newFile("values.txt");
		Files.write(walk.toPath(), Arrays.asList(
				".1.3.6.1.4.1.36500.7.1.0 = STRING: \"time 12:30 ok\"",
				".1.3.6.1.4.1.36500.7.2.0 = STRING: \"a=b\"",
				".1.3.6.1.4.1.36500.7.3.0 = Counter32: 3000000000",
				".1.3.6.1.4.1.36500.7.4.0 = Gauge32: 4000000000"));
		assertEquals(Arrays.asList("time 12:30 ok", "a=b", "3000000000", "4000000000"),
				values(new SnmpFileClient(walk.getPath()).snmpWalk(".1.3.6.1.4.1.36500.7")));
	}

	@Test
	public void fileClientReadsSnmpwalkOutput() throws Exception {
		File walk = tmp.newFile("walk.txt");
		Files.write(walk.toPath(), Arrays.asList(
				".1.3.6.1.2.1.1.1.0 = STRING: \"Linux box\"",
				".1.3.6.1.2.1.1.2.0 = OID: .1.3.6.1.4.1.8072.3.2.10",
				"SNMPv2-MIB::sysName.0 = STRING: skipped",
				".1.3.6.1.2.1.1.3.0 = INTEGER: up(1)",
				".1.3.6.1.2.1.1.4.0 = Counter32: 1234",
				".1.3.6.1.2.1.1.5.0 = Gauge32: 1000000",
				".1.3.6.1.2.1.1.6.0 = Hex-STRING: 00 1A 2B",
				".1.3.6.1.2.1.1.7.0 = IpAddress: 127.0.0.1",
				".1.3.6.1.2.1.10.1 = INTEGER: -5"));
		SnmpFileClient client = new SnmpFileClient(walk.getPath());
		Vector<VariableBinding> vbs = client.snmpWalk(".1.3.6.1.2.1.1");
		assertEquals(7, vbs.size());
		assertEquals(new OctetString("Linux box"), vbs.get(0).getVariable());
		assertEquals(new OID("1.3.6.1.4.1.8072.3.2.10"), vbs.get(1).getVariable());
		assertEquals(new Integer32(1), vbs.get(2).getVariable());
		assertEquals(new Counter32(1234), vbs.get(3).getVariable());
		assertEquals(new Gauge32(1000000), vbs.get(4).getVariable());
		assertEquals(new OctetString("00:1A:2B"), vbs.get(5).getVariable());
		assertEquals(new IpAddress("127.0.0.1"), vbs.get(6).getVariable());
		assertEquals(new Integer32(-5), client.snmpGet(new String[] { ".1.3.6.1.2.1.10.1" })[0].getVariable());
	}

	@Test
	public void bothTrapSendersSendV1TrapsAndV2cNotifications() throws Exception {
		List<VariableBinding> bindings = Arrays.asList(new VariableBinding(new OID("1.3.6.1.4.1.36500.1.2"), new OctetString("alarm")));
		com.melrefen.agent.snmp.SnmpUtil snmpUtil = new com.melrefen.agent.snmp.SnmpUtil();
		snmpUtil.initComm("127.0.0.1", server.getPort());
		com.melrefen.agent.util.SnmpUtil utilUtil = new com.melrefen.agent.util.SnmpUtil();
		utilUtil.initComm("127.0.0.1", server.getPort());
		try {
			snmpUtil.sendPDU(bindings);
			utilUtil.sendPDU(bindings);
			for (int i = 0; i < 2; i++) {
				PDUv1 trap = (PDUv1) server.traps.poll(10, java.util.concurrent.TimeUnit.SECONDS);
				assertEquals(new OID(SnmpUtil.MELREFEN_ENTERPRISE), trap.getEnterprise());
				assertEquals(116, trap.getSpecificTrap());
				assertEquals("alarm", trap.get(0).getVariable().toString());
			}
			snmpUtil.sendPDU(bindings, SnmpUtil.SNMP_VERSION2C);
			utilUtil.sendPDU(bindings, com.melrefen.agent.util.SnmpUtil.SNMP_VERSION2C);
			for (int i = 0; i < 2; i++) {
				PDU notification = server.traps.poll(10, java.util.concurrent.TimeUnit.SECONDS);
				assertEquals(PDU.NOTIFICATION, notification.getType());
				assertTrue(notification.get(0).getVariable().toString().equals("alarm"));
			}
		} finally {
			snmpUtil.close();
			utilUtil.close();
		}
	}
}
