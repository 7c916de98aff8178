/*
 * Configures a widget by the path of a report template. toWidget reads that template through the
 * current environment and, if it is a Report, stores it in the report field. It then returns an
 * anonymous composite widget that renders the report to HTML inside its JSON config. Because the
 * returned widgets read the outer report field, each later toWidget call changes what the earlier
 * widgets render. The path alone is persisted, as the element's text content, and it alone decides
 * equality.
 */
package com.fr.report.web.ui;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.util.logging.Level;

public class CombWidgetConfig extends AbstractWidgetConfig{
    /**
     * Only toWidget sets this, and every widget that toWidget returns reads it.
     */
    private Report report;
    private String reportPath;
    public CombWidgetConfig() {
        super();
    }

    public String getReportPath() {
        return reportPath;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }


    @Override
    public Widget toWidget() {
        ReportTemplate template = null;
        try {
            // A failed read is logged at WARNING level and leaves the template null.
            template = FRContext.getCurrentEnv().readTemplate(reportPath);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        // A null template, or any template that is not a Report, makes toWidget return null and
        // leaves the stored report unchanged.
        if (!(template instanceof Report)){
            return null;
        }
        report = (Report) template;

        return new Widget() {
            @Override
            public String getXType() {
                return "composite";
            }

            // This anonymous widget reports itself as an editor, whereas the Composite class
            // returns false.
            public boolean isEditor(){
                return true;
            }

            public Tag getTableTag(Repository repo) {
                // Falls back to an empty div when no report is stored; otherwise it renders the
                // report with FormCellWriter.
                return CombWidgetConfig.this.report == null ? new Tag("div") : HTMLWriterUtils.writeJSReport(CombWidgetConfig.this.report,0, new FormCellWriter(repo,0),repo);

            }
            @Override
            public String[] supportedEvents() {
                return new String[]{
                        Composite.EVENT_AFTERINIT,
                        Composite.EVENT_AFTERLOAD
                };
            }

            @Override
            public JSONObject createJSONConfig(Object o, Repository repo) throws JSONException {
                JSONObject jo = super.createJSONConfig(o, repo);
                jo.put("html", getTableTag(repo).toHtml());
                return jo;
            }
        };
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only character content is read, and any child tags are ignored.
        if(reader.isCharacters()){
            String path = reader.getContent();
            if(path != null){
                reportPath = path;
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.textNode(reportPath);
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof CombWidgetConfig)){
            return false;
        }else {
            CombWidgetConfig tmp = (CombWidgetConfig)obj;
            return ComparatorUtils.equals(tmp.reportPath,this.reportPath);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
