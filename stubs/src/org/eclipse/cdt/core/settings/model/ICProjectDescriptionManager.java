// Stand-in for CDT's core plug-in, which no registry serves: only the members that this project calls.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Reads and stores the CDT descriptions of projects.
 */
public interface ICProjectDescriptionManager {
	/**
	 * @return the description, or {@code null} for a project that is not a CDT project
	 */
	ICProjectDescription getProjectDescription(IProject project, boolean write);

	/**
	 * Stores the description in the project.
	 */
	void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException;
}
