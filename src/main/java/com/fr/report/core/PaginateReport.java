/*
 * Wraps a report, expected to be a WorkSheet, for pagination preview, adding a row int list and a
 * column int list that travel with it. generateReportPageIterator yields either one page covering
 * every row and column or a PaginateReportIterator over this object. Cell, row, column and float
 * edits all forward to the wrapped report. The two lists are transient, so they persist only
 * through writeXML and readXML, which write and read them as comma-separated text next to the
 * wrapped report.
 */
package com.fr.report.core;

import com.fr.base.core.FT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ArrayPageIterator;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageInfo;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkSheet;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.util.Iterator;
import java.util.Map;

/**
 * 分页预览的WorkSheet.
 *
 */
public class PaginateReport extends PackedReport {

    // be not necessary to serialize.
    private transient int[] oi_row_int_list;
    /**
     * Column counterpart of the row list above; both are assigned only by the constructor or
     * readXML.
     */
    private transient int[] oi_column_int_list;

    /**
     * 构造函数
     */
    public PaginateReport() {
        // packee stays null until readXML reads a Report child, so every forwarding method would
        // throw a NullPointerException before that.
        super(null);
    }

    /**
     * 根据给定的参数构造PaginateReport.
     * @param wsheet WorkSheet 工作表对象
     * @param row_int_list 行整数集
     * @param column_int_list 列整数集
     */
    public PaginateReport(WorkSheet wsheet, int[] row_int_list, int[] column_int_list) {
        super(wsheet);

        // The arrays are kept by reference, and the getters hand the same arrays back, so later
        // changes by any holder show through here.
        this.oi_row_int_list = row_int_list;
        this.oi_column_int_list = column_int_list;
    }

    /**
     * 获得行整数集.
     * @return 行集
     */
    public int[] get_row_oi_int_list() {
        return this.oi_row_int_list;
    }

    /**
     * 获得列整数集.
     * @return 列集
     */
    public int[] get_col_oi_int_list() {
        return this.oi_column_int_list;
    }


    public PageIterator generateReportPageIterator() {
        PageIterator rpi;

        // When the settings ask for a lonely page, a single ReportPage is built over row and
        // column spans from 0 to the full counts and wrapped in a one-element ArrayPageIterator;
        // otherwise PaginateReportIterator is given this object.
        if (ReportUtils.getReportSettings(packee).isLonelyPage()) {
            FT columnFR = new FT(0, getColumnCount());
            FT rowFt = new FT(0, getRowCount());

            ReportPage rp = new ReportPage(packee,
                                           new PageInfo(1),
                                           new FT[] { rowFt },
                                           new FT[] { columnFR },
                                           1, 1);

            rpi = new ArrayPageIterator(new ReportPage[] { rp });
        } else
            rpi = new PaginateReportIterator(this);

        return rpi;
    }

    public WorkSheet toWorkSheet() {
        // Throws ClassCastException if packee is some other Report type, for example one loaded by
        // readXML from a different class attribute.
        return (WorkSheet)this.packee;
    }

    public void addCellElement(CellElement ele) {
        // Edits forward straight to packee; the row and column lists are not adjusted when rows or
        // columns are inserted or removed.
        this.packee.addCellElement(ele);
    }

    public void addCellElement(CellElement ele, boolean merge) {
        this.packee.addCellElement(ele, merge);
    }


    public void addFloatElement(FloatElement ele) {
        this.packee.addFloatElement(ele);
    }

    public void bringFloatElementForward(FloatElement ele) {
        this.packee.bringFloatElementForward(ele);
    }

    public void bringFloatElementToFront(FloatElement ele) {
        this.packee.bringFloatElementToFront(ele);
    }

    public Iterator cellIterator() {
        return this.packee.cellIterator();
    }

    public Parameter[] getParameters() {
        return this.packee.getParameters();
    }

    public ReportTemplate execute(Map sessionIDInfo) {
        return this.packee.execute(sessionIDInfo);
    }


    public ReportTemplate execute4Write(Map sessionIDInfo) {
        return this.packee.execute4Write(sessionIDInfo);
    }

    public Iterator floatIterator() {
        return this.packee.floatIterator();
    }

    public CellElement getCellElement(int row, int column) {
        return this.packee.getCellElement(row, column);
    }

    public Object getCellValue(int row, int column) {
        return this.packee.getCellValue(row, column);
    }

    public Iterator getColumn(int columnIndex) {
        return this.packee.getColumn(columnIndex);
    }

    public int getColumnCount() {
        return this.packee.getColumnCount();
    }

    public FloatElement getFloatElement(String name) {
        return this.packee.getFloatElement(name);
    }

