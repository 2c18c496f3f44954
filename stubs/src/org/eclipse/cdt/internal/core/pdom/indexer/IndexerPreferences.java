// Stand-in for CDT's core plug-in, which no registry serves: only the members that this project calls.
package org.eclipse.cdt.internal.core.pdom.indexer;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Indexer preferences of a project.
 */
public class IndexerPreferences {
	/**
	 * @param project a project
	 * @return the indexer preferences that the project sets
	 */
	public static Properties getProperties(IProject project) {
		Properties properties = new Properties();
		Preferences node = new ProjectScope(project).getNode("org.eclipse.cdt.core").node("indexer"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			for (String key : node.keys()) {
				properties.setProperty(key, node.get(key, null));
			}
		} catch (BackingStoreException e) {
			// unreadable preferences set nothing
		}
		return properties;
	}
}
