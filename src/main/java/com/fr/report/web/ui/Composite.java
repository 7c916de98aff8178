/*
 * Base for widgets that embed a whole report in the page. Subclasses supply the report through
 * getReport. createJSONConfig renders it to HTML on each call and puts the markup under the "html"
 * key.
 */
package com.fr.report.web.ui;

import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.Report;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.chwriter.FormCellWriter;

public abstract class Composite extends Widget {

    public static final String EVENT_AFTERINIT = "afterinit";
    public static final String EVENT_AFTERLOAD = "afterload";

    //用来执行并得到需要的report
    public abstract Report getReport();

    public Tag getTableTag(Repository repo) {
        Report report = getReport();
        // getReport is called on every render. A null report yields an empty div rather than an
        // error.
        return report == null ? new Tag("div") : HTMLWriterUtils.writeJSReport(report, 0, new FormCellWriter(repo, 0), repo);

    }

    @Override
    public String[] supportedEvents() {
        // Returns only the init and load events; the superclass events are replaced, not extended.
        return new String[]{
                EVENT_AFTERINIT,
                EVENT_AFTERLOAD
        };
    }

    @Override
    public String getXType() {
        return "composite";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public JSONObject createJSONConfig(Object o, Repository repo) throws JSONException {
        JSONObject jo = super.createJSONConfig(o, repo);
        jo.put("html", getTableTag(repo).toHtml());

        return jo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Composite)) {
            return false;
        }

        return super.equals(o);
    }


}
