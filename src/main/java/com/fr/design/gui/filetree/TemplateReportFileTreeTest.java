/*
 * Opens a window with a TemplateReportFileTree in a scroll pane and binds it to a local env from
 * the env property. It then preselects the path named by the select property.
 */
package com.fr.design.gui.filetree;

import com.fr.base.dav.LocalEnv;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TemplateReportFileTreeTest {
	public static void main(String[] args) {
		test();
	}

	public static void test() {
		JFrame frm = new JFrame("Reportlet File Pane");
		JPanel jp = (JPanel) frm.getContentPane();
		jp.setLayout(new BorderLayout());
		TemplateReportFileTree tree = new TemplateReportFileTree();
		jp.add(new JScrollPane(tree), BorderLayout.CENTER);
		tree.refreshEnv(new LocalEnv(
				System.getProperty("env", "examples/WebReport/WEB-INF")));
		// This is called after refreshEnv, once the tree is bound to an env.
		tree.selectPath(System.getProperty("select", "grouped.cpt"));
		frm.setSize(600, 400);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.setVisible(true);
	}
}
