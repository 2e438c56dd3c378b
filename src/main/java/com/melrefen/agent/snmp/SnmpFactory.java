/*
 * Loads SNMP device definitions from an XML file into a map of Device objects keyed by name, held
 * by one lazily created instance. The constructor finds conf/<namespace>.xml under
 * FactoryBuilder.getLocation() and parses it with Commons Digester. Digester builds Device,
 * Property and Pair objects and links them through addDevice, addProperty and addPair.
 */
package com.melrefen.agent.snmp;

import com.melrefen.agent.FactoryBuilder;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.digester.Digester;

public class SnmpFactory {
	
	private HashMap<String, Device> devices = new HashMap<String, Device>();
	private static SnmpFactory instance;
	private static boolean inited;
	/**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        SnmpFactory.getInstance();
    }
    
	/**
	 * Only the first call creates the instance, so any namespace passed after that is ignored.
	 */
	public static SnmpFactory getInstance(String namespace) {
		if (instance == null)
			instance = new SnmpFactory(namespace);
		return instance;
	}
	
	public static SnmpFactory getInstance() {
		if (instance == null)
			instance = new SnmpFactory("mibdefine");
		return instance;
	}

	private SnmpFactory(String namespace) {
		loadDefine(namespace);
	}

	private void loadDefine(String namespace) {
		String location = FactoryBuilder.getLocation();
		// The first character of the location is dropped and the platform separator put in front
		// before conf is appended.
		String confpath = File.separator + location.substring(1)
				+ File.separator + "conf";
		
		String ctxpath = confpath + File.separator + namespace + ".xml";
		
		
		try {
			File file = new File(ctxpath);
			getRule().parse(file);
		}
		catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}

	private Digester getRule() {
		Digester digester = new Digester();
		// The factory is pushed first so that addSetNext on each device element calls addDevice on
		// it.
		digester.push(this);
		digester.setValidating(false);
		digester.addObjectCreate("mib/device", Device.class);
		digester.addSetProperties("mib/device");
		digester.addSetNext("mib/device", "addDevice");
		
		// Each prop becomes a Property with its attributes set and its rule child text stored
		// through the rule setter, then goes to the enclosing Device's addProperty. Each
		// syntax/key becomes a Pair passed to that Property's addPair.
		digester.addObjectCreate("mib/device/prop", Property.class);
		digester.addSetProperties("mib/device/prop");
		digester.addBeanPropertySetter("mib/device/prop/rule");
		digester.addSetNext("mib/device/prop", "addProperty");
		digester.addObjectCreate("mib/device/prop/syntax/key", Pair.class);
		digester.addSetProperties("mib/device/prop/syntax/key");
		digester.addSetNext("mib/device/prop/syntax/key", "addPair");
		return digester;
	}

	/**
	 * A later device with the same name replaces the earlier one.
	 */
	public void addDevice(Device device) {
		devices.put(device.getName(), device);
	}
	
	public HashMap<String, Device> getDevices() {
		return devices;
	}

	/**
	 * Static flag read and written only through these accessors; nothing in this class sets it on
	 * its own.
	 */
	public static void setInited(boolean inited) {
		SnmpFactory.inited = inited;
	}

	public static boolean isInited() {
		return inited;
	}
}
