/*
 * Wraps one custom processor pane. populate hands that pane the attr's processor, and update
 * writes the pane's result back into the attr, replacing whatever processor the attr held.
 */
package com.fr.design.parameter;

import com.fr.dialog.BasicPane;
import com.fr.report.ReportParameterAttr;
import com.fr.report.parameter.CustomParameterProcessor;

import java.awt.BorderLayout;

/**
 * The parameter processor of a report: a unit processor (none, SQL condition, formula) for
 * each parameter the report may use.
 */
public class ParameterProcessorPane extends BasicPane {

    private CustomParameterProcessorPane customPane = new CustomParameterProcessorPane();

    public ParameterProcessorPane() {
        this.setLayout(new BorderLayout());
        this.add(customPane, BorderLayout.CENTER);
    }

    /**
     * The attr may be null, or have no custom processor yet.
     */
    public void populate(ReportParameterAttr attr) {
        // A processor of any other kind is treated like a missing attr: a fresh empty
        // CustomParameterProcessor is edited instead, and update then stores it.
        CustomParameterProcessor processor = attr != null && attr.getParameterProcessor() instanceof CustomParameterProcessor
                ? (CustomParameterProcessor) attr.getParameterProcessor() : new CustomParameterProcessor();
        customPane.populate(processor);
    }

    /**
     * The attr must not be null here, unlike in populate.
     */
    public void update(ReportParameterAttr attr) {
        attr.setParameterProcessor(customPane.update());
    }
}
