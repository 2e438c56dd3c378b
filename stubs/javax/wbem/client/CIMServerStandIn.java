/*
 * Stand-in for the CIM server (an SMI-S provider in front of a storage array),
 * which cannot be had here: an in-memory store that a caller fills with
 * instances and associations, and the client that WBEMClientFactory hands out over it.
 */
package javax.wbem.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;

public class CIMServerStandIn {
	private static final List<CIMInstance> instances = new ArrayList<CIMInstance>();
	private static final List<String[]> associations = new ArrayList<String[]>();

	public static synchronized void addInstance(CIMInstance instance) {
		instances.add(instance);
	}

	/* links two instances through an association of the given class, both ways */
	public static synchronized void addAssociation(String assocClass, CIMObjectPath a, CIMObjectPath b) {
		associations.add(new String[] { assocClass, a.toString(), b.toString() });
	}

	public static synchronized void clear() {
		instances.clear();
		associations.clear();
	}

	private static synchronized CIMInstance find(String path) {
		for (CIMInstance inst : instances)
			if (inst.getObjectPath().toString().equalsIgnoreCase(path))
				return inst;
		return null;
	}

	static class Client implements WBEMClient {
		public void initialize(CIMObjectPath path, Subject subject, Locale[] locales) {
		}

		public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep,
				boolean localOnly, boolean includeClassOrigin, String[] propertyList) {
			List<CIMInstance> result = new ArrayList<CIMInstance>();
			synchronized (CIMServerStandIn.class) {
				for (CIMInstance inst : instances) {
					CIMObjectPath op = inst.getObjectPath();
					if (op.getObjectName().equalsIgnoreCase(path.getObjectName())
							&& String.valueOf(op.getNamespace()).equalsIgnoreCase(String.valueOf(path.getNamespace())))
						result.add(inst);
				}
			}
			return iterate(result);
		}

		public CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath instancePath,
				String assocClass, String resultClass, String role, String resultRole,
				boolean includeClassOrigin, String[] propertyList) {
			List<CIMInstance> result = new ArrayList<CIMInstance>();
			String self = instancePath.toString();
			synchronized (CIMServerStandIn.class) {
				for (String[] assoc : associations) {
					if (assocClass != null && !assoc[0].equalsIgnoreCase(assocClass))
						continue;
					String other = assoc[1].equalsIgnoreCase(self) ? assoc[2]
							: assoc[2].equalsIgnoreCase(self) ? assoc[1] : null;
					CIMInstance inst = other == null ? null : find(other);
					if (inst != null && (resultClass == null
							|| inst.getObjectPath().getObjectName().equalsIgnoreCase(resultClass)))
						result.add(inst);
				}
			}
			return iterate(result);
		}

		public void close() {
		}

		private CloseableIterator<CIMInstance> iterate(List<CIMInstance> list) {
			final Iterator<CIMInstance> it = list.iterator();
			return new CloseableIterator<CIMInstance>() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public CIMInstance next() {
					return it.next();
				}

				public void close() {
				}
			};
		}
	}
}
