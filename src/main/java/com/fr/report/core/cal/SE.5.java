package com.fr.report.core.cal;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ColumnRowLocation;
import com.fr.report.script.core.parser.ConditionalOrExpression;
import com.fr.report.script.core.parser.InterpreterError;
import com.fr.report.script.core.parser.LocationDim;
import com.fr.report.script.core.parser.UtilEvalError;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * calculate engine, can read report, calculate cell element from left to right and from up to down.
 */
public final class SE extends SheetExecuter {
    
    private int columnCount;
    
    /**
     * Indexed as [row][column].
     */
    private BEB[][] be_beb_2D;
    /**
     * Calculator attribute key for the map from each BE to its source rows; resolveXFunction and
     * resolveColumn both write to it.
     */
    private static final  Object BE_CC_ROWS_MAP ;
    private static final class BoxCE_Extend extends BoxCE {

        private static final long serialVersionUID = 1L;
        
        /**
         * Being transient, rows is null after deserialization.
         */
        transient int[] rows;
        
        BoxCE_Extend(int[] rows, Object value, BE from){
            super(value, from);
            this.rows = rows;
        }
        
        public String toString(){
            // hashCode tells apart boxes built from the same cell.
            return "CE:" + be_from.beb.columnrow_from() + "<" + hashCode() + ">";
        }
    }
    
    private interface PE {

    }


    private Object resolveXFunction(String table_name, ConditionalOrExpression[] args, char mark) {
        if (args.length == 0) {
          return null;
        }
        TableData td = __name2TableData(table_name);
        try {
            // Missing or empty table data, or a failure reading its size, yields null before any
            // rows are recorded for the BE.
            if (td == null || td.getColumnCount() == 0 || td.getRowCount() == 0) {
                return null;
            }
        } catch (TableDataException ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            return null;
        }
        PE pe = current_cc_PE();
        int[] rows;
        // Rows already bound to this same table data take precedence. Otherwise they come from the
        // current box or BE.
        if (calculator.getCurrentRowsTableData() != null && td == calculator.getCurrentRowsTableData().getTableData()) {
            rows = calculator.getCurrentRowsTableData().getRows();
        } else if (pe instanceof BoxCE) {
            rows = cc_ce_source((BoxCE)pe, td);
        } else {
            rows = cc_be_source((BE)pe, td);
        }
        BE be = last_cur_cc_BE();
        be.beb.sourceTableData = td;
        Map be_source_rows = (Map)calculator.getAttribute(BE_CC_ROWS_MAP);
        be_source_rows.put(be, rows);
        // Row -1 is replaced through setRowIndex before each evaluation in the filter and in the
        // per-row result.
        SingleRowNameSpace sr_ns = new SingleRowNameSpace(td, -1, null);
        calculator.pushNameSpace(sr_ns);
        if (args.length > 1) {
            rows = fn_source_filter(args[1], rows, sr_ns,  calculator);
            // The map is updated to the filtered rows, so rows dropped by the filter are no longer
            // recorded for this BE.
            be_source_rows.put(be, rows);
            if (rows.length == 0) {
                return null;
            }
        }
        if (args.length > 2) {
            // args[0] is the result expression and args[1] the filter; after them come pairs of
            // sort expression and flag. count = (args.length - 1) / 2, so 4 arguments give one key
            // with a flag, while 5 give two keys where the second has no flag and keeps the
            // default true.
            int count = (args.length - 1) / 2;
            ConditionalOrExpression[] fx_args = new ConditionalOrExpression[count];
            boolean[] sort_flags = new boolean[count];
            Arrays.fill(sort_flags, true);
            for (int k = 0; k < count; k++) {
                fx_args[k] = args[k * 2 + 2];
                if (k * 2 + 3 < args.length) {
                    ConditionalOrExpression fx_flag = args[k * 2 + 3];
                    try {
                        // Only a Boolean true counts as true, and any other value gives false. An
                        // evaluation error leaves the default true.
                        sort_flags[k] = Boolean.TRUE.equals(fx_flag.eval(calculator));
                    } catch (UtilEvalError err) {
                        final String message = "error happens at calculate formula\n"
                                                   + "formula expression is " + fx_flag
                                                   + "\n"
                                                   + "error message is " + err.getMessage();
                        FRContext.getLogger().log(Level.WARNING,
                            message, err);
                    }
                }
            }
            // The comparator is built over rows and sorts positions into it, so proxy holds
            // 0..n-1, which is mapped back to row numbers below. Arrays.sort on objects is stable,
            // so rows with equal keys keep their filtered order.
            ArraySerialComparator1 cmpt = new ArraySerialComparator1(fx_args, 
                 sort_flags, rows, calculator, sr_ns);
            Integer[] proxy = new Integer[rows.length];
            for (int k = 0; k < proxy.length; k++) {
                proxy[k] = new Integer(k);
            }
            Arrays.sort(proxy, cmpt);
            int[] new_rows = new int[rows.length];
            for (int k = 0; k < rows.length; k++) {
                new_rows[k] = rows[proxy[k].intValue()];
            }
            rows = new_rows;
        }
        Object[] result = fn_cc_ex_result(args[0], rows, td, sr_ns, calculator);
        calculator.removeNameSpace(sr_ns);
        // 'G' puts each run of equal results in one box; any other mark gives one box per row.
        if ('G' == mark) {
            return fn_gmark_rebuild_result(result, rows, be, td);
        } else {
            return fn_smark_rebuild_result(result, rows, be, td);
        }
    }