    public Iterator getRow(int rowIndex) {
        return this.packee.getRow(rowIndex);
    }

    public int getRowCount() {
        return this.packee.getRowCount();
    }

    public void insertColumn(int columnIndex) {
        this.packee.insertColumn(columnIndex);
    }

    public void insertRow(int rowIndex) {
        this.packee.insertRow(rowIndex);
    }

    public Iterator intersect(int top, int left, int bottom, int right) {
        return this.packee.intersect(top, left, bottom, right);
    }

    public void merge(int top, int left, int bottom, int right) {
        this.packee.merge(top, left, bottom, right);
    }

    public void removeAllCellElements() {
        this.packee.removeAllCellElements();
    }

    public void removeAllFloatElements() {
        this.packee.removeAllFloatElements();
    }

    public boolean removeCellElement(CellElement ele) {
        return this.packee.removeCellElement(ele);
    }

    public CellElement removeCellElement(int row, int column) {
        return this.packee.removeCellElement(row, column);
    }

    public void removeColumn(int columnIndex) {
        this.packee.removeColumn(columnIndex);
    }

    public FloatElement removeFloatElement(String name) {
        return this.packee.removeFloatElement(name);
    }

    public boolean removeFloatElement(FloatElement ele) {
        return this.packee.removeFloatElement(ele);
    }

    public void removeRow(int rowIndex) {
        this.packee.removeRow(rowIndex);
    }

    public void sendFloatElementBackward(FloatElement ele) {
        this.packee.sendFloatElementBackward(ele);
    }

    public void sendFloatElementToBack(FloatElement ele) {
        this.packee.sendFloatElementToBack(ele);
    }


    public void setCellValue(int row, int column, Object value) {
        this.packee.setCellValue(row, column, value);
    }

    /**
     * 从xml流中读取一个对象.
     * @param reader  XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // Each call handles one child element; tags other than the three below are ignored, and a
        // missing element value leaves the matching list unchanged.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("OIRowIntList")) {
                String sval = reader.getElementValue();
                if (sval != null) {
                    // A null or empty piece leaves its slot at 0, and non-numeric text makes
                    // Integer.parseInt throw NumberFormatException.
                    String[] sa = Utils.splitString(sval, ',');
                    this.oi_row_int_list = new int[sa.length];
                    for (int i = 0; i < sa.length; i++)
                        if (sa[i] != null && sa[i].length() > 0)
                            this.oi_row_int_list[i] = Integer.parseInt(sa[i]);
                }
            } else if (tagName.equals("OIColumnIntList")) {
                String sval = reader.getElementValue();
                if (sval != null) {
                    String[] sa = Utils.splitString(sval, ',');
                    this.oi_column_int_list = new int[sa.length];

                    for (int i = 0; i < sa.length; i++)
                        if (sa[i] != null && sa[i].length() > 0)
                            this.oi_column_int_list[i] = Integer.parseInt(sa[i]);
                }
            } else if (tagName.equals("Report")) {
                // The class attribute written by writeXML picks the Report implementation, which
                // then reads its own content from the element.
                Report rt = ReportXMLUtils.readReportFromClassName(reader.getAttr("class"));
                this.packee = (Report) reader.readXMLObject(rt);
            }
        }
    }

    /**
     * 把自己写到XML流中 .
     * @param writer  Writer 流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Both lists must be non-null here. Elements are written in the order row list, column
        // list, Report, using the tag names readXML expects. Example: a row list of {2,5,9} is
        // written as the text 2,5,9.
        writer.startTAG("OIRowIntList");

        StringBuffer sb = new StringBuffer();
        int length = this.oi_row_int_list.length;
        for (int i = 0; i < length; i++) {
            if (i != 0)
                sb.append(",");
            sb.append(this.oi_row_int_list[i]);
        }

        writer.textNode(sb.toString());
        //OIRowIntList结束
        writer.end();

        writer.startTAG("OIColumnIntList");

        StringBuffer splitter = new StringBuffer();
        length = this.oi_column_int_list.length;
        for (int i = 0; i < length; i++) {
            if (i != 0)
                splitter.append(",");
            splitter.append(this.oi_column_int_list[i]);
        }

        writer.textNode(splitter.toString());
        //OIColumnIntList结束
        writer.end();

        // Recording the runtime class lets readXML rebuild the same Report type.
        writer.startTAG("Report").attr("class", this.packee.getClass().getName());
        this.packee.writeXML(writer);
        writer.end(); // Report end.

    }

    /**
     * Clones the object.
     *
     * @return The clone.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // PackedReport.clone deep-clones packee, but the two int arrays are copied by reference,
        // so the clone shares them with the original.
        return super.clone();
    }
}
