/*
 * Launches the designer on the Swing event thread. It sets the look and feel and the install home,
 * then picks and registers the env. It builds and shows the main frame, then opens the remaining
 * arguments as templates through OpenReportPlugInIniter. While setting the env it also builds that
 * env's example database, logging a failure rather than stopping.
 */
package com.fr.start;

import com.fr.base.FRContext;
import com.fr.base.dav.LocalEnv;
import com.fr.design.DesignerEnvManager;
import com.fr.design.config.plugin.open.OpenReportPlugInIniter;
import com.fr.design.gui.core.DesignUtils;
import com.fr.design.mainframe.DesignerFrame;
import com.fr.web.ReportServlet;

import javax.swing.SwingUtilities;
import java.io.File;
import java.util.logging.Level;

/**
 * Starts the designer. The env is the one last used, else the WEB-INF folder of the first
 * argument that is a folder or of -Denv=DIR, by default examples/WebReport/WEB-INF; the other
 * arguments are templates to open.
 */
public class Designer {

    public static final String DEFAULT_ENV = "examples/WebReport/WEB-INF";

    public static void main(final String[] args) {
        // All start-up work runs on the Swing event thread, since it creates and shows Swing
        // windows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                start(args);
            }
        });
    }

    private static void start(String[] args) {
        DesignUtils.initLookAndFeel();
        if (System.getProperty("install.home") == null) {
            // the help (document/index.html) and the demo look for the install home
            System.setProperty("install.home", new File("").getAbsolutePath());
        }
        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
        // Log settings are loaded before the env is chosen, so messages from setCurrentEnv follow
        // them.
        DesignerEnvManager.loadLogSetting();
        String[] files = setCurrentEnv(envManager, args);

        DesignerFrame frame = new DesignerFrame();
        // shown first: a template window is selected only on a showing desktop
        frame.setVisible(true);
        new OpenReportPlugInIniter().run(files);
    }

    /**
     * Sets the current env and returns the arguments that name templates.
     */
    private static String[] setCurrentEnv(DesignerEnvManager envManager, String[] args) {
        String[] files = args;
        String given = System.getProperty("env");
        // Only the first argument is tested. With arguments [dir, a.cpt], dir becomes the given
        // env and [a.cpt] is returned; if the first argument is not a folder, every argument stays
        // a template.
        if (args.length > 0 && new File(args[0]).isDirectory()) {
            given = args[0];
            files = new String[args.length - 1];
            System.arraycopy(args, 1, files, 0, files.length);
        }
        String path = envManager.getCurEnvName() == null ? null : envManager.getEnvPath(envManager.getCurEnvName());
        // The last-used env wins only while its folder still exists; otherwise a folder argument,
        // then -Denv, then DEFAULT_ENV is used.
        if (path == null || !new File(path).isDirectory()) {
            path = given != null ? given : DEFAULT_ENV;
        }
        // Made absolute, so one folder is registered under one name whatever the working
        // directory.
        path = new File(path).getAbsolutePath();
        // Registered with its own path as its name, so the next start finds it as the current env.
        envManager.putEnv(path, path);
        envManager.setCurEnvName(path);
        FRContext.setCurrentEnv(new LocalEnv(path));
        try {
            // the example env's database, for the preview of its templates
            ReportServlet.makeExampleDatabase(new File(path, "resources/example.sql"));
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return files;
    }
}
