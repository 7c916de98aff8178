package com.fr.report.core.cal;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.CellElement;
import com.fr.report.WorkSheet;
import com.fr.report.script.Calculator;
import com.fr.report.script.Function;
import com.fr.report.script.NameSpace;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.parser.CRAddress;
import com.fr.report.script.core.parser.ColumnRowLiteral;
import com.fr.report.script.core.parser.ColumnRowLocation;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.ConditionalOrExpression;
import com.fr.report.script.core.parser.DatasetFunctionCall;
import com.fr.report.script.core.parser.LocationDim;
import com.fr.report.script.core.parser.UtilEvalError;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public final class SE extends SheetExecuter {
    /** 是否使用优化计算, 为 false 时单元格区域引用直接返回空结果 */
    private static boolean advancedAnalysis = false;
    
    private WorkSheet report;
    private FamilyMember[][] genealogy;
    private List executing_columnrow_list = new ArrayList();
    private static final Object PE_CC_LIST;
    private static final Object BE_CC_ROWS_MAP;

    /**
     * Resolves "$"-prefixed cell names inside a filter condition, using the default location map.
     * It supplies no functions.
     */
    private class HiConNameSpace implements NameSpace {
        private Map default_columnrow_location_map;

        HiConNameSpace(Map default_columnrow_location_map) {
            this.default_columnrow_location_map = default_columnrow_location_map;
        }

        public Function getMethod(Object name, Calculator c) {
            return null;
        }

        public Object getVariable(Object name, Calculator c) {
            // Only names like "$A1" are handled: "$", then letters or underscores, then digits.
            // The "$" is stripped before parsing. Any other name gives null.
            if (name instanceof String && ((String) name).matches("\\$[\\w&&\\D]+\\d+")) {
                ColumnRow cr = ColumnRow.valueOf(((String) name).substring(1));
                BoxCE[] ces = resolveColumnRow(cr, default_columnrow_location_map);
                return cv_of_ce_array(ces, false);
            }
            return null;
        }
    }

    private static final class BoxCE_Extend extends BoxCE {
        private static final long serialVersionUID = 1L;
        /**
         * transient, so rows is null in a deserialized instance.
         */
        transient int[] rows;

        BoxCE_Extend(int[] rows, Object v, BE be_from) {
            super(v, be_from);
            this.rows = rows;
        }

        public String toString() {
            return new StringBuffer()
                    .append("CE:")
                    .append(be_from.beb.columnrow_from())
                    .append('<').append(hashCode()).append('>').toString();
        }
    }

    private interface PE {
    }

    /**
     * 按参照数组中的值对下标排序的比较器
     * */
    private static final class ArraySerialComparator2 implements Comparator {
        /**
         * Compares Integer indices by the values they point to in obj_array. When order is false
         * the result is negated, giving descending order.
         */
        private Object[] obj_array;
        private boolean order;

        ArraySerialComparator2(Object[] obj_array, boolean order) {
            this.obj_array = obj_array;
            this.order = order;
        }

        public int compare(Object p, Object q) {
            int i = ((Integer) p).intValue();
            int j = ((Integer) q).intValue();
            int result = ComparatorUtils.compare(obj_array[i], obj_array[j]);
            return order ? result : -result;
        }
    }

    /**
     * Keeps the values of the longer array, in its order and with its duplicates, that also occur
     * in the shorter one. The shorter array is sorted in place, so the caller's array is
     * reordered. Example: a={5,1,3}, b={3,5} leaves b as {3,5} and returns {5,3}.
     */
    private static int[] intersect_int_array(int[] a, int[] b) {
        // longer 是长的，shorter 是短的，shorter 排序后用于二分查找
        int[] longer, shorter;
        longer = a;
        shorter = b;
        if (a.length < b.length) {
            longer = b;
            shorter = a;
        }
        // Sorted for binarySearch. On equal lengths b is the one sorted.
        Arrays.sort(shorter);
        IntList ins = new IntList();
        for (int i = 0; i < longer.length; i++) {
            int index = longer[i];
            if (Arrays.binarySearch(shorter, index) >= 0) {
                ins.add(index);
            }
        }
        return ins.toArray();
    }

    /**  
     * ce记录的数据集就是data时直接返回ce的rows, 否则用be的方法获取rows
     */
    private static int[] cc_ce_source(BoxCE ce, TableData data) {
        if (ce == null || data == null) {
            return null;
        }
        // Only BoxCE_Extend carries rows, and they are used only when its BEB's source is the very
        // same TableData object (reference equality).
        if (!(ce instanceof BoxCE_Extend)) {
            return null;
        }
        if (ce.be_from.beb.sourceTableData == data) {
            return ((BoxCE_Extend) ce).rows;
        }
        return cc_be_source(ce.be_from, data);
    }

    private BoxCE[] resolveColumnRowRange(ColumnRowRange ccr) {
        // With optimised calculation off, every range reference resolves to an empty result.
        if (!advancedAnalysis) {
            return new BoxCE[0];
        }
        ColumnRowLiteral ccl_from = ccr.getFrom();
        ColumnRowLiteral ccl_to = ccr.getTo();
        Map default_columnrow_location_map = cc_columnrow_index_map_default();
        BoxCE[] ees;
        // Without a to part this is a single cell reference.
        if (ccl_to == null) {
            return resolveColumnRowLiteral(ccl_from, default_columnrow_location_map);
        }
        // 到了这里就属于是ColumnRowRange情况
        ColumnRow target_from = ccl_from.getTargetColumnRow();
        ColumnRow target_to = ccl_to.getTargetColumnRow();
        BoxCE[] ces_from = resolveColumnRowLiteral(ccl_from, default_columnrow_location_map);
        BoxCE[] ces_to = resolveColumnRowLiteral(ccl_to, default_columnrow_location_map);
        List list = new ArrayList();
        // 处理ColumnRowRange
        if (ComparatorUtils.equals(target_from, target_to)) {
            // from和to指向同一个单元格时，按BE收集被引用到的result_index
            // 使用Map来辅助查找
            Map be_map = new HashMap();
            // Sentinels: if both ces_from and ces_to are empty, be_min stays above be_max, the BE
            // loop never runs and the result is empty.
            int be_min = Integer.MAX_VALUE;
            int be_max = -1;
            for (int m = 0; m < ces_from.length; m++) {
                BE be_from = ces_from[m].be_from;
                be_min = Math.min(be_min, be_from.index_in_beb());
                be_max = Math.max(be_max, be_from.index_in_beb());
                if (be_map.containsKey(be_from)) {
                    IntList tmpList = (IntList) be_map.get(be_from);
                    // result_index is 1-based while ce_array is 0-based, so one is subtracted here
                    // and in the to loop.
                    tmpList.add(ces_from[m].result_index - 1);
                } else {
                    IntList tmpList = new IntList();
                    be_map.put(be_from, tmpList);
                    tmpList.add(ces_from[m].result_index - 1);
                }
            }
            for (int n = 0; n < ces_to.length; n++) {
                BE be_from = ces_to[n].be_from;
                be_min = Math.min(be_min, be_from.index_in_beb());
                be_max = Math.max(be_max, be_from.index_in_beb());
                if (be_map.containsKey(be_from)) {
                    IntList tmpList = (IntList) be_map.get(be_from);
                    tmpList.add(ces_to[n].result_index - 1);
                } else {
                    IntList tmpList = new IntList();
                    be_map.put(be_from, tmpList);
                    tmpList.add(ces_to[n].result_index - 1);
                }
            }
            // The owning BEB is looked up from the from cell. A missing BEB yields an empty
            // result.
            BEB beb = getBEB5BEB2D(target_from.getColumn(), target_from.getRow(), true);
            if (beb == null) {
                return new BoxCE[0];
            }
            BE[] be_array = beb.get_be_array();
            // 只需要处理be_min到be_max之间的BE
            for (int o = be_min; o <= be_max; o++) {
                BE be = be_array[o];
                if (be_map.containsKey(be)) {
                    // 只取被引用到的最小到最大result_index之间的BoxCE
                    IntList tmpList = (IntList) be_map.get(be);
                    int result_min = Integer.MAX_VALUE;
                    int result_max = -1;
                    for (int p = 0; p < tmpList.size(); p++) {
                        result_min = Math.min(result_min, tmpList.get(p));
                        result_max = Math.max(result_max, tmpList.get(p));
                    }
                    for (int k = result_min; k <= result_max; k++) {
                        list.add(be.ce_array[k]);
                    }
                } else {
                    // 全部都需要被使用
                    list.addAll(Arrays.asList(be.ce_array));
                }
            }
        } else {
            // 不是同一个单元格时,逐个处理区域内的单元格
            int start_col = Math.min(target_from.column, target_to.column);
            int end_col = Math.max(target_from.column, target_to.column);
            int start_row = Math.min(target_from.row, target_to.row);
            int end_row = Math.max(target_from.row, target_to.row);
            for (int i = start_col; i <= end_col; i++) {
                for (int j = start_row; j <= end_row; j++) {
                    if (report.getCellElement(i, j) == null) {
                        continue;
                    }
                    // The from and to corners reuse their already resolved results, location and
                    // condition included. Inner cells are resolved with no location or condition.
                    if (i == target_from.getColumn() && j == target_from.getRow()) {
                        // 和from相同，使用已计算过的结果ces_from
                        list.addAll(Arrays.asList(ces_from));
                    } else if (i == target_to.getColumn() && j == target_to.getRow()) {
                        // 和to相同，使用已计算过的结果ces_to
                        list.addAll(Arrays.asList(ces_to));
                    } else {
                        list.addAll(Arrays.asList(resolveColumnRow(ColumnRow.valueOf(i, j),
                                default_columnrow_location_map)));
                    }
                }
            }
        }
        ees = (BoxCE[]) list.toArray(new BoxCE[list.size()]);
        return ees;
    }

    private BoxCE[] resolveColumnRowLiteral(ColumnRowLiteral ccl, Map default_columnrow_location_map) {
        return resolveColumnRow(ccl.getTargetColumnRow(), ccl.getLeftLocation(),
                ccl.getUpLocation(), ccl.getCondition(),
                ccl.getStart(), ccl.getEnd(), default_columnrow_location_map);
    }

    private BoxCE[] resolveColumnRowValue(final ColumnRow cc) {
        return resolveColumnRow(cc, cc_columnrow_index_map_default());
    }

    private BoxCE[] resolveColumnRow(final ColumnRow cc, Map default_columnrow_location_map) {
        return resolveColumnRow(cc, null, null, null, null, null,
                default_columnrow_location_map);
    }

    private BoxCE[] resolveColumnRow(final ColumnRow cc,
                                     final ColumnRowLocation left, final ColumnRowLocation up,
                                     final ConditionalOrExpression condition,
                                     final ConditionalOrExpression start, final ConditionalOrExpression end,
                                     Map default_columnrow_location_map) {
        CellElement ce_from = report.getCellElement(cc.column, cc.row);
        // A cell that is not defined in the report resolves to nothing.
        if (null == ce_from) {// 引用的单元格在报表中没有定义
            return new BoxCE[0];
        }
        ColumnRow newColumnRow = ColumnRow.valueOf(ce_from.getColumn(), ce_from.getRow());
        // 找一下这个columnrow有没有被处理过，没有被处理过就立刻做一次
        if (!executing_columnrow_list.contains(newColumnRow)) {
            calculateCellElement(ce_from);
        }
        // 左父格链
        FamilyMember current_familymember = genealogy[ce_from.getRow()][ce_from.getColumn()];
        List left_columnrow_list = new ArrayList();
        left_columnrow_list.add(newColumnRow);
        FamilyMember m = current_familymember;
        while (m.leftParent != null) {
            m = m.leftParent;
            left_columnrow_list.add(ColumnRow.valueOf(m.current.getColumn(), m.current.getRow()));
        }
        // Reversed so the chain runs from the outermost parent down to this cell, which ends up
        // last.
        Collections.reverse(left_columnrow_list);

        // 上父格链
        List up_columnrow_list = new ArrayList();
        up_columnrow_list.add(newColumnRow);
        m = current_familymember;
        while (m.upParent != null) {
            m = m.upParent;
            up_columnrow_list.add(ColumnRow.valueOf(m.current.getColumn(), m.current.getRow()));
        }
        Collections.reverse(up_columnrow_list);

        // 只给了一个方向的位置时, 把其中针对本单元格的位置补到另一个方向
        ColumnRowLocation current_left = left;
        ColumnRowLocation current_up = up;
        if (current_left != null && current_up == null) {
            if (current_left != ColumnRowLocation.ALL) {
                LocationDim[] dims = current_left.getDims();
                for (int i = 0; i < dims.length; i++) {
                    if (dims[i].getColumnrow().equals(newColumnRow)) {
                        current_up = new ColumnRowLocation(new LocationDim[] { new LocationDim(
                                dims[i].getColumnrow(), dims[i].getOp(), dims[i].getIndex()) });
                        break;
                    }
                }
            }
        } else if (current_left == null && current_up != null) {
            if (current_up != ColumnRowLocation.ALL) {
                LocationDim[] dims = current_up.getDims();
                for (int i = 0; i < dims.length; i++) {
                    if (dims[i].getColumnrow().equals(newColumnRow)) {
                        current_left = new ColumnRowLocation(new LocationDim[] { new LocationDim(
                                dims[i].getColumnrow(), dims[i].getOp(), dims[i].getIndex()) });
                        break;
                    }
                }
            }
        }
        BE[] be_left_array = null;
        BE[] be_array = null;
        int index = 0;
        if (current_left == ColumnRowLocation.ALL && current_up == ColumnRowLocation.ALL) {
            be_array = cc_be_list_all(newColumnRow);
        } else if (current_left != ColumnRowLocation.ALL && current_up == ColumnRowLocation.ALL) {
            int[] left_indexs = cc_location_columnrow_path_indexs(current_left, default_columnrow_location_map,
                    left_columnrow_list);
            be_array = cc_be_array_from_left(left_indexs, cc_be_list_all(newColumnRow));
            index = left_indexs[left_indexs.length - 1];
        } else if (current_left == ColumnRowLocation.ALL && current_up != ColumnRowLocation.ALL) {
            int[] up_indexs = cc_location_columnrow_path_indexs(current_up, default_columnrow_location_map,
                    up_columnrow_list);
            be_array = cc_be_array_from_up(up_indexs, cc_be_list_all(newColumnRow));
            index = up_indexs[up_indexs.length - 1];
        } else {
            int[] left_indexs = cc_location_columnrow_path_indexs(current_left, default_columnrow_location_map,
                    left_columnrow_list);
            int[] up_indexs = cc_location_columnrow_path_indexs(current_up, default_columnrow_location_map,
                    up_columnrow_list);
            be_left_array = cc_be_array_from_left(left_indexs, cc_be_list_all(newColumnRow));
            be_array = cc_be_array_from_up(up_indexs, be_left_array);
            // The left chain's last index wins. The up chain's last index is used only when the
            // left one is 0.
            int answer = left_indexs[left_indexs.length - 1];
            if (answer == 0) {
                answer = up_indexs[up_indexs.length - 1];
            }
            index = answer;
        }
        // 相对自身的index处理
        List ce_list = new ArrayList();
        BoxCE[] ces = null;
        // index 0 keeps every BoxCE, a positive index is 1-based from the front and a negative one
        // counts from the back. Example with 4 entries: 2 gives ces[1], -1 gives ces[3], and 5 or
        // -5 adds nothing for that BE.
        for (int i = 0; i < be_array.length; i++) {
            ces = be_array[i].cc_ce_array(calculator);
            if (index == 0) {// 没有指定位置，全部返回
                ce_list.addAll(Arrays.asList(ces));
            } else if (index > 0 && index <= ces.length) {
                ce_list.add(ces[index - 1]);
            } else if (index < 0 && (index + ces.length) >= 0) {
                ce_list.add(ces[index + ces.length]);
            }
        }
        if(condition!=null){
            NameSpace ns=new HiConNameSpace(cc_columnrow_index_map_default());
            calculator.pushNameSpace(ns);
            List ces_t = new ArrayList();
            LinkedList executing_list= ((LinkedList) calculator.getAttribute(PE_CC_LIST));
            int ces_len=ce_list.size();
            // Each candidate is appended to the PE_CC_LIST list while the condition runs and is
            // removed afterwards. A UtilEvalError is logged and the candidate is dropped, as if
            // the condition were false.
            for (int i=0;i<ces_len;i++) {
                BoxCE ce=((BoxCE)ce_list.get(i));
                executing_list.add(ce);
                try {
                    if(Boolean.TRUE.equals(condition.eval(calculator))){
                        ces_t.add(ce);
                    }
                } catch (UtilEvalError e) {
                    String msg = "error happens at calculate formula\n" +
                    "formula expression is " + condition + "\n" +
                    "error message is " + e.getMessage();
                    FRContext.getLogger().log(Level.WARNING, msg, e);
                }
                executing_list.removeLast();
            }
            ce_list=ces_t;
            calculator.removeNameSpace(ns);
        }
        // The defaults 1 and -1 mean the whole list. A start alone also sets end to the same
        // value, so it selects one entry. A result that is not a Number leaves the bound as it
        // was.
        int start_i = 1;
        int end_i = -1;
        if (start != null) {
            try {
                Object obj = start.eval(calculator);
                if (obj instanceof Number) {
                    start_i = ((Number) obj).intValue();
                    end_i = start_i;
                }
            } catch (UtilEvalError e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);             }
        }
        if (end != null) {
            try {
                Object obj = end.eval(calculator);
                if (obj instanceof Number) {
                    end_i = ((Number) obj).intValue();
                }
            } catch (UtilEvalError e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        List ce_list_t;
        // Positive bounds are 1-based from the front and negative ones count from the back, then
        // both are clamped to the list. Example with 5 entries: start 2, end -2 gives indices
        // 1..3, start 0 clamps to 0, end 0 becomes -1 and yields nothing, and start after end
        // yields an empty list.
        if (start_i != 1 || end_i != -1) {
            if (start_i < 0) {
                start_i = ce_list.size() + start_i;
            } else {
                start_i = start_i - 1;
            }
            start_i = Math.max(start_i, 0);
            if (end_i < 0) {
                end_i = ce_list.size() + end_i;
            } else {
                end_i = end_i - 1;
            }
            end_i = Math.min(end_i, ce_list.size() - 1);
            ce_list_t = new ArrayList();
            for (int i = start_i; i <= end_i; i++) {
                ce_list_t.add(ce_list.get(i));
            }
        } else {
            ce_list_t = ce_list;
        }
        return (BoxCE[]) ce_list_t.toArray(new BoxCE[ce_list_t.size()]);
    }

    // 返回被引用单元格 BoxCE 的 result_index, 找不到时返回 0
    private Object resolveCRAddress(final CRAddress cra) {
        BoxCE ce = resolveCEParentColumnRow(cra.getTarget());
        return ce != null ? new Integer(ce.get_result_index()) : new Integer(0);
    }

    /**
     * null when the referenced cell does not resolve.
     */
    private Object resolveCRValue(final ColumnRow cc, final Calculator c) {
        BoxCE ce = resolveCEParentColumnRow(cc);
        return ce != null ? ce.getValue() : null;
    }

    private Object resolveDatasetFunction(DatasetFunctionCall dfc) {
        // The function name is matched case-insensitively. Unknown names are logged and give null.
        String fn_name = dfc.getFnName().toLowerCase();
        if ("select".equals(fn_name)) {
            return resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'S');
        } else if ("group".equals(fn_name)) {
            return resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'G');
        } else if ("xselect".equals(fn_name)) {
            return resolveXFunction(dfc.getSourceName(), dfc.getArguments(), 'S');
        } else if ("xgroup".equals(fn_name)) {
            return resolveXFunction(dfc.getSourceName(), dfc.getArguments(), 'G');
        } else if ("colcount".equals(fn_name)) {
            return resolveColumnCount(dfc.getSourceName(), dfc.getArguments());
        } else if ("colname".equals(fn_name)) {
            return resolveColumnName(dfc.getSourceName(), dfc.getArguments());
        } else if ("column".equals(fn_name)) {
            return resolveColumn(dfc.getSourceName(), dfc.getArguments());
        } else if ("value".equals(fn_name)) {
            return resolveValue(dfc.getSourceName(), dfc.getArguments());
        }
        FRContext.getLogger().log(Level.WARNING,
                "not supported function name: " + fn_name);
        return null;
    }

    /**
     * args[0] is the result expression, args[1] a row filter, args[2] the sort direction and
     * args[3] a sort key. No arguments, no data, no columns or no rows give null, and so does a
     * TableDataException.
     */
    private Object resolveFunction(String source_name, ConditionalOrExpression[] args,
                                   final char mode) {
        if (args.length == 0) {
            return null;
        }
        TableData ds = __name2TableData(source_name);
        try {
            if (ds == null || ds.getColumnCount() == 0 || ds.getRowCount() == 0) {
                return null;
            }
        } catch (TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
        PE pe = current_cc_PE();
        int[] rows;
        // Rows already set on the calculator for this same TableData win. Otherwise they come from
        // the current entry, a BoxCE or else a BE.
        if (calculator.getCurrentRowsTableData() != null
                && ds == calculator.getCurrentRowsTableData().getTableData()) {
            rows = calculator.getCurrentRowsTableData().getRows();
        } else {
            if (pe instanceof BoxCE) {
                rows = cc_ce_source((BoxCE) pe, ds);
            } else {
                rows = cc_be_source((BE) pe, ds);
            }
        }
        BE cc_be = last_cur_cc_BE();
        // 记录一下be本次的来源
        Map executing_be_rows_map = (Map) calculator.getAttribute(BE_CC_ROWS_MAP);
        // The BEB's source and the rows for this BE are recorded here and overwritten after
        // filtering, so the map holds the filtered rows.
        if (cc_be != null) {
            cc_be.beb.sourceTableData = ds;
            executing_be_rows_map.put(cc_be, rows);
        }
        SingleRowNameSpace srns = new SingleRowNameSpace(ds, -1,
                null);
        calculator.pushNameSpace(srns);
        if (args.length > 1) {// 执行过滤
            rows = fn_source_filter(args[1], rows, srns, calculator);
            if (cc_be != null) {
                executing_be_rows_map.put(cc_be, rows);
            }
            // The namespace pushed above must be removed on every exit. An empty filter result
            // returns null.
            if (rows.length == 0) {
                calculator.removeNameSpace(srns);
                return null;
            }
        }
        // 第3,4个参数是排序的参数
        boolean order_match = false;// 是否按结果值排序
        boolean order = true;// 排序是否正向
        // order is true only when args[2] gives Boolean.TRUE. Any other value, or an evaluation
        // error, sorts descending. order_match is set even after an error.
        if (args.length > 2) {
            try {
                Object result = args[2].eval(calculator);
                order = Boolean.TRUE.equals(result);
            } catch (UtilEvalError e) {
                String msg = "error happens at calculate formula\n" +
                "formula expression is " + args[2] + "\n" +
                "error message is " + e.getMessage();
                FRContext.getLogger().log(Level.WARNING, msg, e);            }
            order_match = true;
        }
        // 第四个参数（args[3]）是排序依据
        if (args.length > 3) {
            ArraySerialComparator1 comparator = new ArraySerialComparator1(
                    new ConditionalOrExpression[] { args[3] },
                    new boolean[] { order },
                    rows,
                    calculator, srns);
            Integer[] target = new Integer[rows.length];
            for (int i = 0; i < target.length; i++) {
                target[i] = new Integer(i);
            }
            Arrays.sort(target, comparator);
            // 按排序后的下标重排rows
            int[] rows_temp = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                rows_temp[i] = rows[target[i].intValue()];
            }
            rows = rows_temp;
            order_match = false;// 已按排序依据排过序，不再按结果值排序
        }
        Object[] cc_arrays = fn_cc_ex_result(args[0], rows, ds, srns, calculator);
        calculator.removeNameSpace(srns);

        // Results and rows are permuted by the same indices so they stay aligned. Arrays.sort on
        // objects is stable, so ties keep filter order.
        if (order_match) {
            ArraySerialComparator2 comparator = new ArraySerialComparator2(cc_arrays, order);
            Integer[] target = new Integer[rows.length];
            for (int i = 0; i < target.length; i++) {
                target[i] = new Integer(i);
            }
            Arrays.sort(target, comparator);
            // 按结果值排序后的下标同时重排rows和结果
            int[] rows_temp = new int[rows.length];
            Object[] cc_array_temp = new Object[rows.length];
            for (int i = 0; i < rows.length; i++) {
                rows_temp[i] = rows[target[i].intValue()];
                cc_array_temp[i] = cc_arrays[target[i].intValue()];
            }
            rows = rows_temp;
            cc_arrays = cc_array_temp;
        }
        // 'G' rebuilds the result as a group and anything else as a select.
        if ('G' == mode) {
            return fn_gmark_rebuild_result(cc_arrays, rows, cc_be, ds);
        } else {
            return fn_smark_rebuild_result(cc_arrays, rows, cc_be, ds);
        }
    }

   

}
