package com.fr.report.core.cal;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.chart.Title;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.Group;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.KV;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.SheetUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.ExTool;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.util.Consts;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 运算单个报表
 */
public final class SE extends SheetExecuter {

    /**
     * 带有数据源行号的BoxCE
     */
    private static final class BoxCE_Extend extends BoxCE {
        private static final long serialVersionUID = 1L;

        // 对应的数据源行
        transient int[] rows;

        /**
         * the_rows can be null when it comes from the rows map.
         */
        BoxCE_Extend(int[] the_rows, Object the_value, BE from) {
            super(the_value, from);
            this.rows = the_rows;
        }

        public String toString() {
            return "CE:" + be_from.beb.columnrow_from() + "<" + hashCode() + ">";
        }
    }
	
    private WorkSheet report; // 报表
    private int rowCount; // 总单元格行数
    private int columnCount; // 总单元格列数
    private FamilyMember[][] genealogy; // 所有单元格的父子关系, 二维数组, [row][col]
    private BEB[][] be_beb_2D; // 所有单元格的beb, 二维数组, [row][col]
    private boolean[][] states; // 所有单元格的状态, 二维数组, [row][col]
    private Box2DCase boxCase; // BoxCase, 指代表示所有单元格的二维数组
	
	// 保存正在执行的单元格，如果存在重复，则说明存在死循环
    private List executing_columnrow_list = new ArrayList();
    
    private static boolean advancedAnalysis = true;
    static {
    	byte[] bytes = FRCoreContext.getBytes();
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
        // A decode failure is swallowed, so baos may stay empty; the JSON parse below then throws
        // and that is swallowed as well.
        try {
        	RSADecode.decode(bytes, baos);
        } catch (Exception e) {
        }
        
        try {
        	JSONObject jo = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
        	// advancedAnalysis becomes false only when the decoded JSON has all five keys, its
        	// macaddress matches, its version equals the running version, its deadline in
        	// milliseconds is still in the future, and its edition is exactly 4; any other outcome
        	// leaves it true.
        	if (jo.has("macaddress") 
		                && BaseCoreUtils.matchMacAddress(jo.getString("macaddress"))
		                && jo.has("version") && ComparatorUtils.equals(Consts.getVersion(), jo.getString("version"))
		                && jo.has("deadline") && jo.getLong("deadline") > Calendar.getInstance().getTimeInMillis()
		                && jo.has("edition") && jo.getInt("edition") == 4) {
        		advancedAnalysis = false;
        	}
        } catch (Exception e) {
        }
    }

    private ExTool ex_tool = new ExTool() {
        public String ex(ColumnRowRange columnROwRange) {
            BoxCE[] boxes = resolveColumnRowRange(columnROwRange);
            List cells = new ArrayList();

            for (int i = 0; i < boxes.length; i++) {
                BoxCE box = boxes[i];
                if (box == null) {
                    continue;
                }

                // The same box may be returned for several positions, so each box is listed once,
                // in order of first appearance, with commas between them.
                if (!cells.contains(box)) {
                    cells.add(box);
                }
            }

            StringBuffer sbf = new StringBuffer();
            int cn = cells.size();

            for (int i = 0; i < cn; i++) {
                BoxCE box = (BoxCE) cells.get(i);
                sbf.append(ColumnRow.valueOf(box.col, box.row));
                if (i != cn - 1) {
                    sbf.append(',');
                }
            }

            return sbf.toString();
        }
    };

    private static final Object CUR_SE = new Object(); // calculator的key, 在计算calculator中存放SE的值

    private static final Object PE_CC_LIST = new Object(); // calculator的key, 计算calculator中存放BEB计算的列表的key

    private static final Object BE_CC_SET = new Object();

    private static final Object BE_CC_ROWS_MAP = new Object(); // calculator的key, 存放rows的map, 在SubReport中用到.

