package com.ralvelor.s32ds.ext.cdt.validation.core;

import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Headless start: loads the project folders given as arguments into the workspace, runs the checkers on each
 * project and prints the statuses and problem markers that they leave.
 */
public class CdtValidationApplication implements IApplication {
	private static final String[] SEVERITIES = { "INFO", "WARNING", "ERROR" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	@Override
	public Object start(IApplicationContext context) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IResourceChecker[] checkers = { new CdtProjectIndexerSettingsInitializer(), new CdtRefreshPolicyChecker(),
				new CdtProjectValidator() };
		List<IProject> projects = new ArrayList<>();
		List<IStatus> statuses = new ArrayList<>();
		for (String folder : (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS)) {
			IProjectDescription description = workspace.loadProjectDescription(
					IPath.fromFile(new File(folder).getAbsoluteFile()).append(IProjectDescription.DESCRIPTION_FILE_NAME));
			IProject project = workspace.getRoot().getProject(description.getName());
			if (!project.exists()) {
				project.create(description, null);
			}
			project.open(null);
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			projects.add(project);
			for (IResourceChecker checker : checkers) {
				statuses.add(checker.check(project, null));
			}
		}
		joinScheduledJobs();
		statuses.forEach(this::print);
		for (IProject project : projects) {
			for (IMarker marker : project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)) {
				System.out.println(marker.getResource().getFullPath() + " " //$NON-NLS-1$
						+ SEVERITIES[marker.getAttribute(IMarker.SEVERITY, 0)] + " " //$NON-NLS-1$
						+ marker.getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$
			}
		}
		workspace.save(true, null);
		return EXIT_OK;
	}

	/**
	 * Waits for the jobs that are waiting or running, such as those that the checks scheduled; the periodic jobs of
	 * the platform sleep and are not waited for.
	 * @throws InterruptedException when the wait is interrupted
	 */
	static void joinScheduledJobs() throws InterruptedException {
		for (Job job : Job.getJobManager().find(null)) {
			if (job.getState() != Job.SLEEPING) {
				job.join();
			}
		}
	}

	private void print(IStatus status) {
		if (status.isMultiStatus()) {
			for (IStatus child : status.getChildren()) {
				print(child);
			}
		} else if (!status.isOK()) {
			System.out.println(status);
		}
	}

	@Override
	public void stop() {
		// the checks run to their end
	}
}
