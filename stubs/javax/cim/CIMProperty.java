/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.cim;

public class CIMProperty<E> {
	private final String name;
	private final E value;

	public CIMProperty(String name, E value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public E getValue() {
		return value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
