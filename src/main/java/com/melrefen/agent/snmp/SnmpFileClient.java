/*
 * Answers SNMP get and walk requests from text dumps instead of a live agent. Each constructor
 * parses its files into vbs, keyed by numeric OID text, with the raw "TYPE: value" text as the
 * value. Lookups scan vbs in file order and turn matching text into snmp4j bindings through
 * generateVariableBinding. No network is used, so close has nothing to release.
 */
package com.melrefen.agent.snmp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class SnmpFileClient implements SnmpClient {
	
	/**
	 * Insertion-ordered, so get and walk results follow file order rather than numeric OID order;
	 * a repeated OID overwrites the value but keeps its first position.
	 */
	HashMap<String, String> vbs = new LinkedHashMap<String, String>();
	
	/**
	 * Holds the last file opened by readVariableBindings.
	 */
	File file;
	
	public static void main(String[] args) {

		String path = "D:\\Products\\CESM\\Manufactuers\\uit\\2900.txt";	
		path = "D:\\Products\\CESM\\Manufactuers\\HP\\LeftHand\\P4500.txt";
		
		SnmpFileClient sfa = new SnmpFileClient(path);
		
		VariableBinding vb = sfa.getVariableBinding(".1.3.6.1.4.1.9804.3.1.1.2.1.31");
		System.out.println(vb.getOid().toString() + ":" + vb.getVariable().toString());
	}

	public SnmpFileClient(String logfile) {
		try {
			readVariableBindings(logfile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Files load in array order, so later files override earlier values for the same OID; an
	 * exception stops loading at the failing file, while entries already read stay.
	 */
	public SnmpFileClient(String[] logfiles){
		try {
			for (String logfile : logfiles){
				readVariableBindings(logfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public VariableBinding[] snmpGet(String[] oid) throws IOException {
		// The array keeps request order, and OIDs with no match leave a null entry.
		VariableBinding[] vec = new VariableBinding[oid.length];
		for (int i=0;i<vec.length;i++){
			vec[i] = getVariableBinding(oid[i]);
		}
		return vec;
	}

	@Override
	public VariableBinding[] snmpGetNext(String oid) throws IOException {
		//TO DO
		return null;
	}

	@Override
	public Vector<VariableBinding> snmpWalk(String oid) throws IOException {
		return walkVariableBinding(oid);
	}

	@Override
	public Vector<VariableBinding> snmpWalk(String oid, boolean breakOnEmpty) throws IOException {
		return walkVariableBinding(oid);
	}

	@Override
	public void close() {
		
	}
	
	private void readVariableBindings(String logfile) throws IOException{	
		file = new File(logfile);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		String buf = reader.readLine();

		while (buf != null){
			// Any line holding "::" past its first character is dropped, whichever side of "=" it
			// sits on.
			if (buf.indexOf("::") > 0){
				// lines with symbolic MIB names are skipped
			}else{
				// Limit 2 keeps any further "=" inside the value; lines without "=" are ignored.
				String[] vbpair = buf.split("=", 2);
				if (vbpair.length > 1){
					// Example: "iso.3.6.1.2.1.1.5.0 = STRING: \"x\"" is stored as key
					// "1.3.6.1.2.1.1.5.0" with value "STRING: \"x\"".
					if (vbpair[0].startsWith("iso"))
						vbpair[0] = vbpair[0].replace("iso", "1");

					if (vbpair[0].startsWith("."))			
						vbpair[0] = vbpair[0].substring(1, vbpair[0].length());

					vbs.put(vbpair[0].trim(), vbpair[1].trim());
				}
			}
			buf = reader.readLine();
		}
		reader.close();
	}
	
	public VariableBinding getVariableBinding(String oid){
		VariableBinding vb = null;
		Iterator<String> ir = vbs.keySet().iterator();
		
		// Stored keys have no leading dot, so the request is stripped the same way.
		if (oid.startsWith("."))
			oid = oid.substring(1, oid.length());
		while (ir.hasNext()){
			String key = ir.next();
			// Matches the OID itself or the first entry below it; the added dot keeps "1.3.6.1.2"
			// from matching "1.3.6.1.20". Returns null when nothing matches.
			if (key.equals(oid) || key.startsWith(oid + ".")){
				vb = generateVariableBinding(key, vbs.get(key));
				break;
			}
		}
		
		return vb;
	}
	
	private Vector<VariableBinding> walkVariableBinding(String oid){
		Vector<VariableBinding> vec = new Vector<VariableBinding>(0);
		Iterator<String> ir = vbs.keySet().iterator();
		
		if (oid.startsWith("."))
			oid = oid.substring(1, oid.length());
		while (ir.hasNext()){
			String key = ir.next();
			if (key.startsWith(oid)){
				try{
					// Same subtree rule as getVariableBinding, but collects every match; a value
					// that fails to parse is printed and left out.
					if (key.equalsIgnoreCase(oid) || key.startsWith(oid + ".")){
						VariableBinding vb = generateVariableBinding(key, vbs.get(key));
						if (vb == null)
							System.out.println();
						vec.add(vb);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		return vec;
	}
	
	private VariableBinding generateVariableBinding(String oid, String logtxt){
		VariableBinding vb = null;
		// Splits at the first colon only, so "STRING: a:b" keeps "a:b" as the value.
		String[] vals = logtxt.split(":", 2);
		// A type not handled in either branch leaves only the OID set on the binding.
		if (vals.length > 1){
			vb = new VariableBinding();
			vb.setOid(new OID(oid));
			vals[1] = vals[1].trim();
			if (vals[0].startsWith("INTEGER")){
				String tmps = vals[1];
				// Keeps only the number inside parentheses, e.g. "up(1)" becomes "1".
				if (tmps.indexOf("(") > 0 && tmps.indexOf(")") > 0)
					tmps = tmps.substring(tmps.indexOf("(") + 1, tmps.indexOf(")"));
				int val = 0;
				if (tmps.startsWith("-"))
					val = Integer.parseInt(tmps.substring(1, tmps.length())) * -1;
				else
					val = Integer.parseInt(tmps);
				
				vb.setVariable(new Integer32(val));
			}else if (vals[0].startsWith("Counter32")){
				String tmps = vals[1];
				if (tmps.indexOf("(") > 0 && tmps.indexOf(")") > 0)
					tmps = tmps.substring(tmps.indexOf("(") + 1, tmps.indexOf(")"));
				long val = Long.parseLong(tmps);
				
				vb.setVariable(new Counter32(val));
			}else if (vals[0].startsWith("STRING")){
				if (vals[1].startsWith("\""))
					vals[1] = vals[1].substring(1);
				if (vals[1].endsWith("\""))
					vals[1] = vals[1].substring(0, vals[1].length() - 1);
				vb.setVariable(new OctetString(vals[1].trim()));
			}else if (vals[0].startsWith("Hex-STRING")){
				// Spaced hex pairs such as "00 1A 2B" become the text "00:1A:2B", stored as
				// characters rather than decoded bytes.
				String tmps = vals[1].replace(" ", ":");
				vb.setVariable(new OctetString(tmps));
			}else if (vals[0].startsWith("IpAddress")){
				vb.setVariable(new IpAddress(vals[1].trim()));
			}else if (vals[0].startsWith("OID")){
				vb.setVariable(new OID(vals[1].trim()));
			}else if (vals[0].startsWith("Gauge32")){
				String tmps = vals[1];
				if (tmps.indexOf("(") > 0 && tmps.indexOf(")") > 0)
					tmps = tmps.substring(tmps.indexOf("(") + 1, tmps.indexOf(")"));
				long val = Long.parseLong(tmps);
				
				vb.setVariable(new Gauge32(val));
			}
		}else{
			// With no colon, the binding gets a default-valued variable of the named type.
			vb = new VariableBinding();
			vb.setOid(new OID(oid));
			if (vals[0].startsWith("INTEGER")){
				vb.setVariable(new Integer32());
			}else if (vals[0].startsWith("Counter32")){				
				vb.setVariable(new Counter32());
			}else if (vals[0].startsWith("STRING")){
				vb.setVariable(new OctetString());
			}else if (vals[0].startsWith("IpAddress")){
				vb.setVariable(new IpAddress());
			}else if (vals[0].startsWith("OID")){
				vb.setVariable(new OID());
			}else if (vals[0].startsWith("Gauge32")){				
				vb.setVariable(new Gauge32());
			}
			
		}
		
		return vb;
	}
	
}
