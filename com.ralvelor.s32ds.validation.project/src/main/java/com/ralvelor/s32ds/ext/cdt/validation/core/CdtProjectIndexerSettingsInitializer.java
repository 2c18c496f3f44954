/*
 * For a C project whose indexer properties contain the useActiveBuildConfiguration key, check
 * reads a writable project description, sets its configuration relations from that value and
 * leaves saving it to a background job. check returns OK as soon as the job is scheduled, so a
 * failed save shows only in the job's own status. Non-projects, projects without the C nature and
 * projects lacking the key are left unchanged.
 */
package com.ralvelor.s32ds.ext.cdt.validation.core;

import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.util.Properties;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.internal.core.pdom.indexer.IndexerPreferences;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Applies the project indexer option 'useActiveBuildConfiguration' to the
 * configuration relations of the CDT project description.
 */
public class CdtProjectIndexerSettingsInitializer implements IResourceChecker {
	private static final String USE_ACTIVE_BUILD_CONFIGURATION = "useActiveBuildConfiguration"; //$NON-NLS-1$
	private static final String SET_DESCRIPTION_TO_PROJECT = "set description to project"; //$NON-NLS-1$

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		if (resource instanceof IProject) {
			if (CoreModel.hasCNature((IProject) resource)) {
				IProject project = (IProject) resource;
				Properties properties = IndexerPreferences.getProperties(project);
				Object useActive = properties.get(USE_ACTIVE_BUILD_CONFIGURATION);
				if (useActive != null) {
					ICProjectDescriptionManager prjDescMgr = CCorePlugin.getDefault().getProjectDescriptionManager();
					// The true argument asks for a writable description, because its relations are
					// changed before it is saved.
					ICProjectDescription icProjectDescription = prjDescMgr.getProjectDescription(project, true);
					// The property is stored as text: "true" in any letter case gives 2, while
					// "false" or any other text gives 1.
					icProjectDescription.setConfigurationRelations(Boolean.valueOf((String) useActive) ? 2 : 1);
					// store the description asynchronously in a system job locking the workspace root
					Job job = new Job(SET_DESCRIPTION_TO_PROJECT) {
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							try {
								prjDescMgr.setProjectDescription(icProjectDescription.getProject(),
										icProjectDescription);
							} catch (CoreException e) {
								// This status is the job's result and never reaches the caller of
								// check, which has already returned.
								return e.getStatus();
							}
							return Status.OK_STATUS;
						}
					};
					IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
					// Using the workspace root as the rule makes the save wait for, and then
					// block, any job whose rule touches the workspace.
					job.setRule(root);
					job.setPriority(Job.INTERACTIVE);
					// A system job runs without being shown in the progress views.
					job.setSystem(true);
					job.schedule();
				}
			}
		}
		return Status.OK_STATUS;
	}
}
