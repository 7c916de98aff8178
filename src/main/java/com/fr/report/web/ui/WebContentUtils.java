/*
 * Gives widgets one script expression for the content pane, so listeners built by different
 * widgets refer to the same pane.
 */
package com.fr.report.web.ui;

import com.fr.base.core.util.TemplateUtils;
import com.fr.web.Repository;

/**
 * Script pieces shared by the widgets of a report page.
 */
public class WebContentUtils {

    private WebContentUtils() {
    }

    /**
     * The JavaScript expression of the page's content pane, the one registered under the
     * session id: _g('sessionID').
     */
    public static String getContentPanel(Repository repository) {
        // The template is rendered against the repository's context, so a context whose sessionID
        // is 12 yields _g('12').
        return TemplateUtils.render("_g('${sessionID}')", repository.checkoutTplContext());
    }
}