    private Object resolveColumnCount(String table_name,
            ConditionalOrExpression[] args) {
        TableData td = __name2TableData(table_name);
        try {
            return new Integer(td.getColumnCount());
        } catch (TableDataException ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
        return new Integer(0);
    }

    private Object resolveColumnName(String table_name,
            ConditionalOrExpression[] args) {

        // Returns an empty string when there is no argument.
        if (args.length != 0 && args[0] != null ) {
            ConditionalOrExpression  arg1 = args[0];
            Object columnIndex = null;
            try {
                columnIndex = arg1.eval(calculator);
            } catch (UtilEvalError e) {
                final String message = "error happens at calculate formula\n"
                    + "formula expression is " + arg1
                    + "\n"
                    + "error message is " + e.getMessage();
                FRContext.getLogger().log(Level.WARNING,
                    message, e);
            }
            String columnName=null;
            if(columnIndex instanceof Number) {
                int cIndex=((Number)(columnIndex)).intValue() - 1;
                TableData data = __name2TableData(table_name);
                try {
                    columnName=data.getColumnName(cIndex);
                } catch (TableDataException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            // A non-number index, a failed evaluation or a failed lookup falls back to the
            // expression text.
            if(columnName==null) columnName=arg1.toString();
            return columnName;
        }
        return "";
    }

    private Object resolveColumn(String table_name,
            ConditionalOrExpression[] args) {
        if (args.length < 1) {
            return null;
        }
        TableData td = __name2TableData(table_name);
        int column_index = fn_cc_column_index(args[0], td, calculator);
        PE pe = current_cc_PE();
        int[] rows;
        if (calculator.getCurrentRowsTableData() != null && td == calculator.getCurrentRowsTableData().getTableData()) {
            rows = calculator.getCurrentRowsTableData().getRows();
        } else if (pe instanceof BoxCE) {
            rows = cc_ce_source((BoxCE)pe, td);
        } else {
            rows = cc_be_source((BE)pe, td);
        }
        BE be = last_cur_cc_BE();
        be.beb.sourceTableData = td;
        Map be_source_rows = (Map)calculator.getAttribute(BE_CC_ROWS_MAP);
        be_source_rows.put(be, rows);
        Object[] result = new Object[rows.length];
        for (int k = 0; k < result.length; k++) {
            result[k] = DataUtils.getTableDataValue(td, rows[k], column_index);
        }
        return fn_smark_rebuild_result(result, rows, be, td);
    }

    private Object resolveValue(String table_name, ConditionalOrExpression[] args) {
        if (args.length < 2) {
            return null;
        }
        TableData td = __name2TableData(table_name);
        ConditionalOrExpression arg1 = args[0];
        ConditionalOrExpression arg2 = args[1];
        int row_index = Integer.MIN_VALUE;
        try {
            if(arg1!=null){
                Object tmp = arg1.eval(calculator);
                if (tmp instanceof Number) {
                    // The formula's row is 1-based, so 1 maps to 0. An unresolved row stays
                    // Integer.MIN_VALUE and is passed on as is.
                    row_index = ((Number)tmp).intValue() - 1;
                }
            }
        } catch (UtilEvalError e) {
            final String message = "error happens at calculate formula\n"
                + "formula expression is " + arg1
                + "\n"
                + "error message is " + e.getMessage();
            FRContext.getLogger().log(Level.WARNING,
                message, e);
        }
        return DataUtils.getTableDataValue(td, row_index, fn_cc_column_index(arg2, td, calculator));
    }

    private static int[] fn_source_filter(ConditionalOrExpression fx, 
            int[] source_rows, SingleRowNameSpace sr_ns, Calculator calculator) {
        // A null filter returns the same array. Rows whose filter evaluation fails are logged and
        // dropped, and the rest keep their order.
        if(fx != null) {
            IntList list = new IntList();
            for (int k = 0; k < source_rows.length; k++) {
                int row = source_rows[k];
                sr_ns.setRowIndex(row);
                try {
                    if(Boolean.TRUE.equals(fx.eval(calculator))){
                        list.add(row);
                    }
                } catch (UtilEvalError e) {
                    final String message = "error happens at calculate formula\n"
                        + "formula expression is " + fx
                        + "\n"
                        + "error message is " + e.getMessage();
                    FRContext.getLogger().log(Level.WARNING,
                        message, e);
                }
            }
            source_rows = list.toArray();
        }
        return source_rows;
    }

    private static Object[] fn_cc_ex_result(ConditionalOrExpression fx_first,
            int[] rows, TableData td, SingleRowNameSpace sr_ns, Calculator calculator) {
        Object[] result = new Object[rows.length];
        String rs_string = fx_first.toString();
        int column_index = Integer.MIN_VALUE;
        // The expression text is tried as a column name first, then its evaluated value. Only if
        // both fail is the expression evaluated once per row.
        if ((column_index = col_name_2_col_index(td, rs_string)) >= -1) {
            for (int k = 0; k < rows.length; k++) {
                result[k] = DataUtils.getTableDataValue(td, rows[k], column_index);
            }
            return result;
        } else {
            try {
                // If this evaluation fails or the value names no column, control falls through to
                // the per-row evaluation below.
                String column_name = fx_first.eval(calculator).toString();
                if ((column_index = col_name_2_col_index(td, column_name)) >= -1) {
                    for (int k = 0; k < rows.length; k++) {
                        result[k] = DataUtils.getTableDataValue(td, rows[k], column_index);
                    }
                    return result;
                }
            } catch (UtilEvalError err) {
                
            } catch (InterpreterError err) {
                
            }
        }
        for (int k = 0; k < rows.length; k++) {
            sr_ns.setRowIndex(rows[k]);
            try {
                result[k] = fx_first.eval(calculator);
            } catch (UtilEvalError e) {
                final String message = "error happens at calculate formula\n"
                        + "formula expression: \"" + fx_first + "\"" + "\n"
                        + "error message: " + e.getMessage();
                // The entry for this row stays null and the loop goes on.
                FRContext.getLogger().log(Level.WARNING, message, e);
            } catch (InterpreterError err) {
                final String message = "\"" + fx_first + "\"" 
                    + " can not be resolved as a column" + "\n"
                    + "formula expression: \"" + fx_first + "\"" + "\n"
                    + "error message: " + err.getMessage();
                FRContext.getLogger().log(Level.INFO, message, err);
                // Every entry, including rows already evaluated, is replaced with the expression
                // text.
                Arrays.fill(result, fx_first.toString());
                return result;
            }
        }
        return result;
    }

    /**
     * Returns Integer.MIN_VALUE unless the text is a plain word naming a column, or "#n" with n up
     * to the column count. "#n" is 1-based, so "#3" gives 2 and "#0" gives -1, which callers still
     * accept because they test for >= -1.
     */
    private static int col_name_2_col_index(TableData td, String column_name) {
        int column_index = Integer.MIN_VALUE;
        if (column_name.matches("^" + "\\w+" + "$")) {
            try {
                int col_cnt = td.getColumnCount();
                for (int i = 0; i < col_cnt; i++) {
                    String name = td.getColumnName(i);
                    if (ComparatorUtils.tableDataColumnNameEquals(column_name, name)) {
                        return i;
                    }
                }
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        } else if (column_name.matches("^" + "#" + "\\d+" + "$")) {
            int i = Integer.parseInt(column_name.substring(1));
            try {
                if (i <= td.getColumnCount()
                    && i >= 0) {
                    return i - 1;
                }
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        return column_index;
    }

    /**
     * Groups runs of consecutive equal results, not equal values overall. For example, results [a,
     * a, b, a] on rows [3, 4, 7, 9] give values [a, b, a] and row groups [3, 4], [7], [9].
     */
    private static Object fn_gmark_rebuild_result(Object[] result,
            int[] rows, BE be, TableData td) {
        List list = new ArrayList();
        List row_list = new ArrayList();
        Object tmp_result = null;
        IntList int_list = new IntList();
        for (int k = 0; k < result.length; k++) {
            Object column_result = result[k];
            if (k == 0) {
                tmp_result = column_result;
                list.add(column_result);
                int_list.add(rows[k]);
            } else {
                if (ComparatorUtils.equals(tmp_result, column_result)) {
                    int_list.add(rows[k]);
                } else {
                    row_list.add(int_list.toArray());
                    tmp_result = column_result;
                    list.add(column_result);
                    int_list.clear();
                    int_list.add(rows[k]);
                }
            }
        }
        // Closes the last run. With no results this adds one empty group, which is never used
        // because the box array is sized by the value list.
        row_list.add(int_list.toArray());
        // Boxes are created only once per BE. A later evaluation keeps the boxes built first, even
        // if its results differ.
        if (be != null
            && be.ce_array == null) {
            BoxCE_Extend[] be_array = new BoxCE_Extend[list.size()];
            for (int k = 0; k < be_array.length; k++) {
                be_array[k] = new BoxCE_Extend((int[])row_list.get(k), 
                    Primitive.NULL, be);
            }
            be.ce_array = be_array;
        }
        return new FArray(list);
    }

    /**
     * Gives one value and one single-row box per source row, in the order of rows.
     */
    private static Object fn_smark_rebuild_result(Object[] result,
            int[] rows, BE be, TableData td) {
        List list = new ArrayList();
        for (int i = 0; i < result.length; i++) {
            list.add(result[i]);
        }
        if (be != null
            && be.ce_array == null) {
            BoxCE_Extend[] be_array = new BoxCE_Extend[rows.length];
            for (int k = 0; k < be_array.length; k++) {
                be_array[k] = new BoxCE_Extend(new int[]{rows[k]}, Primitive.NULL, be);
            }
            be.ce_array = be_array;
        }
        return new FArray(list);
    }

    /**
     * Numbers are taken as 1-based positions. Other values are matched against column names
     * without the word check of col_name_2_col_index, and Integer.MIN_VALUE is returned when
     * nothing matches.
     */
    private static int fn_cc_column_index(ConditionalOrExpression arg,
            TableData td, Calculator calculator) {
        int column_index = Integer.MIN_VALUE;
        try {
            if(arg!=null){
                Object tmp = arg.eval(calculator);
                if (tmp instanceof Number) {
                    column_index = ((Number)tmp).intValue() - 1;
                } else if (tmp != null) {
                    String column_name = tmp.toString();
                    try {
                        int col_cnt = td.getColumnCount();
                        for (int i = 0; i < col_cnt; i++) {
                            String name = td.getColumnName(i);
                            if (ComparatorUtils.tableDataColumnNameEquals(column_name, name)) {
                                return i;
                            }
                        }
                    } catch (TableDataException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
            }
        } catch (UtilEvalError e) {
            final String message = "error happens at calculate formula\n"
                + "formula expression is " + arg
                + "\n"
                + "error message is " + e.getMessage();
            FRContext.getLogger().log(Level.WARNING,
                message, e);
        }
        return column_index;
    }

    private BoxCE resolveCEParentColumnRow(ColumnRow columnrow) {
        PE source;
        BoxCE ret_ce = null;
        // A current box takes precedence over current_cc_PE.
        BoxCE current_ce = current_cc_Box();
        if (current_ce != null) {
            ret_ce = findCEParent(current_ce, columnrow);
        } else {
            source = current_cc_PE();
            if (source instanceof BoxCE) {
                BoxCE ce = (BoxCE)source;
                ret_ce = findCEParent(ce, columnrow);
            } else if (source instanceof BE) {
                BE be = (BE)source;
                ret_ce = findBEParent(be, columnrow);
            }
        }
        return ret_ce;
    }

    private static BoxCE findBEParent(BE be, ColumnRow columnrow) {
        BoxCE ce = findCEParent((BoxCE)be.left, columnrow);
        if (ce != null) {
            return ce;
        }
        return findCEParent((BoxCE)be.up, columnrow);
    }

    /**
     * findCEParent and findBEParent recurse into each other. Each box is checked, then the left
     * chain is searched before the up chain, and the first box whose source cell is at columnrow
     * wins; null when none is found.
     */
    private static BoxCE findCEParent(BoxCE ce, ColumnRow columnrow) {
        if (ce == null) {
            return null;
        }
        BE be = ce.be_from;
        CellElement ce_from = be.get_ce_from();
        if (ce_from.getColumn() == columnrow.column
                && ce_from.getRow() == columnrow.row) {
            return ce;
        }
        return findBEParent(be, columnrow);
    }

    /**
     * Maps each cell on the left and up chains of the current source to the result index of the
     * box it sits under. The source is taken from a PE box first, then a PE BE, then the current
     * box.
     */
    private Map cc_columnrow_index_map_default() {
        Map map = new HashMap();
        PE source = current_cc_PE();
        if (source instanceof BoxCE) {
            BoxCE ce = (BoxCE)source;
            cc_ce_location(ce, map);
            return map;
        }
        if (source instanceof BE) {
            BE be = (BE)source;
            cc_be_location(be, map);
            return map;
        }
        BoxCE ce = current_cc_Box();
        if (ce != null) {
            cc_ce_location(ce, map);
        }
        return map;
    }

    private void cc_be_location(BE be, Map map) {
        cc_ce_location((BoxCE)be.left, map);
        cc_ce_location((BoxCE)be.up, map);
    }

    private void cc_ce_location(BoxCE ce, Map map) {
        if (ce == null) {
            return;
        }
        int index = ce.get_result_index();
        CellElement ce_from = ce.be_from.get_ce_from();
        // put overwrites, so a cell reached along more than one chain keeps the index from the
        // last visit.
        map.put(ColumnRow.valueOf(ce_from.getColumn(), ce_from.getRow()), new Integer(index));
        cc_be_location(ce.be_from, map);
    }

    private static int[] cc_location_columnrow_path_indexs(ColumnRowLocation lc, Map map, List la_path) {
        int index;
        LocationDim[] dims = lc == null ? new LocationDim[0] : lc.getDims();
        int len = la_path.size();
        int[] a_indexs = new int[len];
        for (int k = 0, cnt = len; k < cnt; k++) {
            a_indexs[k] = 0;
            ColumnRow tmp_cr = (ColumnRow)la_path.get(k);
            LocationDim dim = null;
            for (int i = 0; i < dims.length; i++) {
                if (dims[i].getColumnrow().equals(tmp_cr)) {
                    dim = dims[i];
                    break;
                }
            }
            Integer current_index = (Integer)map.get(tmp_cr);
            // A path cell the location does not name keeps the index of the box the current cell
            // sits under, or 0 (no constraint) when there is none.
            if (dim == null) {
                if (current_index != null) {
                    a_indexs[k] = current_index.intValue();
                }
            } else {
                if (current_index == null) {
                    index = 0;
                }else {
                  index = current_index.intValue();
                }
                // Op 1 moves forward from the current index by dim.getIndex() and op 2 moves back
                // by it. Any other op treats 0 as the current index and any other value as an
                // absolute 1-based position.
                switch (dim.getOp()) {
                    case 1:
                        a_indexs[k] = index + dim.getIndex();
                        break;
                    case 2:
                        a_indexs[k] = index - dim.getIndex();
                        break;
                    default:
                        if (dim.getIndex() == 0) {
                            a_indexs[k] = index;
                        } else {
                            a_indexs[k] = dim.getIndex();
                        }
                }
                // A computed position of 0 would mean "no constraint" to cc_be_array_from_path and
                // the left/up filters, so it becomes Integer.MAX_VALUE, which no box matches. For
                // example, current index 3 with op 2 and dim index 3 gives 0, and so selects
                // nothing rather than everything.
                if (a_indexs[k] == 0) {
                    a_indexs[k] = Integer.MAX_VALUE;
                }
            }
        }
        return a_indexs;
    }

    private BE[] cc_be_array_from_path(int[] a_indexs, List la_path) {
        // Candidates start as every BE of the first path cell. At each level they are replaced by
        // the sons picked from the ones that match.
        BE[] be_array = cc_be_list_all((ColumnRow)la_path.get(0));
        for (int k = 0; k < la_path.size(); k++) {
            ColumnRow tmp_cr = (ColumnRow)la_path.get(k);
            BEB tmp_beb = be_beb_2D[tmp_cr.row][tmp_cr.column];
            int index = a_indexs[k];
            List list = new ArrayList();
            // The last path cell only narrows the candidates to BEs of that cell; its own index is
            // not used here.
            if (k == la_path.size() - 1) {
                for (int i = 0; i < be_array.length; i++) {
                    BE be = be_array[i];
                    if (be.beb == tmp_beb) {
                            list.add(be);
                    }
                }
                be_array = (BE[])(list.toArray(new BE[list.size()]));
            } else {
                for (int i = 0; i < be_array.length; i++) {
                    BE be = be_array[i];
                    if (be.beb == tmp_beb) {
                        // Index 0 keeps every son. Positions outside 1..n and -n..-1 keep none
                        // from this BE.
                        if (index == 0) {
                            list.addAll(Arrays.asList(be.sons));
                        } else {
                            if (0 < index && index <= be.ce_array.length) {
                                // Each box of this BE is taken to own an equal, consecutive block
                                // of sons. With 3 boxes and 6 sons the step is 2, index 2 takes
                                // sons[2] and sons[3], and index -1 takes sons[4] and sons[5], the
                                // last block.
                                int step = be.sons.length / be.ce_array.length;
                                for (int j = 0; j < step; j++) {
                                    list.add(be.sons[(index - 1) * step + j]);
                                }
                            } else {
                                if (index < 0 && index + be.ce_array.length >= 0) {
                                    int step = be.sons.length / be.ce_array.length;
                                    for (int j = 0; j < step; j++) {
                                        list.add(be.sons[(index + be.ce_array.length) * step + j]);
                                    }
                                }
                            }
                        }
                    }
                }
                be_array = (BE[])(list.toArray(new BE[list.size()]));
            }
        }
        return be_array;
    }

    private BE[] cc_be_array_from_left(int[] a_indexs, BE[] be_array) {
        boolean exception = true;
        // When every index is 0 there is nothing to filter by, and the array is returned as is.
        for (int k = 0; k < a_indexs.length; k++) {
            if (a_indexs[k] != 0) {
                exception = false;
                break;
            }
        }
        if (exception) {
            return be_array;
        }
        List list = new ArrayList();
        boolean match_flag = true;
        for (int i = 0; i < be_array.length; i++) {
            BE be = be_array[i];
            BoxCE ce = (BoxCE)be.left;
            // The last index is not checked here. The walk begins at the one before it and follows
            // one left link per level.
            for (int off = a_indexs.length - 2; off >= 0; off--) {
                if (a_indexs[off] == 0
                    || ce.result_index == a_indexs[off]
                    || ce.result_index - ce.be_from.ce_array.length - 1 == a_indexs[off]) {
                    ce = (BoxCE)ce.be_from.left;
                } else {
                    match_flag = false;
                    break;
                }
            }
            if (match_flag) {
                list.add(be_array[i]);
            }
            match_flag = true;
        }
        return (BE[])(list.toArray(new BE[list.size()]));
    }

    private BE[] cc_be_array_from_up(int[] a_indexs, BE[] be_array) {
        boolean exception = true;
        for (int k = 0; k < a_indexs.length; k++) {
            if (a_indexs[k] != 0) {
                exception = false;
                break;
            }
        }
        if (exception) {
            return be_array;
        }
        List list = new ArrayList();
        boolean match_flag = true;
        for (int i = 0; i < be_array.length; i++) {
            BE be = be_array[i];
            BoxCE ce = (BoxCE)be.up;
            // Same matching as cc_be_array_from_left, but following up links.
            for (int off = a_indexs.length - 2; off >= 0; off--) {
                if (a_indexs[off] == 0
                    || ce.result_index == a_indexs[off]
                    || ce.result_index - ce.be_from.ce_array.length - 1 == a_indexs[off]) {
                    ce = (BoxCE)ce.be_from.up;
                } else {
                    match_flag = false;
                    break;
                }
            }
            if (match_flag) {
                list.add(be_array[i]);
            }
            match_flag = true;
        }
        return (BE[])(list.toArray(new BE[list.size()]));
    }

    private BE[] cc_be_list_all(ColumnRow columnrow) {
        BEB beb = getBEB5BEB2D(columnrow,false);
        return beb.get_be_array();
    }
}
