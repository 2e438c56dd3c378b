/*
 * Connects to a remote Windows host's WMI service over DCOM through j-Interop, runs queries, and
 * returns or prints each matching object as text. A login overload must run first. It creates the
 * DCOM session, instantiates the scripting locator on the host, and calls ConnectServer on the
 * ROOT namespace named by the protocol argument. The resulting services dispatch is kept in
 * wbemServices. The query methods execCmd, getStandardOutput and enumInstance all call through
 * that shared dispatch. Each walks the returned object set with its enumerator and calls
 * GetObjectText_ on each object. disconnect destroys the DCOM session that login stored.
 */
package com.melrefen.cesm.agent.connector;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.common.JISystem;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JIProgId;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;
import org.jinterop.dcom.impls.automation.IJIEnumVariant;

public class WMISession implements ISession {

	/**
	 * Shared by all instances; query failures from execCmd and getStandardOutput and session
	 * cleanup errors from login are logged here.
	 */
	static Log log = LogFactory.getLog(WMISession.class);
	private JIComServer comServer = null;
	private String m_Address = null;
	private JISession dcomSession = null;
	/**
	 * Set only by a successful login; while it is still null, every query method throws a
	 * NullPointerException.
	 */
	private IJIDispatch wbemServices = null;
	/**
	 * Holds the argument array of the most recent login or getJIVariants call, since each of them
	 * overwrites it.
	 */
	public Object[] params = null;
	/**
	 * ProgID of the WMI scripting locator, resolved on the remote host when login builds the COM
	 * server.
	 */
	private static final String WMI_PROGID = "WbemScripting.SWbemLocator";

