/*
 * A number editor that also listens to the page's content pane. After the user's listeners,
 * createListeners adds one on the pane's afterload event, whose script comes from
 * onContentPanelAfterLoad. A subclass overrides that method to run other script once the pane has
 * loaded.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.ActionUtils;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

/**
 * A number field on a toolbar, which acts when the page's content pane has loaded.
 */
public class ToolBarNumberEditor extends NumberEditor {

    public ToolBarNumberEditor() {
    }

    /**
     * The user's listeners and one on the content pane's afterload event, running
     * onContentPanelAfterLoad.
     */
    public Listener[] createListeners(Repository repository) {
        // The pane is named by the expression WebContentUtils renders from this repository, so the
        // listener targets the pane of the current session.
        return (Listener[]) ArrayUtils.addAll(super.createListeners(repository), new Listener[]{
                new Listener(WebContentUtils.getContentPanel(repository), Composite.EVENT_AFTERLOAD,
                        new JavaScriptImpl(onContentPanelAfterLoad(repository)), false)
        });
    }

    /**
     * The script run when the content pane has loaded: it enables the editor.
     */
    protected String onContentPanelAfterLoad(Repository repository) {
        return ActionUtils.getEnableAction();
    }

    public boolean equals(Object obj) {
        return obj instanceof ToolBarNumberEditor && super.equals(obj);
    }
}
