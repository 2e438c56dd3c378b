/*
 * Static helpers that walk SNMP subtrees through an SnmpAgent and turn the returned bindings into
 * JSON records, one record per table index. Most walkers look up a Device by name in the
 * SnmpFactory singleton and walk each of its Property OIDs. They merge values that share an index
 * into one JSONObject, keyed by property name. Values are rewritten by the property's rule and
 * pair map before storing. The port walker also turns counters into deltas against the previous
 * reading kept in the static dataCache. The remaining methods return index or value lists from
 * single walks, or map numeric codes to other codes or disk-type names.
 */
package com.melrefen.agent.util;

import com.melrefen.agent.snmp.Device;
import com.melrefen.agent.snmp.Pair;
import com.melrefen.agent.snmp.Property;
import com.melrefen.agent.snmp.SnmpAgent;
import com.melrefen.agent.snmp.SnmpFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.VariableBinding;

public class SnmpTool {
	/**
	 * Last raw counter reading per agent IP plus full OID, kept across calls for the life of the
	 * class; walkByPropsForPorts reads it to compute deltas and overwrites it with each new
	 * reading.
	 */
	private static Map<String, Long> dataCache = new HashMap<String, Long>();
	
	/**
	 * Every branch, the default included, returns 0xffffffffL (4294967295), the largest unsigned
	 * 32-bit value, whatever the arguments. The cumulate rules add it when a plain numeric counter
	 * reads lower than before, to carry the delta across a wrap.
	 */
	public static long getDataTypeVariable(String value, int dataType) { 
		switch (dataType) {
	     case SMIConstants.SYNTAX_COUNTER32:
				return 0xffffffffL;
	     case SMIConstants.SYNTAX_INTEGER32:
				return 0xffffffffL;
	     case SMIConstants.SYNTAX_GAUGE32:
				return 0xffffffffL;
	    case SMIConstants.SYNTAX_COUNTER64:
				return 0xffffffffL;
	     default: 
				return 0xffffffffL;
		}

	}

	/**
	 * Walks every property OID of the named device and groups the bindings by the last OID arc, so
	 * one table row becomes one JSONObject holding all its properties. If the device lookup yields
	 * null, the first access throws, and the catch returns the empty array.
	 */
	public static JSONArray walkByProps(SnmpAgent snmpagent, String deviceName) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		Device device = sfactory.getDevices().get(deviceName);
		JSONArray devices = new JSONArray(); 
		try {
			Map<String, JSONObject> cache = new HashMap<String, JSONObject>();

			Iterator<String> keyIterator = device.getProps().keySet().iterator();
			while (keyIterator.hasNext()) {
				Property prop = device.getProps().get(keyIterator.next());

				Vector<VariableBinding> bindings = snmpagent.snmpWalk(prop.getOid(), false);
				for (VariableBinding vb : bindings) {
					JSONObject dev = null;
					
					String oid = vb.getOid().toString();
					String index = oid.substring(oid.lastIndexOf("."), oid.length());

					if (cache.containsKey(index)) {
						dev = cache.get(index);
					} else {
						dev = new JSONObject();
						
						cache.put(index, dev);
						
						// Only a newly created row gets an "index" field, the key without its dot,
						// e.g. ".5" becomes "5".
						dev.put("index", index.substring(1));
					}
					
					String val = vb.getVariable().toString();

					// Rule "wwn" drops colons and upper-cases, so "10:00:ab" becomes "1000AB".
					// Rule "gid" replaces the value with the result of GenerateID.generate. Any
					// other rule leaves it unchanged.
					if(prop.getRule() != null) {
						if (prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						} else if (prop.getRule().equalsIgnoreCase("gid")) {
							val = String.valueOf(GenerateID.generate(val));
						}
					}

					// When the property has a pair map with an entry for the raw variable text,
					// the stored value becomes that entry's pair text.
					if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
						val = prop.getPairs().get(val).getPair();
					}

					dev.put(prop.getName(), val);
				}
			}

			// HashMap iteration gives no fixed order, so the array's row order may differ between
			// calls.
			Iterator<String> cacheIterator = cache.keySet().iterator();
			while (cacheIterator.hasNext()) {
				devices.add(cache.get(cacheIterator.next()));
			}

