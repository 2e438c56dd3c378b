package com.melrefen.agent.snmp;

import java.util.LinkedHashMap;

public class Device {
	String name;
	String oid;
	LinkedHashMap<String, Property> props = new LinkedHashMap<String, Property>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public LinkedHashMap<String, Property> getProps() {
		return props;
	}

	public void addProperty(Property prop) {
		props.put(prop.getName(), prop);
	}
}
