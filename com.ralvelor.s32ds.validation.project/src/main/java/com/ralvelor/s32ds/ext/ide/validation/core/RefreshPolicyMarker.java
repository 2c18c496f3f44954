package com.ralvelor.s32ds.ext.ide.validation.core;

import com.ralvelor.s32ds.ext.cdt.validation.core.CdtProjectValidator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;

/**
 * Markers on projects whose refresh policy leaves the project out.
 */
public final class RefreshPolicyMarker {
	/** Marker type of a configuration whose refresh policy leaves the project out. */
	public static final String TYPE = CdtProjectValidator.BUNDLE_ID + ".refreshPolicyMarker"; //$NON-NLS-1$

	private RefreshPolicyMarker() {
	}

	/**
	 * Marks the project for the configuration; a marker already there for it is replaced.
	 * @return a WARNING status with the marker's message, or the error status
	 */
	public static IStatus createMarker(String configuration, IProject project, String projectName) {
		return LaunchConfigurationMarker.addMarker(project, TYPE, IMarker.SEVERITY_WARNING, "Refresh policy of configuration " //$NON-NLS-1$
				+ configuration + " does not refresh project " + projectName); //$NON-NLS-1$
	}
}
