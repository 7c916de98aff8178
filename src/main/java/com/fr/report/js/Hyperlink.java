/*
 * Marks an action that is a URL, built per request from the repository.
 */
package com.fr.report.js;

import com.fr.web.Repository;

/**
 * A JavaScript action that opens a URL.
 */
public interface Hyperlink extends JavaScript {

    public String createURL(Repository repository);
}
