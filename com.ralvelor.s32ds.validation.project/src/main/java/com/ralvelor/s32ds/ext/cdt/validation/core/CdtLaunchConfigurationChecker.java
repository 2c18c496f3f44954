package com.ralvelor.s32ds.ext.cdt.validation.core;

import com.ralvelor.s32ds.ext.ide.validation.core.LaunchConfigurationMarker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

public class CdtLaunchConfigurationChecker {
	private static final String CONFIGURATION_PROJECT_NAME_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
	private static final String LAUNCH_FILE_EXTENSION = "launch"; //$NON-NLS-1$

	public final static String ATTR_MAPPED_RESOURCE = "org.eclipse.debug.core.MAPPED_RESOURCE_PATHS"; //$NON-NLS-1$
	public final static String ATTR_PRG_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$
	public static final String LAUTERBACH_DELEGATE = "com.lauterbach.trace32.debug.internal.core.T32LaunchConfigurationDelegate"; //$NON-NLS-1$

/**
 * Validates the launch configuration files of a CDT project and marks those
 * that refer to a different project (for example after a move, rename or copy).
 *
 * @param resource
 * @param monitor
 * @return status of the validation
 */
	public static IStatus checkLaunchConfiguration(IResource resource, IProgressMonitor monitor) {
		// Only projects that have a CDT project description are checked; any other resource, or a
		// project without a description, yields OK.
		if (resource instanceof IProject) {
			IProject project = (IProject) resource;
			ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, true);
			if (desc != null) {
				try {
					// files having extensions .launch
					List<IFile> listLaunchFiles = launchFilesFinder(resource);
					// A CoreException from scanning the project's members is returned as the
					// result status instead of being thrown.
					return launchValidation(listLaunchFiles, project, monitor);
				} catch (CoreException e) {
					return e.getStatus();
				}
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 * launch configuration file validation, add marker if problem
	 *
	 * @param listLaunchFiles
	 *            array of files with .launch extension
	 * @param project
	 *            current project
	 * @param monitor
	 *            {@link IProgressMonitor}
	 * @return status of function
	 */
	private static IStatus launchValidation(List<IFile> listLaunchFiles, IProject project, IProgressMonitor monitor) {
		// Collects the statuses of newly created markers and of unexpected errors, so it stays OK
		// when nothing is added.
		MultiStatus ms = new MultiStatus(CdtProjectValidator.BUNDLE_ID, 0, new String(), null);

		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		for (IFile launchFile : listLaunchFiles) {
			// Files that no longer exist are skipped without a status.
			if (launchFile.exists()) {
				ILaunchConfiguration launchConfiguration = launchManager.getLaunchConfiguration(launchFile);

				try {
					// Both checks always run; a mismatch in either one marks the file invalid.
					boolean isValid = true;
					if (!isValidProjectNameAttribute(launchConfiguration, project.getName())) {
						isValid = false;
					}
					if (!isValidProjectMappedResources(launchConfiguration, project.getName())) {
						isValid = false;
					}
					if (!isValid) {
						// An existing marker is kept and nothing is added to the status, so
						// repeated validation does not duplicate markers.
						if (!LaunchConfigurationMarker.containsMarker(launchFile)) {
							ms.add(LaunchConfigurationMarker.createMarker(launchFile, project, project.getName()));
						}
					} else {
						//in case of ***.launch file validation, we should delete the old markers
						LaunchConfigurationMarker.delete(launchFile);
					}

				} catch (CoreException e) {
					// When the error names the delegate class in LAUTERBACH_DELEGATE, the old
					// marker is replaced by a problem marker and nothing is added to the status.
					// Other errors are collected in the result.
					if (e.getMessage().contains(LAUTERBACH_DELEGATE)) {
						LaunchConfigurationMarker.delete(launchFile);
						LaunchConfigurationMarker.createMarkerProblem(launchFile, project,
								"missing specification of a launch type '" //$NON-NLS-1$
										+ LAUTERBACH_DELEGATE + "' (missing plug-in)"); //$NON-NLS-1$
					} else {
						ms.add(e.getStatus());
					}
				}
			}
		}
		return ms;
	}

	/**
	 * Returns {@code true} if the launch configuration responsible for a
	 * specific project. The two projects may be different in cases such as move
	 * (rename) or paste (copy) project. The procedure default case
	 * ({@code true}) in cases when attribute
	 * {@value #CONFIGURATION_PROJECT_NAME_ATTR} does not exist.
	 *
	 * @param launchConfiguration
	 *            The {@link ILaunchConfiguration} to validate.
	 * @param validValue
	 *            The name of the current project.
	 * @return {@code true} if the launch configuration can be used in current
	 *         project.
	 * @throws CoreException
	 *             in cases such as {@link ClassNotFoundException} in case of
	 *             missing binary (plugin) specified by delegate.
	 */
	private static boolean isValidProjectNameAttribute(ILaunchConfiguration launchConfiguration, String validValue)
			throws CoreException {
		boolean result = true;

		String projectNameAttribute = launchConfiguration.getAttribute(CONFIGURATION_PROJECT_NAME_ATTR,
				new String());
		// The attribute defaults to an empty string when it is missing, and an empty value counts
		// as valid.
		if (!projectNameAttribute.isEmpty()) { // in case of empty name, "some"
			// project will be selected when
			// opening
			result = validValue.equals(projectNameAttribute);
		}
		return result;
	}

	/**
	 * Returns {@code true} (in most cases) if the launch configuration
	 * responsible for a specific project. The two projects may be different in
	 * cases such as move (rename) or paste (copy) project. The procedure
	 * default case ({@code true}) in cases when attribute
	 * {@value #ATTR_MAPPED_RESOURCE} does not exist. A mapped resource path
	 * matches when it ends with the project name.
	 *
	 * @param launchConfiguration
	 *            The {@link ILaunchConfiguration} to validate.
	 * @param validValue
	 *            The name of the current project.
	 * @return {@code true} if at least one mapped resource path matches with
	 *         project name.
	 * @throws CoreException
	 *             in cases such as {@link ClassNotFoundException} in case of
	 *             missing binary (plugin) specified by delegate.
	 */
	private static boolean isValidProjectMappedResources(ILaunchConfiguration launchConfiguration, String validValue)
			throws CoreException {
		boolean result = true;

		List<String> listMappedResources = launchConfiguration.getAttribute(ATTR_MAPPED_RESOURCE, new ArrayList<String>());
		if (!listMappedResources.isEmpty()) {
			// Suffix match, so a path such as "/Old_Blinky" is accepted for project "Blinky". One
			// matching path is enough.
			result = listMappedResources.stream().anyMatch(e -> e.endsWith(validValue));
		}
		return result;
	}

	/**
	 * Collect all files having extension *.launch.
	 *
	 * @param resource
	 *            resource presented by {@code IContainer}
	 * @return Array of files having extension *.launch or empty list
	 * @throws CoreException
	 */
	private static List<IFile> launchFilesFinder(IResource resource) throws CoreException {
		List<IFile> files = new ArrayList<>();
		// The cast requires a container; this method is only called with a project or with a
		// folder found while recursing.
		for (IResource member : ((IContainer) resource).members()) {
			if (member instanceof IContainer) {
				files.addAll(launchFilesFinder(member));
			} else if (member instanceof IFile) {
				IFile file = (IFile) member;
				String fileExtension = file.getFileExtension();
				// Matched with contains, so an extension such as "launch" or "mylaunch" is
				// collected. Files without an extension are skipped.
				if (fileExtension != null && fileExtension.contains(LAUNCH_FILE_EXTENSION)) {
					files.add(file);
				}
			}
		}
		return files;
	}
}
