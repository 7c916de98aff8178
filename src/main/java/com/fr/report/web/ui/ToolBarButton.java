/*
 * Lets a subclass give the script of a button's click. createListeners appends a click listener
 * built from clickAction to the listeners that Button gives, so the script is built anew each time
 * the listeners are built.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

/**
 * A toolbar button whose click runs the script of clickAction.
 */
public abstract class ToolBarButton extends Button {

    public ToolBarButton(String text, String iconName) {
        super(text, iconName);
    }

    /**
     * The script the click runs.
     */
    protected abstract String clickAction(Repository repository);

    /**
     * clickAction is called once per call here with the page's repository, so its script may
     * depend on the page being built; Button's listeners come first.
     */
    public Listener[] createListeners(Repository repository) {
        return (Listener[]) ArrayUtils.addAll(super.createListeners(repository), new Listener[]{
                new Listener(EVENT_CLICK, new JavaScriptImpl(clickAction(repository)))
        });
    }
}
