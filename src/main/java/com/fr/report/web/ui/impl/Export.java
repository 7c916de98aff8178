/*
 * Builds the export drop-down button for the web toolbar. Five boolean flags, all true by default,
 * decide which export items it offers. The same flags are used in three ways: createMenuItems
 * turns the true ones into menu buttons, createChildConfig copies them into the JSON sent to the
 * client, and readXML and writeXML store them as attributes of one Buttons element. equals adds
 * the flags to the superclass comparison, so two instances that differ in only one flag are
 * unequal.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarMenuButton;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出下拉工具栏
 *
 */
public final class Export extends ToolBarMenuButton {
    /**
     * Each flag enables one menu item; the three excel flags map to the Excel, ExcelO and ExcelS
     * items in that order.
     */
    private boolean pdfAvailable    = true;
    private boolean excelPAvailable = true;
    private boolean excelOAvailable = true;
    private boolean excelSAvailable = true;
    private boolean wordAvailable   = true;

    public Export() {
        super(Inter.getLocText("Export"), IconManager.EXPORT.getName());
    }

    public boolean isPdfAvailable() {
        return pdfAvailable;
    }

    public void setPdfAvailable(boolean pdfAvailable) {
        this.pdfAvailable = pdfAvailable;
    }

    public boolean isWordAvailable() {
        return wordAvailable;
    }

    public void setWordAvailable(boolean wordAvailable) {
        this.wordAvailable = wordAvailable;
    }

    public boolean isExcelPAvailable() {
        return excelPAvailable;
    }

    public void setExcelPAvailable(boolean excelPAvailable) {
        this.excelPAvailable = excelPAvailable;
    }

    public boolean isExcelOAvailable() {
        return excelOAvailable;
    }

    public void setExcelOAvailable(boolean excelOAvailable) {
        this.excelOAvailable = excelOAvailable;
    }

    public boolean isExcelSAvailable() {
        return excelSAvailable;
    }

    public void setExcelSAvailable(boolean excelSAvailable) {
        this.excelSAvailable = excelSAvailable;
    }

    /**
     * Items are added in a fixed order (PDF, Excel, ExcelO, ExcelS, Word) and any item whose flag
     * is false is skipped. With only pdf and word enabled the array is [PDF, Word]; with all flags
     * off it is an empty array, not null.
     */
    public Button[] createMenuItems() {
        List l = new ArrayList();
        if (pdfAvailable) {
            l.add(new PDF());
        }
        if (excelPAvailable) {
            l.add(new Excel());
        }
        if (excelOAvailable) {
            l.add(new ExcelO());
        }
        if (excelSAvailable) {
            l.add(new ExcelS());
        }
        if (wordAvailable) {
            l.add(new Word());
        }
        // The raw list is converted into a Button-typed array, so the cast to Button[] succeeds.
        return (Button[])l.toArray(new Button[l.size()]);
	}

	/**
	 * Starts from the superclass config and adds one key per flag, so the client sees the same
	 * flags that createMenuItems used.
	 */
	public JSONObject createChildConfig(Repository repository) throws JSONException {
		JSONObject json = super.createChildConfig(repository);
        json.put("pdfAvailable", isPdfAvailable());
        json.put("excelPAvailable", isExcelPAvailable());
		json.put("excelOAvailable", isExcelOAvailable());
		json.put("excelSAvailable", isExcelSAvailable());
        json.put("wordAvailable", isWordAvailable());
		return json;
	}

    public void readXML(XMLableReader reader) {
        // Only a child Buttons element is handled; any other tag is ignored and the flags keep
        // their current values.
        if (reader.isChildNode() && reader.getTagName().equals("Buttons")) {            
            String value = null;
            // A missing attribute leaves the current value, true by default, in place. A present
            // attribute is parsed with Boolean.valueOf, so only a case-insensitive "true" gives
            // true, while "yes" or "1" turn the flag off.
            if ((value = reader.getAttr("pdf")) != null)
                setPdfAvailable(Boolean.valueOf(value).booleanValue());
            if ((value = reader.getAttr("word")) != null)
                setWordAvailable(Boolean.valueOf(value).booleanValue());
            if ((value = reader.getAttr("excelP")) != null)
                setExcelPAvailable(Boolean.valueOf(value).booleanValue());
            if ((value = reader.getAttr("excelO")) != null)
                setExcelOAvailable(Boolean.valueOf(value).booleanValue());
            if ((value = reader.getAttr("excelS")) != null)
                setExcelSAvailable(Boolean.valueOf(value).booleanValue());
        }
    }

    /**
     * Writes all five flags every time, even when they are true, under the same attribute names
     * that readXML looks for.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Buttons")
                .attr("pdf", pdfAvailable)
                .attr("excelP", excelPAvailable)
                .attr("excelO", excelOAvailable)
                .attr("excelS", excelSAvailable)
                .attr("word", wordAvailable)
                .end();
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof Export))
            return false;
        Export export = (Export)o;
        return super.equals(o)
                && isExcelPAvailable() == export.isExcelPAvailable()
                && isExcelOAvailable() == export.isExcelOAvailable()
                && isExcelSAvailable() == export.isExcelSAvailable()
                && isPdfAvailable() == export.isPdfAvailable()
                && isWordAvailable() == export.isWordAvailable();
    }
}
