/*
 * Keeps a form report's submitters and value verifiers in order, runs the submitters, and saves
 * both lists in one ReportWriteAttr element. readXML appends one item per Submiter or
 * ValueVerifier child. writeXML writes the items back in list order, and clone copies every item.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.FormException;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.write.AbstractSubmiter;
import com.fr.report.write.ValueVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a form report does with the values filled in: the checks they must pass and the
 * submitters that write them back.
 */
public class ReportWriteAttr implements XMLable {

    private static final long serialVersionUID = 1L;

    private List submiterList = new ArrayList();
    private List valueVerifierList = new ArrayList();

    public void addSubmiter(AbstractSubmiter submiter) {
        submiterList.add(submiter);
    }

    public int getSubmiterCount() {
        return submiterList.size();
    }

    public AbstractSubmiter getSubmiter(int index) {
        return (AbstractSubmiter) submiterList.get(index);
    }

    public void addValueVerifier(ValueVerifier valueVerifier) {
        valueVerifierList.add(valueVerifier);
    }

    public int getValueVerifierCount() {
        return valueVerifierList.size();
    }

    public ValueVerifier getValueVerifier(int index) {
        return (ValueVerifier) valueVerifierList.get(index);
    }

    /**
     * Runs every submitter on the report.
     */
    public void submit(Report report, Map parameterMap) throws FormException {
        // Submitters run one at a time in the order they were added. The first failure stops the
        // loop, so later submitters never run and nothing here undoes the earlier ones.
        for (int i = 0; i < submiterList.size(); i++) {
            try {
                ((AbstractSubmiter) submiterList.get(i)).execute(report, parameterMap);
            } catch (FormException e) {
                // A FormException passes through unchanged, so its own message and type reach the
                // caller.
                throw e;
            } catch (Exception e) {
                // Any other exception, runtime ones included, is wrapped with its message and kept
                // as the cause, so callers only need to catch FormException.
                throw new FormException(e.getMessage(), e);
            }
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Submiter".equals(reader.getTagName())) {
                Object submiter = ReportXMLUtils.readXMLable(reader);
                // A null result is dropped, so the list holds no null entries for getSubmiter and
                // submit to cast.
                if (submiter != null) {
                    submiterList.add(submiter);
                }
            } else if ("ValueVerifier".equals(reader.getTagName())) {
                valueVerifierList.add(reader.readXMLObject(new ValueVerifier()));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // This writer opens its own element and closes it after both lists, so the caller does not
        // wrap it.
        writer.startTAG("ReportWriteAttr");
        for (int i = 0; i < submiterList.size(); i++) {
            // Each submitter is written under a Submiter element, the tag readXML routes back to
            // this list.
            ReportXMLUtils.writeXMLable(writer, (AbstractSubmiter) submiterList.get(i), "Submiter");
        }
        for (int i = 0; i < valueVerifierList.size(); i++) {
            // Each verifier writes itself; no wrapping element is added here.
            getValueVerifier(i).writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ReportWriteAttr attr = (ReportWriteAttr) super.clone();
        attr.submiterList = new ArrayList();
        for (int i = 0; i < submiterList.size(); i++) {
            // Each submitter and verifier is cloned, so the copy's lists share no items with the
            // source.
            attr.submiterList.add(((AbstractSubmiter) submiterList.get(i)).clone());
        }
        attr.valueVerifierList = new ArrayList();
        for (int i = 0; i < valueVerifierList.size(); i++) {
            attr.valueVerifierList.add(getValueVerifier(i).clone());
        }
        return attr;
    }
}
