/*
 * Opens a window whose whole content is a ReportletPane bound to a local env, taking the env
 * directory from the env system property or its default. Closing the window exits the program.
 */
package com.fr.design.gui.filetree;

import com.fr.base.dav.LocalEnv;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ReportletPaneTest {
	public static void main(String[] args) {
		test();
	}
	
	private static void test() {
		JFrame frm = new JFrame("Reportlet File Pane");
		JPanel jp = (JPanel)frm.getContentPane();
		jp.setLayout(new BorderLayout());
		ReportletPane reportletjp = new ReportletPane();
		jp.add(reportletjp, BorderLayout.CENTER);
		reportletjp.refreshEnv(new LocalEnv(
			System.getProperty("env", "examples/WebReport/WEB-INF")));
		frm.setSize(600, 400);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.setVisible(true);
	}
}
