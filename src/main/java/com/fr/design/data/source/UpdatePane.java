/*
 * Subclasses keep the object passed to populate and update writes into it, so populate comes
 * first.
 */
package com.fr.design.data.source;

import javax.swing.JPanel;

/**
 * A pane that edits an object in place: populate shows it, update writes the edits back into it.
 */
public abstract class UpdatePane extends JPanel {

    public abstract void populate(Object obj);

    public abstract void update();
}
