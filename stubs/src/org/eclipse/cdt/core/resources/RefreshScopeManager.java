// Stand-in for CDT's core plug-in, which no registry serves: only the members that this project calls.
package org.eclipse.cdt.core.resources;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads which resources each build configuration refreshes, from the {@code refreshScope} storage module of
 * {@code .cproject}.
 */
public class RefreshScopeManager {
	private static final RefreshScopeManager INSTANCE = new RefreshScopeManager();

	/**
	 * @return the shared instance
	 */
	public static RefreshScopeManager getInstance() {
		return INSTANCE;
	}

	/**
	 * @param project a project
	 * @return configuration name to its refresh resources, each with its resource type; empty without a
	 *         readable {@code .cproject}
	 */
	public Map<String, Map<IResource, String>> getConfigurationToResourcesMap(IProject project) {
		Map<String, Map<IResource, String>> result = new LinkedHashMap<>();
		NodeList modules;
		try {
			modules = CProjectDescriptionManager.read(project).getElementsByTagName("storageModule"); //$NON-NLS-1$
		} catch (CoreException e) {
			return result;
		}
		IWorkspaceRoot root = project.getWorkspace().getRoot();
		for (int i = 0; i < modules.getLength(); i++) {
			Element module = (Element) modules.item(i);
			if (!"refreshScope".equals(module.getAttribute("moduleId"))) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			NodeList configurations = module.getElementsByTagName("configuration"); //$NON-NLS-1$
			for (int j = 0; j < configurations.getLength(); j++) {
				Element configuration = (Element) configurations.item(j);
				Map<IResource, String> resources = new LinkedHashMap<>();
				NodeList list = configuration.getElementsByTagName("resource"); //$NON-NLS-1$
				for (int k = 0; k < list.getLength(); k++) {
					Element resource = (Element) list.item(k);
					IPath path = IPath.fromOSString(resource.getAttribute("workspacePath")); //$NON-NLS-1$
					String type = resource.getAttribute("resourceType"); //$NON-NLS-1$
					resources.put("PROJECT".equals(type) ? root.getProject(path.lastSegment()) //$NON-NLS-1$
							: "FILE".equals(type) ? root.getFile(path) : root.getFolder(path), type); //$NON-NLS-1$
				}
				result.put(configuration.getAttribute("configurationName"), resources); //$NON-NLS-1$
			}
		}
		return result;
	}
}