	/**
	 * Manual check that logs in to one host and disconnects, printing the stack trace of any
	 * failure.
	 */
	public static void main(String[] args) {
		WMISession session = new WMISession();
		try {
			session.login("192.168.131.135", 0, "wmiuser", "<PASSWORD>");
			session.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns on j-Interop automatic registration and lowers library logging to warnings; login sets
	 * both again and turns library logging off.
	 */
	public WMISession() {
		JISystem.setAutoRegisteration(true);
		JISystem.getLogger().setLevel(Level.WARNING);
	}

	/**
	 * Exceptions from destroySession are printed and not passed on, so callers see none from this
	 * method.
	 */
	public void disconnect() throws Exception {
		try {
			JISession.destroySession(dcomSession);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the command through ExecQuery and prints each result object's text to standard output,
	 * followed by a blank line. The return value is null on every path, and a JIException is
	 * logged, not thrown.
	 */
	public String execCmd(String command) throws Exception {
		System.out.println("query:" + command);
		JIVariant[] results = new JIVariant[0];
		try {
			// The three OPTIONAL_PARAM values leave ExecQuery's query language, flags and context
			// at their defaults.
			results = wbemServices.callMethodA("ExecQuery",
					new Object[] { new JIString(command),
							JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM() });
			// results[0] is the returned object set; it is narrowed to a dispatch so its Count and
			// _NewEnum properties can be read by name.
			IJIDispatch wbemObjectSet = (IJIDispatch) JIObjectFactory
					.narrowObject(results[0]
							.getObjectAsComObject());
			JIVariant newEnumVariant = wbemObjectSet.get("_NewEnum");
			IJIComObject enumComObject = newEnumVariant.getObjectAsComObject();
			// _NewEnum yields a COM object that is queried for IEnumVARIANT so the set can be
			// stepped through one element at a time.
			IJIEnumVariant enumVariant = (IJIEnumVariant) JIObjectFactory
					.narrowObject(enumComObject
							.queryInterface(IJIEnumVariant.IID));

			// Count bounds the loop, and each pass asks the enumerator for exactly one element.
			int count = wbemObjectSet.get("Count").getObjectAsInt();
			IJIDispatch wbemObjectDispatch =null;
			for (int c = 0; c < count; c++) {
				Object[] values = enumVariant.next(1);
				// next(1) returns an array whose first item is a JIArray holding the fetched
				// variants.
				JIArray array = (JIArray) values[0];
				Object[] arrayObj = (Object[]) array.getArrayInstance();
				// Each fetched variant is narrowed in turn, and the dispatch from the array's last
				// element is the one whose text is read below.
				for (int j = 0; j < arrayObj.length; j++) {
					wbemObjectDispatch = (IJIDispatch) JIObjectFactory
							.narrowObject((((JIVariant) arrayObj[j]))
									.getObjectAsComObject());

				}
				// GetObjectText_ is called with a flags value of 1 and returns the object as MOF
				// text.
				JIVariant jsWbemObjectText1 = wbemObjectDispatch
						.callMethodA("GetObjectText_",
								new Object[] { Integer.valueOf(1) })[0];
				String str = jsWbemObjectText1.getObjectAsString2();
				System.out.println(str);
				System.out.println();
			}
			return null;
		} catch (JIException e) {
			log.error(e.getMessage());
		}
		return null;
	}
	/**
	 * Lists instances of the class named by command through InstancesOf and returns each one's MOF
	 * text in enumeration order. Any exception during the walk is printed, and the strings
	 * gathered so far are returned. If InstancesOf itself fails, getJIVariants returns null, the
	 * indexing below throws inside the try, and an empty list comes back.
	 */
	public ArrayList<String> enumInstance(String command) {
		ArrayList<String> strs = new ArrayList<String>();

		JIVariant[] instances = getJIVariants(wbemServices, command);
		try {
			IJIDispatch wbemObjectSet = (IJIDispatch) JIObjectFactory
					.narrowObject((instances[0]).getObjectAsComObject());
			JIVariant newEnumVariant = wbemObjectSet.get("_NewEnum");
			IJIComObject object2 = newEnumVariant
					.getObjectAsComObject();

			IJIEnumVariant enumVariant = (IJIEnumVariant) JIObjectFactory
					.narrowObject(object2
							.queryInterface(IJIEnumVariant.IID));
			JIVariant countVariant = wbemObjectSet.get("Count");
			int count = countVariant.getObjectAsInt();

			for (int c = 0; c < count; c++) {
				Object[] elements = enumVariant.next(1);
				JIArray aJIArray = (JIArray) elements[0];
				// Here the fetched array is cast straight to JIVariant[], and text is read from
				// every element rather than from the last one only.
				JIVariant[] array = (JIVariant[]) aJIArray.getArrayInstance();// returns
				// back
				// IJIDispatch
				for (JIVariant variant : array) {
					IJIDispatch wbemObjectDispatch = (IJIDispatch) JIObjectFactory
							.narrowObject(variant.getObjectAsComObject());
					JIVariant jsWbemObjectText = wbemObjectDispatch
							.callMethodA("GetObjectText_",
									new Object[] { Integer.valueOf(1) })[0];
					String str = jsWbemObjectText.getObjectAsString2();
					strs.add(str);
				}
			}
			return strs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strs;
	}
	@Override
	public ArrayList<String> getStandardOutput(String command) throws Exception {
		ArrayList<String> strs = new ArrayList<String>();
		JIVariant[] results = new JIVariant[0];
		try {
			results = wbemServices.callMethodA("ExecQuery",
					new Object[] { new JIString(command),
							JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM(),
							JIVariant.OPTIONAL_PARAM() });
			IJIDispatch wbemObjectSet = (IJIDispatch) JIObjectFactory
					.narrowObject(results[0]
							.getObjectAsComObject());

			int count = wbemObjectSet.get("Count").getObjectAsInt();
			JIVariant newEnumVariant = wbemObjectSet.get("_NewEnum");
			IJIComObject enumComObject = newEnumVariant.getObjectAsComObject();
			IJIEnumVariant enumVariant = (IJIEnumVariant) JIObjectFactory
					.narrowObject(enumComObject
							.queryInterface(IJIEnumVariant.IID));

			IJIDispatch wbemObjectDispatch =null;
			for (int c = 0; c < count; c++) {
				Object[] values = enumVariant.next(1);
				JIArray array = (JIArray) values[0];
				Object[] arrayObj = (Object[]) array.getArrayInstance();
				for (int j = 0; j < arrayObj.length; j++) {
					wbemObjectDispatch = (IJIDispatch) JIObjectFactory
							.narrowObject((((JIVariant) arrayObj[j]))
									.getObjectAsComObject());

				}
				JIVariant jsWbemObjectText1 = wbemObjectDispatch
						.callMethodA("GetObjectText_",
								new Object[] { Integer.valueOf(1) })[0];
				String str = jsWbemObjectText1.getObjectAsString2();
				// Adds one string per enumerator step, so without an exception the list size
				// equals Count.
				strs.add(str);
			}
			return strs;
		} catch (JIException e) {
			log.error(e.getMessage());
		}
		return strs;
	}

	public boolean isConnected() {
		return false;
	}

	/**
	 * Connects to namespace CIMV2 with an empty domain.
	 */
	@Override
	public boolean login(String address, int port, String user, String password)
			throws Exception {
		return login("CIMV2", address, port, user, password, "");
	}

	/**
	 * Connects to namespace CIMV2 and passes the caller's key through as the domain.
	 */
	public boolean login(String address, int port, String user,
			String password, String key) throws Exception {
		return login("CIMV2", address, port, user, password, key);
	}

	/**
	 * Stores the address, opens a DCOM session with key as the domain, creates the locator on the
	 * host, and calls ConnectServer on ROOT\ plus protocol; for example, "CIMV2" gives ROOT\CIMV2.
	 * It returns true once wbemServices is set. On a JIException or UnknownHostException it
	 * destroys any session it created and returns false; other exceptions propagate.
	 */
	@Override
	public boolean login(String protocol, String address, int port,
			String user, String password, String key) throws Exception {
		try {
			m_Address = address;
			JISystem.getLogger().setLevel(Level.OFF);
			JISystem.setAutoRegisteration(true);
			dcomSession = JISession.createSession(key, user, password);
			dcomSession.useSessionSecurity(true);
			comServer = new JIComServer(JIProgId.valueOf(WMI_PROGID), address,
					dcomSession);
			// The locator is narrowed to IDispatch so that ConnectServer can be invoked by name.
			IJIDispatch wbemLocator = (IJIDispatch) JIObjectFactory
					.narrowObject((comServer.createInstance())
							.queryInterface(IJIDispatch.IID));
			// ConnectServer arguments in order are the server, the namespace, defaults for user,
			// password, locale and authority, a security flags value of 0, and a default context.
			params = new Object[] { new JIString(address),
					new JIString("ROOT\\" + protocol),
					JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
					JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(),
					Integer.valueOf(0), JIVariant.OPTIONAL_PARAM() };
			JIVariant[] results = wbemLocator.callMethodA("ConnectServer",
					params);
			wbemServices = (IJIDispatch) JIObjectFactory
					.narrowObject(results[0].getObjectAsComObject());
			return true;
		} catch (JIException e) {
			e.printStackTrace();
			if (dcomSession != null) {
				try {
					JISession.destroySession(dcomSession);
				} catch (JIException e1) {
					log.error(e.getMessage(), e);
				}
			}
		} catch (UnknownHostException e) {
			if (dcomSession != null) {
				try {
					JISession.destroySession(dcomSession);
				} catch (JIException e1) {
					log.error(e.getMessage(), e);
				}
			}
		}
		return false;
	}

	/**
	 * Calls InstancesOf on the given dispatch for the class named by task, with flags 0 and a
	 * default context. It returns the raw result array, whose first element is the object set. A
	 * JIException is printed and null is returned.
	 */
	public JIVariant[] getJIVariants(IJIDispatch wbemServices, String task) {
		JIVariant[] arrJIVariant = null;
		try {
			this.params = new Object[] { new JIString(task), Integer.valueOf(0),
					JIVariant.OPTIONAL_PARAM() };
			arrJIVariant = wbemServices.callMethodA("InstancesOf", params);
		} catch (JIException e) {
			e.printStackTrace();
		}
		return arrJIVariant;
	}

	/**
	 * Returns the address stored by the most recent login call, or null before any login.
	 */
	public String getHost() {
		return this.m_Address;
	}
	
	@Override
	public String getPassword() {
		return null;
	}

	@Override
	public String getUser() {
		return null;
	}

	public void uploadFile(String sourceName, String targetName) {
	}
}
