/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.wbem.client;

import java.util.Locale;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;

public interface WBEMClient {
	void initialize(CIMObjectPath path, Subject subject, Locale[] locales);

	CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep,
			boolean localOnly, boolean includeClassOrigin, String[] propertyList);

	CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath instancePath,
			String assocClass, String resultClass, String role, String resultRole,
			boolean includeClassOrigin, String[] propertyList);

	void close();
}
