/*
 * Wraps a JSR-48 WBEM client that speaks CIM-XML to one server. login creates the client, records
 * host and credentials, and initializes it against an object path built from protocol, host, port
 * and namespace. The two getCIMInstance queries then use that client, and disconnect closes it.
 * Query and close failures are logged rather than thrown, so callers see empty or partial lists
 * instead of exceptions.
 */
package com.melrefen.cesm.agent.connector;

import java.util.ArrayList;
import java.util.List;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClient;
import javax.wbem.client.WBEMClientFactory;

import org.apache.log4j.Logger;

public class CIMSession implements ISession {

	private Logger logging = Logger.getLogger(this.getClass());
	WBEMClient client;
	CIMObjectPath path;
	String host;
	String userName;
	String password;
	String namespace = null;

	@Override
	public void disconnect() throws Exception {
		try {
			// Errors are logged and not rethrown, including the one from a null client when login
			// never ran.
			client.close();
			logging.info("SMIS is closed");
		} catch (Exception e) {
			logging.error("Disconnect fail: <" + e.getMessage() + ">");
			logging.error("Disconnect fail: <" + e.getCause() + ">");
		}
	}

	@Override
	public String execCmd(String command) throws Exception {
		return null;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public ArrayList<String> getStandardOutput(String command) throws Exception {
		ArrayList<String> cs = new ArrayList<String>();
		return cs;
	}

	@Override
	public String getUser() {
		return userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public boolean isConnected() {
		// client is assigned before initialize, so this stays true even after a login that
		// returned false.
		return client != null;
	}

	@Override
	public boolean login(String host, int port, String userName, String password)
			throws Exception {
		// Defaults to plain HTTP and the "interop" namespace.
		return login("http", host, port, userName, password, "interop");
	}

	@Override
	public boolean login(String protocol, String host, int port,
			String userName, String password, String specialKey)
					throws Exception {
		try {
			client = WBEMClientFactory.getClient("CIM-XML");
			namespace = specialKey;
			this.host = host;
			this.userName = userName;
			this.password = password;
			// The trailing nulls leave the object name and keys empty, so the path names only the
			// server and namespace.
			path = new CIMObjectPath(protocol, host, String.valueOf(port),
					namespace, null, null);
			// The user name and password go into the Subject as a principal and a private
			// credential, which initialize reads.
			Subject subject = new Subject();
			subject.getPrincipals().add(new UserPrincipal(userName));
			subject.getPrivateCredentials().add(
					new PasswordCredential(password));
			client.initialize(path, subject, null);
		} catch (Exception e) {
			logging.error("Connect exception: <" + e.getMessage() + ">");
			logging.error("Connect exception: <" + e.getCause() + ">");
			return false;
		}
		return true;
	}

	public List<CIMInstance> getCIMInstance(CIMObjectPath cop) {
		List<CIMInstance> insts = new ArrayList<CIMInstance>();
		CloseableIterator<CIMInstance> iter = null;
		try {
			// deep is true, propagated and class-origin are false, and a null property list asks
			// for all properties.
			iter = client.enumerateInstances(cop, true, false, false, null);
			while (iter.hasNext()) {
				insts.add(iter.next());
			}
		} catch (Exception e) {
			// Instances read before a failure stay in the returned list.
			logging.warn("GetCIMInstance Exception:" + e.getMessage());
			logging.warn("GetCIMInstance Exception:" + e.getCause());
		} finally {
			if (iter != null) {
				// Closing in finally releases the enumeration even when iteration fails partway.
				iter.close();
			}
		}
		return insts;
	}

	public List<CIMInstance> getCIMInstance(CIMObjectPath instOp, String cls1,
			String cls2, String com1, String com2) {
		List<CIMInstance> instances = new ArrayList<CIMInstance>();
		CloseableIterator iter = null;
		try {
			// cls1 and cls2 are the association and result class filters, and com1 and com2 are
			// the role and result role; a null leaves that filter unset.
			iter = client.associatorInstances(instOp, cls1, cls2, com1, com2,
					false, null);
			while (iter.hasNext()) {
				Object next = iter.next();
				// Only CIMInstance items are kept; anything else from the iterator is dropped.
				if (next instanceof CIMInstance) {
					CIMInstance inst = (CIMInstance) next;
					logging.debug("CIMInstance: " + inst);
					instances.add(inst);
				}
			}
		} catch (Exception e) {
			logging.warn("getCIMInstance Exception: " + e.getCause());
		} finally {
			if (iter != null) {
				iter.close();
			}
		}
		return instances;
	}

	public WBEMClient getClient() {
		return client;
	}

}
