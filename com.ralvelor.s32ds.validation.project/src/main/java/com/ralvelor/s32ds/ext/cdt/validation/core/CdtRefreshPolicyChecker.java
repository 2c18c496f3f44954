/*
 * For a C project, each configuration's refresh resources are compared with the project name, and
 * a marker is created for each configuration where no resource has that name. Marker statuses
 * collect in one MultiStatus that carries the refresh-failed message and is returned even when
 * nothing was added. Non-projects and projects without the C nature give OK.
 */
package com.ralvelor.s32ds.ext.cdt.validation.core;

import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;
import com.ralvelor.s32ds.ext.cdt.internal.validation.core.Messages;
import com.ralvelor.s32ds.ext.ide.validation.core.RefreshPolicyMarker;

import java.util.function.Predicate;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.resources.RefreshScopeManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Checks the refresh policy of a CDT project: for each configuration whose refresh resources do not contain a
 * resource named like the project, a refresh policy marker is created.
 */
public class CdtRefreshPolicyChecker implements IResourceChecker {
	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		if (resource instanceof IProject) {
			if (CoreModel.hasCNature((IProject) resource)) {
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				String resourceName = resource.getName();
				// The project handle is taken again from the workspace root by the resource's
				// name.
				IProject project = root.getProject(resourceName);
				RefreshScopeManager rsm = RefreshScopeManager.getInstance();
				MultiStatus ms = new MultiStatus(CdtProjectValidator.BUNDLE_ID, 0, Messages.RefreshPolicyValidator_refresh_failed, null);
				rsm.getConfigurationToResourcesMap(project).forEach((config, map) -> {
					// Only names are compared, not paths, so a nested folder that has the
					// project's name also counts as a match.
					Predicate<IResource> namesAreEqual = res -> res.getName().equals(resourceName);
					// A configuration with no refresh resources matches nothing, so it also gets a
					// marker.
					boolean noneMatch = map.keySet().stream().noneMatch(namesAreEqual);
					if (noneMatch) {
						ms.add(RefreshPolicyMarker.createMarker(config, project, resourceName));
					}
				});
				return ms;
			}
		}
		return Status.OK_STATUS;
	}
}
