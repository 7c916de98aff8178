/*
 * File chooser for templates that filters to .cpt and .xls files. When the current env is a
 * LocalEnv, it starts in that env's reportlets folder. It can be pointed at a FILE folder and
 * hands back the chosen file wrapped as a FILE.
 */
package com.fr.design.gui.xpane;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.dav.LocalEnv;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import java.io.File;

/**
 * The chooser of template files (.cpt, and .xls to import); it starts in the env's reportlets
 * folder unless told another directory.
 */
public class FILEChooserPane extends JFileChooser {

    public FILEChooserPane() {
        this.setFileFilter(new FileNameExtensionFilter(Inter.getLocText("Template") + " (*.cpt, *.xls)", new String[]{"cpt", "xls"}));
        if (FRContext.getCurrentEnv() instanceof LocalEnv) {
            this.setCurrentDirectory(new File(FRContext.getCurrentEnv().getPath(), "reportlets"));
        }
    }

    public static FILEChooserPane getInstance() {
        // Makes a new chooser on every call, so no state carries over between uses.
        return new FILEChooserPane();
    }

    /**
     * Opens the chooser in the folder, when it is one of the disk.
     */
    public void setCurrentDirectory(FILE dir) {
        // Only a disk folder can be opened; any other FILE, or a path that is not a directory,
        // leaves the chooser where it was.
        if (dir instanceof FileFILE && dir.isDirectory()) {
            this.setCurrentDirectory(new File(dir.getPath()));
        }
    }

    /**
     * The chosen file, null when none was chosen.
     */
    public FILE getSelectedFILE() {
        File file = this.getSelectedFile();
        return file == null ? null : new FileFILE(file);
    }
}
