package com.melrefen.cesm.agent.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrefen.agent.smis.SmisUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.wbem.client.CIMServerStandIn;

import org.junit.Before;
import org.junit.Test;

public class CIMSessionTest {
	CIMInstance storage, fcSwitch, volume;

	private static CIMInstance instance(String className, String name, CIMProperty<?>... props) {
		CIMProperty<?>[] keys = { new CIMProperty<String>("Name", name) };
		CIMProperty<?>[] all = Arrays.copyOf(keys, props.length + 1);
		System.arraycopy(props, 0, all, 1, props.length);
		return new CIMInstance(new CIMObjectPath("http", "127.0.0.1", "5988", "interop", className, keys), all);
	}

	private static CIMProperty<UnsignedInteger16[]> dedicated(int... values) {
		UnsignedInteger16[] vals = new UnsignedInteger16[values.length];
		for (int i = 0; i < values.length; i++)
			vals[i] = new UnsignedInteger16(values[i]);
		return new CIMProperty<UnsignedInteger16[]>("Dedicated", vals);
	}

	@Before
	public void fillServer() {
		CIMServerStandIn.clear();
		storage = instance("CIM_ComputerSystem", "array1", dedicated(3, 15));
		fcSwitch = instance("CIM_ComputerSystem", "switch1", dedicated(5));
		volume = instance("CIM_StorageVolume", "vol1");
		for (CIMInstance inst : Arrays.asList(storage, fcSwitch, volume))
			CIMServerStandIn.addInstance(inst);
		CIMServerStandIn.addAssociation("CIM_SystemDevice", storage.getObjectPath(), volume.getObjectPath());
	}

	@Test
	public void sessionListsInstancesAndAssociators() throws Exception {
		CIMSession session = new CIMSession();
		assertFalse(session.isConnected());
		assertTrue(session.login("127.0.0.1", 5988, "user", "password"));
		assertTrue(session.isConnected());
		List<CIMInstance> systems = session.getCIMInstance(
				new CIMObjectPath("http", "127.0.0.1", "5988", "interop", "CIM_ComputerSystem", null));
		assertEquals(Arrays.asList(storage, fcSwitch), systems);
		assertEquals(Arrays.asList(volume),
				session.getCIMInstance(storage.getObjectPath(), "CIM_SystemDevice", "CIM_StorageVolume", null, null));
		assertEquals(Arrays.asList(storage),
				session.getCIMInstance(volume.getObjectPath(), "CIM_SystemDevice", null, null, null));
		assertEquals(Collections.emptyList(),
				session.getCIMInstance(fcSwitch.getObjectPath(), "CIM_SystemDevice", null, null, null));
		session.disconnect();
	}

	@Test
	public void smisUtilTurnsValuesIntoText() throws Exception {
		assertEquals("Storage", SmisUtil.getType(storage));
		assertEquals("Switch", SmisUtil.getType(fcSwitch));
		assertEquals("Unknown", SmisUtil.getType(volume));
		assertEquals("Major Failure", SmisUtil.getStatus(2, 20));
		assertEquals("OK", SmisUtil.getStatus(2, null));
		assertEquals("Warning", SmisUtil.getStatus(3, null));
		assertEquals("Error", SmisUtil.getStatus(6, null));
		assertEquals("Error", SmisUtil.getStatus(7, null));
		assertEquals("Non-Recoverable Error", SmisUtil.getOperationStatus(7));
		Map<String, String> map = SmisUtil.getObjectPathMap("CIM_StorageVolume.DeviceID=\"0001\",SystemName=\"array1\"");
		assertEquals("0001", map.get("CIM_StorageVolume.DeviceID"));
		assertEquals("array1", map.get("SystemName"));
		assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20240102030405"),
				SmisUtil.getStaticTime("20240102030405.000000+000"));
		assertEquals("vol1", SmisUtil.getPropertyValue(volume, "Name"));
		assertNull(SmisUtil.getPropertyValue(volume, "Missing"));
	}
}
