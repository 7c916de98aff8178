/*
 * A file chooser whose filter shows only image files by their extension.
 */
package com.fr.dialog.core;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser of images (png, jpg, gif, bmp).
 */
public class ImageFileChooser extends JFileChooser {

    public ImageFileChooser() {
        // The filter also accepts "jpeg", which the description does not list.
        // FileNameExtensionFilter compares extensions without regard to case.
        this.setFileFilter(new FileNameExtensionFilter("Images (*.png, *.jpg, *.gif, *.bmp)",
                new String[]{"png", "jpg", "jpeg", "gif", "bmp"}));
    }
}
