package com.melrefen.agent.snmp;

import static org.junit.Assert.assertEquals;

import com.melrefen.agent.util.GenerateID;
import com.melrefen.agent.util.SnmpTool;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

public class SnmpToolTest {
	static SnmpTestAgent server;
	static SnmpAgent agent;

	@BeforeClass
	public static void startAgent() throws Exception {
		server = new SnmpTestAgent();
		server.put("1.3.6.1.4.1.99.1.1.1", new OctetString("port1"));
		server.put("1.3.6.1.4.1.99.1.1.2", new OctetString("port2"));
		server.put("1.3.6.1.4.1.99.1.2.1", new OctetString("20:00:00:0a:bc"));
		server.put("1.3.6.1.4.1.99.1.3.1", new OctetString("zoneA"));
		server.put("1.3.6.1.4.1.99.1.4.1", new Integer32(1));
		server.put("1.3.6.1.4.1.99.1.4.2", new Integer32(2));
		server.put("1.3.6.1.4.1.99.3.1.5.7", new OctetString("zoneA"));
		server.put("1.3.6.1.4.1.99.4.2.2", new OctetString("p2"));
		server.put("1.3.6.1.4.1.99.4.2.3", new OctetString("p3"));
		server.put("1.3.6.1.4.1.99.5.1.5.1.7.3", new OctetString("member"));
		server.put("1.3.6.1.2.1.2.2.1.1.4", new Integer32(4));
		server.put("1.3.6.1.3.94.1.10.1.2.9", new Integer32(9));
		server.put("1.3.6.1.9", new Integer32(0));
		agent = new SnmpAgent(new SnmpUnit("127.0.0.1", server.getPort(), "public", 1, ""));
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		agent.close();
		server.close();
	}

	private static Map<String, JSONObject> byKey(JSONArray rows, String key) {
		Map<String, JSONObject> map = new HashMap<String, JSONObject>();
		for (Object row : rows)
			map.put(((JSONObject) row).getString(key), (JSONObject) row);
		return map;
	}

	@Test
	public void rowsApplyWwnGidAndPairs() {
		Map<String, JSONObject> rows = byKey(SnmpTool.walkByProps(agent, "ports"), "index");
		assertEquals(2, rows.size());
		JSONObject port1 = rows.get("1");
		assertEquals("port1", port1.getString("name"));
		assertEquals("2000000ABC", port1.getString("wwn"));
		assertEquals(String.valueOf(GenerateID.generate("zoneA")), port1.getString("zone"));
		assertEquals("online", port1.getString("status"));
		assertEquals("offline", rows.get("2").getString("status"));
	}

	@Test
	public void cumulateGivesDifferencesAndHandlesWrap() {
		server.put("1.3.6.1.4.1.99.2.1.1", new Counter32(1000));
		server.put("1.3.6.1.4.1.99.2.2.1", new Counter32(1024));
		server.put("1.3.6.1.4.1.99.2.3.1", new OctetString("00:10"));
		assertEquals("1000", SnmpTool.walkByPropsForPorts(agent, "counters").get("1").getString("rx"));
		server.put("1.3.6.1.4.1.99.2.1.1", new Counter32(3048));
		server.put("1.3.6.1.4.1.99.2.2.1", new Counter32(3072));
		server.put("1.3.6.1.4.1.99.2.3.1", new OctetString("01:10"));
		JSONObject row = SnmpTool.walkByPropsForPorts(agent, "counters").get("1");
		assertEquals("2048", row.getString("rx"));
		assertEquals("2", row.getString("rxk"));
		assertEquals("256", row.getString("rx16"));
		server.put("1.3.6.1.4.1.99.2.1.1", new Counter32(48));
		assertEquals(String.valueOf(48L + 0xffffffffL - 3048L),
				SnmpTool.walkByPropsForPorts(agent, "counters").get("1").getString("rx"));
	}

	@Test
	public void zoneRowsCarryFabricZoneAndMemberIndexes() {
		JSONObject zone = (JSONObject) SnmpTool.walkByPropsForZone(agent, "zones").get(0);
		assertEquals("5.7", zone.getString("index"));
		assertEquals("5", zone.getString("fabricIndex"));
		assertEquals("7", zone.getString("zoneIndex"));
		JSONObject member = (JSONObject) SnmpTool.walkByPropsForZoneMember(agent, "members").get(0);
		assertEquals("5.1.7.3", member.getString("index"));
		assertEquals("5", member.getString("fabricIndex"));
		assertEquals("1", member.getString("zoneMemberTypeIndex"));
		assertEquals("7", member.getString("zoneMemberParentIndex"));
		assertEquals("3", member.getString("zoneMemberIndex"));
	}

	@Test
	public void brocadeRowsMergeOnePerPort() {
		JSONArray rows = SnmpTool.walkBroacde12000ByProps(agent, "brocade");
		assertEquals(63, rows.size());
		Map<String, JSONObject> byIndex = byKey(rows, "Index");
		assertEquals("p2", byIndex.get("2").getString("portName"));
		assertEquals("p3", byIndex.get("3").getString("portName"));
	}

	@Test
	public void otherWalks() {
		assertEquals(2, SnmpTool.walkByDevice(agent, "ports").size());
		assertEquals(2, SnmpTool.walkByPropsAny(agent, "ports").size());
		assertEquals("zoneA", ((JSONObject) SnmpTool.walkByPropsByDevice(agent, "zones", "5").get(0)).getString("zoneName"));
		assertEquals(Arrays.asList("port1", "port2"), SnmpTool.getNameViaOID(agent, "1.3.6.1.4.1.99.1.1"));
		assertEquals(Arrays.asList("4"), SnmpTool.getCiscoIndex(agent, "ports"));
		assertEquals(Arrays.asList("9"), SnmpTool.getIndex(agent, "ports"));
	}
}
