// Stand-in for CDT's core plug-in, which no registry serves: only the members that this project calls.
package org.eclipse.cdt.internal.core.settings.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

/**
 * Keeps the description of a C project in its {@code .cproject} file.
 */
public class CProjectDescriptionManager implements ICProjectDescriptionManager {
	private static final String CPROJECT = ".cproject"; //$NON-NLS-1$

	@Override
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		if (!CoreModel.hasCNature(project) || !project.getFile(CPROJECT).exists()) {
			return null;
		}
		return new Description(project);
	}

	@Override
	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		Document document = read(project);
		document.getDocumentElement().setAttribute("configurationRelations", //$NON-NLS-1$
				String.valueOf(((Description) description).relations));
		StringWriter xml = new StringWriter();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
		} catch (Exception e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
		project.getFile(CPROJECT).setContents(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)),
				IResource.KEEP_HISTORY, null);
	}

	/**
	 * @param project a project
	 * @return the parsed {@code .cproject} file of the project
	 * @throws CoreException when the file is missing or not XML
	 */
	public static Document read(IProject project) throws CoreException {
		IFile file = project.getFile(CPROJECT);
		try (InputStream in = file.getContents(true)) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new CoreException(Status.error(file.getFullPath() + ": " + e.getMessage(), e)); //$NON-NLS-1$
		}
	}

	private static final class Description implements ICProjectDescription {
		private final IProject project;
		private int relations;

		Description(IProject project) {
			this.project = project;
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public void setConfigurationRelations(int status) {
			relations = status;
		}
	}
}
