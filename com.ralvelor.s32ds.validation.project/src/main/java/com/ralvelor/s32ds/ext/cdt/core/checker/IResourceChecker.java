package com.ralvelor.s32ds.ext.cdt.core.checker;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * A check that runs on a workspace resource.
 */
public interface IResourceChecker {
	/**
	 * Checks the given resource.
	 * @param resource the resource to check
	 * @param monitor {@link IProgressMonitor}, may be {@code null}
	 * @return the status of the check
	 */
	IStatus check(IResource resource, IProgressMonitor monitor);
}