    /**
     *  构造方法, 参数和初始化
     *
     * @param report 计算的报表
     * @param parameterMap 计算时使用的参数
     */
    public SE(WorkSheet report, Map parameterMap) {
        this.report = report;
        this.parameterMap = parameterMap;
        this.calculator = Calculator.createStaticCalculator();
        this.calculator.setCurrentReport(report);
        // These attributes live in the calculator, so any code holding the calculator can reach
        // this executer and the shared collections.
        this.calculator.setAttribute(CUR_SE, this);
        this.calculator.setAttribute(BE_CC_SET, new HashSet());
        this.calculator.setAttribute(PE_CC_LIST, new LinkedList());
        this.calculator.setAttribute(BE_CC_ROWS_MAP, new HashMap());
        
        // 将数据集中参数的值传入parameterMap
        Iterator cButer = this.report.getTableDataNameIterator();
		while(cButer.hasNext()){
			TableData cData = this.report.getTableData((String)cButer.next());
			__setParameterValues(cData.getParameters());
		}
		
		// Parameters of the workbook's global data sets are applied after those of the report.
		if(report.getWorkBook() != null){ // 全局数据集
			cButer = this.report.getWorkBook().getTableDataNameIterator();
			while(cButer.hasNext()){
				TableData cData = this.report.getWorkBook().getTableData((String)cButer.next());
				__setParameterValues(cData.getParameters());
			}
		}
		
		// 总页数与页码的占位值
		try{
			// The page placeholders are set to their own names.
			this.calculator.set("$$totalPage_number", "$$totalPage_number");
			this.calculator.set("$$page_number", "$$page_number");
		}catch(Exception e){
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		// 压入包装后的报表NameSpace和参数NameSpace
		calculator.pushNameSpace(new LNS(report.getNameSpace()));
		calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
    }


    /**
     *  计算报表
     *
     * @param executingClone 是否克隆报表
     * @return 返回已计算的报表
     */
    public Report execute(boolean executingClone) {
        long start_mills = System.currentTimeMillis();
        // The executer is registered under the current thread for the run and removed at the end.
        SynchronizedSEList.put(Thread.currentThread(), this);
        FRContext.getLogger().log(Level.INFO, "Start executing report...");
        // 计算默认父格
        SheetUtils.calculateDefaultParent(report);
        
        // 计算单元格间的依赖关系
        buildGenealogy();

        //计算出BE的两维数组大小
        rowCount = report.getRowCount();
        columnCount = report.getColumnCount();
        
        Iterator flotButer = report.floatIterator();
        while(flotButer.hasNext()){
        	FloatElement fe = (FloatElement)flotButer.next();
        	//计算出浮动元素会影响到的最后一列和最后一行
        	Point[] lastcolumn = ReportHelper.calculateLastColumnAndRowOfFloatElement(report, fe);
        	// Float elements can reach past the cell grid, so the BEB and state arrays grow to
        	// cover them; for example, a float element ending at column index 9 on a 5-column
        	// report gives columnCount 10.
        	columnCount = Math.max(columnCount, lastcolumn[0].x + 1);   // 浮动元素影响到的最大列数
        	rowCount = Math.max(rowCount, lastcolumn[0].y + 1);
        }
		
        // 初始化所有单元格的beb
        be_beb_2D = new BEB[rowCount][columnCount];
        int len = genealogy.length;
        for(int i = 0; i < len; i++){
        	FamilyMember[] famStart = genealogy[i];
        	for(FamilyMember fam : famStart){
        		initBEB(fam);     // 递归获得单元格的beb, 链接beb的父子关系
        	}
        }
        
        states = new boolean[rowCount][columnCount];
        Iterator cellIterator = report.cellIterator();
        while (cellIterator.hasNext()) {
            CellElement cellElement = (CellElement) cellIterator.next();
        	// 未启用高级分析时清空表列预览
			if (!advancedAnalysis && cellElement.getValue() instanceof DSColumn) {
			    DSColumn dsColumn = (DSColumn) cellElement.getValue();
			    dsColumn.clearAdvanced();
			}
        	
            calculateCellElement(cellElement);
        }

        // 用Box2DCase汇总所有单元格
        boxCase = new Box2DCase(rowCount, columnCount);
        // 用boxCase计算
        ex(boxCase);

        // 生成结果报表
        Report result = boxCase.toReport(this.report, executingClone, !executingClone, executingClone, !executingClone);

        releaseTableData(this.report);
        calculator.release();

        // The executer state is released only when the report is not cloned.
        if (!executingClone) {
            releaseSE();
        }

        long end_mills = System.currentTimeMillis();
        FRContext.getLogger().log(Level.INFO, "End executing, this progress takes " + (end_mills - start_mills) + " milliseconds!");
        SynchronizedSEList.removeSheetExecuter(Thread.currentThread());
        return result;
    }

    private void releaseSE() {
        this.report = null;
        this.calculator = null;
        this.parameterMap = null;

        this.genealogy = null;
        this.be_beb_2D = null;
        this.states = null;

        for (int i = 0; i < boxCase.boxs2D.length; i++) {
            for (int j = 0; j < boxCase.boxs2D[i].length; j++) {
                BoxCE bb = boxCase.boxs2D[i][j];
                if (bb == null) {
                    continue;
                }

                // Several slots of boxs2D can point to one box, so be_from is cleared only from
                // the slot at the box's own col and row, and each box is handled once.
                if (bb.col != j || bb.row != i) {
                    continue;
                }

                bb.be_from = null;
            }
        }
        boxCase = null;
        executing_columnrow_list = null;
    }
    
    /**
     * 构造单元格间的依赖关系
     *
     */
    private void buildGenealogy() {    	
        // Genealogy uses the report's own counts taken before the float enlargement, and it is
        // indexed only by real cell positions.
        genealogy = new FamilyMember[report.getRowCount()][report.getColumnCount()];

        List paraList = new ArrayList();
        //搂着所有的单元格，使用递归的方式，构造每个格子的父子关系
        Iterator cellIterator = report.cellIterator();
        // 轮训所有的格子，构造依赖关系
        while (cellIterator.hasNext()) {
            CellElement cellElement = (CellElement) cellIterator.next();
            buildFamilyMember(cellElement, paraList);
        }

    }

    /**
     * 生成格子的父节点关系
     * 父节点在此简单的理解为左父节点(左边的格子)和上父节点(上面的格子)
     *
     * @param cellElement 争对的单元格
     * @param paraList 保存父节点关系的list
     * @return 构造好的FamilyMember
     *
     */
    private FamilyMember buildFamilyMember(CellElement cellElement, List paraList) {
        if (cellElement == null) {
            return null;
        }

        // Members are memoized, so a cell reached as the parent of several cells is built only
        // once.
        if (genealogy[cellElement.getRow()][cellElement.getColumn()] != null) {
            return genealogy[cellElement.getRow()][cellElement.getColumn()];
        }

        // 若在list中有同样的单元格，这说明存在死循环
        if (paraList.contains(cellElement)) {
            paraList.add(cellElement);
            throw new DeathCycleException("Death cycle exists when calculate parent: " + paraList);
        }

        paraList.add(cellElement);

        //获取parent的定义
        CellExpandAttr expand = cellElement.getCellExpandAttr();

        FamilyMember leftParent = null, upParent = null;
        ColumnRow columnRow;
        
        //从上下文中获取父节点信息
        if ((columnRow = expand.getLeftParentColumnRow()) != null) {
            leftParent = buildFamilyMember(report.getCellElement(columnRow.column, columnRow.row), paraList);
        }

        if ((columnRow = expand.getUpParentColumnRow()) != null) {
            upParent = buildFamilyMember(report.getCellElement(columnRow.column, columnRow.row), paraList);
        }

        //生成父子关系
        FamilyMember current = new FamilyMember(cellElement, leftParent, upParent);
        genealogy[cellElement.getRow()][cellElement.getColumn()] = current;

        //容错处理
        paraList.remove(cellElement);
        if (leftParent != null) {
            if (leftParent.sons == null) {
                leftParent.sons = new ArrayList();
            }

            leftParent.sons.add(current);
        }
        if (upParent != null) {
            if (upParent.sons == null) {
                upParent.sons = new ArrayList();
            }

            upParent.sons.add(current);
        }

        return current;
    }

    /**
     *  递归生成单元格的beb, 并将父子关系映射到beb中
     *
     * @param parent 单元格的父亲节点
     * @return 从be_beb_2D中获得或生成的beb
     */
    private BEB initBEB(FamilyMember parent) {
        if (parent == null){
            return null;
        }
        
        CellElement cellParent = parent.current;
        BEB be_beb = be_beb_2D[cellParent.getRow()][cellParent.getColumn()];
        if (be_beb != null) {
            return be_beb;
        }

        BE leftBE = null, upBE = null;
        int left_son_index = -1, up_son_index = -1;

        if (parent.leftParent != null) {
            BEB left = initBEB(parent.leftParent);
            leftBE = left.get_be_array()[0];//指向了
            // The son index is the child's position in the parent's sons list, and the parent's
            // BE.sons array has the same size, so the slots line up. This relies on
            // buildFamilyMember having added every child to its parents' sons.
            left_son_index = parent.leftParent.sons.indexOf(parent);
        }

        if (parent.upParent != null) {
            BEB up = initBEB(parent.upParent);
            upBE = up.get_be_array()[0];
            up_son_index = parent.upParent.sons.indexOf(parent);
        }

        BE be = new BE(leftBE, upBE);
        be_beb = new BEB(new BE[] {be}, cellParent);
        if (parent.sons != null) {
            // A cell without sons keeps be.sons null.
            be.sons = new BE[parent.sons.size()];
        }

        // The new BEB is stored before it is linked into its parents; the parents were already
        // created by the recursion above.
        be_beb_2D[cellParent.getRow()][cellParent.getColumn()] = be_beb;

        if (leftBE != null) {
            leftBE.sons[left_son_index] = be;
        }

        if (upBE != null) {
            upBE.sons[up_son_index] = be;
        }
        
        return be_beb;
    }

    /**
     * 计算单元格内容
     *
     * @param cellElement 要计算的单元格
     */
    private void calculateCellElement(CellElement cellElement) {
        if (cellElement == null) {
            return;
        }

        // states marks finished cells and executing_columnrow_list marks cells in progress.
        // Parents are calculated first, so meeting a cell that is still in progress means the
        // cells depend on each other in a loop.
        if (states[cellElement.getRow()][cellElement.getColumn()]) {
            return;
        }

        ColumnRow columnRow = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow());

        if (executing_columnrow_list.contains(columnRow)) {
            executing_columnrow_list.add(columnRow);
            throw new DeathCycleException("Death cycle exists: " + executing_columnrow_list);
        }

        executing_columnrow_list.add(columnRow);

        {
            // !!! 重设report属性以及重置formula
            List list = new ArrayList();

            // The cell's parameters are collected and applied to the calculator before its parents
            // and the cell itself are evaluated.
            __getCellElementParameters(cellElement, list);
            __setParameterValues(list);

            list.clear();
        }

        FamilyMember famiry = genealogy[cellElement.getRow()][cellElement.getColumn()];

        //先执行父格
        if (famiry.leftParent != null) {
            calculateCellElement(famiry.leftParent.current);
        }

        if (famiry.upParent != null) {
            calculateCellElement(famiry.upParent.current);
        }

        {
            BEB beb = getBEB5BEB2D(columnRow, false);
            BE[] be_array = beb.get_be_array();

            for (int i = 0; i < be_array.length; i++) {
                BE be = (BE)be_array[i];

                // 在此处获取计算的结果
                be.cc_ce_array(calculator);
            }
            refresh_be_array_relation(be_array);
        }

        executing_columnrow_list.remove(columnRow);

        // 执行完成后设置标志
        states[columnRow.row][columnRow.column] = true;
    }


