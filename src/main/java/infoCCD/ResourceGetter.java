/*
 * Looks up a named resource through ResourceGetter's class loader, giving null when absent; the
 * constructor argument is ignored.
 */
package infoCCD;

import java.net.URL;

/**
 * Finds the program's resources on the class path.
 */
public class ResourceGetter {

	public ResourceGetter(int unused) {
	}

	public URL getResource(String name) {
		return ResourceGetter.class.getClassLoader().getResource(name);
	}
}
