// Stand-in for CDT's core plug-in, which no registry serves: only the members that this project calls.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The C model.
 */
public class CoreModel {
	/**
	 * @param project a project
	 * @return {@code true} if the project is open and has the C nature
	 */
	public static boolean hasCNature(IProject project) {
		try {
			return project.hasNature("org.eclipse.cdt.core.cnature"); //$NON-NLS-1$
		} catch (CoreException e) {
			return false;
		}
	}
}
