package com.melrefen.agent.snmp;

import java.util.HashMap;

public class Property {
	String name;
	String oid;
	String rule;
	HashMap<String, Pair> pairs = new HashMap<String, Pair>();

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

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public HashMap<String, Pair> getPairs() {
		return pairs;
	}

	public void addPair(Pair pair) {
		pairs.put(pair.getVal(), pair);
	}
}