			return devices;

		} catch (Exception e) {
			// Any exception, including a null device or a failed walk, is printed and ends the
			// walk; rows collected so far are still returned.
			e.printStackTrace();
		}

		return devices;
	}

	//zone entries indexed by fabric (vsan) and zone index
	public static JSONArray walkByPropsForZone(SnmpAgent snmpagent, String deviceName) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		Device device = sfactory.getDevices().get(deviceName);
		JSONArray devices = new JSONArray(); 
		try {
			Map<String, JSONObject> cache = new HashMap<String, JSONObject>();

			Iterator<String> keyIterator = device.getProps().keySet().iterator();
			while (keyIterator.hasNext()) {
				Property prop = device.getProps().get(keyIterator.next());

				Vector<VariableBinding> bindings = snmpagent.snmpWalk(prop.getOid(), false);
				for (VariableBinding vb : bindings) {
					JSONObject dev = null;
					
					String oid = vb.getOid().toString();
					// The key is everything after the walked prefix and its dot, so it can span
					// several arcs. Prefix "1.2.3" and OID "1.2.3.10.3" give "10.3".
					String index = oid.substring(prop.getOid().length()+1);

					if (cache.containsKey(index)) {
						dev = cache.get(index);
					} else {
						dev = new JSONObject();
						
						cache.put(index, dev);
						
						dev.put("index", index);
					}
					
					String[] indexes = index.split("\\.");
					// Only a two-part key is split. "10.3" sets fabricIndex "10" and zoneIndex
					// "3"; keys of any other length keep just "index".
					if(indexes != null && indexes.length == 2) {
						String vsanIndex = indexes[0];
						String zoneIndex = indexes[1];
						dev.put("zoneIndex", zoneIndex);
						dev.put("fabricIndex", vsanIndex);
					}
					
					String val = vb.getVariable().toString();

					if(prop.getRule() != null) {
						if (prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						} 
					}

					if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
						val = prop.getPairs().get(val).getPair();
					}

					dev.put(prop.getName(), val);
				}
			}

			Iterator<String> cacheIterator = cache.keySet().iterator();
			while (cacheIterator.hasNext()) {
				devices.add(cache.get(cacheIterator.next()));
			}

			return devices;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return devices;
	}
	
	
	//zone member entries indexed by fabric (vsan), member type, parent and member index
	public static JSONArray walkByPropsForZoneMember(SnmpAgent snmpagent, String deviceName) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		Device device = sfactory.getDevices().get(deviceName);
		JSONArray devices = new JSONArray(); 
		try {
			Map<String, JSONObject> cache = new HashMap<String, JSONObject>();

			Iterator<String> keyIterator = device.getProps().keySet().iterator();
			while (keyIterator.hasNext()) {
				Property prop = device.getProps().get(keyIterator.next());

				Vector<VariableBinding> bindings = snmpagent.snmpWalk(prop.getOid(), false);
				for (VariableBinding vb : bindings) {
					JSONObject dev = null;
					
					String oid = vb.getOid().toString();
					// The key is the full suffix after the walked prefix, as in
					// walkByPropsForZone.
					String index = oid.substring(prop.getOid().length()+1);

					if (cache.containsKey(index)) {
						dev = cache.get(index);
					} else {
						dev = new JSONObject();
						
						cache.put(index, dev);
						
						dev.put("index", index);
					}
					
					String[] indexes = index.split("\\.");
					if(indexes != null && indexes.length == 4) {
						String vsanIndex = indexes[0];
						String zoneMemberTypeIndex = indexes[1];
						String zoneMemberParentIndex = indexes[2];
						String zoneMemberIndex = indexes[3];
						dev.put("zoneMemberTypeIndex", zoneMemberTypeIndex);
						dev.put("zoneMemberParentIndex", zoneMemberParentIndex);
						dev.put("zoneMemberIndex", zoneMemberIndex);
						dev.put("fabricIndex", vsanIndex);
					}
					
					String val = vb.getVariable().toString();

					if(prop.getRule() != null) {
						if (prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						} 
					}

					if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
						val = prop.getPairs().get(val).getPair();
					}

					dev.put(prop.getName(), val);
				}
			}

			Iterator<String> cacheIterator = cache.keySet().iterator();
			while (cacheIterator.hasNext()) {
				devices.add(cache.get(cacheIterator.next()));
			}

			return devices;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return devices;
	}
	
	/**
	 * Like walkByProps, but each property OID is extended with the given name before walking, so
	 * only that branch under each property is read.
	 */
	public static JSONArray walkByPropsByDevice(SnmpAgent snmpagent, String deviceName, String name) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		Device device = sfactory.getDevices().get(deviceName);
		JSONArray devices = new JSONArray(); 
		try {
			Map<String, JSONObject> cache = new HashMap<String, JSONObject>();

			Iterator<String> keyIterator = device.getProps().keySet().iterator();
			while (keyIterator.hasNext()) {
				Property prop = device.getProps().get(keyIterator.next());

				Vector<VariableBinding> bindings = snmpagent.snmpWalk(prop.getOid() + "." + name, false);
				for (VariableBinding vb : bindings) {
					JSONObject dev = null;
					
					String oid = vb.getOid().toString();
					String index = oid.substring(oid.lastIndexOf("."), oid.length());

					if (cache.containsKey(index)) {
						dev = cache.get(index);
					} else {
						dev = new JSONObject();
						
						// This walker adds no "index" field, so rows carry only property values.
						cache.put(index, dev);
					}
					
					String val = vb.getVariable().toString();

					if(prop.getRule() != null) {
						if (prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						} 
					}

					if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
						val = prop.getPairs().get(val).getPair();
					}

					dev.put(prop.getName(), val);
				}
			}

			Iterator<String> cacheIterator = cache.keySet().iterator();
			while (cacheIterator.hasNext()) {
				devices.add(cache.get(cacheIterator.next()));
			}

			return devices;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return devices;
	}

    /**
     * 用来处理Broacde 12000的Index值
     */
	public static JSONArray  walkBroacde12000ByProps(SnmpAgent snmpagent, String deviceName) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		Device device = sfactory.getDevices().get(deviceName);
		JSONArray devices = new JSONArray(); 
		try {
			Map<String, JSONObject> cache = new HashMap<String, JSONObject>();

			Iterator<String> keyIterator = device.getProps().keySet().iterator();
			while (keyIterator.hasNext()) {
				Property prop = device.getProps().get(keyIterator.next());

				Vector<VariableBinding> bindings = snmpagent.snmpWalk(prop.getOid(), false);
				// For the property named "Index", the walked bindings are not read. Instead rows
				// with keys "2" through "64" are created or reused, and each is given its own key
				// as the Index value.
				if(prop.getName().equals("Index")) {
					for(int i=2;i<65;i++) {
						JSONObject dev = null;
						String index = String.valueOf(i);
						if (cache.containsKey(index)) {
							dev = cache.get(index);
						} else {
		            		dev = new JSONObject();
		            		
		            		cache.put(index, dev);
		            	}

						dev.put(prop.getName(), index);
					}
					continue;
				}
				for (VariableBinding vb : bindings) {
					JSONObject dev = null;
					
					String oid = vb.getOid().toString();
					// The key here has no leading dot, so bindings ending in ".5" land in the row
					// the Index branch made for "5". If Index is iterated later, it fills the same
					// rows.
					String index = oid.substring(oid.lastIndexOf(".") + 1, oid.length());

					if (cache.containsKey(index)) {
						dev = cache.get(index);
					} else {
						dev = new JSONObject();
						
						cache.put(index, dev);
					}
					
					String val = vb.getVariable().toString();

					if(prop.getRule() != null) {
						if (prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						} 
					}

					if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
						val = prop.getPairs().get(val).getPair();
					}

					dev.put(prop.getName(), val);
				}
			}
			Iterator<String> cacheIterator = cache.keySet().iterator();
			while (cacheIterator.hasNext()) {
				devices.add(cache.get(cacheIterator.next()));
			}
			
			return devices;
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return devices;
	}
	
	/**
	 * Same grouping as walkByProps, but the row key is prefixed with the agent's unit IP, and rows
	 * get no "index" field.
	 */
	public static JSONArray walkByPropsAny(SnmpAgent snmpagent, String deviceName) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		Device device = sfactory.getDevices().get(deviceName);
		JSONArray devices = new JSONArray(); 
		try {
			Map<String, JSONObject> cache = new HashMap<String, JSONObject>();

			Iterator<String> keyIterator = device.getProps().keySet().iterator();
			while (keyIterator.hasNext()) {
				Property prop = device.getProps().get(keyIterator.next());

				Vector<VariableBinding> bindings = snmpagent.snmpWalk(prop.getOid(), false);
				for (VariableBinding vb : bindings) {
					JSONObject dev = null;
					
					String oid = vb.getOid().toString();
					String index = oid.substring(oid.lastIndexOf("."), oid.length());

					// The key is the IP text followed by the dotted last arc. Rows from one agent
					// thus stay distinct by arc, and the key also names the agent.
					if (cache.containsKey(snmpagent.getUnit().getIp() + index)) {
						dev = cache.get(snmpagent.getUnit().getIp() + index);
					} else {
						dev = new JSONObject();
						
						cache.put(snmpagent.getUnit().getIp() + index, dev);
					}
					
					String val = vb.getVariable().toString();

					if(prop.getRule() != null) {
						if (prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						} 
					}
					

					if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
						val = prop.getPairs().get(val).getPair();
					}

					dev.put(prop.getName(), val);
				}
			}

			Iterator<String> cacheIterator = cache.keySet().iterator();
			while (cacheIterator.hasNext()) {
				devices.add(cache.get(cacheIterator.next()));
			}

			return devices;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return devices;
	}
	
	/**
	 * Returns the row map itself, keyed by the last OID arc without a dot, rather than an array.
	 * Properties with a cumulate rule store the change since the previous call instead of the raw
	 * counter.
	 */
	public static Map<String, JSONObject>  walkByPropsForPorts(SnmpAgent snmpagent, String deviceName) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		Device device = sfactory.getDevices().get(deviceName);
		Map<String, JSONObject> cache = new HashMap<String, JSONObject>();
		try {
			Iterator<String> keyIterator = device.getProps().keySet().iterator();
			while (keyIterator.hasNext()) {
				Property prop = device.getProps().get(keyIterator.next());

				Vector<VariableBinding> bindings = snmpagent.snmpWalk(prop.getOid(), false);
				for (VariableBinding vb : bindings) {
					JSONObject dev = null;
					
					String oid = vb.getOid().toString();
					String index = oid.substring(oid.lastIndexOf(".") + 1, oid.length());

					if (cache.containsKey(index)) {
						dev = cache.get(index);
					} else {
						dev = new JSONObject();
						
						cache.put(index, dev);
					}
					
					String val = vb.getVariable().toString();

					if(prop.getRule() != null) {
						if (prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						} else if (prop.getRule().equalsIgnoreCase("cumulate-k")) {
							String vals[] = null;
							String valType = "";
							Long addValue, subValue, valValue = 0l;
							if (val.contains(":")) {
								vals = val.split(":"); 
								valType = vals[0].replaceAll("Counter", ""); 
								// Typed text such as "Counter32:500" splits into type "32" and
								// number 500. Text that does not parse as a long throws, and the
								// catch ends the walk.
								valValue = Long.valueOf((vals[1] == null) ? "0" : vals[1]); 
								if (dataCache.containsKey(snmpagent.getUnit().getIp() + oid)) {
									subValue = dataCache.get(snmpagent.getUnit().getIp() + oid);
									addValue = valValue - subValue;
									if (addValue < 0) {
										NumberFormat df = DecimalFormat.getInstance(); 
										df.setMaximumFractionDigits(2);
										df.setGroupingUsed(false); 
										// The wrap adds 2 to the power of the type width. With
										// previous 4294967000 and current 200, the delta 200 -
										// 4294967000 is negative, so 200 + 4294967296 - 4294967000
										// = 496.
										addValue = valValue + Long.valueOf(
												df.format(Math.pow(2.0, Double.parseDouble(valType)))) - subValue; 
									}
									
									// 496 becomes 0 after the integer division, so deltas under
									// 1024 report as zero.
									addValue = addValue / 1024l; 
									val = addValue.toString();
								}
							} else {
								valValue = Long.valueOf((val == null) ? "0" : val); 
								if (dataCache.containsKey(snmpagent.getUnit().getIp() + oid)) {
									subValue = dataCache.get(snmpagent.getUnit().getIp() + oid);
									addValue = valValue - subValue;
									if (addValue < 0) { 
										// Plain numbers wrap with getDataTypeVariable, one less
										// than 2^32. The same previous 4294967000 and current 200
										// give 495 here.
										addValue = valValue + getDataTypeVariable(val, vb.getSyntax()) - subValue; 
									}
									
									addValue = addValue / 1024l; 
									val = addValue.toString();
								} 
							}
							// The raw reading, not the delta, is stored, so the next call measures
							// from this value.
							dataCache.put(snmpagent.getUnit().getIp() + oid, valValue);
							
						} else if (prop.getRule().equalsIgnoreCase("cumulate-16bit")) {
							String vals;
							Long addValue, subValue, valValue = 0l;
							// In "cumulate-16bit", colon-joined text is read as hex bytes.
							// "00:00:01:00" becomes "00000100", which is 256. The delta is not
							// divided by 1024.
							if (val.contains(":")) {
								vals = val.replaceAll(":", ""); 
								valValue = Long.valueOf(vals, 16); 
								if (dataCache.containsKey(snmpagent.getUnit().getIp() + oid)) {
									subValue = dataCache.get(snmpagent.getUnit().getIp() + oid);
									addValue = valValue - subValue; 
									if (addValue < 0) {
										NumberFormat df = DecimalFormat.getInstance(); 
										df.setMaximumFractionDigits(2);
										df.setGroupingUsed(false); 
										// On a wrap, this branch adds 2 raised to the binding's
										// syntax number, not to a width parsed from the text.
										addValue = valValue + Long.valueOf(df.format(Math.pow(2.0, vb.getSyntax()))) - subValue; 
									} 
									val = addValue.toString();
								}
							} else {
								valValue = Long.valueOf((val == null) ? "0" : val); 
								if (dataCache.containsKey(snmpagent.getUnit().getIp() + oid)) {
									subValue = dataCache.get(snmpagent.getUnit().getIp() + oid);
									addValue = valValue - subValue;
									if (addValue < 0) { 
										addValue = valValue + getDataTypeVariable(val, vb.getSyntax()) - subValue; 
									}
									val = addValue.toString();
								} 
							}
							dataCache.put(snmpagent.getUnit().getIp() + oid, valValue);
						} else if (prop.getRule().equalsIgnoreCase("cumulate")) {
							String vals[] = null;
							String valType = "";
							Long addValue, subValue, valValue = 0l;
							if (val.contains(":")) {
								vals = val.split(":"); 
								valType = vals[0].replaceAll("Counter", ""); 
								valValue = Long.valueOf((vals[1] == null) ? "0" : vals[1]); 
								if (dataCache.containsKey(snmpagent.getUnit().getIp() + oid)) {
									subValue = dataCache.get(snmpagent.getUnit().getIp() + oid);
									addValue = valValue - subValue; 
									if (addValue < 0) {
										NumberFormat df = DecimalFormat.getInstance(); 
										df.setMaximumFractionDigits(2);
										df.setGroupingUsed(false); 
										addValue = valValue + Long.valueOf(df.format(Math.pow(2.0, Double.parseDouble(valType)))) - subValue; 
									}
									val = addValue.toString();
								}
							} else {
								valValue = Long.valueOf((val == null) ? "0" : val); 
								if (dataCache.containsKey(snmpagent.getUnit().getIp() + oid)) {
									subValue = dataCache.get(snmpagent.getUnit().getIp() + oid);
									addValue = valValue - subValue; 
									if (addValue < 0) { 
										addValue = valValue + getDataTypeVariable(val, vb.getSyntax()) - subValue; 
									}
									val = addValue.toString();
								} 
							} 
							dataCache.put(snmpagent.getUnit().getIp() + oid, valValue);
						}
					}

					if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
						val = prop.getPairs().get(val).getPair();
					}

					dev.put(prop.getName(), val);
				}
			}
			// Rows already filled are returned even when the catch below ends the walk early.
			return cache;
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cache;
	}
	
	/**
	 * Walks one fixed OID and returns the last arc of each returned OID, in walk order, as text.
	 */
	public static List<String> getIndex (SnmpAgent snmpagent, String deviceName) {
		List<String> indexes = new ArrayList<String>();
		try {
			Vector<VariableBinding> bindings = snmpagent.snmpWalk("1.3.6.1.3.94.1.10.1.2", false);

			for (VariableBinding vb : bindings) {
				String oid = vb.getOid().toString();
				String index = oid.substring(oid.lastIndexOf(".") + 1, oid.length());

				indexes.add(index);
			}
			
			return indexes;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return indexes;
	}
	
	/**
	 * The deviceName argument is walked as an OID itself, and the variable text of each binding is
	 * returned in walk order.
	 */
	public static List<String> getNameViaOID (SnmpAgent snmpagent, String deviceName) {
		List<String> names = new ArrayList<String>();
		try {
			Vector<VariableBinding> bindings = snmpagent.snmpWalk(deviceName, false);

			for (VariableBinding vb : bindings) {
				String name = vb.getVariable().toString();

				names.add(name);
			}
			
			return names;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return names;
	}
	
	/**
	 * Same as getIndex but over a different fixed OID.
	 */
	public static List<String> getCiscoIndex (SnmpAgent snmpagent, String deviceName) {
		List<String> indexes = new ArrayList<String>();
		try {
			Vector<VariableBinding> bindings = snmpagent.snmpWalk("1.3.6.1.2.1.2.2.1.1", false);

			for (VariableBinding vb : bindings) {
				String oid = vb.getOid().toString();
				String index = oid.substring(oid.lastIndexOf(".") + 1, oid.length());

				indexes.add(index);
			}
			
			return indexes;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return indexes;
	}
	
	/**
	 * Maps input codes 1 to 5 onto 2, 6, 11, 1 and 18. Every other input, zero and negatives
	 * included, maps to 2.
	 */
	public static int mappingOperationalStatusForHS(int operationaStatus) {
		switch (operationaStatus) {
			case 1: operationaStatus = 2; break;
			case 2: operationaStatus = 6; break;
			case 3: operationaStatus = 11; break;
			case 4: operationaStatus = 1; break;
			case 5: operationaStatus = 18; break;
		    default: operationaStatus = 2; break;
		}
		return operationaStatus;
	}
	
	/**
	 * Codes 0 to 3 map to FC, SAS, SATA and SSD. Every other code gives an empty string.
	 */
	public static String mappingDiskTypeForHS(int diskType) {
		String type = "";
		switch (diskType) {
		   case 0: type = "FC"; break;
		   case 1: type = "SAS";break;
		   case 2: type = "SATA";break;
		   case 3: type = "SSD";break;
		   default: type = "";break;
		}
		return type;
	}
	/**
	 * Walks the device's own OID once, instead of one walk per property. Each binding is matched
	 * to a property by OID prefix and grouped by its dotted last arc.
	 */
	public static JSONArray walkByDevice(SnmpAgent snmpagent, String deviceName) {
		SnmpFactory sfactory = SnmpFactory.getInstance();
		JSONArray devices = new JSONArray(); 
		Device device = sfactory.getDevices().get(deviceName);
		try {
			// An empty walk yields an empty array. A null device throws here and is caught below.
			Vector<VariableBinding> bindings = snmpagent.snmpWalk(device.getOid(), false);
			Map<String, JSONObject> cache = new HashMap<String, JSONObject>();

			for (VariableBinding vb : bindings) {
				JSONObject port = null;
				
				String oid = vb.getOid().toString();
				// Prints every returned OID to standard output.
				System.out.println(oid);
				String index = oid.substring(oid.lastIndexOf("."), oid.length());
				
				if (cache.containsKey(index)) {
					port = cache.get(index);
				} else {
					// The row is made before any property matches, so a binding under no property
					// still adds an empty row.
					port = new JSONObject();
					
					cache.put(index, port);
				}
				
				Iterator<String> keyIterator = device.getProps().keySet().iterator();
				while (keyIterator.hasNext()) {
					Property prop = device.getProps().get(keyIterator.next());
					
					if (vb.getOid().toString().startsWith(prop.getOid().toString() + ".")) {
						String val = vb.getVariable().toString();

						if(prop.getRule() != null && prop.getRule().equalsIgnoreCase("wwn")) {
							val = val.replaceAll(":", "").toUpperCase();
						}

						if (prop.getPairs() != null && prop.getPairs().containsKey(vb.getVariable().toString())) {
							val = prop.getPairs().get(val).getPair();
						}

						port.put(prop.getName(), val);
						// only the first matching property is applied
						break;
					}
				}

			}
			
			// Rows are copied out in HashMap order, matching the other walkers.
			Iterator<String> cacheIterator = cache.keySet().iterator();
			while (cacheIterator.hasNext()) {
				devices.add(cache.get(cacheIterator.next()));
			}

			return devices;
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return devices;
	}
}
