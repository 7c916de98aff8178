/*
 * Collects an env folder and a target path in a small form and turns them into a web archive. The
 * env path comes read-only from the current env and the target defaults to WebReport.war in the
 * user's home. generateWar passes both, with the running JVM's class path, to writeWar, which
 * writes web.xml, then the env folder, then the class path entries through the recursive add. One
 * set of entry names is shared by these steps, so the first file written under a name wins.
 */
package com.fr.design.tools;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.dialog.BasicDialog;
import com.fr.dialog.BasicPane;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the current env into a .war that a servlet container runs: the env's folder as the web
 * application's WEB-INF, a web.xml that maps ReportServlet and the security filter at the servlet
 * mapping, and the program's classes and libraries (of the class path, but the container's own)
 * under WEB-INF/classes and WEB-INF/lib.
 */
public class WarPackagePane extends BasicPane {

    private JTextField envField;
    private JTextField warField;

    public WarPackagePane() {
        this.setLayout(new BorderLayout());
        // Not editable, so the folder packed is the env that was current when the pane was built.
        envField = new JTextField(FRContext.getCurrentEnv().getPath());
        envField.setEditable(false);
        warField = new JTextField(new File(System.getProperty("user.home"), "WebReport.war").getPath());
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setSelectedFile(new File(warField.getText()));
                // Only an approved save dialog replaces the path; cancel keeps the previous one.
                if (chooser.showSaveDialog(WarPackagePane.this) == JFileChooser.APPROVE_OPTION) {
                    warField.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        JPanel war = new JPanel(new BorderLayout());
        war.add(warField, BorderLayout.CENTER);
        war.add(browse, BorderLayout.EAST);
        JPanel fields = new JPanel(new GridLayout(4, 1, 4, 4));
        fields.add(new JLabel("WEB-INF:"));
        fields.add(envField);
        fields.add(new JLabel("WAR:"));
        fields.add(war);
        this.add(fields, BorderLayout.NORTH);
    }

    public BasicDialog showWindow(Window owner) {
        return showWindow(owner, "WAR", 480, 200);
    }

    /**
     * Writes the .war of the pane's fields, and tells where or why not.
     */
    public void generateWar() {
        // The war path is trimmed, the env path taken as is; the JVM class path decides which
        // classes and jars are bundled.
        File war = new File(warField.getText().trim());
        try {
            writeWar(new File(envField.getText()), war, System.getProperty("java.class.path"));
            JOptionPane.showMessageDialog(this, war.getPath());
        } catch (Exception e) {
            // Any failure, including a folder without reportlets or resources, is logged and its
            // message shown in place of the path.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "WAR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the war of the WEB-INF folder; the folders of the class path go to WEB-INF/classes,
     * its jars to WEB-INF/lib, but those of the servlet API and Jetty, which the container has
     * (entries that are not there are left out, as a class path does).
     */
    public static void writeWar(File webInf, File war, String classPath) throws Exception {
        // The folder counts as an env if it has a reportlets or a resources subfolder; with
        // neither, the exception comes before any file is opened, so nothing is written.
        if (!new File(webInf, "reportlets").isDirectory() && !new File(webInf, "resources").isDirectory()) {
            throw new Exception(Inter.getLocText("Env") + " " + webInf);
        }
        // Prefixed with a slash and used as the url-pattern of both the filter and the servlet; a
        // mapping "report" gives "/report".
        String mapping = "/" + FRContext.getConfigManager().getServletMapping();
        String webXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">\n"
                + " <filter><filter-name>FRSecurityFilter</filter-name>"
                + "<filter-class>com.fr.privilege.filter.FRSecurityFilter</filter-class></filter>\n"
                + " <filter-mapping><filter-name>FRSecurityFilter</filter-name><url-pattern>" + mapping + "</url-pattern></filter-mapping>\n"
                + " <servlet><servlet-name>ReportServer</servlet-name><servlet-class>com.fr.web.ReportServlet</servlet-class>"
                + "<load-on-startup>0</load-on-startup></servlet>\n"
                + " <servlet-mapping><servlet-name>ReportServer</servlet-name><url-pattern>" + mapping + "</url-pattern></servlet-mapping>\n"
                + "</web-app>\n";
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war));
        // Entry names already written; ZipOutputStream rejects a duplicate name with an exception,
        // so every file is checked against this set first.
        Set names = new HashSet();
        try {
            // Registered first, so a web.xml inside the env folder is skipped and the generated
            // one is kept.
            names.add("WEB-INF/web.xml");
            out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
            out.write(webXml.getBytes("UTF-8"));
            // The env folder goes in before the class path, so its files take precedence over
            // class path files of the same entry name.
            add(out, webInf, "WEB-INF/", names);
            // With ":" as separator, a class path "lib/a.jar:classes" puts the jar at
            // WEB-INF/lib/a.jar and the contents of classes under WEB-INF/classes/.
            String[] entries = classPath == null ? new String[0] : classPath.split(File.pathSeparator);
            for (int i = 0; i < entries.length; i++) {
                File entry = new File(entries[i]);
                String name = entry.getName();
                if (entry.isDirectory()) {
                    add(out, entry, "WEB-INF/classes/", names);
                } else if (entry.isFile() && name.endsWith(".jar") && !name.startsWith("jetty-") && !name.startsWith("javax.servlet-api")) {
                    add(out, entry, "WEB-INF/lib/" + name, names);
                }
            }
        } finally {
            // Closing in finally releases the file even when an entry fails.
            out.close();
        }
    }

    /**
     * Adds the file, or the files under the folder, at the entry name (a folder's ends with "/");
     * of two files of a name, the first (as on a class path).
     */
    private static void add(ZipOutputStream out, File file, String name, Set names) throws Exception {
        // Recurses with each child's name appended; folders get a trailing slash so their children
        // nest below them, and no entry is written for a folder itself.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null for a folder that cannot be listed, which is then skipped.
            for (int i = 0; files != null && i < files.length; i++) {
                add(out, files[i], name + files[i].getName() + (files[i].isDirectory() ? "/" : ""), names);
            }
        } else if (names.add(name)) {
            out.putNextEntry(new ZipEntry(name));
            // The whole file is read into memory before it is written.
            out.write(Files.readAllBytes(file.toPath()));
        }
    }
}
