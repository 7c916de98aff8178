/*
 * Holds an image for a header or footer and serializes it by hand: the image field is transient,
 * so writeObject appends it after the default fields wrapped in ImageSerializable, and readObject
 * reads it back in the same order.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An image in a header or footer.
 */
public class ImageHFElement extends HFElement {

    private static final long serialVersionUID = 1L;

    private transient Image image;

    public ImageHFElement() {
    }

    public ImageHFElement(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Writes null when there is no image, so readObject can tell the two cases apart.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(image == null ? null : new ImageSerializable(image));
    }

    /**
     * Must read exactly what writeObject wrote, in order; a null object restores a null image,
     * anything else is cast to ImageSerializable.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object o = in.readObject();
        image = o == null ? null : ((ImageSerializable) o).getImage();
    }
}
