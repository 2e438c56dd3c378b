/*
 * Queries one SNMP target over UDP with SNMP4J, taking the address, port, community and version
 * from an SnmpUnit. The constructor calls initComm, which opens a UDP transport and starts it
 * listening. Every get, get-next and walk then goes through sendPDU, which builds a new community
 * target and PDU for each request and blocks for the reply. close shuts the Snmp session, and only
 * another initComm call opens a new one.
 */
package com.melrefen.agent.snmp;

import java.io.IOException;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpAgent { 
    private Snmp snmp = null; 
    private Address targetAddress = null; 
    private SnmpUnit unit = null;
    /** 
     * @param args the command line arguments 
     */ 
    public static void main(String[] args) { 
        try { 
        	// Demo entry that queries three fixed OIDs on a hard-coded unit and prints each
        	// OID:value pair.
        	SnmpUnit unit = new SnmpUnit("10.161.2.199", 161, "public", 1, "");
        	SnmpAgent agent = new SnmpAgent(unit);
        	String[] oids={".1.3.6.1.3.94.1.12.1.5",".1.3.6.1.3.94.1.12.1.8",".1.3.6.1.3.94.1.12.1"};
        	VariableBinding[] vbs = agent.snmpGet(oids);
        	for (VariableBinding vb:vbs)
        	System.out.println(vb.getOid().toString()+":"+vb.getVariable().toString());
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
    } 
    
    /**
     * Failures in initComm are printed, not thrown, so the agent is still returned but snmp stays
     * null.
     */
    public SnmpAgent(SnmpUnit unit) { 
    	try {
    		this.unit = unit; 
            initComm(); 
    	} catch(Exception e) {
    		e.printStackTrace();
    	}        
    } 
    
    public SnmpUnit getUnit() { 
		return unit;
	} 
   
    /**
     * The target address is parsed once as udp:ip/port. listen must run before any send so that
     * replies can be received.
     */
    public void initComm() throws IOException {
        targetAddress = GenericAddress.parse("udp:" + unit.getIp() + "/" + unit.getPort());
        TransportMapping transport = new DefaultUdpTransportMapping(); 
        snmp = new Snmp(transport);   
        transport.listen();
    } 
    
    public VariableBinding[] sendPDU(String[] oid, int pduType) throws IOException { 
        // 设置 target 
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(unit.getCommunity()));
        target.setAddress(targetAddress); 
        // Each request is sent up to three times in total (two retries), and each try waits 3000
        // ms.
        target.setRetries(2); 
        target.setTimeout(3000); 
        target.setVersion(unit.getVersion()); 
        // 创建 PDU 
        PDU pdu = new PDU();
        for (int i = 0; i < oid.length; i++)
        	pdu.add(new VariableBinding(new OID(oid[i])));
        pdu.setType(pduType);
        // A send without a listener blocks until a reply arrives or the last try times out. A
        // timeout gives a null response, and the method then returns null rather than throwing.
        ResponseEvent respEvnt = snmp.send(pdu, target);
        if (respEvnt == null || respEvnt.getResponse() == null)
        	return null;
		// Response bindings are copied into an array in reply order.
		Vector<? extends VariableBinding> recVBs = respEvnt.getResponse().getVariableBindings();
		VariableBinding[] vals = new VariableBinding[recVBs.size()];
		for (int i=0; i<recVBs.size(); i++) {
			vals[i] = recVBs.elementAt(i);
		}
		return vals;
    } 
    
    public VariableBinding[] snmpGet(String[] oid) throws IOException {
    	return sendPDU(oid, PDU.GET);
    }
    
    public VariableBinding[] snmpGetNext(String oid) throws IOException {
    	return sendPDU(new String[]{oid}, PDU.GETNEXT);
    }
   
    public Vector<VariableBinding> snmpWalk(String oid) throws IOException {
    	return snmpWalk(oid, false);
    }
    
    /**
     * Walks a subtree with repeated GETNEXT requests, each continuing from the last OID returned.
     * For example, root R yields R.1, R.2 and so on until a reply falls outside R.
     */
    public Vector<VariableBinding> snmpWalk(String oid, boolean breakOnEmpty) throws IOException {
    	boolean walkFinished = false;
        VariableBinding[] vb; 
        String currOid=oid; 
        Vector<VariableBinding> vec = new Vector<VariableBinding>(0);
        while (!walkFinished) {
        	vb = sendPDU(new String[]{currOid}, PDU.GETNEXT);
            // With no reply, the walk stops and returns what it has collected so far.
            if(vb==null){ 
                System.out.println("Failed to get response from "+unit.getIp()); 
                break; 
            } 
            for(int i=0; i<vb.length; i++){ 
                // A binding is kept only while it stays under the root, sorts strictly after the
                // OID just requested (so an agent that repeats itself cannot loop the walk), and,
                // with breakOnEmpty, has a non-empty value. The first binding that fails these
                // checks ends the walk.
                if (vb[i].getOid().startsWith(new OID(oid)) && vb[i].getOid().compareTo(new OID(currOid)) > 0
                	&& !(breakOnEmpty && vb[i].getVariable().toString().length()==0)) { 
                	vec.add(vb[i]);                     
                } else {
                	walkFinished = true;
                    break;
                } 
            } 
            // The next request starts from the last binding of this reply even when the walk is
            // ending; the loop condition then exits.
            currOid = vb[vb.length-1].getOid().toString();
        } 
        return vec;
    } 
    
    /**
     * Errors while closing are printed, not thrown.
     */
    public void close() { 
        try { 
            snmp.close(); 
            System.out.println("Snmp Service closed successfully."); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
    } 
}
