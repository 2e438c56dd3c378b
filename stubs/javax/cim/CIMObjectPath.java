/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.cim;

public class CIMObjectPath {
	private final String namespace;
	private final String objectName;
	private final CIMProperty<?>[] keys;

	public CIMObjectPath(String scheme, String host, String port, String namespace,
			String objectName, CIMProperty<?>[] keys) {
		this.namespace = namespace;
		this.objectName = objectName;
		this.keys = keys == null ? new CIMProperty<?>[0] : keys;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getObjectName() {
		return objectName;
	}

	/* namespace:class.key="value",... identifies the object, as host and port do not */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(namespace).append(':').append(objectName);
		for (int i = 0; i < keys.length; i++)
			sb.append(i == 0 ? '.' : ',').append(keys[i].getName()).append("=\"").append(keys[i].getValue()).append('"');
		return sb.toString();
	}

	public boolean equals(Object o) {
		return o instanceof CIMObjectPath && toString().equalsIgnoreCase(o.toString());
	}

	public int hashCode() {
		return toString().toLowerCase().hashCode();
	}
}
