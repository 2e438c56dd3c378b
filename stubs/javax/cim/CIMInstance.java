/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.cim;

import java.util.Arrays;

public class CIMInstance {
	private final CIMObjectPath path;
	private final CIMProperty<?>[] properties;

	public CIMInstance(CIMObjectPath path, CIMProperty<?>[] properties) {
		this.path = path;
		this.properties = properties;
	}

	public CIMObjectPath getObjectPath() {
		return path;
	}

	public CIMProperty<?> getProperty(String name) {
		for (CIMProperty<?> p : properties)
			if (p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public Object getPropertyValue(String name) {
		CIMProperty<?> p = getProperty(name);
		return p == null ? null : p.getValue();
	}

	public String toString() {
		return path + " " + Arrays.toString(properties);
	}
}
