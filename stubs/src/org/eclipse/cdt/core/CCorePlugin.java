// Stand-in for CDT's core plug-in, which no registry serves: only the members that this project calls.
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager;
import org.eclipse.core.resources.IProject;

/**
 * Entry point of the CDT core.
 */
public class CCorePlugin {
	private static final CCorePlugin DEFAULT = new CCorePlugin();
	private final ICProjectDescriptionManager manager = new CProjectDescriptionManager();

	/**
	 * @return the shared instance
	 */
	public static CCorePlugin getDefault() {
		return DEFAULT;
	}

	/**
	 * @return the manager of project descriptions
	 */
	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return manager;
	}

	/**
	 * @see ICProjectDescriptionManager#getProjectDescription(IProject, boolean)
	 */
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		return manager.getProjectDescription(project, write);
	}
}