    private BoxCE[] dealWithBEDSColumn(BE be, DSColumn dsColumn) {
        TableData tableData = __name2TableData(dsColumn.getDSName());

        // 数据集的列数
        int columns;
        try {
			columns = tableData.getColumnCount();
		} catch (TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
        int pfColumn = TableDataColumn.getColumnIndex(dsColumn.getColumn(), tableData, calculator);
        int[] baseResult;

        // Only a column index from -1 to columns-1 computes source rows and records the table
        // data; any other index sends empty rows to grouping.
        if (pfColumn >= -1 && pfColumn < columns) {
            // 计算源行
            baseResult = dealWithBEDSColumn_source_rows(be, tableData, dsColumn);
            be.beb.sourceTableData = tableData;
        } else {
            baseResult = new int[0];
        }

        // 处理分组
        Group[] groups = dsColumn.dealwith_condition_group_sort_select_result(tableData, pfColumn, baseResult, calculator);
        // With no groups the cell still yields one box, holding NULL and no rows.
        if (groups.length == 0) {
            return new BoxCE[] {new BoxCE_Extend(new int[0], Primitive.NULL, be)};
        }

        BoxCE[] boxes = new BoxCE_Extend[groups.length];
        for (int i = 0; i < groups.length; i++) {
            Group group = groups[i];
            boxes[i] = new BoxCE_Extend(group.getArray(), group.getValue(), be);
        }

        return boxes;
    }

    private int[] dealWithBEDSColumn_source_rows(BE be, TableData tableData, DSColumn dsColumn) {
        if (tableData == null) {
            return new int[0];
        }

        int[] rows;
        // Reselect takes every row of the data set and ignores the rows from the parents; a
        // rowCount of 3 gives {0, 1, 2}. A read failure gives no rows.
        if (dsColumn.isReselect()) {
            try {
                rows = IntList.range(tableData.getRowCount());
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                rows = new int[0];
            }
        } else {
            rows = cc_be_source(be, tableData);
        }

        // A null result from cc_be_source becomes an empty array, so callers never see null.
        if (rows == null) {
            rows = new int[0];
        }

        return rows;
    }


    private BoxCE[] dealWithBENormal(BE be, Object value) {
    	if(value instanceof Formula){
    		Formula formula = (Formula)value;
    		String formulaStr = formula.getContent();
    		value = null;
    		try {
    			// The first character of the content is skipped before evaluation. On failure the
    			// error is logged and value stays null.
    			value = calculator.eval(formulaStr.substring(1));    			
    		} catch (Exception e) {
    		    String moreinfo = "error happens at calculating formula\ncell is " + be.get_ce_from() + "\nformula expression is " + formulaStr +
    		            "\nerror message is " + e.getMessage();
    		    FRContext.getLogger().warning(moreinfo);
    		}
    		
    		// The result is stored on a clone, so the template's Formula object is left unchanged;
    		// array results are not wrapped.
    		if ((formula.isReserveInWeb() || formula.isReserveExecute()) && !(value instanceof FArray)) {
    			try{
					Formula clone = (Formula)formula.clone();
					clone.setResult(value);
					value = clone;
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
    	}
    	
        if (value instanceof FArray) {
        	FArray fArray = (FArray)value;
        	// This cast assumes every box already in be.ce_array is a BoxCE_Extend, since rows is
        	// set below.
        	BoxCE_Extend[] boxArray = ((BoxCE_Extend[])be.ce_array);
        	
        	// On the first evaluation there are no boxes, so one box is made per array element,
        	// and an empty array still yields one NULL box. On later evaluations the boxes are
        	// updated in place: with equal lengths each value is replaced; with different lengths
        	// only the first box changes and its rows are cleared, while the other boxes keep
        	// their old values.
        	if(boxArray == null){
        		int len = fArray.length();
                BoxCE[] newArray = new BoxCE[len];
                for (int i = 0; i < len; i++) {
                	newArray[i] = new BoxCE(fArray.elementAt(i), be);
                }
                
                if(newArray.length == 0){
                    newArray = new BoxCE[]{new BoxCE(Primitive.NULL, be)};
                }
                return newArray;
            }else{
            	if(boxArray.length == fArray.length()){
            		for(int i = 0; i < boxArray.length; i++){
            			boxArray[i].setValue(fArray.elementAt(i));
            		}
            	}else if(boxArray.length > 0 && fArray.length() > 0){
            		boxArray[0].setValue(fArray.elementAt(0));
            		boxArray[0].rows = new int[0];
            	}
            }
        	return boxArray;            
        }else if(value instanceof Formula){
        	// The source rows are looked up by BE in the shared rows map and are null when the map
        	// has no entry.
        	Map rowsMap = (Map)calculator.getAttribute(BE_CC_ROWS_MAP);
        	BoxCE box = new BoxCE_Extend((int[])rowsMap.get(be), value, be);
        	return new BoxCE[]{box}; 
        }else{
            return new BoxCE[] {new BoxCE(value, be)};
        }
    }

    private BoxCE[] dealWithSubReport(BE be, SubReport subReport) {
        if (subReport == null) {
            return null;
        }

        // 准备参数
        Map map = new HashMap();
        KV[] kvs = subReport.getParameterKVS();
        // A null parameter array is treated as having no parameters. A failing parameter formula
        // aborts with an exception, whereas a failing cell formula is only logged.
        for (int i = 0, len = kvs == null ? 0 : kvs.length; i < len; i++) {
            KV kv = kvs[i];
            String k = kv.getKey();
            Object v = kv.getValue();
            if (v instanceof Formula) {
            	String formulaStr = ((Formula)v).getContent();
                try {
                    v = calculator.eval(formulaStr.substring(1));
                } catch (Exception e) {
                    String moreinfo = "error happens at calculating formula\ncell is " + be.get_ce_from() + 
                    		"\nformula expression is " + formulaStr +
    	            		"\nerror message is " + e.getMessage();
    				
                    throw new RuntimeException(moreinfo, e);
                }
            }

            map.put(k, v);
        }

        // Owner parameters only fill keys that the subreport's own parameters did not set.
        if (subReport.isExtendOwnerParameters()) {
            Iterator iterator = parameterMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (!map.containsKey(entry.getKey())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // 执行并保存
        SubReport subRptResult = subReport.execute(map);
        Map rowsMap = (Map)calculator.getAttribute(BE_CC_ROWS_MAP);
        
        return new BoxCE[] {new BoxCE_Extend((int[])rowsMap.get(be),subRptResult, be)};
    }
    
	private void dealWithChartTitle(Title title) {
		if(title != null && title.getTextObject() instanceof Formula){
			Formula formula = (Formula)title.getTextObject();
			String formulaStr = formula.getContent();
			Object titleName;
			
			try {
				titleName = calculator.eval(formulaStr.substring(1));
			} catch (UtilEvalError e) {
				// On an evaluation error the title falls back to the raw formula text; a null
				// result leaves the title unchanged.
				titleName = formulaStr;
                String msg = "error happens at calculate formula\nformula expression is " + formulaStr +
                                        "\nerror message is " + e.getMessage();
				FRContext.getLogger().log(Level.WARNING, msg, e);
			}
			
			if(titleName != null){
				title.setTextObject(titleName.toString());
			}
		}
	}
	
	// 若value是公式则返回其计算结果
	private Object dealAlertValueFormula(Object value) {
		if(value instanceof Formula){
			Formula formula = (Formula)value;
			String formulaStr = formula.getContent();
			Object titleName;
			
			try {
				titleName = calculator.eval(formulaStr.substring(1));
			} catch (UtilEvalError e) {
				titleName = formulaStr;
                String msg = "error happens at calculate formula\nformula expression is " + formulaStr +
                                        "\nerror message is " + e.getMessage();
				FRContext.getLogger().log(Level.WARNING, msg, e);
			}
			
			// A null result returns the original Formula rather than null.
			if(titleName != null) {
				return titleName;
			}
		}
		return value;
	}
}
