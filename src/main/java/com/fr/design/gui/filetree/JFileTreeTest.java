/*
 * Opens a Swing window for trying an EnvFileTree by hand, with the tree in a scroll pane in the
 * centre and one button above it. Which environment the tree shows is read from system properties,
 * each with a default. Pressing the button prints the env path of the selected file node to
 * standard output, or nothing when no node is selected.
 */
package com.fr.design.gui.filetree;

import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.design.web.dav.RemoteEnv;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JFileTreeTest {
	public static void main(String[] args) {
		frm();
	}

	private static void frm() {
		JFrame frm = new JFrame("测试JFileTree");
		JPanel jp = (JPanel)frm.getContentPane();
		jp.setLayout(new BorderLayout(4,2));
		// -Dserver shows the remote env's tree; else local2, which passes "reportlets" as the tree's
		// first argument, while remote and local build the tree with no arguments.
		final EnvFileTree fileTree = System.getProperty("server") != null ? remote() : local2();
		jp.add(new JScrollPane(fileTree), BorderLayout.CENTER);
		JButton jb = new JButton("enable");
		jp.add(jb, BorderLayout.NORTH);
		jb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The listener reads the selection at click time rather than when the frame is
				// built, which is why fileTree is final and captured here.
				FileNode fn = fileTree.getSelectedFileNode();
				if (fn != null) {
					System.out.println(fn.getEnvPath());
				}
			}
		});
		frm.setSize(600, 400);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.setVisible(true);
	}

	private static EnvFileTree remote() {
		EnvFileTree fileTree = new EnvFileTree();
		// Each connection setting falls back to its own default when its property is absent, so
		// setting only -Dserver is enough to pick this branch.
		fileTree.refreshEnv(new RemoteEnv(System.getProperty("server", "http://localhost:8079/WebReport/ReportServer"),
				System.getProperty("user", "root"), System.getProperty("password", "")));
		return fileTree;
	}

	private static EnvFileTree local() {
		EnvFileTree fileTree = new EnvFileTree();
		fileTree.refreshEnv(
			new LocalEnv(System.getProperty("env", "examples/WebReport/WEB-INF")));
		return fileTree;
	}

	private static EnvFileTree local2() {
		EnvFileTree fileTree = new EnvFileTree("reportlets", null, null);
		fileTree.refreshEnv(
			new LocalEnv(System.getProperty("env", "examples/WebReport/WEB-INF")));
		return fileTree;
	}
}
