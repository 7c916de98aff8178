package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.util.ListSet;
import com.fr.chart.Chart;
import com.fr.chart.ChartCollection;
import com.fr.chart.ChartPainter;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.plot.CategoryPlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.core.define.SeriesListDefinition;
import com.fr.data.core.define.TableDataDefinition;
import com.fr.data.impl.ReportChartData;
import com.fr.data.impl.TopChartData;
import com.fr.report.cellElement.Formula;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SE extends SheetExecuter {
    
    /**
     * Resolves formulas in every chart's titles and axis alert values, then builds chart data for
     * the selected chart from the filter definition. The data is limited by the definition's top
     * category and value counts. A null or empty collection returns null.
     */
    private ChartPainter dealWithChart(BoxCE ce, ChartCollection cc) {
        if (cc == null || cc.getChartSize() == 0) {
            return null;
        }
        for (int i = 0; i < cc.getChartSize(); i++) {
            Chart chart = cc.getChart(i);
            dealWithChartTitle(chart.getTitle());
            Plot plot = chart.getPlot();
            if (plot instanceof CategoryPlot) {
                dealWithChartTitle(((CategoryPlot)plot).getCategoryAxis()
                                       .getTitle());
                ValueAxis va = ((CategoryPlot)plot).getValueAxis();
                dealWithChartTitle(va.getTitle());
                if (va.hasAlertValue()) {
                    va.setStartAlertVlaue(
                        dealAlertValueFormula(va.getStartAlertValue()));
                    va.setEndAlertVlaue(
                        dealAlertValueFormula(va.getEndAlertValue()));
                }
            } else if (plot instanceof XYScatterPlot) {
                XYScatterPlot scatterPlot = (XYScatterPlot)plot;
                ValueAxis ax = scatterPlot.getXAxis();
                dealWithChartTitle(ax.getTitle());
                if (ax.hasAlertValue()) {
                    ax.setStartAlertVlaue(
                        dealAlertValueFormula(ax.getStartAlertValue()));
                    ax.setEndAlertVlaue(
                        dealAlertValueFormula(ax.getEndAlertValue()));
                }
                ValueAxis ay = scatterPlot.getYAxis();
                dealWithChartTitle(ay.getTitle());
                if (ay.hasAlertValue()) {
                    ay.setStartAlertVlaue(
                        dealAlertValueFormula(ay.getStartAlertValue()));
                    ay.setEndAlertVlaue(
                        dealAlertValueFormula(ay.getEndAlertValue()));
                }
            } else if (plot instanceof RadarPlot) {
                dealWithChartTitle(((RadarPlot)plot).getRadarAxis().getTitle());
            } else if (plot instanceof StockPlot) {
                StockPlot sPlot = (StockPlot)plot;
                dealWithChartTitle(sPlot.getCategoryAxis().getTitle());
                ValueAxis va = sPlot.getPriceAxis();
                if (va.hasAlertValue()) {
                    va.setStartAlertVlaue(
                        dealAlertValueFormula(va.getStartAlertValue()));
                    va.setEndAlertVlaue(
                        dealAlertValueFormula(va.getEndAlertValue()));
                }
                dealWithChartTitle(va.getTitle());
                ValueAxis volumeAxis = sPlot.getVolumeAxis();
                // The volume axis is optional and is handled only when it is present.
                if (volumeAxis != null) {
                    if (volumeAxis.hasAlertValue()) {
                        volumeAxis.setStartAlertVlaue(
                            dealAlertValueFormula(volumeAxis.getStartAlertValue()));
                        volumeAxis.setEndAlertVlaue(
                            dealAlertValueFormula(volumeAxis.getEndAlertValue()));
                    }
                    dealWithChartTitle(volumeAxis.getTitle());
                }
            } else if (plot instanceof RangePlot) {
                RangePlot rPlot = (RangePlot)plot;
                ValueAxis va = rPlot.getValueAxis();
                dealWithChartTitle(va.getTitle());
                if (va.hasAlertValue()) {
                    va.setStartAlertVlaue(
                        dealAlertValueFormula(va.getStartAlertValue()));
                    va.setEndAlertVlaue(
                        dealAlertValueFormula(va.getEndAlertValue()));
                }
            }
        }
        // This is the default data for the selected chart's plot. It is replaced only when the
        // filter is one of the definition types handled below. Titles and alert values were
        // resolved for every chart, but data is built only for the selected one.
        ChartData cd = ChartDataModel.getChartData(
            cc.getSelectedChart().getPlot());
        // These stay -1 when the filter is a ChartDataDefinition or an unhandled type, and are
        // passed to TopChartData unchanged.
        int topCate = -1, topValue = -1;
        FilterDefinition filter = cc.getFilterDefinition();
        if (filter instanceof TableDataDefinition) {
            cd = ((TableDataDefinition)filter).createChartData();
            topCate = ((TableDataDefinition)filter).getTopCate();
            topValue = ((TableDataDefinition)filter).getTopValue();
        } else if (filter instanceof SeriesListDefinition) {
            cd = ((SeriesListDefinition)filter).createChartData(calculator);
            topCate = ((SeriesListDefinition)filter).getTopCate();
            topValue = ((SeriesListDefinition)filter).getTopValue();
        } else if (filter instanceof ReportDataDefinition) {
            ReportDataDefinition rep = (ReportDataDefinition)filter;
            topCate = rep.getTopCate();
            topValue = rep.getTopValue();
            if (rep.isBaseOnDataValueArea()) {
                // When a category or series name area is given, names, series and values come from
                // three separate areas. Otherwise a single area is split into headers and data.
                if (rep.getSeriesNameString() != null 
                    || rep.getCategoryNameString() != null) {
                    BoxCE[] categorys = parseString2BoxArray(rep
                        .getCategoryNameString(), ce);
                    BoxCE[] series = parseString2BoxArray(rep
                        .getSeriesNameString(), ce);
                    BoxCE[] values = parseString2BoxArray(rep
                        .getSeriesValueString(), ce);
                    Object[] cateValues = new Object[categorys.length];
                    int i = 0, length = categorys.length;
                    for (; i < length; i++) {
                        Object v = categorys[i].getValue();
                        // A Formula whose result is still null is kept as the Formula object
                        // itself.
                        if (v instanceof Formula 
                            && ((Formula)v).getResult() != null) {
                            v = ((Formula)v).getResult();
                        }
                        cateValues[i] = v;
                    }
                    Object[] seriesVals = new Object[series.length];
                    i = 0;
                    length = series.length;
                    for (; i < length; i++) {
                        Object v = series[i].getValue();
                        if (v instanceof Formula 
                            && ((Formula)v).getResult() != null) {
                            v = ((Formula)v).getResult();
                        }
                        seriesVals[i] = v;
                    }
                    // Repeated series names collapse so that each name appears once. The value
                    // groups below are built independently of this list.
                    ListSet list = new ListSet();
                    for (i = 0; i < seriesVals.length; i++) {
                        list.add(seriesVals[i]);
                    }
                    seriesVals = list.toArray();
                    // When pos is 1, value cells are grouped by row; otherwise they are grouped by
                    // column. The key list records each row or column the first time it is seen,
                    // so the data arrays follow the row-major order of the sorted cells. For
                    // example, with A1:B2 and pos 0, the groups are [A1, A2] and [B1, B2].
                    int pos = rep.getSeriesPos();
                    List key = new ArrayList();
                    Map map = new HashMap();
                    Integer t = null;
                    for (int j = 0; j < values.length; j++) {
                        if (pos == 1) {
                            t = new Integer(values[j].getRow());
                        } else {
                            t = new Integer(values[j].getColumn());
                        }
                        if (!map.containsKey(t)) {
                            key.add(t);
                            map.put(t, new ArrayList());
                        }
                        List list2 = (List)map.get(t);
                        Object v = values[j].getValue();
                        if (v instanceof Formula 
                            && ((Formula)v).getResult() != null) {
                            v = ((Formula)v).getResult();
                        }
                        list2.add(v);
                    }
                    Object[][] data = new Object[key.size()][];
                    for (i = 0; i < key.size(); i++) {
                        List values1 = (List)map.get(key.get(i));
                        data[i] = values1.toArray(new Object[values1.size()]);
                    }
                    cd = new ReportChartData(cateValues, seriesVals, data);
                } else {
                    // Single-area mode: the area is read row-major from the sorted cells, with
                    // va[0] as its top-left cell. Header rows and label columns are inferred from
                    // where values start, and col and row end up as the number of data columns and
                    // data rows.
                    BoxCE[] va = parseString2BoxArray(rep
                        .getSeriesValueString(), ce);
                    int pos = rep.getSeriesPos();
                    int col = 0, row = 0;
                    Object v = va[0].getValue();
                    int rowSpan = va[0].getRowSpan();
                    int colSpan = va[0].getColumnSpan();
                    // A numeric top-left cell means the whole area is data with no headers.
                    // Otherwise, the first non-null cell along the first row marks where the data
                    // columns begin. For example, with colSpan 4 and va[1] non-null, col = 3,
                    // leaving one label column. If none is found before the end of the row, one
                    // label column is assumed.
                    if (!(v instanceof Number)) {
                        for (int i = 1; i < colSpan; i++) {
                            if (va[i].getValue() != null) {
                                col = colSpan - i;
                                break;
                            }
                            if (i == colSpan - 1) {
                                col = colSpan - 1;
                                break;
                            }
                        }
                        // This scans down the first column in steps of colSpan. The first non-null
                        // cell at index j gives row = rowSpan - j / colSpan. For example, with
                        // colSpan 4, rowSpan 5 and va[4] non-null, row = 4, leaving one header
                        // row.
                        for (int j = colSpan; j < va.length; j = j + colSpan) {
                            if (va[j].getValue() != null) {
                                row = rowSpan - (j / colSpan);
                                break;
                            }
                            if (j == va.length - colSpan) {
                                row = rowSpan - (j / colSpan);
                                break;
                            }
                        }
                    } else {
                        col = colSpan;
                        row = rowSpan;
                    }
                    if (pos == 1) {
                        Object[] row_value = new Object[col];
                        int left = colSpan - col;
                        // With no header row, categories are numbered "1" to col.
                        if (row == rowSpan) {
                            for (int i = 0; i < col; i++) {
                                row_value[i] = new Integer(i + 1).toString();
                            }
                        } else if (row == rowSpan - 1) {
                            for (int i = left; i < colSpan; i++) {
                                Object co = va[i].getValue();
                                if (co != null) {
                                    row_value[i - left] = co.toString();
                                } else {
                                    row_value[i - left] = " ";
                                }
                            }
                        } else if (row < rowSpan - 1) {
                            for (int i = left; i < colSpan; i++) {
                                String cover = "";
                                for (int j = 0; j < rowSpan - row; j++) {
                                    Object co = va[i + j * colSpan].getValue();
                                    if (co != null) {
                                        cover += ("\r\n" + co.toString());
                                    } else {
                                        cover += ("\r\n" + " ");
                                    }
                                }
                                row_value[i - left] = cover;
                            }
                        }
                        Object[] col_value = new Object[row];
                        // This is the number of cells taken by header rows, which is also the
                        // index of the first cell of the first data row. For example, with 20
                        // cells, colSpan 4 and row 4, up = 4.
                        int up = va.length - colSpan * row;
                        // With no label column, each series is named by the localized
                        // "ChartF-Series" text plus its 1-based number.
                        if (col == colSpan) {
                            for (int i = 0; i < row; i++) {
                                col_value[i] = Inter.getLocText("ChartF-Series")
                                    + new Integer(i + 1).toString();
                            }
                        } else if (col == colSpan - 1) {
                            for (int j = up; j < va.length; j = j + colSpan) {
                                Object co = va[j].getValue();
                                if (co != null) {
                                    col_value[j / up - 1] = co.toString();
                                } else {
                                    col_value[j / up - 1] = " ";
                                }
                            }
                        } else if (col < colSpan - 1) {
                            for (int j = up; j < va.length; j = j + colSpan) {
                                String cover = "";
                                for (int i = 0; i < colSpan - col; i++) {
                                    Object co = va[j + i].getValue();
                                    if (co != null) {
                                        cover += ("\r\n" + co.toString());
                                    } else {
                                        cover += ("\r\n" + " ");
                                    }
                                }
                                col_value[j - up] = cover;
                            }
                        }
                        // This is the first data cell, after the header rows and the label
                        // columns. For example, with up 4 and left 1, start = 5, and data cell (i,
                        // j) is at start + j + i * colSpan.
                        int start = up + left;

                        int i, j;
                        List list = new ArrayList();
                        List oneRow = new ArrayList();

                        for (i = 0; i < row; i++) {
                            oneRow.clear();
                            for (j = 0; j < col; j++) {
                                // Non-numeric cells inside the data block become null, so text in
                                // the data area is never handed on as a value.
                                Object value = va[start + j + i * colSpan]
                                    .getValue();
                                if (value instanceof Number) {
                                    oneRow.add(value);
                                } else {
                                    oneRow.add(null);
                                }
                            }
                            // toArray copies the current contents, so clearing oneRow for the next
                            // row does not affect rows already added.
                            list.add(oneRow.toArray());
                        }
                        Object[][] data = (Object[][])list.toArray(
                            new Object[list.size()][]);
                        cd = new ReportChartData(row_value, col_value, data);
                    } else if (pos == 0) {
                        Object[] col_value = new Object[row];
                        int left = va.length - colSpan * row;
                        if (col == colSpan) {
                            for (int i = 0; i < row; i++) {
                                col_value[i] = new Integer(i + 1).toString();
                            }
                        } else if (col == colSpan - 1) {
                            for (int j = left; j < va.length; j = j + colSpan) {
                                Object co = va[j].getValue();
                                if (co != null) {
                                    col_value[j / left - 1] = co.toString();
                                } else {
                                    col_value[j / left - 1] = " ";
                                }
                            }
                        } else if (col < colSpan - 1) {
                            for (int j = left; j < va.length; j = j + colSpan) {
                                String cover = "";
                                for (int i = 0; i < colSpan - col; i++) {
                                    Object co = va[j + i].getValue();
                                    if (co != null) {
                                        cover += ("\r\n" + co.toString());
                                    } else {
                                        cover += ("\r\n" + " ");
                                    }
                                }
                                col_value[j - left] = cover;
                            }
                        }

                        Object[] row_value = new Object[col];
                        int up = colSpan - col;
                        if (row == rowSpan) {
                            for (int i = 0; i < col; i++) {
                                row_value[i] = Inter.getLocText("ChartF-Series")
                                    + new Integer(i + 1).toString();
                            }
                        } else if (row == rowSpan - 1) {
                            for (int i = up; i < colSpan; i++) {
                                Object co = va[i].getValue();
                                if (co != null) {
                                    row_value[i - up] = co.toString();
                                } else {
                                    row_value[i - up] = " ";
                                }
                            }
                        } else if (row < rowSpan - 1) {
                            for (int i = up; i < colSpan; i++) {
                                String cover = "";
                                for (int j = 0; j < colSpan - col; j++) {
                                    Object co = va[i + j * colSpan].getValue();
                                    if (co != null) {
                                        cover += ("\r\n" + co.toString());
                                    } else {
                                        cover += ("\r\n" + " ");
                                    }
                                }
                                row_value[i - up] = cover;
                            }
                        }
                        int start = up + left;

                        int i, j;
                        List list = new ArrayList();
                        List oneRow = new ArrayList();
                        for (i = 0; i < col; i++) {
                            oneRow.clear();
                            for (j = 0; j < row; j++) {
                                Object value = va[start + j * colSpan + i]
                                    .getValue();
                                if (value instanceof Number) {
                                    oneRow.add(value);
                                } else {
                                    oneRow.add(null);
                                }
                            }
                            list.add(oneRow.toArray());
                        }
                        Object[][] data = (Object[][])list.toArray(
                            new Object[list.size()][]);
                        cd = new ReportChartData(row_value, col_value, data);
                    }
                }
            } else {
                // Categories come from one cell reference or a literal string, and each series
                // entry contributes one or more series.
                List categoryList = new ArrayList();
                dealCellString(categoryList, rep.getCategoryNameString(), ce);
                Object[] categores = categoryList.toArray();
                ListSet seriesList = new ListSet();
                List vl = new ArrayList();
                List series = rep.getSeriesList();
                for (int i = 0; i < series.size(); i++) {
                    List valuesList = new ArrayList();
                    SeriesListDefinition.SeriesEntry se =
                        (SeriesListDefinition.SeriesEntry)series.get(i);
                    String seriesName = se.getSeriesName();
                    String nameArea = seriesName;
                    // A leading "=" is dropped before testing whether the name is a cell
                    // reference. Only the first ColumnRow parsed from it is validated.
                    if (seriesName.startsWith("=")) {
                        nameArea = seriesName.substring(1);
                    }
                    if (ColumnRow.validate(ChartUtils.convertStringToColumnRow(
                        nameArea)[0])) {
                        BoxCE[] seriesNameArray = parseString2BoxArray(
                            nameArea, ce);
                        // serNames removes repeats within this entry, while seriesList collects
                        // names across all entries.
                        ListSet serNames = new ListSet();
                        for (int j = 0; j < seriesNameArray.length; j++) {
                            String name = seriesNameArray[j]
                                .getValue().toString();
                            serNames.add(name);
                            seriesList.add(name);
                        }
                        for (int j = 0; j < serNames.size(); j++) {
                            List singleSeries = new ArrayList();
                            String valuesName = se.getValue().toString();
                            if (valuesName.startsWith("=")) {
                                valuesName = valuesName.substring(1);
                            }
                            BoxCE[] valuesArray = parseString2BoxArray(
                                valuesName, ce);
                            // frontLength is the number of values per distinct series name, and
                            // dateLength is the number of values per category. For example, 6
                            // value cells with 2 names and 3 categories give frontLength 3 and
                            // dateLength 2.
                            int frontLength = valuesArray.length
                                / serNames.size();
                            int dateLength = valuesArray.length
                                / categores.length;
                            // When there is one name cell per value cell but names repeat, the
                            // values are interleaved. In that case series j takes j, j +
                            // dateLength, and so on: with dateLength 2, series 0 takes 0, 2, 4 and
                            // series 1 takes 1, 3, 5. Otherwise each series takes a contiguous
                            // block, so series 1 takes 3, 4, 5.
                            if (seriesNameArray.length == valuesArray.length 
                                && serNames.size() < seriesNameArray.length) {
                                for (int k = 0; k < categores.length; k++) {
                                    Object value = valuesArray[j + k * dateLength]
                                        .getValue();
                                    // Here a Formula is always replaced by its result, even a null
                                    // one. This differs from the other readers in this class,
                                    // which keep the Formula when its result is null.
                                    if (value instanceof Formula) {
                                        singleSeries.add(((Formula)value)
                                            .getResult());
                                    } else {
                                        singleSeries.add(value);
                                    }
                                }
                                vl.add(singleSeries.toArray());
                            } else {
                                for (int k = 0; k < categores.length; k++) {
                                    Object value = valuesArray[k
                                        + j * frontLength].getValue();
                                    if (value instanceof Formula) {
                                        singleSeries.add(((Formula)value)
                                            .getResult());
                                    } else {
                                        singleSeries.add(value);
                                    }
                                }
                                vl.add(singleSeries.toArray());
                            }
                        }
                    } else {
                        // A literal series name is used as given, including any leading "=". Its
                        // values come from dealCellString.
                        seriesList.add(seriesName);
                        dealCellString(valuesList, se.getValue().toString(), ce);
                        vl.add(valuesList.toArray());
                    }
                }
                Object[] serimesNames = seriesList.toArray(
                    new Object[seriesList.size()]);
                Object[][] values = (Object[][])vl
                    .toArray(new Object[serimesNames.length][]);
                cd = new ReportChartData(categores, serimesNames, values);
            }
        } else if (filter instanceof ChartDataDefinition) {
            cd = ((ChartDataDefinition)filter).createChartData();
        }
        TopChartData tc = new TopChartData(cd, topCate, topValue);
        
        return tc != null ? cc.createChartPainter(tc) : null;
    }
    
    /**
     * Appends the values of the referenced cells to the list, using a Formula's result when it is
     * not null. If the string, after dropping a leading "=", is not a cell reference, the original
     * string is appended unchanged.
     */
    private void dealCellString(List list, String cellString, BoxCE ce) {
        String s = cellString;
        if (s != null && s.startsWith("=")) {
            s = s.substring(1);
        }
        if (ColumnRow.validate(ChartUtils.convertStringToColumnRow(s)[0])) {
            BoxCE[] categoryArray = parseString2BoxArray(s, ce);
            for (int i = 0; i < categoryArray.length; i++) {
                Object v = categoryArray[i].getValue();
                if (v instanceof Formula && ((Formula)v).getResult() != null) {
                    v = ((Formula)v).getResult();
                }
                list.add(v);
            }
        } else {
            list.add(cellString);
        }
    }
    
    /**
     * 根据一组区域（X1，Y1，X2，Y2）字符串获取到该组区域中所有的CELL
     * 
     * @param areas
     *            区域字符串，可为null,为null时返回长度为0的BoxCE[]
     * @param ce
     *            用于解析区域中cell的当前cell
     * @return 区域中的所有cell组成的一维数组，按行、列排序
     */
    private BoxCE[] parseString2BoxArray(String areas, BoxCE ce) {
        // Spans are measured from the first to the last parsed ColumnRow. For example, A1:C2 gives
        // rowSpan 2 and columnSpan 3.
        if (areas == null) {
            return new BoxCE[0];
        }
        ColumnRow[] _cr = ChartUtils.convertStringToColumnRow(areas);
        int length = _cr.length - 1;
        int rowSpan_ = _cr[length].getRow() - _cr[0].getRow() + 1;
        int columnSpan_ = _cr[length].getColumn() - _cr[0].getColumn() + 1;
        // The set drops cells reached through more than one reference, but it loses their order.
        // The sort below restores a fixed order.
        Set set = new HashSet();
        for (int i = 0; i < _cr.length; i++) {
            List l = Arrays.asList(resolveBoxColumnRowBoxArray(ce, _cr[i]));
            // A reference that resolves to no cell is given a placeholder with a null value. The
            // placeholder carries the span of the whole area.
            if (l.size() == 0) {
                BoxCE cell = new BoxCE(null, null);
                cell.setColumn(_cr[i].getColumn());
                cell.setColumnSpan(columnSpan_);
                cell.setRow(_cr[i].getRow());
                cell.setRowSpan(rowSpan_);
                set.add(cell);
            } else {
                set.addAll(l);
            }
        }
        BoxCE[] cl = (BoxCE[])set.toArray(new BoxCE[set.size()]);
        // The cells are sorted row-major, by row and then by column. Callers index the result as
        // row * colSpan + column, so this order must hold.
        Arrays.sort(cl, new Comparator() {
            
            public int compare(Object o1, Object o2) {
                BoxCE cel1 = (BoxCE)o1;
                BoxCE cel2 = (BoxCE)o2;
                int r = cel1.row - cel2.row;
                if (r != 0) {
                    return r;
                }
                return cel1.col - cel2.col;
            }
        });
        return cl;
    }
}
