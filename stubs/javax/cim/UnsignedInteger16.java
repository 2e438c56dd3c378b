/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.cim;

public class UnsignedInteger16 extends Number {
	private static final long serialVersionUID = 1L;
	private final int value;

	public UnsignedInteger16(int value) {
		if (value < 0 || value > 0xFFFF)
			throw new NumberFormatException("out of range: " + value);
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public long longValue() {
		return value;
	}

	public float floatValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
