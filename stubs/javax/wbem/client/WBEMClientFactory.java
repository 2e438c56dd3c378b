/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.wbem.client;

public class WBEMClientFactory {
	/* the only protocol served: a client of the in-memory CIMServerStandIn */
	public static WBEMClient getClient(String protocol) {
		if (!"CIM-XML".equalsIgnoreCase(protocol))
			throw new IllegalArgumentException("Unsupported protocol: " + protocol);
		return new CIMServerStandIn.Client();
	}
}
