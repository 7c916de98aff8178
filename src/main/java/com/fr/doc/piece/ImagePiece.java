/*
 * Stands for an image: one character in the editor, and in HTML an img tag pointing at a copy of
 * the file in the output folder.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Tag;
import com.fr.doc.DocAttributes;

import java.io.File;

/**
 * An image; its text is the image file's path, absolute or relative to the project folder. In
 * the editor it is one character (an icon).
 */
public class ImagePiece extends AbstractPiece {

    public int getLength() {
        return 1;
    }

    /**
     * The image is copied to the output folder; the tag links the copy.
     */
    public Tag toHTML(DocAttributes docAttr) {
        File file = new File(getText());
        // A relative path is resolved against the project folder; without one it stays relative to
        // the process's working directory.
        if (!file.isAbsolute() && docAttr.getProjectDir() != null) {
            file = new File(docAttr.getProjectDir(), getText());
        }
        return new Tag("img").attr("src", docAttr.copyImage2OutDir(file.getPath())).attr("alt", "");
    }
}
