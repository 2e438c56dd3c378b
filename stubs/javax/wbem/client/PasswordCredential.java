/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.wbem.client;

public class PasswordCredential {
	private final char[] password;

	public PasswordCredential(String password) {
		this.password = password == null ? new char[0] : password.toCharArray();
	}

	public char[] getUserPassword() {
		return password;
	}
}
