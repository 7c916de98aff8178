/*
 * Restricts EnvFileTree to the reportlets root through a filter given the cpt extension, and turns
 * the selected file into a path relative to that root.
 */
package com.fr.design.gui.filetree;

import com.fr.base.dav.FileNode;

public class TemplateReportFileTree extends EnvFileTree {

	public TemplateReportFileTree() {
		super("reportlets", null, new IOFileNodeFilter(new String[] { "cpt" }));
	}

	public void setSelectedTemplateReportPath(String envPath) {
		this.selectPath(envPath);
	}

	public String getSelectedTemplateReportPath() {
		FileNode currentFileNode = this.getSelectedFileNode();
		// No selection and a selected directory both give null, so a caller only ever gets a path
		// for a file.
		if (currentFileNode == null || currentFileNode.isDirectory()) {
			return null;
		}
		String envPath = currentFileNode.getEnvPath();
		// strip the leading "reportlets" directory from the env path
		if (envPath.startsWith("reportlets")) {
			// An env path of reportlets/a.cpt would come back as /a.cpt, keeping its leading
			// separator.
			return envPath.substring("reportlets".length());
		}
		return null;
	}
}
