/*
 * Tests three project checkers against real projects in the running workspace and asserts on the
 * statuses and markers they leave. Each test builds its projects with project(), writes launch,
 * prefs and .cproject files with write(), and counts markers with markers(). Projects reuse the
 * same names across tests, so deleteProjects must empty the workspace after each one. The indexer
 * test must wait for scheduled jobs before it reads .cproject back.
 */
package com.ralvelor.s32ds.ext.cdt.validation.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;
import com.ralvelor.s32ds.ext.ide.validation.core.LaunchConfigurationMarker;
import com.ralvelor.s32ds.ext.ide.validation.core.RefreshPolicyMarker;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CheckersTest {
	private static final String GROUP = "org.eclipse.debug.core.groups.GroupLaunchConfigurationType";
	/**
	 * The three placeholders are, in order, the launch type, the project attribute and the one
	 * mapped resource path.
	 */
	private static final String LAUNCH = "<launchConfiguration type=\"%s\">"
			+ "<stringAttribute key=\"org.eclipse.cdt.launch.PROJECT_ATTR\" value=\"%s\"/>"
			+ "<listAttribute key=\"org.eclipse.debug.core.MAPPED_RESOURCE_PATHS\"><listEntry value=\"%s\"/></listAttribute>"
			+ "</launchConfiguration>";
	/**
	 * Only Debug refreshes /Blinky: Release refreshes /Other and Test lists no resource, so a
	 * check of Blinky should mark exactly those two.
	 */
	private static final String REFRESH_SCOPE = "<storageModule moduleId=\"refreshScope\">"
			+ "<configuration configurationName=\"Debug\"><resource resourceType=\"PROJECT\" workspacePath=\"/Blinky\"/></configuration>"
			+ "<configuration configurationName=\"Release\"><resource resourceType=\"PROJECT\" workspacePath=\"/Other\"/></configuration>"
			+ "<configuration configurationName=\"Test\"/></storageModule>";
	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

	/**
	 * Without this, a later project("Blinky", ...) would fail because a project of that name
	 * already exists.
	 */
	@AfterEach
	void deleteProjects() throws CoreException {
		for (IProject project : root.getProjects()) {
			project.delete(true, null);
		}
	}

	/**
	 * A null cproject leaves the project without .cproject; an empty string gives a bare
	 * "<cproject></cproject>" file.
	 */
	private IProject project(String name, boolean cNature, String cproject) throws CoreException {
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		description.setNatureIds(cNature ? new String[] { "org.eclipse.cdt.core.cnature" } : new String[0]);
		IProject project = root.getProject(name);
		project.create(description, null);
		project.open(null);
		if (cproject != null) {
			write(project.getFile(".cproject"), "<cproject>" + cproject + "</cproject>");
		}
		return project;
	}

	/**
	 * Branches because IFile.create fails on an existing file, and the indexer helper rewrites
	 * files in reused projects.
	 */
	private static IFile write(IFile file, String content) throws CoreException {
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/**
	 * Counts markers of exactly this type, not subtypes, and only on the resource itself, not on
	 * its children.
	 */
	private static int markers(IResource resource, String type) throws CoreException {
		return resource.findMarkers(type, false, IResource.DEPTH_ZERO).length;
	}

	@Test
	void launchConfigurationsOfAnotherProjectAreMarked() throws CoreException {
		IProject blinky = project("Blinky", true, "");
		blinky.getFolder("debug").create(true, true, null);
		// Named names another project, Mapped maps another project's path; each case alone is
		// expected to get one marker.
		IFile named = write(blinky.getFile("debug/Named.launch"), String.format(LAUNCH, GROUP, "Other", "/Blinky"));
		IFile mapped = write(blinky.getFile("Mapped.launch"), String.format(LAUNCH, GROUP, "Blinky", "/Other"));
		IFile t32 = write(blinky.getFile("T32.launch"),
				String.format(LAUNCH, CdtLaunchConfigurationChecker.LAUTERBACH_DELEGATE, "Blinky", "/Blinky"));
		IResourceChecker validator = new CdtProjectValidator();

		assertEquals(IStatus.WARNING, validator.check(blinky, null).getSeverity());
		// The second run reports OK even though the markers from the first run stay, as the next
		// two asserts show.
		assertEquals(IStatus.OK, validator.check(blinky, null).getSeverity());
		assertEquals(1, markers(named, LaunchConfigurationMarker.TYPE));
		assertEquals(1, markers(mapped, LaunchConfigurationMarker.TYPE));
		IMarker[] problems = t32.findMarkers(LaunchConfigurationMarker.PROBLEM_TYPE, false, IResource.DEPTH_ZERO);
		assertEquals(1, problems.length);
		// The T32 launch gets an error-type problem marker instead of a project marker.
		assertTrue(problems[0].getAttribute(IMarker.MESSAGE, "").contains("(missing plug-in)"));

		// Once both attributes name Blinky, a new check must remove the earlier marker.
		write(named, String.format(LAUNCH, GROUP, "Blinky", "/Blinky"));
		validator.check(blinky, null);
		assertEquals(0, markers(named, LaunchConfigurationMarker.TYPE));

		// Plain has no C nature, so its Other launch is left unmarked, and checking a single file
		// is OK too.
		IProject plain = project("Plain", false, null);
		IFile other = write(plain.getFile("Other.launch"), String.format(LAUNCH, GROUP, "Other", "/Other"));
		assertTrue(validator.check(plain, null).isOK());
		assertTrue(validator.check(named, null).isOK());
		assertEquals(0, markers(other, LaunchConfigurationMarker.TYPE));
	}

	@Test
	void configurationsThatDoNotRefreshTheProjectAreMarked() throws CoreException {
		IProject blinky = project("Blinky", true, REFRESH_SCOPE);
		IProject plain = project("Plain", false, REFRESH_SCOPE);
		IResourceChecker checker = new CdtRefreshPolicyChecker();
		// The check runs twice, yet only two markers remain afterwards, because addMarker first
		// deletes a marker of the same type and message.
		checker.check(blinky, null);
		assertEquals(IStatus.WARNING, checker.check(blinky, null).getSeverity());
		assertTrue(checker.check(plain, null).isOK());

		IMarker[] markers = blinky.findMarkers(RefreshPolicyMarker.TYPE, false, IResource.DEPTH_ZERO);
		String messages = Arrays.toString(Arrays.stream(markers).map(m -> m.getAttribute(IMarker.MESSAGE, "")).toArray());
		assertEquals(2, markers.length);
		// The spaces around each name match the configuration names inside the message without
		// matching other text.
		assertTrue(messages.contains(" Release ") && messages.contains(" Test ") && !messages.contains(" Debug "));
		assertEquals(0, markers(plain, RefreshPolicyMarker.TYPE));
	}

	private String cprojectAfterIndexerCheck(boolean cNature, String useActive) throws Exception {
		// The name combines both arguments, for example "Ptruefalse", so each call in one test
		// creates a separate project.
		IProject project = project("P" + cNature + useActive, cNature, "");
		if (!project.getFolder(".settings").exists()) {
			project.getFolder(".settings").create(true, true, null);
		}
		write(project.getFile(".settings/org.eclipse.cdt.core.prefs"),
				useActive == null ? "" : "indexer/useActiveBuildConfiguration=" + useActive);
		assertEquals(Status.OK_STATUS, new CdtProjectIndexerSettingsInitializer().check(project, null));
		CdtValidationApplication.joinScheduledJobs();
		return new String(project.getFile(".cproject").getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void indexerSettingsAreStoredInTheProjectDescription() throws Exception {
		// "true" maps to relation 2, the active configuration for the indexer, and "false" maps to
		// 1, independent configurations.
		assertTrue(cprojectAfterIndexerCheck(true, "true").contains("configurationRelations=\"2\""));
		assertTrue(cprojectAfterIndexerCheck(true, "false").contains("configurationRelations=\"1\""));
		// Without the setting, or without the C nature, .cproject must stay byte for byte as
		// written.
		assertEquals("<cproject></cproject>", cprojectAfterIndexerCheck(true, null));
		assertEquals("<cproject></cproject>", cprojectAfterIndexerCheck(false, "true"));
	}
}
