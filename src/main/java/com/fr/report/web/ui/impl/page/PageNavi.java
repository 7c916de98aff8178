/*
 * Builds a small page-navigation widget as a one-row report holding a page-number editor and a
 * total-pages label in two centered cells. Both inner widgets use script rendered with the content
 * panel's name in place of ${CP}. The label reacts to the panel's afterload event by showing the
 * total page count, and the editor's onContentPanelAfterLoad script enables it and fills in the
 * current page index. Pressing Enter in the editor asks the content panel to go to the typed page.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Style;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Composite;
import com.fr.report.web.ui.Label;
import com.fr.report.web.ui.ToolBarNumberEditor;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingConstants;

/**
 * 分页导航
 *
 */
public class PageNavi extends Composite {

    /**
     * 取得报表
     * @return 报表
     */
    public Report getReport() {
        // A new WorkSheet is built on each call, and the header and footer at index 0 are set to
        // null.
        Report report = new WorkSheet();
        report.setHeader(0, null);
        report.setFooter(0, null);
        Style cs = Style.DEFAULT_STYLE.deriveHorizontalAlignment(SwingConstants.CENTER);

        // Both cells share one centered style and hold Integer 0 as their value; the widget set on
        // each cell supplies its behaviour.
        CellElement editor = new DefaultCellElement(0, 0, 1, 1, new Integer(0));
        editor.setWidget(new PageNumberEditor());
        editor.setStyle(cs);

        CellElement label = new DefaultCellElement(1, 0, 1, 1, new Integer(0));
        label.setWidget(new PageNumberLabel());
        label.setStyle(cs);

        report.addCellElement(editor);
        report.addCellElement(label);

        // Both columns are 40 wide, which matches the width:40 style the editor adds to its own
        // JSON config.
        report.setColumnWidth(0, 40);
        report.setColumnWidth(1, 40);

        return report;
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof PageNavi))
            return false;
        return super.equals(o);
    }

    /**
     * 分页标签
     *
     */
    private static class PageNumberLabel extends Label {

        /**
         * The listener is bound to the content panel rather than to the label, so it runs on the
         * panel's afterload event.
         */
        public Listener[] createListeners(Repository repository) {
            return new Listener[]{
                    new Listener(WebContentUtils.getContentPanel(repository), "afterload",
                            new JavaScriptImpl(onContentPanelAfterLoad(repository)), false)
            };
        }
        private String onContentPanelAfterLoad(Repository repository) {
            // With reportTotalPage 12 the label reads "/12"; with 0 or an undefined total the
            // comparison fails and the label reads "/".
            return TemplateUtils.render(
                "if(${CP}.reportTotalPage>0)"
                        + "this.setText(\"/\"+${CP}.reportTotalPage); "
                        + "else this.setText(\"/\");",
                "CP", WebContentUtils.getContentPanel(repository)
            );
        }
    }

    /**
     * 分页编辑器
     *
     */
    private static class PageNumberEditor extends ToolBarNumberEditor {

        /**
         * The editor starts disabled and accepts only non-negative whole numbers; the afterload
         * script below enables it again.
         */
        private PageNumberEditor() {
            super();
            setAllowDecimals(false);
            setAllowNegative(false);
            setDisabled(true);
        }

        /**
         * Centered text and a width of 40 line the editor up with its 40-wide column.
         */
        public JSONObject createJSONConfig(Object widget, Repository repository) throws JSONException {
            return super.createJSONConfig(widget, repository).put("style", "text-align:center;width:40");
        }

        public Listener[] createListeners(Repository repository) {
            List l = new ArrayList();
            l.addAll(Arrays.asList(super.createListeners(repository)));
            // The afteredit script acts only on Enter. In JavaScript the "- 1" forces the value to
            // a number and the "+ 1" restores it, so a typed "5" reaches gotoPage as the number 5
            // rather than as a string.
            l.add(new Listener("afteredit",
                    new JavaScriptImpl(TemplateUtils.render(
                            "if(e.keyCode == $.keyCode.ENTER){${CP}.gotoPage(this.getValue() - 1 + 1)}",
                            "CP", WebContentUtils.getContentPanel(repository)
                    ))
            ));
            return (Listener[])l.toArray(new Listener[l.size()]);
        }

        protected String onContentPanelAfterLoad(Repository repository) {
            // Runs the superclass script first, then removes the disabled attribute set in the
            // constructor, then shows the content panel's currentPageIndex in the editor.
            return new StringBuffer()
                    .append(super.onContentPanelAfterLoad(repository))
                    .append(";this.$editorComponent.attr('disabled', false);")
                    .append(
                            TemplateUtils.render(
                                    "this.setValue((${CP}.currentPageIndex))",
                                    "CP", WebContentUtils.getContentPanel(repository)
                            )
                    ).toString();
        }
    }
}
