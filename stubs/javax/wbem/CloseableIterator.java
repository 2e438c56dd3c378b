/* Stand-in for the JSR 48 WBEM client API, which no registry serves here: only the members this project calls. */
package javax.wbem;

import java.util.Iterator;

public interface CloseableIterator<E> extends Iterator<E> {
	void close();
}
