// Stand-in for CDT's core plug-in, which no registry serves: only the members that this project calls.
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

/**
 * The CDT description of a project.
 */
public interface ICProjectDescription {
	/**
	 * @return the project described
	 */
	IProject getProject();

	/**
	 * @param status how the configurations relate: 1 independent, 2 the active one is used for the indexer
	 */
	void setConfigurationRelations(int status);
}
