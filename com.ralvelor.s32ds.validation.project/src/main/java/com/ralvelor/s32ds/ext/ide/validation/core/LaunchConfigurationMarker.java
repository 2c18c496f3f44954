package com.ralvelor.s32ds.ext.ide.validation.core;

import com.ralvelor.s32ds.ext.cdt.validation.core.CdtProjectValidator;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Markers on launch configuration files.
 */
public final class LaunchConfigurationMarker {
	/** Marker type of a launch configuration that belongs to another project. */
	public static final String TYPE = CdtProjectValidator.BUNDLE_ID + ".launchConfigurationMarker"; //$NON-NLS-1$
	/** Marker type of a launch configuration that can't be read. */
	public static final String PROBLEM_TYPE = CdtProjectValidator.BUNDLE_ID + ".launchConfigurationProblem"; //$NON-NLS-1$

	private LaunchConfigurationMarker() {
	}

	/**
	 * @param launchFile a launch configuration file
	 * @return {@code true} if the file carries a launch configuration marker
	 */
	public static boolean containsMarker(IFile launchFile) {
		try {
			return launchFile.findMarkers(TYPE, false, IResource.DEPTH_ZERO).length > 0;
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Marks a launch configuration file of the project that belongs to another project.
	 * @return a WARNING status with the marker's message, or the error status
	 */
	public static IStatus createMarker(IFile launchFile, IProject project, String projectName) {
		return addMarker(launchFile, TYPE, IMarker.SEVERITY_WARNING,
				"Launch configuration " + launchFile.getName() + " does not belong to project " + projectName); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Removes the markers of both types from the launch configuration file.
	 */
	public static void delete(IFile launchFile) {
		try {
			launchFile.deleteMarkers(TYPE, false, IResource.DEPTH_ZERO);
			launchFile.deleteMarkers(PROBLEM_TYPE, false, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
			// the file is gone, and so are its markers
		}
	}

	/**
	 * Adds an error marker with the message to a launch configuration file that can't be read.
	 */
	public static void createMarkerProblem(IFile launchFile, IProject project, String message) {
		addMarker(launchFile, PROBLEM_TYPE, IMarker.SEVERITY_ERROR, message);
	}

	/**
	 * Adds a marker, replacing one of the same type and message.
	 * @return a WARNING status with the message, or the error status
	 */
	static IStatus addMarker(IResource resource, String type, int severity, String message) {
		try {
			for (IMarker marker : resource.findMarkers(type, false, IResource.DEPTH_ZERO)) {
				if (message.equals(marker.getAttribute(IMarker.MESSAGE))) {
					marker.delete();
				}
			}
			resource.createMarker(type, Map.of(IMarker.SEVERITY, severity, IMarker.MESSAGE, message));
			return new Status(IStatus.WARNING, CdtProjectValidator.BUNDLE_ID, message);
		} catch (CoreException e) {
			return e.getStatus();
		}
	}
}
