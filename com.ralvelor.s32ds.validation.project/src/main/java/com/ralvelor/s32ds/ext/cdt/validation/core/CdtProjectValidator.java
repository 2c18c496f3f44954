package com.ralvelor.s32ds.ext.cdt.validation.core;

import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Facade for CDT launch configuration validation.
 */
public class CdtProjectValidator implements IResourceChecker {
	/**
	 * Plug-in id used for the statuses that the checkers return.
	 */
	public static final String BUNDLE_ID = "com.ralvelor.s32ds.validation.project"; //$NON-NLS-1$

	/**
	 * Runs the launch configuration validation for the given resource.
	 * @param resource resource {@link IResource} selected by user.
	 * @param monitor {@link IProgressMonitor}
	 * @return The status of the launch configuration validation.
	 */
	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		// Only the launch configuration check runs here, and a resource that is not a project
		// yields OK.
		return CdtLaunchConfigurationChecker.checkLaunchConfiguration(resource, monitor);
	}

}
