/*
 * Turns the rows a cell receives into the groups it expands to.
 * dealwith_condition_group_sort_select_result pushes one row namespace and filters the rows by the
 * condition. It then builds groups by a summary function, a custom grouper, one group per row, or
 * equal values, optionally sorts them by value or by a formula, and keeps all groups, the first or
 * last n, or those passing a formula. Every condition and formula runs with the namespace moved to
 * the row at hand, so it can use that row's other columns. readXML matches the stored settings'
 * child tags by name.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.SingleRowNameSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * A cell value that expands into the values of a column of a data set. The rows given by the
 * parent cells are filtered by the condition, grouped (equal values together, every row alone,
 * or by the conditions of a custom grouper), sorted and selected. Column -1 (written "#0") is
 * the row number.
 */
public class DSColumn implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final int GROUP_NORMAL = 0;
    public static final int GROUP_LIST = 1;

    public static final int SORT_NONE = 0;
    public static final int SORT_ASC = 1;
    public static final int SORT_DESC = 2;

    /**
     * TOP and BOTTOM count groups, not rows, and use selectCount.
     */
    public static final int SELECT_ALL = 0;
    public static final int SELECT_TOP = 1;
    public static final int SELECT_BOTTOM = 2;
    // Keeps the groups for which the select formula is true.
    public static final int SELECT_FORMULA = 3;

    private String dsName;
    private TableDataColumn column;
    private Condition condition;
    // Takes all rows of the data set instead of those of the parents.
    private boolean reselect = false;
    private int groupType = GROUP_NORMAL;
    // When set, groups by its conditions instead of by groupType.
    private CustomGrouper grouper;
    // When set, the rows make one group whose value is the function of their values (a summary).
    private DataFunction function;
    private int sort = SORT_NONE;
    // The sort key of a group, "$$$" being its value; null sorts by the value itself.
    private String sortFormula;
    private int select = SELECT_ALL;
    /**
     * The number of groups kept by SELECT_TOP or SELECT_BOTTOM; the other modes ignore it.
     */
    private int selectCount;
    /**
     * Ignored unless select is SELECT_FORMULA; a null formula then keeps every group.
     */
    private String selectFormula;

    public DSColumn() {
    }

    public DSColumn(String dsName, TableDataColumn column) {
        this.dsName = dsName;
        this.column = column;
    }

    public String getDSName() {
        return dsName;
    }

    public void setDSName(String dsName) {
        this.dsName = dsName;
    }

    public TableDataColumn getColumn() {
        return column;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public boolean isReselect() {
        return reselect;
    }

    public void setReselect(boolean reselect) {
        this.reselect = reselect;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public CustomGrouper getGrouper() {
        return grouper;
    }

    public void setGrouper(CustomGrouper grouper) {
        this.grouper = grouper;
    }

    public DataFunction getFunction() {
        return function;
    }

    public void setFunction(DataFunction function) {
        this.function = function;
    }

    public int getSort() {
        return sort;
    }

    public String getSortFormula() {
        return sortFormula;
    }

    /**
     * Sets both at once; with SORT_NONE the formula is kept but no sorting runs.
     */
    public void setSort(int sort, String sortFormula) {
        this.sort = sort;
        this.sortFormula = sortFormula;
    }

    /**
     * selectCount and selectFormula are stored whatever the mode; each mode reads only its own
     * field.
     */
    public void setSelect(int select, int selectCount, String selectFormula) {
        this.select = select;
        this.selectCount = selectCount;
        this.selectFormula = selectFormula;
    }

    /**
     * Drops the advanced settings: sorting and selection.
     */
    public void clearAdvanced() {
        setSort(SORT_NONE, null);
        setSelect(SELECT_ALL, 0, null);
    }

    /**
     * The groups of the rows of the data set: filtered, grouped, sorted and selected in turn.
     */
    public Group[] dealwith_condition_group_sort_select_result(TableData tableData, int col, int[] rows, Calculator calculator) {
        // One namespace serves the whole call: each step moves it to a row with setRowIndex before
        // evaluating, instead of pushing a namespace per row.
        SingleRowNameSpace rowNameSpace = new SingleRowNameSpace(tableData, -1, null);
        calculator.pushNameSpace(rowNameSpace);
        try {
            if (condition != null) {
                IntList kept = new IntList();
                for (int i = 0; i < rows.length; i++) {
                    rowNameSpace.setRowIndex(rows[i]);
                    // The condition sees the column's value and, through the namespace set just
                    // above, the rest of the row.
                    if (condition.eval(valueAt(tableData, rows[i], col), calculator)) {
                        kept.add(rows[i]);
                    }
                }
                // From here on, rows holds only the kept indexes, in their original order; with no
                // condition, every row passes.
                rows = kept.toArray();
            }
            List groups = group(tableData, col, rows, calculator, rowNameSpace);
            if (sort != SORT_NONE) {
                sort(groups, calculator, rowNameSpace);
            }
            return select(groups, calculator, rowNameSpace);
        } finally {
            // Popping in finally leaves the calculator's namespace stack as the caller gave it,
            // even when a step throws.
            calculator.removeNameSpace(rowNameSpace);
        }
    }

    private List group(TableData tableData, int col, int[] rows, Calculator calculator, SingleRowNameSpace rowNameSpace) {
        List groups = new ArrayList();
        // A function takes precedence over a grouper and over groupType, and all rows become one
        // group. For example, rows 3, 5 and 9 give one group [3, 5, 9] whose value is what
        // function.run returns for their three values.
        if (function != null) {
            Object[] values = new Object[rows.length];
            for (int i = 0; i < rows.length; i++) {
                values[i] = valueAt(tableData, rows[i], col);
            }
            // With no rows, no group is made, so the function never runs on an empty array.
            if (rows.length > 0) {
                groups.add(new Group(rows, function.run(values)));
            }
        } else if (grouper != null) {
            ConditionGroup[] cgs = grouper.getConditionGroups();
            // members[j] stays null until group j gets a row, which marks the empty groups to skip
            // below.
            IntList[] members = new IntList[cgs.length];
            for (int i = 0; i < rows.length; i++) {
                rowNameSpace.setRowIndex(rows[i]);
                Object value = valueAt(tableData, rows[i], col);
                for (int j = 0; j < cgs.length; j++) {
                    // A group without a condition never matches. break stops at the first match,
                    // so a row meeting two conditions lands only in the earlier group.
                    if (cgs[j].getCondition() != null && cgs[j].getCondition().eval(value, calculator)) {
                        if (members[j] == null) {
                            members[j] = new IntList();
                        }
                        members[j].add(rows[i]);
                        break;
                    }
                }
            }
            // Groups come out in grouper order, not row order, and empty groups are left out; rows
            // that meet no condition are dropped.
            for (int j = 0; j < cgs.length; j++) {
                if (members[j] != null) {
                    groups.add(new Group(members[j].toArray(), cgs[j].getName()));
                }
            }
        } else if (groupType == GROUP_LIST) {
            // One group per row, keeping duplicates, so values A, B, A give three groups.
            for (int i = 0; i < rows.length; i++) {
                groups.add(new Group(new int[]{rows[i]}, valueAt(tableData, rows[i], col)));
            }
        } else {
            // Equal values together, in the order they first appear.
            Map map = new LinkedHashMap();
            for (int i = 0; i < rows.length; i++) {
                Object value = valueAt(tableData, rows[i], col);
                // Keys compare by equals and hashCode. Values A, B, A at rows 0, 1, 2 give A:[0,2]
                // followed by B:[1], and a null value forms its own group.
                IntList list = (IntList) map.get(value);
                if (list == null) {
                    list = new IntList();
                    map.put(value, list);
                }
                list.add(rows[i]);
            }
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                groups.add(new Group(((IntList) entry.getValue()).toArray(), entry.getKey()));
            }
        }
        return groups;
    }

    private void sort(List groups, Calculator calculator, SingleRowNameSpace rowNameSpace) {
        // Keys are computed once per group before sorting, so a sort formula runs n times rather
        // than once per comparison.
        final Object[] keys = new Object[groups.size()];
        Integer[] order = new Integer[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Group group = (Group) groups.get(i);
            keys[i] = sortFormula == null ? group.getValue() : evalForGroup(sortFormula, group, calculator, rowNameSpace);
            order[i] = Integer.valueOf(i);
        }
        // A sign of -1 reverses every comparison for SORT_DESC; any other kind sorts ascending.
        final int sign = sort == SORT_DESC ? -1 : 1;
        // A stable sort: groups with equal keys keep their order.
        Arrays.sort(order, new Comparator() {
            public int compare(Object o1, Object o2) {
                return sign * ComparatorUtils.compare(keys[((Integer) o1).intValue()], keys[((Integer) o2).intValue()]);
            }
        });
        // The reordered groups are copied back into the same list, because the caller keeps using
        // the list it passed in.
        List sorted = new ArrayList(keys.length);
        for (int i = 0; i < order.length; i++) {
            sorted.add(groups.get(order[i].intValue()));
        }
        groups.clear();
        groups.addAll(sorted);
    }

    private Group[] select(List groups, Calculator calculator, SingleRowNameSpace rowNameSpace) {
        int size = groups.size();
        // TOP and BOTTOM cut only when fewer than size groups are asked for. With 5 groups, top 3
        // keeps indexes 0 to 2, bottom 3 takes subList(2, 5), and top 7 keeps all five. A negative
        // count is treated as 0 and keeps nothing.
        if (select == SELECT_TOP && selectCount < size) {
            groups = groups.subList(0, Math.max(selectCount, 0));
        } else if (select == SELECT_BOTTOM && selectCount < size) {
            groups = groups.subList(size - Math.max(selectCount, 0), size);
        } else if (select == SELECT_FORMULA && selectFormula != null) {
            List kept = new ArrayList();
            for (int i = 0; i < size; i++) {
                Group group = (Group) groups.get(i);
                // Only Boolean.TRUE keeps a group; false, null, a non-Boolean result and a failed
                // evaluation all drop it.
                if (Boolean.TRUE.equals(evalForGroup(selectFormula, group, calculator, rowNameSpace))) {
                    kept.add(group);
                }
            }
            groups = kept;
        }
        // toArray copies the groups out, so the returned array does not depend on the sublist
        // view.
        return (Group[]) groups.toArray(new Group[groups.size()]);
    }

    /**
     * The formula on the first row of the group, with "$$$" its value; null on an error.
     */
    private static Object evalForGroup(String formula, Group group, Calculator calculator, SingleRowNameSpace rowNameSpace) {
        // An empty group leaves the namespace at row -1.
        rowNameSpace.setRowIndex(group.getArray().length == 0 ? -1 : group.getArray()[0]);
        CurrentValueNameSpace valueNameSpace = new CurrentValueNameSpace(group.getValue());
        // This namespace goes on top of the row namespace and comes off in finally, which leaves
        // the caller's namespace in place.
        calculator.pushNameSpace(valueNameSpace);
        try {
            return calculator.eval(formula);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, "error in formula " + formula + ": " + e.getMessage(), e);
            return null;
        } finally {
            calculator.removeNameSpace(valueNameSpace);
        }
    }

    private static Object valueAt(TableData tableData, int row, int col) {
        if (col == -1) {
            // Row indexes start at 0, so the "#0" column numbers rows from 1: row 0 gives 1, and
            // row 9 gives 10.
            return Integer.valueOf(row + 1);
        }
        try {
            // Any other negative column gives null without touching the data set.
            return col < 0 ? null : tableData.getValueAt(row, col);
        } catch (TableDataException e) {
            // A read error is logged, and the value becomes null instead of stopping the
            // expansion.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    public void readXML(XMLableReader reader) {
        // Everything is stored in child tags; the attribute pass of this element carries nothing
        // for this class.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Attributes".equals(tag)) {
            dsName = reader.getAttr("dsName");
            column = TableDataColumn.readXML(reader);
            // Boolean.valueOf gives true only for "true", ignoring case; a missing attribute gives
            // false.
            reselect = Boolean.valueOf(reader.getAttr("reselect")).booleanValue();
        } else if ("Condition".equals(tag)) {
            condition = DataXMLUtils.readCondition(reader);
        } else if ("Group".equals(tag)) {
            // parse turns a missing attribute into 0, which is the default for groupType, sort and
            // select.
            groupType = parse(reader.getAttr("type"));
            // The Group tag's children are read by an inline reader that fills grouper and
            // function on this object.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "CustomGrouper".equals(reader.getTagName())) {
                        grouper = (CustomGrouper) reader.readXMLObject(new CustomGrouper());
                    } else if (reader.isChildNode() && "Function".equals(reader.getTagName())) {
                        try {
                            // Only a class name is stored, so the function is rebuilt through its
                            // no-argument constructor; on failure the error is logged and function
                            // keeps its previous value.
                            function = (DataFunction) Class.forName(reader.getAttr("class")).newInstance();
                        } catch (Exception e) {
                            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                        }
                    }
                }
            });
        } else if ("Sort".equals(tag)) {
            sort = parse(reader.getAttr("type"));
            sortFormula = reader.getElementValue();
        } else if ("Select".equals(tag)) {
            select = parse(reader.getAttr("type"));
            selectCount = parse(reader.getAttr("count"));
            selectFormula = reader.getElementValue();
        }
    }

    private static int parse(String text) {
        // Non-numeric text makes Integer.parseInt throw NumberFormatException.
        return text == null ? 0 : Integer.parseInt(text);
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("dsName", dsName);
        TableDataColumn.writeXML(writer, column);
        if (reselect) {
            // reselect is written only when true, matching the false that a missing attribute
            // reads as.
            writer.attr("reselect", true);
        }
        writer.end();
        DataXMLUtils.writeXMLCondition(writer, condition);
        // The Group tag is written only when something differs from plain grouping, so a default
        // column has no Group tag and reads back with the defaults.
        if (groupType != GROUP_NORMAL || grouper != null || function != null) {
            writer.startTAG("Group").attr("type", groupType);
            if (grouper != null) {
                grouper.writeXML(writer);
            }
            if (function != null) {
                // Only the function's class name is written, so any state inside the function
                // object is not kept through XML.
                writer.startTAG("Function").attr("class", function.getClass().getName()).end();
            }
            writer.end();
        }
        if (sort != SORT_NONE) {
            // Sort and Select tags are likewise skipped at their defaults; when written, they
            // carry the count and formula whatever the mode.
            writer.startTAG("Sort").attr("type", sort).textNode(sortFormula).end();
        }
        if (select != SELECT_ALL) {
            writer.startTAG("Select").attr("type", select).attr("count", selectCount).textNode(selectFormula).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        DSColumn ds = (DSColumn) super.clone();
        if (column != null) {
            // column, condition and grouper are cloned, while function is shared with the copy.
            ds.column = (TableDataColumn) column.clone();
        }
        if (condition != null) {
            ds.condition = (Condition) condition.clone();
        }
        if (grouper != null) {
            ds.grouper = (CustomGrouper) grouper.clone();
        }
        return ds;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DSColumn)) {
            return false;
        }
        DSColumn ds = (DSColumn) obj;
        return ComparatorUtils.equals(dsName, ds.dsName) && ComparatorUtils.equals(column, ds.column)
                && ComparatorUtils.equals(condition, ds.condition) && reselect == ds.reselect && groupType == ds.groupType
                && ComparatorUtils.equals(grouper, ds.grouper) && ComparatorUtils.equals(function, ds.function) && sort == ds.sort && ComparatorUtils.equals(sortFormula, ds.sortFormula)
                && select == ds.select && selectCount == ds.selectCount && ComparatorUtils.equals(selectFormula, ds.selectFormula);
    }

    public int hashCode() {
        // Hashes only dsName, which equals always compares, so equal columns hash the same.
        return dsName == null ? 0 : dsName.hashCode();
    }

    public String toString() {
        // For data set "ds1", this gives "=ds1." followed by the column's own toString.
        return "=" + dsName + "." + column;
    }
}
