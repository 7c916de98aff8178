/*
 * Expands one work sheet into a result grid. It links each cell to its left and up parent cells,
 * evaluates every cell into one or more boxes, lays the boxes out floor by floor in a Box2DCase,
 * and turns that grid into a paginated report or an editable form. execute fixes the order:
 * default parents and the genealogy first, then one BEB per template cell linked into a BE tree,
 * then cell evaluation with parents before children, then layout and conversion. Shared state
 * lives in Calculator attributes: the current SE, the stack of PE nodes being evaluated, a set for
 * cycle detection, and a map from BE to source data rows. Formulas reach back into this class
 * through LNS and HiConNameSpace, which resolve cell references, ranges and dataset functions
 * against the boxes built so far. The Form wrapper reuses the same genealogy and grid after
 * execution to append, delete and check rows.
 */
package com.fr.report.core.cal;
import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.ChartCollection;
import com.fr.chart.ChartPainter;
import com.fr.chart.Title;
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
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.core.define.SeriesListDefinition;
import com.fr.data.core.define.TableDataDefinition;
import com.fr.data.impl.ReportChartData;
import com.fr.data.impl.TopChartData;
import com.fr.report.AbstractCellElement;
import com.fr.report.Cell;
import com.fr.report.CellCase;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellCase;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportTemplate;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkSheet;
import com.fr.report.WorkSheetAttr;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.FormulaPresent;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.ConditionGroup;
import com.fr.report.cellElement.core.CustomGrouper;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.EM;
import com.fr.report.cellElement.core.Group;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.AnDSColumn;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.core.KV;
import com.fr.report.core.PackedReport;
import com.fr.report.core.PaginateReport;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetUtils;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.highlight.AbstractHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.Function;
import com.fr.report.script.NameSpace;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.Primitive;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.ExTool;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.CRAddress;
import com.fr.report.script.core.parser.ColumnRowLiteral;
import com.fr.report.script.core.parser.ColumnRowLocation;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.ConditionalOrExpression;
import com.fr.report.script.core.parser.DatasetFunctionCall;
import com.fr.report.script.core.parser.InterpreterError;
import com.fr.report.script.core.parser.LocationDim;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.write.AppendRowButton;
import com.fr.report.web.ui.impl.write.DeleteRowButton;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.DMLConfigUtils;
import com.fr.util.Consts;
import java.awt.Image;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Level;

/**
 * 运算单个报表
 * 报表计算器
 *  执行模板
 * calculate engine, can read report, calculate cell element from left to right and from up to down.
 */
public final class SE extends SheetExecuter {

    /**
     * 带有数据源行号的BoxCE
     */
    private static final class BoxCE_Extend extends BoxCE {
        private static final long serialVersionUID = 1L;

        /**
         * transient, so rows is null in a deserialized instance.
         */
        // 对应的数据源行
        transient int[] rows;

        /**
         * the_rows are the data set row indexes behind this box, for example one group's rows.
         * cc_ce_source hands them to child cells, so a child only filters within its parent's rows
         * instead of the whole data set.
         */
        BoxCE_Extend(int[] the_rows, Object the_value, BE from) {
            super(the_value, from);
            this.rows = the_rows;
        }

        /**
         * Shows the template position of the source cell plus the identity hash, which tells apart
         * the many boxes that one cell expands into.
         */
        public String toString() {
            return "CE:" + be_from.beb.columnrow_from() + "<" + hashCode() + ">";
        }
    }
	
    private WorkSheet report; // 报表
    private int rowCount; // 总单元格行数
    private int columnCount; // 总单元格列数
    /**
     * Filled only at positions that hold a cell element, and sized from the template before float
     * elements widen rowCount and columnCount. It can therefore be smaller than be_beb_2D and
     * states.
     */
    private FamilyMember[][] genealogy; // 所有单元格的父子关系, 二维数组, [row][col]
    /**
     * Sized rowCount by columnCount after float elements widen the counts. getBEB5BEB2D
     * bounds-checks every lookup against those two counts.
     */
    private BEB[][] be_beb_2D; // 所有单元格的beb, 二维数组, [row][col]
    /**
     * Set only when calculateCellElement finishes a cell, so a later request for the same cell
     * returns at once and its BEs are not evaluated twice.
     */
    private boolean[][] states; // 所有单元格的状态, 二维数组, [row][col]
    private Box2DCase boxCase; // BoxCase, 指代表示所有单元格的二维数组
	
	// 保存正在执行的单元格，如果存在重复，则说明存在死循环
    private List executing_columnrow_list = new ArrayList();
    
    /** 是否使用优化计算, 为 false 时单元格区域引用直接返回空结果 */
    private static boolean advancedAnalysis = true;
    static {
    	// Decodes the bytes from FRCoreContext into the buffer with RSADecode. A failure is caught
    	// here, so the buffer stays empty or partial and the JSON step below cannot pass its
    	// checks.
    	byte[] bytes = FRCoreContext.getBytes();
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	
        try {
        	RSADecode.decode(bytes, baos);
        } catch (Exception e) {
        }
        
        try {
        	// advancedAnalysis becomes false only when every check holds: macaddress matches per
        	// BaseCoreUtils, version equals Consts.getVersion(), deadline, read as epoch
        	// milliseconds, is later than now, and edition equals 4. A missing key or a parse
        	// error leaves the flag true.
        	JSONObject jo = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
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

    /**
     * Lists the distinct result cells a range resolves to, as ColumnRow names of each box's grid
     * position joined by commas. Null entries are skipped and a repeated box is kept only at its
     * first place, so three boxes whose third repeats the first give two names. toReport registers
     * this tool under ExTool.TAG.
     */
    private ExTool ex_tool = new ExTool() {
        public String ex(ColumnRowRange columnROwRange) {
            BoxCE[] boxes = resolveColumnRowRange(columnROwRange);
            List cells = new ArrayList();

            for (int i = 0; i < boxes.length; i++) {
                BoxCE box = boxes[i];
                if (box == null) {
                    continue;
                }

                // Uses contains on a list, not a set, so the output keeps the order in which boxes
                // were first met.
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

    /**
     * Calculator key for the set of BEs whose cc_ce_array is still running. Meeting a BE that is
     * already in it means the cell depends on itself, and a DeathCycleException is raised.
     */
    private static final Object BE_CC_SET = new Object();

    private static final Object BE_CC_ROWS_MAP = new Object(); // calculator的key, 存放rows的map, 在SubReport中用到.

    /**
     *  构造方法, 参数和初始化
     *
     * @param report 计算的报表
     * @param parameterMap 计算时使用的参数
     */
    public SE(WorkSheet report, Map parameterMap) {
        // Every later step reads shared state through the calculator attributes set below, so all
        // four must exist before any cell is evaluated.
        this.report = report;
        this.parameterMap = parameterMap;
        this.calculator = Calculator.createStaticCalculator();
        this.calculator.setCurrentReport(report);
        this.calculator.setAttribute(CUR_SE, this);
        this.calculator.setAttribute(BE_CC_SET, new HashSet());
        this.calculator.setAttribute(PE_CC_LIST, new LinkedList());
        this.calculator.setAttribute(BE_CC_ROWS_MAP, new HashMap());
        
        // 将数据集中参数的值传入parameterMap
        Iterator cButer = this.report.getTableDataNameIterator();
		// Gives each sheet-level data set's parameters the values from parameterMap. Names missing
		// from the map, or mapped to null, keep their current value.
		while(cButer.hasNext()){
			TableData cData = this.report.getTableData((String)cButer.next());
			__setParameterValues(cData.getParameters());
		}
		
		// Workbook-level data sets get the same treatment after the sheet-level ones.
		if(report.getWorkBook() != null){ // 全局数据集
			cButer = this.report.getWorkBook().getTableDataNameIterator();
			while(cButer.hasNext()){
				TableData cData = this.report.getWorkBook().getTableData((String)cButer.next());
				__setParameterValues(cData.getParameters());
			}
		}
		
		// 总页数与页码的占位值
		try{
			// Both page-number names get their own names as placeholder values, so formulas that
			// mention them evaluate to these marker strings during execution.
			this.calculator.set("$$totalPage_number", "$$totalPage_number");
			this.calculator.set("$$page_number", "$$page_number");
		}catch(Exception e){
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		// 压入包装后的报表NameSpace和参数NameSpace
		calculator.pushNameSpace(new LNS(report.getNameSpace()));
		// The parameter name space is pushed after LNS. LNS wraps the report's own name space and
		// adds resolution of cell references, ranges and dataset functions against this execution.
		calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
    }


    /**
     *  计算报表
     *
     * @param executingClone 是否克隆报表
     * @return 返回已计算的报表
     */
    public Report execute(boolean executingClone) {
        // The order below matters: parents must be known before the BEB tree is linked, the tree
        // before cells are evaluated, and evaluation before layout.
        long start_mills = System.currentTimeMillis();
        // Registers this executer for the current thread; it is removed just before the normal
        // return.
        SynchronizedSEList.put(Thread.currentThread(), this);
        FRContext.getLogger().log(Level.INFO, "Start executing report...");
        // 计算默认父格
        SheetUtils.calculateDefaultParent(report);
        
        // 计算单元格间的依赖关系
        buildGenealogy();

        //计算出BE的两维数组大小
        rowCount = report.getRowCount();
        // The counts start from the template and grow to cover float elements. For example, a
        // 10-row template with a float whose last covered cell is row index 12 ends with rowCount
        // 13.
        columnCount = report.getColumnCount();
        
        // calculateLastColumnAndRowOfFloatElement gives, in element 0, the last column as x and
        // the last row as y that the float reaches.
        Iterator flotButer = report.floatIterator();
        while(flotButer.hasNext()){
        	FloatElement fe = (FloatElement)flotButer.next();
        	//计算出浮动元素会影响到的最后一列和最后一行
        	Point[] lastcolumn = ReportHelper.calculateLastColumnAndRowOfFloatElement(report, fe);
        	columnCount = Math.max(columnCount, lastcolumn[0].x + 1);   // 浮动元素影响到的最大列数
        	rowCount = Math.max(rowCount, lastcolumn[0].y + 1);
        }
		
        // 初始化所有单元格的beb
        be_beb_2D = new BEB[rowCount][columnCount];
        // initBEB recurses to parents first and returns an existing BEB unchanged, so scanning row
        // by row is enough. Null genealogy entries make initBEB return null at once.
        int len = genealogy.length;
        for(int i = 0; i < len; i++){
        	FamilyMember[] famStart = genealogy[i];
        	for(FamilyMember fam : famStart){
        		initBEB(fam);     // 递归获得单元格的beb, 链接beb的父子关系
        	}
        }
        
        // Each template cell is evaluated below. Order does not matter because
        // calculateCellElement evaluates parents first and skips cells already marked in states.
        states = new boolean[rowCount][columnCount];
        Iterator cellIterator = report.cellIterator();
        while (cellIterator.hasNext()) {
            CellElement cellElement = (CellElement) cellIterator.next();
        	// 未启用高级分析时清空表列预览
			if (!advancedAnalysis && cellElement.getValue() instanceof DSColumn) {
			    // With advancedAnalysis off, clearAdvanced is called on every data column before
			    // it is evaluated.
			    DSColumn dsColumn = (DSColumn) cellElement.getValue();
			    dsColumn.clearAdvanced();
			}
        	
            // This call runs the parent chain, sets the cell's parameters, evaluates its BEs and
            // clones every descendant BE once per produced box.
            calculateCellElement(cellElement);
        }

        // 用Box2DCase汇总所有单元格
        boxCase = new Box2DCase(rowCount, columnCount);
        // 用boxCase计算
        ex(boxCase);

        // 生成结果报表
        Report result = boxCase.toReport(this.report, executingClone, !executingClone, executingClone, !executingClone);

        // Table data and the calculator are released only after toReport, which still evaluates
        // highlights, hyperlink parameters, charts and headers through the calculator.
        releaseTableData(this.report);
        calculator.release();

        // With executingClone true, toReport returned a Form whose append and delete methods still
        // need genealogy, be_beb_2D and boxCase, so the state is kept.
        if (!executingClone) {
            releaseSE();
        }

        long end_mills = System.currentTimeMillis();
        FRContext.getLogger().log(Level.INFO, "End executing, this progress takes " + (end_mills - start_mills) + " milliseconds!");
        SynchronizedSEList.removeSheetExecuter(Thread.currentThread());
        return result;
    }

    /**
     * Drops every reference this executer holds. The boxes in the result report still exist, so
     * each anchored box's be_from link into the BE tree is cleared as well.
     */
    private void releaseSE() {
        this.report = null;
        this.calculator = null;
        this.parameterMap = null;

        this.genealogy = null;
        this.be_beb_2D = null;
        this.states = null;

        // A box spanning several cells is stored at each covered position. The anchor check below
        // handles each box only once, at the position equal to its own row and column.
        for (int i = 0; i < boxCase.boxs2D.length; i++) {
            for (int j = 0; j < boxCase.boxs2D[i].length; j++) {
                BoxCE bb = boxCase.boxs2D[i][j];
                if (bb == null) {
                    continue;
                }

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
        // Sized from the template's own counts, before float elements enlarge rowCount and
        // columnCount in execute.
        genealogy = new FamilyMember[report.getRowCount()][report.getColumnCount()];

        // paraList is the current recursion path of buildFamilyMember. Each call removes its own
        // cell on the way out, so the list is empty again between top-level calls.
        List paraList = new ArrayList();
        //搂着所有的单元格，使用递归的方式，构造每个格子的父子关系
        Iterator cellIterator = report.cellIterator();
        // 轮训所有的格子，构造依赖关系
        while (cellIterator.hasNext()) {
            CellElement cellElement = (CellElement) cellIterator.next();
            // Cells are memoised in genealogy, so a parent that is built while recursing from a
            // child is not built again.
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
        // A parent reference that points at an empty position yields null, so that side of the
        // cell has no parent.
        if (cellElement == null) {
            return null;
        }

        // Already built, either as a top-level cell or as another cell's parent.
        if (genealogy[cellElement.getRow()][cellElement.getColumn()] != null) {
            return genealogy[cellElement.getRow()][cellElement.getColumn()];
        }

        // 若在list中有同样的单元格，这说明存在死循环
        if (paraList.contains(cellElement)) {
            // The repeated cell is appended once more before throwing, so the message shows the
            // path closing on itself.
            paraList.add(cellElement);
            throw new DeathCycleException("Death cycle exists when calculate parent: " + paraList);
        }

        // The cell stays on the path while its parents are built, so a parent chain that leads
        // back here is caught above.
        paraList.add(cellElement);

        //获取parent的定义
        CellExpandAttr expand = cellElement.getCellExpandAttr();

        FamilyMember leftParent = null, upParent = null;
        ColumnRow columnRow;
        
        //从上下文中获取父节点信息
        if ((columnRow = expand.getLeftParentColumnRow()) != null) {
            // Builds the left parent and its ancestors before this cell's FamilyMember exists.
            leftParent = buildFamilyMember(report.getCellElement(columnRow.column, columnRow.row), paraList);
        }

        if ((columnRow = expand.getUpParentColumnRow()) != null) {
            upParent = buildFamilyMember(report.getCellElement(columnRow.column, columnRow.row), paraList);
        }

        //生成父子关系
        FamilyMember current = new FamilyMember(cellElement, leftParent, upParent);
        // Stored before the cell leaves the path, so later lookups return this same member.
        genealogy[cellElement.getRow()][cellElement.getColumn()] = current;

        //容错处理
        paraList.remove(cellElement);
        // Each son is appended to its parents' sons lists in the order sons are first built.
        // initBEB later uses indexOf in these lists as the slot in BE.sons, so the two must stay
        // in step.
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
        // Called with null for a cell that has no parent on one side.
        if (parent == null){
            return null;
        }
        
        CellElement cellParent = parent.current;
        // Returns the BEB built earlier, either directly from execute or while building a child.
        BEB be_beb = be_beb_2D[cellParent.getRow()][cellParent.getColumn()];
        if (be_beb != null) {
            return be_beb;
        }

        BE leftBE = null, upBE = null;
        int left_son_index = -1, up_son_index = -1;

        if (parent.leftParent != null) {
            BEB left = initBEB(parent.leftParent);
            // At this stage every BEB holds exactly the one BE created below, so element 0 is the
            // parent's only BE.
            leftBE = left.get_be_array()[0];//指向了
            // This cell's slot among the parent's sons. The parent BE's sons array was sized from
            // the same list, so the index is in range.
            left_son_index = parent.leftParent.sons.indexOf(parent);
        }

        if (parent.upParent != null) {
            BEB up = initBEB(parent.upParent);
            upBE = up.get_be_array()[0];
            up_son_index = parent.upParent.sons.indexOf(parent);
        }

        // Parents are stored as BE objects for now. After a parent is evaluated,
        // refresh_be_relation points left or up at the parent's boxes instead.
        BE be = new BE(leftBE, upBE);
        be_beb = new BEB(new BE[] {be}, cellParent);
        if (parent.sons != null) {
            // Slots are filled by the sons' own initBEB calls, each writing itself into its index.
            be.sons = new BE[parent.sons.size()];
        }

        be_beb_2D[cellParent.getRow()][cellParent.getColumn()] = be_beb;

        if (leftBE != null) {
            // Fills the slot reserved for this cell in the parent BE's sons array.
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
        // A null cell, for example a missing parent, needs no work.
        if (cellElement == null) {
            return;
        }

        // Already evaluated, either by execute's loop or while evaluating a child.
        if (states[cellElement.getRow()][cellElement.getColumn()]) {
            return;
        }

        ColumnRow columnRow = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow());

        // The cell is still on the in-progress list, so evaluating it asked for itself through a
        // parent chain or a cell reference. The repeated position is appended so the message shows
        // the loop.
        if (executing_columnrow_list.contains(columnRow)) {
            executing_columnrow_list.add(columnRow);
            throw new DeathCycleException("Death cycle exists: " + executing_columnrow_list);
        }

        // Kept on the list until this cell's BEs are done; resolveColumnRow reads the same list to
        // avoid re-entering a cell that is still running.
        executing_columnrow_list.add(columnRow);

        {
            // !!! 重设report属性以及重置formula
            List list = new ArrayList();

            // Collects the parameters used in highlight conditions and data column conditions,
            // then sets their values from parameterMap before any evaluation uses them.
            __getCellElementParameters(cellElement, list);
            __setParameterValues(list);

            list.clear();
        }

        FamilyMember famiry = genealogy[cellElement.getRow()][cellElement.getColumn()];

        //先执行父格
        if (famiry.leftParent != null) {
            // Parents are evaluated first, so that refresh_be_relation has already cloned this
            // cell's BE once per parent box before the loop below runs.
            calculateCellElement(famiry.leftParent.current);
        }

        if (famiry.upParent != null) {
            calculateCellElement(famiry.upParent.current);
        }

        {
            // With false, an unknown position gives an empty BEB instead of null. After parent
            // expansion this cell can hold several BEs, one per parent box, and each is evaluated
            // in turn.
            BEB beb = getBEB5BEB2D(columnRow, false);
            BE[] be_array = beb.get_be_array();

            for (int i = 0; i < be_array.length; i++) {
                BE be = be_array[i];

                // 在此处获取计算的结果
                be.cc_ce_array(calculator);
            }
            // Right after this cell's boxes are known, every descendant BE is copied once per box
            // and relinked, and each affected BEB receives the new list of BEs.
            refresh_be_array_relation(be_array);
        }

        executing_columnrow_list.remove(columnRow);

        // 执行完成后设置标志
        states[columnRow.row][columnRow.column] = true;
    }


    private BoxCE[] dealWithBEDSColumn(BE be, DSColumn dsColumn) {
        // Turns a data column cell into boxes: rows come from the parents, or from the whole data
        // set when reselecting, then dealwith_condition_group_sort_select_result filters, groups
        // and sorts them, and each group becomes one box holding its rows.
        TableData tableData = __name2TableData(dsColumn.getDSName());

        // 数据集的列数
        int columns;
        try {
			// A failure to read the column count is logged and rethrown as a RuntimeException,
			// which stops the whole execution.
			columns = tableData.getColumnCount();
		} catch (TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
        int pfColumn = TableDataColumn.getColumnIndex(dsColumn.getColumn(), tableData, calculator);
        int[] baseResult;

        // Only indexes from -1 to columns-1 get source rows. Any other index gives an empty row
        // set, so grouping sees no data.
        if (pfColumn >= -1 && pfColumn < columns) {
            // 计算源行
            baseResult = dealWithBEDSColumn_source_rows(be, tableData, dsColumn);
            // Recorded so that child cells of this BEB on the same data set can reuse box rows in
            // cc_ce_source instead of searching further up.
            be.beb.sourceTableData = tableData;
        } else {
            baseResult = new int[0];
        }

        // 处理分组
        Group[] groups = dsColumn.dealwith_condition_group_sort_select_result(tableData, pfColumn, baseResult, calculator);
        // No groups still yields one box holding Primitive.NULL with no rows, so the cell keeps
        // one position and its children still have a parent box.
        if (groups.length == 0) {
            return new BoxCE[] {new BoxCE_Extend(new int[0], Primitive.NULL, be)};
        }

        BoxCE[] boxes = new BoxCE_Extend[groups.length];
        for (int i = 0; i < groups.length; i++) {
            Group group = groups[i];
            // Each group's value is the box value and its row array the box's source rows, for
            // example a group over rows 3, 7 and 9.
            boxes[i] = new BoxCE_Extend(group.getArray(), group.getValue(), be);
        }

        return boxes;
    }

    /**
     * Gives the row indexes a data column starts from, or an empty array when the data set is
     * missing or unreadable.
     */
    private int[] dealWithBEDSColumn_source_rows(BE be, TableData tableData, DSColumn dsColumn) {
        if (tableData == null) {
            return new int[0];
        }

        int[] rows;
        // Reselect ignores the parents and takes every row from 0 to rowCount-1.
        if (dsColumn.isReselect()) {
            try {
                rows = IntList.range(tableData.getRowCount());
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                rows = new int[0];
            }
        } else {
            // Otherwise the rows are the intersection of the left and up parent boxes' rows on
            // this data set.
            rows = cc_be_source(be, tableData);
        }

        // cc_be_source gives null only when no parent box limits the rows, so the cell gets an
        // empty row set here.
        if (rows == null) {
            rows = new int[0];
        }

        return rows;
    }


    private BoxCE[] dealWithBENormal(BE be, Object value) {
    	// Turns any other value into boxes. Formulas are evaluated first, with the leading "="
    	// removed; an FArray result expands into one box per element.
    	if(value instanceof Formula){
    		Formula formula = (Formula)value;
    		String formulaStr = formula.getContent();
    		// Cleared first, so a formula that fails to evaluate leaves a null box value; the
    		// error is only logged.
    		value = null;
    		try {
    			value = calculator.eval(formulaStr.substring(1));    			
    		} catch (Exception e) {
    		    String moreinfo = "error happens at calculating formula\ncell is " + be.get_ce_from() + "\nformula expression is " + formulaStr +
    		            "\nerror message is " + e.getMessage();
    		    FRContext.getLogger().warning(moreinfo);
    		}
    		
    		// Formulas kept for the web or for re-execution stay as a clone that carries the
    		// result, so the formula text can be rewritten to the box's position later. An FArray
    		// result is expanded below instead.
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
    	
        // An FArray may come straight from a dataset function such as select or group, which may
        // already have created boxes with source rows for this BE.
        if (value instanceof FArray) {
        	FArray fArray = (FArray)value;
        	BoxCE_Extend[] boxArray = ((BoxCE_Extend[])be.ce_array);
        	
        	// No boxes were created during evaluation: each element becomes a plain box, for
        	// example 3 elements give 3 boxes. An empty array still gives one NULL box.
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
            	// The dataset function made one box per value, so each value fills its box and the
            	// row sets are kept.
            	if(boxArray.length == fArray.length()){
            		for(int i = 0; i < boxArray.length; i++){
            			boxArray[i].setValue(fArray.elementAt(i));
            		}
            	}else if(boxArray.length > 0 && fArray.length() > 0){
            		// Lengths differ, for example when the array was built from another source:
            		// only the first box takes the first value, and its rows are cleared.
            		boxArray[0].setValue(fArray.elementAt(0));
            		boxArray[0].rows = new int[0];
            	}
            }
        	return boxArray;            
        }else if(value instanceof Formula){
        	// A formula without array expansion is still one box. It carries the rows a dataset
        	// function recorded for this BE in BE_CC_ROWS_MAP, or null when none ran.
        	Map rowsMap = (Map)calculator.getAttribute(BE_CC_ROWS_MAP);
        	BoxCE box = new BoxCE_Extend((int[])rowsMap.get(be), value, be);
        	return new BoxCE[]{box}; 
        }else{
            // Literal values and formulas not kept for later become one plain box without source
            // rows.
            return new BoxCE[] {new BoxCE(value, be)};
        }
    }

    private BoxCE[] dealWithSubReport(BE be, SubReport subReport) {
        // A null sub-report gives null instead of an array.
        if (subReport == null) {
            return null;
        }

        // 准备参数
        Map map = new HashMap();
        KV[] kvs = subReport.getParameterKVS();
        // Each key-value pair becomes one sub-report parameter. Formula values are evaluated
        // against the current cell's context.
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
    				
                    // Unlike cell formulas, a failed sub-report parameter stops execution with the
                    // cell and the formula in the message.
                    throw new RuntimeException(moreinfo, e);
                }
            }

            map.put(k, v);
        }

        // Owner parameters only fill names the sub-report did not set, so explicit pairs win.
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
        // Rows recorded for this BE by dataset functions while its parameters were evaluated are
        // attached to the box, so child cells can filter by them.
        Map rowsMap = (Map)calculator.getAttribute(BE_CC_ROWS_MAP);
        
        return new BoxCE[] {new BoxCE_Extend((int[])rowsMap.get(be),subRptResult, be)};
    }
    
	/**
	 * Only formula titles change. A failed evaluation falls back to the formula text, and a null
	 * result leaves the title as it was.
	 */
	private void dealWithChartTitle(Title title) {
		if(title != null && title.getTextObject() instanceof Formula){
			Formula formula = (Formula)title.getTextObject();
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
			
			if(titleName != null){
				title.setTextObject(titleName.toString());
			}
		}
	}
	
	// 若value是公式则返回其计算结果
	private Object dealAlertValueFormula(Object value) {
		// Unlike chart titles, the evaluated object is returned as is, not turned into a string. A
		// failure returns the formula text, and a null result returns the original Formula.
		if(value instanceof Formula){
			Formula formula = (Formula)value;
			String formulaStr = formula.getContent();
			Object titleName;
			
			try {
				titleName = calculator.eval(formulaStr.substring(1));
			} catch (UtilEvalError e) {
				// The raw formula text stands in for the value when evaluation fails.
				titleName = formulaStr;
                String msg = "error happens at calculate formula\nformula expression is " + formulaStr +
                                        "\nerror message is " + e.getMessage();
				FRContext.getLogger().log(Level.WARNING, msg, e);
			}
			
			if(titleName != null) {
				return titleName;
			}
		}
		return value;
	}

    
    /**
     * Resolves formula titles and alert values on every chart and axis. It then builds chart data
     * from the collection's filter definition and returns a painter over it, limited by the top
     * category and value counts.
     */
    private ChartPainter dealWithChart(BoxCE ce, ChartCollection cc) {
        // No charts means no painter; the caller stores null as the cell or float value.
        if (cc == null || cc.getChartSize() == 0) {
            return null;
        }
        // Every chart is processed, not only the selected one, because each can hold formula
        // titles.
        for (int i = 0; i < cc.getChartSize(); i++) {
            Chart chart = cc.getChart(i);
            dealWithChartTitle(chart.getTitle());
            Plot plot = chart.getPlot();
            // Category plots have a category axis title and a value axis with a title and optional
            // start and end alert values.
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
                // The price axis always exists; the volume axis can be null and is checked first.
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
                // Range plots only carry a value axis.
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
        // This default comes from the selected chart's plot and is kept only when the filter
        // matches none of the kinds below.
        ChartData cd = ChartDataModel.getChartData(
            cc.getSelectedChart().getPlot());
        // -1 passes to TopChartData when the filter does not set a top limit.
        int topCate = -1, topValue = -1;
        FilterDefinition filter = cc.getFilterDefinition();
        // Data from a table data definition needs no cell lookups.
        if (filter instanceof TableDataDefinition) {
            cd = ((TableDataDefinition)filter).createChartData();
            topCate = ((TableDataDefinition)filter).getTopCate();
            topValue = ((TableDataDefinition)filter).getTopValue();
        } else if (filter instanceof SeriesListDefinition) {
            cd = ((SeriesListDefinition)filter).createChartData(calculator);
            topCate = ((SeriesListDefinition)filter).getTopCate();
            topValue = ((SeriesListDefinition)filter).getTopValue();
        } else if (filter instanceof ReportDataDefinition) {
            // Data taken from report cells. The area strings are resolved relative to ce, which is
            // null for float elements, so references then resolve without any parent position.
            ReportDataDefinition rep = (ReportDataDefinition)filter;
            topCate = rep.getTopCate();
            topValue = rep.getTopValue();
            // Category, series and value areas given as cell ranges.
            if (rep.isBaseOnDataValueArea()) {
                // Names are given separately from values.
                if (rep.getSeriesNameString() != null 
                    || rep.getCategoryNameString() != null) {
                    // parseString2BoxArray gives boxes sorted by row and then column; a null area
                    // string gives an empty array.
                    BoxCE[] categorys = parseString2BoxArray(rep
                        .getCategoryNameString(), ce);
                    BoxCE[] series = parseString2BoxArray(rep
                        .getSeriesNameString(), ce);
                    BoxCE[] values = parseString2BoxArray(rep
                        .getSeriesValueString(), ce);
                    // Formula cells contribute their stored result when it is not null, otherwise
                    // the Formula object itself.
                    Object[] cateValues = new Object[categorys.length];
                    int i = 0, length = categorys.length;
                    for (; i < length; i++) {
                        Object v = categorys[i].getValue();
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
                    // Series names pass through a ListSet, and its array replaces seriesVals.
                    ListSet list = new ListSet();
                    for (i = 0; i < seriesVals.length; i++) {
                        list.add(seriesVals[i]);
                    }
                    seriesVals = list.toArray();
                    // getSeriesPos() of 1 groups values by row, any other value by column. Each
                    // distinct row or column becomes one series in first-seen order. For example
                    // values at B2, C2, B3, C3 with pos 1 give [B2,C2] and [B3,C3].
                    int pos = rep.getSeriesPos();
                    List key = new ArrayList();
                    Map map = new HashMap();
                    Integer t = null;
                    // key keeps the order in which row or column indexes appear; map collects the
                    // values of each one.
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
                        List group = (List)map.get(t);
                        Object v = values[j].getValue();
                        if (v instanceof Formula 
                            && ((Formula)v).getResult() != null) {
                            v = ((Formula)v).getResult();
                        }
                        group.add(v);
                    }
                    // One inner array per series, in key order.
                    Object[][] data = new Object[key.size()][];
                    for (i = 0; i < key.size(); i++) {
                        List group = (List)map.get(key.get(i));
                        data[i] = group.toArray(new Object[group.size()]);
                    }
                    // Categories first, then series names, then the data arrays.
                    cd = new ReportChartData(cateValues, seriesVals, data);
                } else {
                    // Only a value area is given, so its first row and first column may hold the
                    // labels.
                    BoxCE[] va = parseString2BoxArray(rep
                        .getSeriesValueString(), ce);
                    int pos = rep.getSeriesPos();
                    int col = 0, row = 0;
                    // The first box decides whether labels exist. A Number means the whole area is
                    // data; otherwise col and row become the counts of data columns and data rows.
                    Object v = va[0].getValue();
                    int rowSpan = va[0].getRowSpan();
                    int colSpan = va[0].getColumnSpan();
                    // Scans the top row from the second cell; the first non-null cell marks where
                    // data columns begin. For example, with colSpan 4 and the second cell
                    // non-null, col is 3 and one label column remains.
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
                        // Scans the first column one row at a time. With rowSpan 3 and a non-null
                        // cell in the second row, row is 2, leaving one label row.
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
                        // No labels: every row and column holds data.
                        col = colSpan;
                        row = rowSpan;
                    }
                    // With pos 1, rows are series and columns are categories.
                    if (pos == 1) {
                        Object[] row_value = new Object[col];
                        // left is the number of label columns on the left of each row.
                        int left = colSpan - col;
                        // Without a label row, categories are numbered "1" to col.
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
                            // Several label rows are joined per column with "\r\n", and an empty
                            // cell counts as a single space.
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
                        // One series name per data row.
                        Object[] col_value = new Object[row];
                        // up is the index of the first cell of the first data row in the row-major
                        // array.
                        int up = va.length - colSpan * row;
                        // Without a label column, series names are the localized "ChartF-Series"
                        // text followed by the row number.
                        if (col == colSpan) {
                            for (int i = 0; i < row; i++) {
                                col_value[i] = Inter.getLocText("ChartF-Series")
                                    + new Integer(i + 1).toString();
                            }
                        } else if (col == colSpan - 1) {
                            for (int j = up; j < va.length; j = j + colSpan) {
                                Object co = va[j].getValue();
                                if (co != null) {
                                    col_value[(j - up) / colSpan] = co.toString();
                                } else {
                                    col_value[(j - up) / colSpan] = " ";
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
                                col_value[(j - up) / colSpan] = cover;
                            }
                        }
                        // start is the top-left data cell. With colSpan 4, rowSpan 3, col 3 and
                        // row 2: up = 12 - 8 = 4, left = 1, so start is 5.
                        int start = up + left;

                        int i, j;
                        List list = new ArrayList();
                        List oneRow = new ArrayList();

                        // Each data row becomes one series; non-number cells become null points.
                        for (i = 0; i < row; i++) {
                            oneRow.clear();
                            for (j = 0; j < col; j++) {
                                Object value = va[start + j + i * colSpan]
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
                    } else if (pos == 0) {
                        // pos 0 mirrors the branch above: label-column text defaults to numbers,
                        // label-row text defaults to localized series names, and each data column
                        // rather than each row becomes one inner array.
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
                                    col_value[(j - left) / colSpan] = co.toString();
                                } else {
                                    col_value[(j - left) / colSpan] = " ";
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
                                col_value[(j - left) / colSpan] = cover;
                            }
                        }

                        // Here up counts the label columns, the same quantity the pos 1 branch
                        // calls left.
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
                                for (int j = 0; j < rowSpan - row; j++) {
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
                        // The same top-left data cell as in the pos 1 branch, reached with the two
                        // offsets swapped.
                        int start = up + left;

                        int i, j;
                        List list = new ArrayList();
                        List oneRow = new ArrayList();
                        // Reads down each data column, so data[i] holds column i.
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
                // Not based on a value area: categories come from one area string, and each series
                // entry gives its own name and values.
                List categoryList = new ArrayList();
                dealCellString(categoryList, rep.getCategoryNameString(), ce);
                Object[] categores = categoryList.toArray();
                ListSet seriesList = new ListSet();
                List vl = new ArrayList();
                // Each entry's name is either a cell area, which can produce several names, or a
                // literal name.
                List series = rep.getSeriesList();
                for (int i = 0; i < series.size(); i++) {
                    List valuesList = new ArrayList();
                    SeriesListDefinition.SeriesEntry se =
                        (SeriesListDefinition.SeriesEntry)series.get(i);
                    String seriesName = se.getSeriesName();
                    String nameArea = seriesName;
                    // A leading "=" marks a formula-style reference; it is removed before the name
                    // is parsed as a cell area.
                    if (seriesName.startsWith("=")) {
                        nameArea = seriesName.substring(1);
                    }
                    // Only the first position parsed from the name decides whether it is treated
                    // as a cell area.
                    if (ColumnRow.validate(ChartUtils.convertStringToColumnRow(
                        nameArea)[0])) {
                        BoxCE[] seriesNameArray = parseString2BoxArray(
                            nameArea, ce);
                        // serNames holds the distinct names of this entry, and seriesList the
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
                            // frontLength is values per distinct series and dateLength values per
                            // category. For example, 6 values for 2 series and 3 categories give 3
                            // and 2.
                            int frontLength = valuesArray.length
                                / serNames.size();
                            int dateLength = valuesArray.length
                                / categores.length;
                            // Names and values in equally long areas with repeated names mean
                            // series are interleaved. Series j's value for category k is then at j
                            // + k*dateLength: with 2 series that is positions 0, 2, 4 for the
                            // first.
                            if (seriesNameArray.length == valuesArray.length 
                                && serNames.size() < seriesNameArray.length) {
                                for (int k = 0; k < categores.length; k++) {
                                    Object value = valuesArray[j + k * dateLength]
                                        .getValue();
                                    if (value instanceof Formula) {
                                        singleSeries.add(((Formula)value)
                                            .getResult());
                                    } else {
                                        singleSeries.add(value);
                                    }
                                }
                                vl.add(singleSeries.toArray());
                            } else {
                                // Otherwise each series owns one contiguous run starting at
                                // j*frontLength.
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
                        // A literal name: its values come from dealCellString.
                        seriesList.add(seriesName);
                        dealCellString(valuesList, se.getValue().toString(), ce);
                        vl.add(valuesList.toArray());
                    }
                }
                // The ListSet of names sets the series count. vl holds one values array per name,
                // and toArray copies them into an array of that size.
                Object[] serimesNames = seriesList.toArray(
                    new Object[seriesList.size()]);
                Object[][] values = (Object[][])vl
                    .toArray(new Object[serimesNames.length][]);
                cd = new ReportChartData(categores, serimesNames, values);
            }
        } else if (filter instanceof ChartDataDefinition) {
            cd = ((ChartDataDefinition)filter).createChartData();
        }
        // TopChartData wraps whichever data was chosen with the top category and value limits,
        // where -1 means no limit.
        TopChartData tc = new TopChartData(cd, topCate, topValue);
        
        return tc != null ? cc.createChartPainter(tc) : null;
    }
    
    /**
     * Appends a cell area's values, or the string itself when it is not a cell reference.
     */
    private void dealCellString(List list, String cellString, BoxCE ce) {
        String s = cellString;
        if (s != null && s.startsWith("=")) {
            s = s.substring(1);
        }
        // Checks the first position parsed from the string; if it is valid, each box value is
        // appended, with a Formula's non-null result used in its place.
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
            // The original string is added, not the copy without its leading "=".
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
        // An empty BoxCE array stands for a missing area.
        if (areas == null) {
            return new BoxCE[0];
        }
        // Per the method's own doc, the string names areas given by their corners, so the first
        // and last positions bound the whole area.
        ColumnRow[] _cr = ChartUtils.convertStringToColumnRow(areas);
        // Span from the first to the last position. For example, A1 to C4 gives 4 rows and 3
        // columns.
        int length = _cr.length - 1;
        int rowSpan_ = _cr[length].getRow() - _cr[0].getRow() + 1;
        int columnSpan_ = _cr[length].getColumn() - _cr[0].getColumn() + 1;
        // A set, because several positions can resolve to the same box, for example a spanning
        // box.
        Set set = new HashSet();
        for (int i = 0; i < _cr.length; i++) {
            List l = Arrays.asList(resolveBoxColumnRowBoxArray(ce, _cr[i]));
            // A position without boxes gets a placeholder with a null value and no BE. It carries
            // the template position and the whole area's span, which dealWithChart reads as
            // getRowSpan and getColumnSpan.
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
        // Sorted by row, then column, so callers can read the area row by row.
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


	// rebuilt link
	private void refresh_be_array_relation(BE[] elders){
		// rel collects, per template cell, every descendant BE after cloning. It is shared by all
		// elder BEs of this cell, so the lists fill in elder order.
		Map rel = new HashMap();
		// Each elder is one BE of the cell just evaluated, and each copies its own descendants.
		for(int i = 0; i < elders.length; i++){
			refresh_be_relation(elders[i], rel);
		}

		Iterator cit = rel.entrySet().iterator();
		while (cit.hasNext()) {
			Map.Entry entry = (Map.Entry) cit.next();
			CellElement cell = (CellElement) entry.getKey();
			List list = (List) entry.getValue();
			
			// The BEB of each descendant cell gets the full list of its BEs. Positions with no
			// BEB, where lookup returns null, are skipped.
			BEB beb = getBEB5BEB2D(cell.getColumn(), cell.getRow(), true);
			if (beb != null) {
				beb.set_be_array((BE[]) list.toArray(new BE[list.size()]));
			}
		}
    }
    
    /**
     * Makes the elder's descendants appear once per box it produced, and relinks them so each copy
     * hangs under its own box. For example, 3 boxes give each son, grandson and deeper BE 3
     * copies.
     */
    private void refresh_be_relation(BE elder, Map map){
		//step 1: collect the elder and all its posterity into the rel.
		Map rel = new HashMap();
		// The elder maps to its boxes and each descendant to its copies; step 2 uses the value
		// type to tell them apart.
		rel.put(elder, elder.ce_array);
		// length is the number of boxes this elder produced and so the number of copies each
		// descendant gets.
		int length = elder.ce_array.length;
        elder.posterity(rel, length, map);

        //step 2: link the new bes and boxes with their sons
        Iterator rit = rel.entrySet().iterator();
		while (rit.hasNext()) {
			Map.Entry pair = (Map.Entry) rit.next();
			BE ob = (BE) pair.getKey();
			Object value = pair.getValue();
			// A descendant BE: element 0 of nbes is the original and the rest are clones whose
			// sons arrays are new and still empty.
			if (value instanceof BE[]) {
				BE[] nbes = (BE[]) value;
                // For each son slot, copy j of this BE takes copy j of the son, and that copy's
                // parent link moves to copy j.
                int offsprint = ob.sons == null ? 0 : ob.sons.length;
                for(int i = 0; i < offsprint; i++){
                    BE[] sons = (BE[]) rel.get(ob.sons[i]);
					boolean f = ob.sons[i].left == ob;

					// Starts at 1 because copy 0 is the original, which is already linked to the
					// original son.
					for(int j = 1; j < length; j++){
						nbes[j].sons[i] = sons[j];

						if (f) {
							sons[j].left = nbes[j];
						} else {
							sons[j].up = nbes[j];
						}
                    }
                }

                // A parent BE that is not being copied, for example one from the other direction,
                // gets this BE replaced by all its copies in its sons.
                PE l = ob.left;
                if (l instanceof BE && !rel.containsKey(l)) {
					((BE) l).replace_son_be(ob, nbes);
				}
				PE u = ob.up;
				if (u instanceof BE && !rel.containsKey(u)) {
					((BE) u).replace_son_be(ob, nbes);
				}
            }else{
                // The elder itself: its boxes take the place of the elder BE as the parents of the
                // copies.
                BoxCE[] nces = (BoxCE[]) value;
                int offsprint = ob.sons == null ? 0 : ob.sons.length;
                // The elder's new sons are ordered box by box. With 2 sons and 3 boxes the order
                // is son0 and son1 of box 1, then of box 2, then of box 3.
                BE[] nbes = new BE[offsprint * length];

                for(int i = 0; i < offsprint; i++){
                    BE[] be_array = (BE[]) rel.get(ob.sons[i]);
					boolean f = ob.sons[i].left == ob;

					// Copy j of son i now points at box j instead of at the elder BE; f decides
					// whether that is the left or the up link.
					for(int j = 0; j < length; j++){
                        nbes[j * offsprint + i] = be_array[j];

						if (f) {
							be_array[j].left = nces[j];
						} else {
							be_array[j].up = nces[j];
						}
                    }
                }
                // cc_be_array_from_path divides sons by ce_array to find this step width.
                ob.sons = nbes;
            }
        }
    }

	/**
	 * Lays out all evaluated boxes in the grid, floor by floor. A cell's floor is one more than
	 * its deepest parent, so parents are placed before their children.
	 */
	private void ex(Box2DCase bdc){
        //step 1: group the gene tree
		HashMap rect_map = new HashMap();
        // rect_map is filled at the same time, with each member's family rectangle.
        List[] arrays = cc_genealogy_hi(rect_map);
        //step 2: internal execute.
        for(int i = 0; i < arrays.length; i++){
            // Each floor reads the grid positions that earlier floors produced.
            ex_cc_floor(arrays[i], rect_map, bdc);
        }
	}

	/**
	 * Splits one floor by expand direction and lays out each kind in turn.
	 */
	private void ex_cc_floor(List floor, Map rect_map, Box2DCase bdc){
		// separate the three status at first:
		List steady_direction_list = new ArrayList();
		List top2bottom_direction_list = new ArrayList();
		List left2right_direction_list = new ArrayList();

		int s = floor.size();
		for (int i = 0; i < s; i++) {
			FamilyMember mem = (FamilyMember) floor.get(i);
			// Direction 0 expands top to bottom, 1 left to right, and any other value keeps its
			// place.
			switch (mem.current.getCellExpandAttr().getDirection()) {
				case 0:
					top2bottom_direction_list.add(mem);
					break;
				case 1:
					left2right_direction_list.add(mem);
					break;
				default:
					steady_direction_list.add(mem);
					break;
			}
		}
		// Each kind's positions are computed only after the previous kind is laid out, because
		// be_row and be_column read oi_rows and oi_columns, which ex_t2b and ex_l2r change.
		List t2b_list = cc_static_ce_list(top2bottom_direction_list, rect_map, bdc);
		ex_t2b(t2b_list, bdc);
		List l2r_list = cc_static_ce_list(left2right_direction_list, rect_map, bdc);
		ex_l2r(l2r_list, bdc);
		List std_list = cc_static_ce_list(steady_direction_list, rect_map, bdc);
		ex_steady(std_list, bdc);
	}

	/**
	 * expand the list with static location attribute
	 * @param cm_list the family members of one floor
	 * @return the StaticCEList of every location
	 */
	private List cc_static_ce_list(List cm_list, Map rect_map, Box2DCase bdc) {
		// Turns the members of one floor into StaticCEList entries at grid positions, one per
		// distinct position.
		List rscl = new ArrayList();

		for (int i = 0; i < cm_list.size(); i++) {
			FamilyMember l = (FamilyMember) cm_list.get(i);
			CellElement ce = l.current;
			
			// Never null here: false gives an empty BEB for an unknown position.
			BEB beb = getBEB5BEB2D(ce.getColumn(), ce.getRow(), false);
			BE[] be_array = beb.get_be_array();
			
			Map sl_map = new HashMap();
			// The family rectangle covers the cell and all its descendants in template
			// coordinates; it is mapped into grid coordinates below.
			Rect rect = (Rect) rect_map.get(l);
			
			for (int j = 0; j < be_array.length; j++) {
				BE be = be_array[j];
				// A BE under an already placed parent box is placed relative to that box. For
				// example, a cell one row below its parent lands one row below the parent's box.
				int column = be_column(be, l.current.getColumn(), bdc);
				int row = be_row(be, l.current.getRow(), bdc);
				
				StaticCEList st = (StaticCEList) sl_map.get(ColumnRow.valueOf(column, row));
				// BEs that land on the same position share one list; their boxes are appended
				// after a warning is printed.
				if (st == null) {
					st = new StaticCEList(column, row, be_column(be, rect.left, bdc),
							be_row(be, rect.top, bdc), be_column(be, rect.right,
									bdc), be_row(be, rect.bottom, bdc));
					sl_map.put(ColumnRow.valueOf(column, row), st);
					rscl.add(st);
				} else {
					System.out.println("Warning: ex_cc_floor, duplecate location:"
									+ ColumnRow.valueOf(column, row));
				}

				// A list holds the boxes of each BE at this position in order; the layout step
				// spreads them out.
				st.push_ce_array(be.ce_array);
			}
		}

		return rscl;
	}

	/**
	 * Builds the floors: list k holds every member whose longest parent chain has length k. For
	 * example, A1 as root, A2 with up parent A1 and B2 with left parent A2 give floors 0, 1 and 2.
	 */
	private List[] cc_genealogy_hi(Map rect_map){
        List rtn = new ArrayList();
        HashMap hi_map = new HashMap();
        int r = genealogy.length;
        for(int i = 0; i < r; i++){
            FamilyMember[] f_array = genealogy[i];
            for(int j = 0; j < f_array.length; j++){
                FamilyMember f_member = f_array[j];
                if(f_member != null){
                    // Each member also gets its family rectangle in rect_map.
                    cc_member_hi(f_member, hi_map, rtn);
                    cc_member_rect(f_member, rect_map);
                }
            }
        }
        return (List[])rtn.toArray(new List[rtn.size()]);
    }

    /**
     * Memoised rectangle of the cell's own span unioned with the rectangles of all its
     * descendants. It is used to find which expanding lists overlap.
     */
    private Rect cc_member_rect(FamilyMember f, Map rect_map){
        Rect rtn = (Rect)rect_map.get(f);
        if(rtn != null){
            return rtn;
        }else{
			CellElement ce = f.current;
			// The cell's own covered area, from its anchor to its last spanned column and row.
			rtn = new Rect(ce.getColumn(), ce.getRow(), ce.getColumn()
					+ ce.getColumnSpan() - 1, ce.getRow() + ce.getRowSpan() - 1);
            List sons = f.sons;
            int s = sons == null ? 0 : sons.size();
            for(int i = 0; i < s; i++){
                // Recursion reaches each son through the memo, so shared descendants are computed
                // once.
                rtn.union(cc_member_rect((FamilyMember)sons.get(i), rect_map));
            }
            rect_map.put(f, rtn);
            return rtn;
        }
    }

	/**
	 * Memoised floor index: 0 without parents, otherwise one more than the higher parent floor.
	 */
	private int cc_member_hi(FamilyMember f, Map hi_map, List rtn) {
        Integer rtn_hi = (Integer)hi_map.get(f);
        if(rtn_hi != null){
            return rtn_hi.intValue();
        }else{
			// Both parents are followed, so a cell sits below both its left and its up parent.
			int f_hi = 0;
			if(f.leftParent != null){
				f_hi = Math.max(f_hi, cc_member_hi(f.leftParent, hi_map, rtn) + 1);
            }
			if(f.upParent != null){
				f_hi = Math.max(f_hi, cc_member_hi(f.upParent, hi_map, rtn) + 1);
            }
            
            hi_map.put(f, new Integer(f_hi));
            // Adds empty floors up to f_hi, so a deep member met before shallower ones still has
            // its floor list.
            if(rtn.size() <= f_hi){
                for(int i = rtn.size(); i <= f_hi; i++){
                    rtn.add(new ArrayList());
                }
            }
            List in_hi_floor = (List)rtn.get(f_hi);
            in_hi_floor.add(f);
            return f_hi;
        }
	}

	/**
	 * Maps a template row to the grid row where it currently sits for this BE. The left parent box
	 * is the reference if there is one, otherwise the up parent box.
	 */
	private int be_row(BE be, int row, Box2DCase c2) {
		BoxCE bce = null;
		// During layout, parents of a BE on a later floor are boxes, because they were evaluated
		// and relinked before.
		if (be.left != null) {
			bce = (BoxCE) be.left;
		}

		if (bce == null && be.up != null) {
			bce = (BoxCE) be.up;
		}

		// No parent box: the first grid row at or after the template row whose origin is that row,
		// else the template row itself.
		if (bce == null) {
			for (int i = row; i < c2.oi_rows.length; i++) {
				if(c2.oi_rows[i] == row){
					return i;
				}
			}
			return row;
		} else {
			// bce_or is the template row the parent box came from.
			int bce_or = c2.oi_rows[bce.row];
			if (row == bce_or) {
				return bce.getRow();
			} else if (row > bce_or) {
				// Below the parent: searches forward from the parent's grid row plus the template
				// distance. For example, a parent box at grid row 7 from template row 2 and
				// template row 3 start the search at 8.
				int ndr = bce.row + (row - bce_or);
				for(int i = ndr; i < c2.oi_rows.length; i++){
					if(c2.oi_rows[i] == row){
						return i;
					}
				}
				return row;
			} else if (row < bce_or) {
				// Above the parent: searches backward in the same way.
				int pdr = bce.row - (bce_or - row);
				for(int i = pdr; i >= 0; i--){
					if(c2.oi_rows[i] == row){
						return i;
					}
				}
				return row;
			}
		}

		return row;
	}

	/**
	 * Column version of be_row. The up parent box is preferred here, and the left parent box is
	 * used only when there is none.
	 */
	private int be_column(BE be, int column, Box2DCase c2) {
		BoxCE bce = null;
		// The reference box is chosen in the opposite order from be_row.
		if (be.up != null) {
			bce = (BoxCE) be.up;
		}

		if (bce == null && be.left != null) {
			bce = (BoxCE) be.left;
		}

		if (bce == null) {
			for (int i = column; i < c2.oi_columns.length; i++) {
				if(c2.oi_columns[i] == column){
					return i;
				}
			}
			return column;
		} else {
			int bce_oc = c2.oi_columns[bce.col];
			if (column == bce_oc) {
				return bce.col;
			} else if (column > bce_oc) {
				int ndr = bce.col + (column - bce_oc);
				for(int i = ndr; i < c2.oi_columns.length; i++){
					if(c2.oi_columns[i] == column){
						return i;
					}
				}
				return column;
			} else if (column < bce_oc) {
				int pdr = bce.col - (bce_oc - column);
				for(int i = pdr; i >= 0; i--){
					if(c2.oi_columns[i] == column){
						return i;
					}
				}
				return column;
			}
		}

		return column;
	}

	/**
	 * lay out the top-to-bottom lists, inserting rows where they overlap
	 * 
	 * @param orig_list
	 * @param bdc
	 */
	private void ex_t2b(List orig_list, Box2DCase bdc) {
		// Places lists that expand downward, inserting rows for all boxes beyond each list's first
		// box.
		if(orig_list.size() == 0){
			return;
		}
        // Sorted by the top of their family rectangles, so overlapping lists end up next to each
        // other.
        StaticCEList[] llist = (StaticCEList[])orig_list.toArray(new StaticCEList[orig_list.size()]);
        Arrays.sort(llist, new Comparator(){
            public int compare(Object o1, Object o2){
                StaticCEList t1 = (StaticCEList)o1;
                StaticCEList t2 = (StaticCEList)o2;
                return t1.gen_top - t2.gen_top;
            }
        });

		int inc_rows = 0;
        ArrayList interpolations = new ArrayList();
		List add_list = new ArrayList();
        for(int i = 0; i < llist.length; ){
			List cc_list = new ArrayList();

            StaticCEList head_ce = llist[i];
			// Lists whose row ranges overlap, directly or through a chain, form one group. For
			// example, ranges 1-2, 2-4 and 6-6 give the groups {1-2, 2-4} and {6-6}.
			int fence = head_ce.gen_bottom;
			while (true) {
				StaticCEList stce = llist[i];
				if (stce.gen_top <= fence) {
					fence = Math.max(fence, stce.gen_bottom);

					cc_list.add(stce);
                    i++;
                    if(i >= llist.length){
                        break;
                    }
                }else{
                    break;
                }
            }

			// inc_rows is the number of rows earlier groups inserted, so this group's boxes shift
			// down by that much.
			inc_rows += ex_t2b_concurrent_list(cc_list, inc_rows, interpolations, add_list);
        }

		// All insertions happen at once; each entry's position refers to the rows as they were
		// before any insert.
		bdc.insertRows(interpolations);
		// Boxes already hold their final row and column from the concurrent-list step; they are
		// written into the enlarged grid here.
		for (int i = 0; i < llist.length; i++) {
			StaticCEList cl = llist[i];
			for (int j = 0; j < cl.ce_array.length; j++) {
				bdc.boxs2D[cl.ce_array[j].row][cl.ce_array[j].col] = cl.ce_array[j];
			}
		}
		// append the added boxce --- it may refer the obj in llist.
		for (int i = 0; i < add_list.size(); i++) {
			// Empty filler boxes go last, at positions also computed in the concurrent-list step.
			BoxCE ce = (BoxCE) add_list.get(i);
			bdc.boxs2D[ce.row][ce.col] = ce;
		}
	}

	/**
	 * Expands one overlapping group. The block of rows min_top to max_bottom is repeated so that
	 * every list's k-th box lands row_d*k rows below its first box.
	 */
	private int ex_t2b_concurrent_list(List link, int row_bias, List interpolations, List cec_list){
        int max_rd = 0, min_top = Integer.MAX_VALUE, max_bottom = Integer.MIN_VALUE;
        int s = link.size();
        for(int i = 0; i < s; i++){
            StaticCEList sl = (StaticCEList)link.get(i);
            max_rd = Math.max(max_rd, sl.ce_array.length);
            min_top = Math.min(min_top, sl.gen_top);
            max_bottom = Math.max(max_bottom, sl.gen_bottom);
        }
		// row_d is the height of the block being repeated.
		int row_d = max_bottom - min_top + 1;
        // split the ce_array into single, then interpolate the ce_array into equal length
		int inc_rows = 0;
        // For example, rows 2 to 3 and a longest list of 3 boxes give the entry {4, 2, 3, 2}:
        // after old row 3, rows 2 and 3 are repeated twice, and 4 is returned.
        if(max_rd > 1){
			inc_rows = (max_bottom - min_top + 1) * (max_rd - 1);
			interpolations.add(new int[] { max_bottom + 1, min_top, max_bottom, max_rd - 1 });
        }

        // Every list fills all max_rd slots, so the repeated block stays rectangular.
        for(int i = 0; i < max_rd; i++){
            int l_s = link.size();
            for(int j = 0; j < l_s; j ++){
                StaticCEList l_stce = (StaticCEList)link.get(j);
                BoxCE current_k = null;
                // A list with this many boxes uses its own i-th box.
                if(l_stce.ce_array.length > i){
                    current_k = l_stce.ce_array[i];
                }else if(l_stce.ce_array.length > 0){
                    // A shorter list gets an empty box on its own BE. insertEmptyCE gives every
                    // descendant cell an empty box under it, so children keep a parent.
                    BoxCE sample = l_stce.ce_array[0];
                    if(sample != null){
						BE be_from = sample.be_from;

						// fill the shorter list with an empty box
						current_k = new BoxCE(Primitive.NULL, be_from);
						cec_list.add(current_k);
						be_from.insert_more_ce(current_k);

						insertEmptyCE(be_from, current_k, true);
					}
                }

                int column = l_stce.column;
                // For example, a list at row 2 with bias 0 and row_d 2 places its boxes at rows 2,
                // 4 and 6.
                int row = l_stce.row + row_bias + row_d * i;

            // insert it into current row
                if(current_k != null){
                    current_k.row = row;
                    current_k.col = column;
                }
            }
        }
		return inc_rows;
	}

	/**
	 * lay out the left-to-right lists, inserting columns where they overlap
	 * 
	 * @param orig_list
	 * @param bdc
	 */
	private void ex_l2r(List orig_list, Box2DCase bdc) {
		// Column version of ex_t2b: lists are sorted by the left of their family rectangles,
		// grouped where their column ranges overlap, and columns are inserted.
		if(orig_list.size() == 0){
			return;
		}
        StaticCEList[] llist = (StaticCEList[])orig_list.toArray(new StaticCEList[orig_list.size()]);
        Arrays.sort(llist, new Comparator(){
            public int compare(Object o1, Object o2){
                StaticCEList t1 = (StaticCEList)o1;
                StaticCEList t2 = (StaticCEList)o2;
                return t1.gen_left - t2.gen_left;
            }
        });

		int inc_columns = 0;
        ArrayList interpolations = new ArrayList();
		List add_list = new ArrayList();
        for(int i = 0; i < llist.length; ){
			List cc_list = new ArrayList();

            StaticCEList head_ce = llist[i];
			// The fence grows to the rightmost column of the lists taken so far.
			int fence = head_ce.gen_right;
			while (true) {
				StaticCEList stce = llist[i];
				if (stce.gen_left <= fence) {
					fence = Math.max(fence, stce.gen_right);

					cc_list.add(stce);
                    i++;
                    if(i >= llist.length){
                        break;
                    }
                }else{
                    break;
                }
            }

			// inc_columns shifts later groups right by the columns earlier groups inserted.
			inc_columns += ex_l2r_concurrent_list(cc_list, inc_columns, interpolations, add_list);
        }

		// Entries use pre-insert column positions, as with rows.
		bdc.insertColumns(interpolations);
		for (int i = 0; i < llist.length; i++) {
			StaticCEList cl = llist[i];
			for (int j = 0; j < cl.ce_array.length; j++) {
				bdc.boxs2D[cl.ce_array[j].row][cl.ce_array[j].col] = cl.ce_array[j];
			}
		}
		// append the added boxce --- it may refer the obj in llist.
		for (int i = 0; i < add_list.size(); i++) {
			BoxCE ce = (BoxCE) add_list.get(i);
			bdc.boxs2D[ce.row][ce.col] = ce;
		}
	}

	/**
	 * Column version of ex_t2b_concurrent_list. Returns the number of columns this group inserts,
	 * column_d*(max_cd-1).
	 */
	private int ex_l2r_concurrent_list(List link, int column_bias, List interpolations, List cec_list){
        int max_cd = 0, min_left = Integer.MAX_VALUE, max_right = Integer.MIN_VALUE;
        int s = link.size();
        for(int i = 0; i < s; i++){
            StaticCEList sl = (StaticCEList)link.get(i);
            max_cd = Math.max(max_cd, sl.ce_array.length);
            min_left = Math.min(min_left, sl.gen_left);
            max_right = Math.max(max_right, sl.gen_right);
        }
		// column_d is the width of the block being repeated.
		int column_d = max_right - min_left + 1;
        // split the ce_array into single, then interpolate the ce_array into equal length
		int inc_columns = 0;
        if(max_cd > 1){
			inc_columns = (max_right - min_left + 1) * (max_cd - 1);
			interpolations.add(new int[] { max_right + 1, min_left, max_right, max_cd - 1 });
		}

        for(int i = 0; i < max_cd; i++){
            int l_s = link.size();
            for(int j = 0; j < l_s; j ++){
                StaticCEList l_stce = (StaticCEList)link.get(j);
                BoxCE current_k = null;
                if(l_stce.ce_array.length > i){
                    current_k = l_stce.ce_array[i];
                }else if(l_stce.ce_array.length > 0){
                    BoxCE sample = l_stce.ce_array[0];
                    if(sample != null){
						BE be_from = sample.be_from;

						// fill the shorter list with an empty box
						current_k = new BoxCE(Primitive.NULL, be_from);
						cec_list.add(current_k);
						be_from.insert_more_ce(current_k);

						insertEmptyCE(be_from, current_k, false);
					}
                }
                int row = l_stce.row;
                // The i-th box of each list moves right by i whole block widths.
                int column = l_stce.column + column_bias + column_d * i;
                // insert it into current column
                if(current_k != null){
                    current_k.row = row;
                    current_k.col = column;
                }
            }
        }
		return inc_columns;
	}
	
	/**
	 * Gives every descendant cell of be's cell an empty BE and box beneath ce, recursively, so
	 * that padding a list does not leave children without a parent.
	 */
	private void insertEmptyCE(BE be, BoxCE ce, boolean hor) {
		CellElement ce_from = be.get_ce_from();
		FamilyMember fm = genealogy[ce_from.getRow()][ce_from.getColumn()];

		// every son of the cell gets an empty box under the inserted one
		List sons = fm.sons;
		if (sons != null) {
			for (int i = 0; i < sons.size(); i++) {
				FamilyMember son_fm = (FamilyMember) sons.get(i);
				BE n_be = null;
				// With hor true, the top-to-bottom case, the empty box becomes the new BE's left
				// parent; otherwise it becomes the up parent.
				if (hor) {
					n_be = new BE(ce, null);
				} else {
					n_be = new BE(null, ce);
				}
				// With true, a son position without a BEB returns null and is skipped.
				BEB beb = getBEB5BEB2D(son_fm.current.getColumn(),
						son_fm.current.getRow(), true);
				if (beb != null) {
					BoxCE n_ce = new BoxCE(Primitive.NULL, n_be);
					n_be.insert_more_ce(n_ce);
					// BEB refresh
					n_be.beb = beb;
					n_be.beb.add_more_be(n_be);

					// Recurses into the son's own sons with the same direction.
					insertEmptyCE(n_be, n_ce, hor);
				}
			}
		}

	}

	/**
	 * nail the regions which keep their location into the box case.
	 * @param llist
	 * @param bdc
	 */
	private void ex_steady(List llist, Box2DCase bdc) {
		// Steady cells never insert rows or columns; their boxes are nailed at the list's
		// position.
		Iterator itr = llist.iterator();
		while(itr.hasNext()){
			StaticCEList stList = (StaticCEList)itr.next();
			// Several boxes at one steady position are merged by __nail into one box whose value
			// is an FArray.
			if (stList.ce_array.length == 1) {
				bdc.__nail(stList.ce_array[0], stList.row, stList.column);
            }else{
                bdc.__nail(stList.ce_array, stList.row, stList.column);
			}
		}
	}

	/**
	 * calculate all the parameters of one cell element.
	 * 
	 * @param ce
	 *            ce
	 * @param col
	 *            where the set to be put
	 */
	private void __getCellElementParameters(CellElement ce, List col) {
		// Collects every Parameter used by the cell's highlight conditions and its data column
		// conditions into col.
		__getHighlightGParameters(ce.getHighlightGroup(), col);
		__getValueParameters(ce.getValue(), col);
	}

	private void __getHighlightGParameters(HighlightGroup hlg, List col) {
		// A cell without highlights adds nothing.
		if(hlg == null){
			return;
		}
		for (int i = 0, len = hlg.size(); i < len; i++) {
			Highlight hl = hlg.getHighlight(i);
			if (hl instanceof AbstractHighlight) {
				AbstractHighlight ahl = (AbstractHighlight) hl;
				// Only AbstractHighlight instances expose a condition here.
				LiteConditionUtils.getAllParameters(ahl.getCondition(), col);
			}
		}
	}

	private void __getValueParameters(Object value, List col) {
		// Only data columns have conditions; other cell values add nothing.
		if (value instanceof DSColumn) {
			DSColumn dsc = (DSColumn) value;
			LiteConditionUtils.getAllParameters(dsc.getCondition(), col);

			// Conditions of custom groups are collected as well, since grouping evaluates them.
			if (col != null && dsc.getGrouper() instanceof CustomGrouper) {
				CustomGrouper cg = dsc.getGrouper();
				ConditionGroup[] cgs = cg.getConditionGroups();
				if (cgs != null) {
					for (int i = 0; i < cgs.length; i++) {
						LiteConditionUtils.getAllParameters(cgs[i].getCondition(), col);
					}
				}
			}
		}
	}
	
	/**
	 * Sets a parameter's value only when parameterMap holds a non-null value for its name, so
	 * other parameters keep their defaults.
	 */
	private void __setParameterValues(List col) {
		for (int i = 0, len = col.size(); i < len; i++) {
			Parameter p = (Parameter) col.get(i);
			Object val = parameterMap.get(p.getName());
			// Null map values leave the parameter unchanged.
			if (val != null) {
				p.setValue(val);
			}
		}
	}

	/**
	 * Turns resolved boxes into one formula value: none gives Primitive.NULL, one gives its value,
	 * several give an FArray. Unless hf is set, a Formula value is replaced by its result, so two
	 * boxes holding 1 and a formula with result 5 give FArray [1, 5].
	 */
	private static Object cv_of_ce_array(BoxCE[] ce_array, boolean hf){
        if(ce_array == null || ce_array.length == 0){
            return Primitive.NULL;
        }else if(ce_array.length == 1){
            Object rtn = ce_array[0].getValue();
			// With hf set the Formula itself is returned, as __nail needs for steady cells.
			if(!hf && rtn instanceof Formula){
				rtn = ((Formula)rtn).getResult();
			}
			return rtn;
        }else{
            Object rtn[] = new Object[ce_array.length];
            for(int i = 0; i < rtn.length; i++){
                Object rtn_value =  ce_array[i].getValue();
				if(!hf && rtn_value instanceof Formula){
					rtn_value = ((Formula)rtn_value).getResult();
				}
				rtn[i] = rtn_value;
            }
            return new FArray(rtn);
        }
    }

	/**
	 * Rows of td visible to a BE: the left and up parent boxes' rows, intersected. A parent that
	 * gives null does not limit the rows, and no limit at all means every row.
	 */
	private static int[] cc_be_source(BE be, TableData td) {
		if (td == null) {
			return new int[0];
		}
		int[] ds_an_array = cc_ce_source((BoxCE) be.left, td);
		int[] ds_se_array = cc_ce_source((BoxCE) be.up, td);
		// No parent constrains this data set, so every row from 0 to rowCount-1 is visible.
		if (ds_an_array == null && ds_se_array == null) {
			try {
				return IntList.range(td.getRowCount());
			} catch (TableDataException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				return new int[0];
			}
		} else if (ds_an_array == null) {
			return ds_se_array;
		} else if (ds_se_array == null) {
			return ds_an_array;
		} else {
			// Both parents constrain the rows; the result keeps rows present in both.
			return intersect_int_array(ds_an_array, ds_se_array);
		}
	}


    /**
     * Rows present in both arrays, in the order of the longer one. For example, {5,1,3} and {3,5}
     * give [5,3].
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
        // Arrays.sort reorders the shorter array itself, so binary search can be used on it.
        Arrays.sort(shorter);
        IntList ins = new IntList();
        for (int i = 0; i < longer.length; i++) {
            int index = longer[i];
            // A non-negative binarySearch result means the row is present.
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
        // Null means no constraint, as opposed to an empty array, which means no rows.
        if (ce == null || data == null) {
            return null;
        }
        // Plain boxes carry no row sets, so they do not constrain.
        if (!(ce instanceof BoxCE_Extend)) {
            return null;
        }
        // The box's BEB last took its rows from this same data set, so its own rows apply
        // directly.
        if (ce.be_from.beb.sourceTableData == data) {
            return ((BoxCE_Extend) ce).rows;
        }
        // A different data set: the search moves to this box's own parents.
        return cc_be_source(ce.be_from, data);
    }

    /**
     * Resolves a reference such as A1, A1[...] or a range to the boxes it names, relative to the
     * box or BE being evaluated.
     */
    private BoxCE[] resolveColumnRowRange(ColumnRowRange ccr) {
        // Turning advancedAnalysis off makes every cell reference resolve to nothing.
        if (!advancedAnalysis) {
            return new BoxCE[0];
        }
        ColumnRowLiteral ccl_from = ccr.getFrom();
        ColumnRowLiteral ccl_to = ccr.getTo();
        // Maps each ancestor cell of the current position to its box index, so references without
        // explicit locations pick the boxes in the current branch.
        Map default_columnrow_location_map = cc_columnrow_index_map_default();
        BoxCE[] ees;
        // No end point: a single cell reference.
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
            // Both ends name the same cell. Per BE the referenced box indexes are gathered; each
            // referenced BE yields the boxes between its lowest and highest referenced index, and
            // BEs in between yield all their boxes.
            int be_min = Integer.MAX_VALUE;
            int be_max = -1;
            for (int m = 0; m < ces_from.length; m++) {
                BE be_from = ces_from[m].be_from;
                be_min = Math.min(be_min, be_from.index_in_beb());
                be_max = Math.max(be_max, be_from.index_in_beb());
                if (be_map.containsKey(be_from)) {
                    IntList tmpList = (IntList) be_map.get(be_from);
                    tmpList.add(ces_from[m].result_index - 1);
                } else {
                    IntList tmpList = new IntList();
                    be_map.put(be_from, tmpList);
                    tmpList.add(ces_from[m].result_index - 1);
                }
            }
            // For example, from picking the 2nd box and to picking the 4th box of one BE gives
            // that BE's 2nd to 4th boxes.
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
            // With true, a missing BEB gives null, and so an empty result.
            BEB beb = getBEB5BEB2D(target_from.getColumn(), target_from.getRow(), true);
            if (beb == null) {
                return new BoxCE[0];
            }
            BE[] be_array = beb.get_be_array();
            // 只需要处理be_min到be_max之间的BE
            for (int o = be_min; o <= be_max; o++) {
                // An empty from and to leave be_min above be_max, so this loop does not run.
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
                    // Stored indexes are 0-based, since result_index starts at 1.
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
            // Different cells: every cell in the rectangle contributes, column by column and top
            // to bottom within a column.
            int end_col = Math.max(target_from.column, target_to.column);
            int start_row = Math.min(target_from.row, target_to.row);
            int end_row = Math.max(target_from.row, target_to.row);
            // The outer loop runs over columns, so boxes come column by column.
            for (int i = start_col; i <= end_col; i++) {
                for (int j = start_row; j <= end_row; j++) {
                    // Positions without a cell element contribute nothing.
                    if (report.getCellElement(i, j) == null) {
                        continue;
                    }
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

    /**
     * Resolves a literal with its own left and up locations, filter condition and start and end
     * index.
     */
    private BoxCE[] resolveColumnRowLiteral(ColumnRowLiteral ccl, Map default_columnrow_location_map) {
        return resolveColumnRow(ccl.getTargetColumnRow(), ccl.getLeftLocation(),
                ccl.getUpLocation(), ccl.getCondition(),
                ccl.getStart(), ccl.getEnd(), default_columnrow_location_map);
    }

    /**
     * Resolves a plain cell reference with the current position's default locations.
     */
    private BoxCE[] resolveColumnRowValue(final ColumnRow cc) {
        return resolveColumnRow(cc, cc_columnrow_index_map_default());
    }

    /**
     * Resolves a plain cell with only the given default location map.
     */
    private BoxCE[] resolveColumnRow(final ColumnRow cc, Map default_columnrow_location_map) {
        return resolveColumnRow(cc, null, null, null, null, null,
                default_columnrow_location_map);
    }

    private BoxCE[] resolveColumnRow(final ColumnRow cc,
                                     final ColumnRowLocation left, final ColumnRowLocation up,
                                     final ConditionalOrExpression condition,
                                     final ConditionalOrExpression start, final ConditionalOrExpression end,
                                     Map default_columnrow_location_map) {
        // Core resolver. It ensures the cell is evaluated, picks the BEs selected by the left and
        // up parent locations, picks boxes by index, filters them by condition and then slices by
        // start and end.
        CellElement ce_from = report.getCellElement(cc.column, cc.row);
        if (null == ce_from) {// 引用的单元格在报表中没有定义
            return new BoxCE[0];
        }
        // Keys below use the element's own column and row.
        ColumnRow newColumnRow = ColumnRow.valueOf(ce_from.getColumn(), ce_from.getRow());
        // 找一下这个columnrow有没有被处理过，没有被处理过就立刻做一次
        if (!executing_columnrow_list.contains(newColumnRow)) {
            // Evaluates the cell on demand if it is not already running; calculateCellElement
            // returns at once when it is already done.
            calculateCellElement(ce_from);
        }
        // 左父格链
        FamilyMember current_familymember = genealogy[ce_from.getRow()][ce_from.getColumn()];
        // Chain from the root of the left-parent chain down to this cell. For example, C3 with
        // left parent B3 whose left parent is A3 gives [A3, B3, C3].
        List left_columnrow_list = new ArrayList();
        left_columnrow_list.add(newColumnRow);
        FamilyMember m = current_familymember;
        while (m.leftParent != null) {
            m = m.leftParent;
            left_columnrow_list.add(ColumnRow.valueOf(m.current.getColumn(), m.current.getRow()));
        }
        Collections.reverse(left_columnrow_list);

        // 上父格链
        List up_columnrow_list = new ArrayList();
        // Same chain along up parents.
        up_columnrow_list.add(newColumnRow);
        m = current_familymember;
        while (m.upParent != null) {
            m = m.upParent;
            up_columnrow_list.add(ColumnRow.valueOf(m.current.getColumn(), m.current.getRow()));
        }
        Collections.reverse(up_columnrow_list);

        // 只给了一个方向的位置时, 把其中针对本单元格的位置补到另一个方向
        ColumnRowLocation current_left = left;
        // When only one direction has a location, its entry for this very cell is copied to the
        // other direction, so the cell's own index applies either way.
        ColumnRowLocation current_up = up;
        // ALL on the given side is not copied; the other side then stays null.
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
        // be_left_array holds the BEs after the left filter and before the up filter.
        BE[] be_left_array = null;
        BE[] be_array = null;
        int index = 0;
        // Both sides ALL means every BE of the cell, with no index restriction.
        if (current_left == ColumnRowLocation.ALL && current_up == ColumnRowLocation.ALL) {
            be_array = cc_be_list_all(newColumnRow);
        } else if (current_left != ColumnRowLocation.ALL && current_up == ColumnRowLocation.ALL) {
            // The last index belongs to the target cell itself and is applied to boxes, not BEs.
            int[] left_indexs = cc_location_columnrow_path_indexs(current_left, default_columnrow_location_map,
                    left_columnrow_list);
            be_array = cc_be_array_from_left(left_indexs, cc_be_list_all(newColumnRow));
            index = left_indexs[left_indexs.length - 1];
        } else if (current_left == ColumnRowLocation.ALL && current_up != ColumnRowLocation.ALL) {
            // Up-side version of the case above.
            int[] up_indexs = cc_location_columnrow_path_indexs(current_up, default_columnrow_location_map,
                    up_columnrow_list);
            be_array = cc_be_array_from_up(up_indexs, cc_be_list_all(newColumnRow));
            index = up_indexs[up_indexs.length - 1];
        } else {
            // Both sides filter. The left filter runs first and the up filter then narrows its
            // result.
            int[] left_indexs = cc_location_columnrow_path_indexs(current_left, default_columnrow_location_map,
                    left_columnrow_list);
            int[] up_indexs = cc_location_columnrow_path_indexs(current_up, default_columnrow_location_map,
                    up_columnrow_list);
            be_left_array = cc_be_array_from_left(left_indexs, cc_be_list_all(newColumnRow));
            be_array = cc_be_array_from_up(up_indexs, be_left_array);
            // The left side's own index wins unless it is 0, meaning unspecified; then the up
            // side's index is used.
            int answer = left_indexs[left_indexs.length - 1];
            if (answer == 0) {
                answer = up_indexs[up_indexs.length - 1];
            }
            index = answer;
        }
        // 相对自身的index处理
        List ce_list = new ArrayList();
        // The index applies within each BE: 0 keeps all boxes, a positive index is 1-based, and a
        // negative index counts from the end.
        BoxCE[] ces = null;
        // Evaluates each chosen BE on demand, so referenced cells are computed in time.
        for (int i = 0; i < be_array.length; i++) {
            ces = be_array[i].cc_ce_array(calculator);
            // Integer.MAX_VALUE from a location that computed to 0 falls outside every range, so
            // nothing is picked.
            if (index == 0) {// 没有指定位置，全部返回
                ce_list.addAll(Arrays.asList(ces));
            } else if (index > 0 && index <= ces.length) {
                // For example, index 2 picks the second box of each BE.
                ce_list.add(ces[index - 1]);
            } else if (index < 0 && (index + ces.length) >= 0) {
                // For example, index -1 with 4 boxes picks the 4th box.
                ce_list.add(ces[index + ces.length]);
            }
        }
        // The filter keeps only boxes for which the condition is Boolean.TRUE.
        if(condition!=null){
            // $-style names inside the condition resolve with the map taken before filtering, not
            // with the box under test.
            NameSpace ns=new HiConNameSpace(cc_columnrow_index_map_default());
            calculator.pushNameSpace(ns);
            List ces_t = new ArrayList();
            LinkedList executing_list= ((LinkedList) calculator.getAttribute(PE_CC_LIST));
            int ces_len=ce_list.size();
            for (int i=0;i<ces_len;i++) {
                BoxCE ce=((BoxCE)ce_list.get(i));
                // The box under test is pushed as the current PE, so plain references in the
                // condition resolve relative to it.
                executing_list.add(ce);
                try {
                    // A non-boolean result or an evaluation error drops the box; errors are
                    // logged.
                    if(Boolean.TRUE.equals(condition.eval(calculator))){
                        ces_t.add(ce);
                    }
                } catch (UtilEvalError e) {
                    String msg = "error happens at calculate formula\n" +
                    "formula expression is " + condition + "\n" +
                    "error message is " + e.getMessage();
                    FRContext.getLogger().log(Level.WARNING, msg, e);
                }
                // Popped even after an error, since UtilEvalError is caught inside the loop.
                executing_list.removeLast();
            }
            ce_list=ces_t;
            calculator.removeNameSpace(ns);
        }
        // Defaults of 1 and -1 mean first to last, the unchanged list.
        int start_i = 1;
        int end_i = -1;
        // A start without an end picks a single position, because end is set to the same number.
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
        // An end without a start runs from the first box.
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
        // 1-based positions, with negatives counting from the end. For example, with 5 boxes,
        // start 2 and end -2 keep boxes 2 to 4.
        if (start_i != 1 || end_i != -1) {
            // Negative starts become list size plus start; positive ones become 0-based.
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
            // Clamped to the last box; an end before the start gives an empty list.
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
        // Position of the matching ancestor box among its BE's boxes, 1-based, or 0 when no
        // ancestor comes from that cell.
        BoxCE ce = resolveCEParentColumnRow(cra.getTarget());
        return ce != null ? new Integer(ce.get_result_index()) : new Integer(0);
    }

    private Object resolveCRValue(final ColumnRow cc, final Calculator c) {
        // The value of the ancestor box from cc, or null; the calculator argument is not used.
        BoxCE ce = resolveCEParentColumnRow(cc);
        return ce != null ? ce.getValue() : null;
    }

    private Object resolveDatasetFunction(DatasetFunctionCall dfc) {
        // Names are matched without regard to case, so SELECT and select both map to select.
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
        // Any other name logs a warning and gives null.
        FRContext.getLogger().log(Level.WARNING,
                "not supported function name: " + fn_name);
        return null;
    }

    private Object resolveFunction(String source_name, ConditionalOrExpression[] args,
                                   final char mode) {
        // args[0] is the value expression; args[1] is an optional filter, args[2] a sort direction
        // and args[3] a sort key.
        if (args.length == 0) {
            return null;
        }
        // A missing data set, or one without columns or rows, gives null.
        TableData ds = __name2TableData(source_name);
        try {
            if (ds == null || ds.getColumnCount() == 0 || ds.getRowCount() == 0) {
                return null;
            }
        } catch (TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return null;
        }
        // The PE on top of the evaluation stack decides which parent rows apply.
        PE pe = current_cc_PE();
        int[] rows;
        // A row set the calculator currently holds for the same data set takes precedence over the
        // parents.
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
        // The nearest BE on the stack is the cell whose value is being computed. Its row source is
        // recorded so dealWithBENormal can attach rows to its boxes.
        BE cc_be = last_cur_cc_BE();
        // 记录一下be本次的来源
        Map executing_be_rows_map = (Map) calculator.getAttribute(BE_CC_ROWS_MAP);
        // Without a BE on the stack nothing is recorded, and no boxes are built later.
        if (cc_be != null) {
            cc_be.beb.sourceTableData = ds;
            executing_be_rows_map.put(cc_be, rows);
        }
        // Exposes td's columns for one row at a time; the filter and the evaluators below set that
        // row before each evaluation.
        SingleRowNameSpace srns = new SingleRowNameSpace(ds, -1,
                null);
        calculator.pushNameSpace(srns);
        // Recorded again after filtering, so boxes carry only the kept rows.
        if (args.length > 1) {// 执行过滤
            rows = fn_source_filter(args[1], rows, srns, calculator);
            if (cc_be != null) {
                executing_be_rows_map.put(cc_be, rows);
            }
            // No row passes the filter: the name space is removed and null is returned.
            if (rows.length == 0) {
                calculator.removeNameSpace(srns);
                return null;
            }
        }
        // 第3,4个参数是排序的参数
        boolean order_match = false;// 是否按结果值排序
        boolean order = true;// 排序是否正向
        // args[2] alone asks for sorting by the result values: ascending when it evaluates to
        // TRUE, descending otherwise. An evaluation error leaves it ascending.
        if (args.length > 2) {
            try {
                Object result = args[2].eval(calculator);
                order = Boolean.TRUE.equals(result);
            } catch (UtilEvalError e) {
                String msg = "error happens at calculate formula\n" +
                "formula expression is " + args[2] + "\n" +
                "error message is " + e.getMessage();
                FRContext.getLogger().log(Level.WARNING, msg, e);            }
            // Result-value sorting is requested; a sort key below cancels it.
            order_match = true;
        }
        // 第四个参数（args[3]）是排序依据
        if (args.length > 3) {
            // args[3] gives a per-row sort key, evaluated lazily and cached by the comparator.
            ArraySerialComparator1 comparator = new ArraySerialComparator1(
                    new ConditionalOrExpression[] { args[3] },
                    new boolean[] { order },
                    rows,
                    calculator, srns);
            Integer[] target = new Integer[rows.length];
            for (int i = 0; i < target.length; i++) {
                target[i] = new Integer(i);
            }
            // Sorts positions rather than rows, so rows can be reordered by their original
            // positions.
            Arrays.sort(target, comparator);
            // 按排序后的下标重排rows
            int[] rows_temp = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                rows_temp[i] = rows[target[i].intValue()];
            }
            rows = rows_temp;
            order_match = false;// 已按排序依据排过序，不再按结果值排序
        }
        // The value expression is evaluated once per row in the final order.
        Object[] cc_arrays = fn_cc_ex_result(args[0], rows, ds, srns, calculator);
        calculator.removeNameSpace(srns);

        // Sorting by result keeps rows and values in step through one permutation.
        if (order_match) {
            ArraySerialComparator2 comparator = new ArraySerialComparator2(cc_arrays, order);
            Integer[] target = new Integer[rows.length];
            for (int i = 0; i < target.length; i++) {
                target[i] = new Integer(i);
            }
            // Arrays.sort on objects is stable, so equal results keep their row order.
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
        // G merges runs of equal consecutive values into groups; S keeps one value per row.
        if ('G' == mode) {
            return fn_gmark_rebuild_result(cc_arrays, rows, cc_be, ds);
        } else {
            return fn_smark_rebuild_result(cc_arrays, rows, cc_be, ds);
        }
    }

    private Object resolveXFunction(String table_name, ConditionalOrExpression[] args, char mark) {
        // Same as resolveFunction, except that after the filter the arguments come in pairs of
        // sort key and sort flag, and results are never sorted by value.
        if (args.length == 0) {
          return null;
        }
        TableData td = __name2TableData(table_name);
        try {
            if (td == null || td.getColumnCount() == 0 || td.getRowCount() == 0) {
                return null;
            }
        } catch (TableDataException ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            return null;
        }
        // Rows come from the current row set for the same data set, otherwise from the current
        // PE's parents.
        PE pe = current_cc_PE();
        int[] rows;
        if (calculator.getCurrentRowsTableData() != null && td == calculator.getCurrentRowsTableData().getTableData()) {
            rows = calculator.getCurrentRowsTableData().getRows();
        } else if (pe instanceof BoxCE) {
            rows = cc_ce_source((BoxCE)pe, td);
        } else {
            rows = cc_be_source((BE)pe, td);
        }
        // Records the source rows for the BE being computed, as resolveFunction does.
        BE be = last_cur_cc_BE();
        be.beb.sourceTableData = td;
        Map be_source_rows = (Map)calculator.getAttribute(BE_CC_ROWS_MAP);
        be_source_rows.put(be, rows);
        SingleRowNameSpace sr_ns = new SingleRowNameSpace(td, -1, null);
        calculator.pushNameSpace(sr_ns);
        // The filter's kept rows replace the recorded rows.
        if (args.length > 1) {
            rows = fn_source_filter(args[1], rows, sr_ns,  calculator);
            be_source_rows.put(be, rows);
            if (rows.length == 0) {
                calculator.removeNameSpace(sr_ns);
                return null;
            }
        }
        // Sort keys sit at even positions from 2 and flags at odd positions from 3. For example, 5
        // arguments give keys args[2] and args[4], with args[3] as the first flag and the second
        // flag left ascending.
        if (args.length > 2) {
            // A trailing key without a flag sorts ascending.
            int count = (args.length - 1) / 2;
            ConditionalOrExpression[] fx_args = new ConditionalOrExpression[count];
            boolean[] sort_flags = new boolean[count];
            Arrays.fill(sort_flags, true);
            for (int k = 0; k < count; k++) {
                fx_args[k] = args[k * 2 + 2];
                // A flag sorts ascending only when it evaluates to TRUE.
                if (k * 2 + 3 < args.length) {
                    ConditionalOrExpression fx_flag = args[k * 2 + 3];
                    try {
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
            // Keys are compared in order; the second key is read only when the first ties.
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
        // No value sorting here: results follow the sorted rows.
        Object[] result = fn_cc_ex_result(args[0], rows, td, sr_ns, calculator);
        calculator.removeNameSpace(sr_ns);
        if ('G' == mark) {
            return fn_gmark_rebuild_result(result, rows, be, td);
        } else {
            return fn_smark_rebuild_result(result, rows, be, td);
        }
    }

    private Object resolveColumnCount(String table_name,
            ConditionalOrExpression[] args) {
        // Number of columns, or 0 when the count cannot be read.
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

        // No argument gives an empty string.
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
            // A number is a 1-based column index, so colname(ds, 2) reads the name of column index
            // 1.
            if(columnIndex instanceof Number) {
                int cIndex=((Number)(columnIndex)).intValue() - 1;
                TableData data = __name2TableData(table_name);
                try {
                    columnName=data.getColumnName(cIndex);
                } catch (TableDataException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            // A non-number, or a lookup that fails, returns the expression's own text as the name.
            if(columnName==null) columnName=arg1.toString();
            return columnName;
        }
        return "";
    }

    private Object resolveColumn(String table_name,
            ConditionalOrExpression[] args) {
        // Returns every value of one column for the current rows, one box per row.
        if (args.length < 1) {
            return null;
        }
        TableData td = __name2TableData(table_name);
        // A number argument is 1-based; text is matched against column names.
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
        // One value per source row, in row order.
        Object[] result = new Object[rows.length];
        for (int k = 0; k < result.length; k++) {
            result[k] = DataUtils.getTableDataValue(td, rows[k], column_index);
        }
        return fn_smark_rebuild_result(result, rows, be, td);
    }

    private Object resolveValue(String table_name, ConditionalOrExpression[] args) {
        // Reads one cell: args[0] is a 1-based row and args[1] a column number or name.
        if (args.length < 2) {
            return null;
        }
        TableData td = __name2TableData(table_name);
        ConditionalOrExpression arg1 = args[0];
        ConditionalOrExpression arg2 = args[1];
        // Stays Integer.MIN_VALUE when the row argument is missing or not a number.
        int row_index = Integer.MIN_VALUE;
        try {
            if(arg1!=null){
                Object tmp = arg1.eval(calculator);
                if (tmp instanceof Number) {
                    // Converted to a 0-based row index.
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
        // The row is passed to getTableDataValue as computed, even when it is Integer.MIN_VALUE.
        return DataUtils.getTableDataValue(td, row_index, fn_cc_column_index(arg2, td, calculator));
    }

    private static int[] fn_source_filter(ConditionalOrExpression fx, 
            int[] source_rows, SingleRowNameSpace sr_ns, Calculator calculator) {
        // A null filter keeps every row; otherwise rows whose filter result is Boolean.TRUE are
        // kept, in order.
        if(fx != null) {
            IntList list = new IntList();
            for (int k = 0; k < source_rows.length; k++) {
                int row = source_rows[k];
                sr_ns.setRowIndex(row);
                try {
                    // Each row is made current before the filter runs; an evaluation error drops
                    // that row.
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
        // Gets one value per row in one of three ways: the expression's text is a column name or
        // #n and is read directly; its value is a column name; or it is evaluated for every row.
        Object[] result = new Object[rows.length];
        String rs_string = fx_first.toString();
        int column_index = Integer.MIN_VALUE;
        // -1 and above count as a match, including the -1 that "#0" gives.
        if ((column_index = col_name_2_col_index(td, rs_string)) >= -1) {
            for (int k = 0; k < rows.length; k++) {
                result[k] = DataUtils.getTableDataValue(td, rows[k], column_index);
            }
            return result;
        } else {
            try {
                // The expression is evaluated once, without a current row, and its text is tried
                // as a column name.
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
        // General case: evaluation once per row, with the row made current.
        for (int k = 0; k < rows.length; k++) {
            sr_ns.setRowIndex(rows[k]);
            try {
                result[k] = fx_first.eval(calculator);
            } catch (UtilEvalError e) {
                final String message = "error happens at calculate formula\n"
                        + "formula expression: \"" + fx_first + "\"" + "\n"
                        + "error message: " + e.getMessage();
                FRContext.getLogger().log(Level.WARNING, message, e);
            } catch (InterpreterError err) {
                final String message = "\"" + fx_first + "\"" 
                    + " can not be resolved as a column" + "\n"
                    + "formula expression: \"" + fx_first + "\"" + "\n"
                    + "error message: " + err.getMessage();
                // An InterpreterError means the expression cannot be resolved, so every result
                // becomes the expression's text.
                FRContext.getLogger().log(Level.INFO, message, err);
                Arrays.fill(result, fx_first.toString());
                return result;
            }
        }
        return result;
    }

    private static int col_name_2_col_index(TableData td, String column_name) {
        // Integer.MIN_VALUE means the name is not a column.
        int column_index = Integer.MIN_VALUE;
        // A word-only name is matched against each column name by tableDataColumnNameEquals.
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
            // "#n" is a 1-based column number. For example, "#3" gives 2 and "#0" gives -1.
            int i = Integer.parseInt(column_name.substring(1));
            try {
                // Accepted only from 0 to the column count.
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

    private static Object fn_gmark_rebuild_result(Object[] result,
            int[] rows, BE be, TableData td) {
        // Groups runs of equal consecutive values; equal values that are not next to each other
        // stay separate. For example, values [a,a,b,a] on rows [4,5,6,7] give FArray [a,b,a] with
        // row groups [4,5], [6] and [7].
        List list = new ArrayList();
        List row_list = new ArrayList();
        Object tmp_result = null;
        IntList int_list = new IntList();
        for (int k = 0; k < result.length; k++) {
            Object column_result = result[k];
            // The first value opens the first group.
            if (k == 0) {
                tmp_result = column_result;
                list.add(column_result);
                int_list.add(rows[k]);
            } else {
                // ComparatorUtils.equals decides whether the value continues the current run.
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
        // Closes the last run.
        row_list.add(int_list.toArray());
        // Boxes are built only when the BE has none yet, one per group with that group's rows;
        // dealWithBENormal fills in the values afterwards.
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

    private static Object fn_smark_rebuild_result(Object[] result,
            int[] rows, BE be, TableData td) {
        // One value per row; the list copies result so FArray gets its own list.
        List list = new ArrayList();
        for (int i = 0; i < result.length; i++) {
            list.add(result[i]);
        }
        // As above, one box per row, each holding just that row.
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

    private static int fn_cc_column_index(ConditionalOrExpression arg,
            TableData td, Calculator calculator) {
        // Stays Integer.MIN_VALUE when the argument is missing, evaluates to null or names no
        // column.
        int column_index = Integer.MIN_VALUE;
        try {
            if(arg!=null){
                Object tmp = arg.eval(calculator);
                // A number is 1-based, so 1 gives column index 0.
                if (tmp instanceof Number) {
                    column_index = ((Number)tmp).intValue() - 1;
                } else if (tmp != null) {
                    // Text is matched against each column name.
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
        // Finds the box from columnrow above the current position by following parent links.
        BoxCE ret_ce = null;
        // During post-processing the calculator's current position gives a grid box, which is used
        // first.
        BoxCE current_ce = current_cc_Box();
        if (current_ce != null) {
            ret_ce = findCEParent(current_ce, columnrow);
        } else {
            // During evaluation, the top PE on the stack is used instead.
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
        // Searches the left parent chain first, depth first, then the up chain.
        BoxCE ce = findCEParent((BoxCE)be.left, columnrow);
        if (ce != null) {
            return ce;
        }
        return findCEParent((BoxCE)be.up, columnrow);
    }

    private static BoxCE findCEParent(BoxCE ce, ColumnRow columnrow) {
        // Reaching a missing parent ends that branch with no result.
        if (ce == null) {
            return null;
        }
        BE be = ce.be_from;
        CellElement ce_from = be.get_ce_from();
        // This box comes from the requested template cell.
        if (ce_from.getColumn() == columnrow.column
                && ce_from.getRow() == columnrow.row) {
            return ce;
        }
        // Otherwise the search continues into this box's own parents.
        return findBEParent(be, columnrow);
    }

    private Map cc_columnrow_index_map_default() {
        // Maps each ancestor template cell to the 1-based index of the ancestor box in the current
        // branch. For example, evaluating under the 3rd box of A1 gives {A1: 3}.
        Map map = new HashMap();
        PE source = current_cc_PE();
        // A box on the stack contributes itself and its ancestors.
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
        // With nothing on the stack, the box at the calculator's current position is used, if any.
        BoxCE ce = current_cc_Box();
        if (ce != null) {
            cc_ce_location(ce, map);
        }
        return map;
    }

    private void cc_be_location(BE be, Map map) {
        // A BE contributes only its parent boxes, since it has no index of its own.
        cc_ce_location((BoxCE)be.left, map);
        cc_ce_location((BoxCE)be.up, map);
    }

    private void cc_ce_location(BoxCE ce, Map map) {
        // A missing parent ends that branch.
        if (ce == null) {
            return;
        }
        // The entry for this box's own cell comes first, then the same for its parents.
        int index = ce.get_result_index();
        CellElement ce_from = ce.be_from.get_ce_from();
        map.put(ColumnRow.valueOf(ce_from.getColumn(), ce_from.getRow()), new Integer(index));
        cc_be_location(ce.be_from, map);
    }

    private static int[] cc_location_columnrow_path_indexs(ColumnRowLocation lc, Map map, List la_path) {
        // Gives one index per cell on the parent chain: 0 means all boxes, other values pick by
        // position, and Integer.MAX_VALUE picks nothing.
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
            // No explicit location for this cell: it follows the current branch's index, or 0 when
            // the cell is not an ancestor of the current position.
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
                // Op 1 adds the given index to the current one, op 2 subtracts it, and any other
                // op uses the index as absolute, where 0 means the current index. For example,
                // with current 3, op 2 and index 1 the result is 2.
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
                // A computed 0 would read as all boxes, so it is turned into a value that matches
                // nothing, as with op 2 and index 3 from current 3.
                if (a_indexs[k] == 0) {
                    a_indexs[k] = Integer.MAX_VALUE;
                }
            }
        }
        return a_indexs;
    }

    private BE[] cc_be_array_from_path(int[] a_indexs, List la_path) {
        BE[] be_array = cc_be_list_all((ColumnRow)la_path.get(0));
        for (int k = 0; k < la_path.size(); k++) {
            ColumnRow tmp_cr = (ColumnRow)la_path.get(k);
            BEB tmp_beb = be_beb_2D[tmp_cr.row][tmp_cr.column];
            int index = a_indexs[k];
            List list = new ArrayList();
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
                        if (index == 0) {
                            list.addAll(Arrays.asList(be.sons));
                        } else {
                            if (0 < index && index <= be.ce_array.length) {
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
        // If every index is 0 nothing is restricted, and the BEs are returned as given.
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
            BoxCE ce = (BoxCE)be.left;
            // Walks from the direct left parent box up the chain, skipping the last entry, which
            // is the target cell itself.
            for (int off = a_indexs.length - 2; off >= 0; off--) {
                // A level matches when its index is 0, equals the box's result_index, or equals
                // the same position counted from the end. For example, the 2nd of 3 boxes matches
                // 2 or -2.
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
        // Same as cc_be_array_from_left, but walks the up parent chain.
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
        // An unknown position gives an empty BEB, so the result is an empty array rather than
        // null.
        BEB beb = getBEB5BEB2D(columnrow,false);
        return beb.get_be_array();
    }

	
	/**
	 * 取出该行列所有BE的格子，index为0时取全部，
	 * 大于0时取每个BE中第index个，小于0时从末尾倒数
	 * @param cr
	 * @param index
	 * @return
	 */
	private BoxCE[] cc_ce_array_all(ColumnRow cr, int index){
		// Each BE is evaluated on demand before its boxes are picked.
		List _list = new ArrayList();
		BE[] be_array = getBEB5BEB2D(cr, false).get_be_array();
		for(int i=0;i<be_array.length;i++){
			// Index rules match those in resolveColumnRow.
			BoxCE[] ce_array = be_array[i].cc_ce_array(calculator);
			if(index == 0)	_list.addAll(Arrays.asList(ce_array));
			else if(index > 0 && index <= ce_array.length)	_list.add(ce_array[index-1]);
			else if(index < 0 && index+ce_array.length >= 0)	_list.add(ce_array[index+ce_array.length]);
		}
		return (BoxCE[])_list.toArray(new BoxCE[_list.size()]);
	}
	
	private PE current_cc_PE(){
		// The top of the evaluation stack, or null when nothing is being evaluated.
		LinkedList list = (LinkedList)calculator.getAttribute(PE_CC_LIST);
		if(list.size()>0)	return (PE)list.getLast();
		else	return null;
	}
	
	private BE last_cur_cc_BE(){
		// The nearest BE from the top of the stack; boxes pushed by condition filtering or
		// post-processing are skipped.
		LinkedList list = (LinkedList)calculator.getAttribute(PE_CC_LIST);
		for(int i=list.size()-1;i>=0;i--)
			if(list.get(i)instanceof BE)	return (BE)list.get(i);
		return null;
	}
	
	private BoxCE current_cc_Box(){
		// The box at the calculator's current position in the result grid, or null when no
		// position is set or it lies outside the grid.
		ColumnRow cr = calculator.getCurrentColumnRow();
		if(cr==null)	return null;
		return boxCase.getBox(cr.row, cr.column);
	}
	
	private Object resolveAnDSColumn(String tnAndtc, TableDataColumn tdc){	   	
	   	// Values of one data set column for the current rows: none gives null, one gives that
	   	// value, several give an FArray.
	   	TableData td = __name2TableData(tnAndtc);
	   	try {
			if(td==null || td.getColumnCount()==0 || td.getRowCount()==0)	return null;
		} catch (TableDataException exception) {
			FRContext.getLogger().log(Level.WARNING, exception.getMessage(), exception);
			return null;
		}
	   	
	   	PE pe = current_cc_PE();
		// 当前行集属于同一个数据集时优先使用当前行集
		int[] rows;
		if(calculator.getCurrentRowsTableData() != null && td==calculator.getCurrentRowsTableData().getTableData()){
			rows = calculator.getCurrentRowsTableData().getRows();
		}else{			
			if(pe instanceof BoxCE) rows = SE.cc_ce_source((BoxCE)pe, td);
			else rows = SE.cc_be_source((BE)pe, td);
		}
	   	
	   	// getColumnIndex resolves the column from the TableDataColumn against this data set.
	   	int __col_index = TableDataColumn.getColumnIndex(tdc, td, calculator);
	   	Object[] objects = new Object[rows.length];
		for(int i=0;i<rows.length;i++){ 
		   	try {
				objects[i] = td.getValueAt(rows[i], __col_index);
			} catch (TableDataException exception) {
				FRContext.getLogger().log(Level.WARNING, exception.getMessage(), exception);
			}
	   	}
		// A read error leaves that entry null, which still counts in the length.
		if(objects.length == 0)	return null;
		if(objects.length == 1)	return objects[0];
		return new FArray(objects);
	}
	
	private BoxCE[] resolveBoxColumnRow(BoxCE ce, ColumnRow cr){
		// Resolves cr relative to ce's branch, using ce's ancestors' indexes, instead of the
		// current stack.
		Map map = new HashMap(); 
		if(ce != null){
			cc_ce_location(ce, map);
		}
		
		// With ce null the map is empty, so every box of cr's cell is returned.
		return resolveColumnRow(cr, map);
	}
	
	/**
	 * 数组中是否有被标记为删除的格子
	 * @param ce_array
	 * @return
	 */
	private static boolean isDeleted_of_ce_array(BoxCE[] ce_array){
		int length = ce_array==null?0:ce_array.length;
		for(int i=0; i<length; i++)
			if(Boolean.TRUE.equals(ce_array[i].getAttribute(CellElementAttribute.DEL)))
				return true;
		return false;
	}
	
	/**
	 * 根据ce对象和行列返回去重后的BoxCE一维数组
	 * @param ce
	 * @param cr
	 * @return
	 */
	private BoxCE[] resolveBoxColumnRowBoxArray(BoxCE ce, ColumnRow cr){
		// Like resolveBoxColumnRow, but removes repeated boxes; the HashSet does not keep order,
		// so callers sort if needed.
		Map map = new HashMap(); 
		if(ce != null){
			cc_ce_location(ce, map);
		}
		
		BoxCE[] box_arr = resolveColumnRow(cr, map);
		// The same spanning box can be resolved more than once.
		Set set = new HashSet();
		for(int i=0; i<box_arr.length; i++)
			set.add(box_arr[i]);
		
		return (BoxCE[])set.toArray(new BoxCE[set.size()]);
	}
	
	private BEB getBEB5BEB2D(ColumnRow cr, boolean change){
		return getBEB5BEB2D(cr.column, cr.row, change);
	}
	
	/**
	 * 注意be_beb_2D按row, column顺序存放
	 * @param column
	 * @param row
	 * @param change 为true时找不到返回null，否则返回空的BEB
	 * @return
	 */
	private BEB getBEB5BEB2D(int column, int row, boolean change){
		// Positions outside rowCount by columnCount behave like an unset cell.
		BEB _beb = null;
		// The array is indexed row first.
		if(row<rowCount && row>=0 && column<columnCount && column>=0)
			_beb = be_beb_2D[row][column];
		if(_beb==null){
			if(change)	return _beb;
			else	return new BEB(new BE[0], null);
		}
		return _beb;
	}
	
	/////////////////////////////////////////////////////////////////////////
	
	private static abstract class AbstractAPP implements APP{
		
		/**
		 * beforePoint comes from dealAddData's clone flag; count is the number of copies to
		 * insert.
		 */
		boolean beforePoint = true;
		int count = 1;
		
		protected AbstractAPP(boolean before, int count) {
			this.beforePoint = before;
			this.count = count;
		}
	}
	
	/**
	 * Insert strategy for Form.app: insertBlank makes room in the grid, and boxColumnRow gives
	 * each copy's top-left position.
	 */
	private static interface APP{
		
		void insertBlank(Rect context, Rect baseArray);
		
		//BoxCE 扩展完毕之后插入位置的左上角
		ColumnRow[] boxColumnRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA);
		
		//扩展之后BoxCE所在的列
		int boxColumn(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA);
		
		//扩展之后BoxCE所在的行
		int boxRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA);
	}
	
	/**
	 * Appends copies to the right of the current block.
	 */
	private class L2RAPP extends AbstractAPP{
	
		public L2RAPP(boolean before, int count) {
			super(before, count);
		}
		
		/**
		 * One position per copy in the block's first row. For example, with contextBA.right 5 and
		 * the two left edges equal: beforePoint true gives columns 5 and 6 for 2 copies, false
		 * gives 6 and 7.
		 */
		public ColumnRow[] boxColumnRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			ColumnRow[] columnRow_Array = new ColumnRow[count];
			 for(int i=0; i<count; i++){
				// beforePoint shifts every copy one step left.
				int colOffSet = beforePoint?i:i+1;
				columnRow_Array[i] = ColumnRow.valueOf(contextBA.right+colOffSet + baseArray.left - baseArrayBA.left, context.top);
			}
			return columnRow_Array;
		}	
		
		public int boxColumn(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			return contextBA.right+1 + baseArray.left - baseArrayBA.left;
		}
		
		public int boxRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			return context.top;
		}
		
		/**
		 * Inserts origin column indexes from IntList.range(baseArray.left, baseArray.right +
		 * count) at the block's right edge, or one column past it when beforePoint is false.
		 */
		public void insertBlank(Rect context, Rect baseArray) {
			int[] insertArray = IntList.range(baseArray.left, baseArray.right+count);
			boxCase.insertColumns(context.right+(beforePoint?0:1), insertArray);
		}
	}
	
	/**
	 * Appends copies below the current block.
	 */
	private class T2BAPP extends AbstractAPP{
		
		public T2BAPP(boolean before, int count) {
			super(before, count);
		}

		/**
		 * Copy i starts whole template-block heights below the block's bottom. For example, bottom
		 * 4, block height 2, equal tops and beforePoint false give rows 5 and 7 for 2 copies.
		 */
		public ColumnRow[] boxColumnRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			ColumnRow[] columnRow_Array = new ColumnRow[count];
			for(int i=0; i<count; i++){
				// With beforePoint true the offsets start at 0, so the first copy begins one block
				// height higher: rows 3 and 5 in the same example.
				int rowOffSet = beforePoint?i:i+1;
				columnRow_Array[i] = ColumnRow.valueOf(context.left, contextBA.bottom + ((rowOffSet-1)*(baseArrayBA.bottom+1-baseArrayBA.top)) + baseArray.top - baseArrayBA.top+1);
			}
			return columnRow_Array;
		}

		public int boxColumn(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			return context.left;
		}

		public int boxRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			return contextBA.bottom+1 + baseArray.top - baseArrayBA.top;
		}

		/**
		 * Inserts count copies of the template rows baseArray.top to baseArray.bottom at the
		 * block's bottom, or one row past it when beforePoint is false.
		 */
		public void insertBlank(Rect context, Rect baseArray) {
			int[] insertArray = IntList.range(baseArray.top, baseArray.bottom+1);
			boxCase.insertRows(context.bottom+(beforePoint?0:1), insertArray, count);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	
	private final class Form extends PackedReport implements FormReport {
		
		private static final long serialVersionUID = 8353851335987088512L;
		
		/**
		 * 构造
		 * @param report
		 */
		public Form(Report report){
			// Wraps the paginated result. The methods below work on this executer's genealogy and
			// grid, so the SE must not have been released.
			super(report);
		}
		
		
		/** 展开若干个扩展行列
		 *  以展开格子最多的行列为基础，对每个展开结果求出各行列对应的位置。
		 *  @return 列表中每一项是一个ColumnRow数组，对应一个展开结果。
		 */
		public List getExtendColumnRowList(ColumnRow[] column_rows){
			// Null entries in column_rows give null in every result array.
			if(column_rows == null)	return null;
			BoxCE[] base_ce_array = null;
			// The cell with the most boxes is the base, and every requested cell is resolved once
			// per base box.
			for(int i=0;i<column_rows.length;i++){
				if(column_rows[i] == null)	continue;
				BoxCE[] ce_array = cc_ce_array_all(column_rows[i], 0);
				if(base_ce_array==null
						||	ce_array.length>base_ce_array.length)    base_ce_array = ce_array;
			}
			List _list = new ArrayList();
			// Each base box becomes the current position, so references resolve within its branch.
			for(int i=0;i<base_ce_array.length;i++){
				BoxCE ce = base_ce_array[i];
				if(ce==null)	calculator.setCurrentColumnRow(null);
				else calculator.setCurrentColumnRow(ColumnRow.valueOf(ce.getColumn(),ce.getRow()));
				ColumnRow[] cr_array = new ColumnRow[column_rows.length];
				for(int j=0;j<column_rows.length;j++){
					if(column_rows[j] == null){
						cr_array[j] = null;
						continue;
					}
					// Exactly one match gives its grid position; no match or several matches give
					// null.
					BoxCE[] _box_array = resolveBoxColumnRow(ce, column_rows[j]);
					if(_box_array.length != 1)	cr_array[j] = null;
					else	cr_array[j] = ColumnRow.valueOf(_box_array[0].col, _box_array[0].row);
				}
				_list.add(cr_array);
			}			
			return _list;
		}
		
		/**
		 * 检查所有的ValueVerifier
		 * @return ValueVerifier[]
		 */
		public ValueVerifier[] checkValueVerifiers() {
			// No write attributes or no verifiers give an empty array.
			ReportWriteAttr param = getReportWriteAttr();
			if(param==null||param.getValueVerifierCount()==0)	return new ValueVerifier[0];
			String extend = "=";
			ValueVerifier vv = null;
			List vv_list = new ArrayList();
			for(int i=0, size=param.getValueVerifierCount(); i<size; i++){
				vv = param.getValueVerifier(i);
				Formula formula = vv.getFormula();
				if(formula==null)	continue;
				// Base boxes come from the formula's expand base: the referenced cell with the
				// most or the fewest boxes.
				BoxCE[] ce_array = getBaseBoxCE(formula);
				if(ce_array.length == 0)	ce_array = new BoxCE[]{null};	// 没有扩展基准时只检查一遍
				for(int j=0;j<ce_array.length;j++){
					BoxCE baseBox = ce_array[j];
					if(baseBox==null)	calculator.setCurrentColumnRow(null);
					else calculator.setCurrentColumnRow(ColumnRow.valueOf(baseBox.getColumn(),baseBox.getRow()));
					ValueVerifier _vv = vv;
					try{
						// Each base box works on its own clone, so the verifier's message and
						// formula are not shared between results.
						_vv = (ValueVerifier)vv.clone();
						_vv.setMessage(calculator.getCurrentColumnRow()+"----"+_vv.getMessage());
						try {
							Formula _vv_formula = _vv.getFormula();
							// The formula is evaluated at the current position first, then its
							// text is rewritten relative to that position.
							Object obj = calculator.eval(_vv_formula.getContent().substring(extend.length()));
								_vv_formula.setContent(calculator.exStatement(calculator.getCurrentColumnRow(), _vv_formula.getContent().substring(extend.length())));
							// Type 0 means every result is TRUE; type 1 means FALSE, or an FArray
							// with any element that is not TRUE; type 2 means any other result or
							// a parse error.
							if(Boolean.FALSE.equals(obj))	_vv.setType(1);
							else if(Boolean.TRUE.equals(obj))	_vv.setType(0);
							else if(obj instanceof FArray){
								FArray fa = (FArray)obj;
								_vv.setType(0);
								for(int z=0;z<fa.length();z++)
									if(Boolean.TRUE.equals(fa.elementAt(z)) == false) 
										_vv.setType(1);
							}else	_vv.setType(2);
						} catch (UtilEvalError e) {
							_vv.setType(2);
							_vv.setMessage(vv.getMessage()+"  Parse Error: "+e.getMessage());
							FRContext.getLogger().log(Level.WARNING,(vv.getMessage()+"  Parse Error: "+e.getMessage()), e);
						}
					}catch(Exception e){
						FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
					}
					vv_list.add(_vv);
				}
			}
			return (ValueVerifier[])vv_list.toArray(new ValueVerifier[vv_list.size()]);
		}
		
		/**
		 * 根据给定的DMLConfig，按展开的每个基准格子计算DMLConfig
		 * @param config
		 * @return
		 */
		public DMLConfig[] dealWithDMLConfig(DMLConfig config){
			// Gives one DMLConfig per base box, each with its column values taken from that box's
			// branch.
			if(config==null)	return null;
			
			BoxCE[] base_ce_array = null;
			int countColumnConfig = config.getColumnConfigCount();
			// Column values can be cell references, formulas, "=" strings or parameters; the first
			// three can give base boxes.
			for(int i=0; i<countColumnConfig; i++){	// 以展开格子最多的那列为基础
				Object obj = config.getColumnConfig(i).getColumnValue();
				BoxCE[] ce_array = null;
				if(obj instanceof ColumnRow)
					ce_array = cc_ce_array_all((ColumnRow)obj, 0);
				else if(obj instanceof Formula)
					ce_array = getBaseBoxCE((Formula)obj);
				else if(obj instanceof String && ((String)obj).startsWith("="))
					ce_array = getBaseBoxCE(new Formula((String)obj));
				if(ce_array==null)	continue;
				if(base_ce_array==null||ce_array.length>base_ce_array.length)	base_ce_array = ce_array;
			}
			
			// No base at all still gives one config, evaluated without a current position.
			if(base_ce_array==null || base_ce_array.length==0)	base_ce_array = new BoxCE[]{null};
			
			List _list = new ArrayList();
			for(int i=0; i<base_ce_array.length; i++){
				BoxCE ce = base_ce_array[i];
				if(ce==null)	calculator.setCurrentColumnRow(null);
				else calculator.setCurrentColumnRow(ColumnRow.valueOf(ce.getColumn(),ce.getRow()));
				DMLConfig _config = config;
				try {
					// A failed clone falls back to the shared config object.
					_config = (DMLConfig)config.clone();
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
				
				// 有被删除的格子时，插入改为删除
				boolean hasInsertValue = false;
					
				// Each column config of the clone gets a concrete value for this base.
				int __countColumnConfig = _config.getColumnConfigCount();
				for(int j=0; j<__countColumnConfig; j++){
					ColumnConfig _config_block = _config.getColumnConfig(j);
					Object obj = _config_block.getColumnValue();
					Object value = null;
					if(obj instanceof ColumnRow){
						ColumnRow cr = (ColumnRow)obj;
						BoxCE[] box_arr = resolveBoxColumnRow(ce, cr);
						// All values of the referenced cell in this branch: one value, an FArray
						// or Primitive.NULL.
						value = cv_of_ce_array(box_arr, false);
						
						// With skipUnmodified, one box that is not newly inserted and whose
						// original value is missing or equal to the new value is enough to wrap
						// the value as SKIP.
						boolean skpeContainInsertNew = false;
						for(int z=0; _config_block.isSkipUnmodified() && z<box_arr.length; z++){
							BoxCE box = box_arr[z];
							Object originValue = box.getAttribute(CellElementAttribute.ORIGINAL);
							// 不是增加行的格子，且没有原值或原值未变，则认为未修改
							if(box.getAttribute(CellElementAttribute.INSERT_NEW)==null && 
									(originValue==null || ComparatorUtils.equals(originValue, value))){
								skpeContainInsertNew = true;
								break;
							}
						}
						
						// SKIP keeps the value but marks the column as unmodified.
						if(skpeContainInsertNew)	_config_block.setColumnValue(new ColumnConfig.SKIP(value));
						else	_config_block.setColumnValue(value);

						// Any deleted box among the referenced ones marks this config for delete.
						if(isDeleted_of_ce_array(box_arr))	hasInsertValue = true;
					}
					else if(obj instanceof Formula){
						// Formula and "=" string values are evaluated at the current position;
						// errors are logged and the value is left unchanged.
						Formula f = (Formula)obj;
						try {
							_config_block.setColumnValue(calculator.eval(f.getContent().substring(1)));
						} catch (UtilEvalError e) {
							FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
						}
					}
					else if(obj instanceof String && ((String)obj).startsWith("=")){
						try {
							_config_block.setColumnValue(calculator.eval(((String)obj).substring(1)));
						} catch (UtilEvalError e) {
							FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
						}
					}else if(obj instanceof Parameter){
						Parameter parameter = (Parameter)obj;
						__setParameterValues(new Parameter[]{parameter});
						_config_block.setColumnValue(parameter.getValue());
					}
				}
				
				// updateInsert2Delete turns the config's insert into a delete when the row was
				// deleted.
				if(hasInsertValue)	_config = DMLConfigUtils.updateInsert2Delete(_config);
				
				_list.add(_config);
			}
			return (DMLConfig[])_list.toArray(new DMLConfig[_list.size()]);
		}
		
		/**
		 * 按公式的扩展基准(1取最多，2取最少)得到去重后的基准格子
		 * @param f
		 * @return
		 */
		private BoxCE[] getBaseBoxCE(Formula f){
			// Expand base 0 means no base boxes.
			int expandBase = f.getExpandBase();			
			if(expandBase==0)	return new BoxCE[0];
			BoxCE[] base_ce_array = null;
			String formulaContent = f.getContent();
			ColumnRow[] column_rows;
			try {
				// The cells the formula refers to are the candidates for the base.
				column_rows = Calculator.relatedColumnRowArray(formulaContent.substring(1));
			} catch (ANTLRException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				column_rows = new ColumnRow[0];
			}
			// The first cell always sets the base. Then base 1 keeps the cell with more boxes and
			// base 2 the one with fewer; for =A1+B1 with 3 and 5 boxes that is B1 and A1.
			for(int i=0;i<column_rows.length;i++){
				ColumnRow cc = column_rows[i];
				BoxCE[] ce_array = cc_ce_array_all(cc,0);
				if(base_ce_array == null
					|| (expandBase == 1	&& base_ce_array.length < ce_array.length)
					|| (expandBase == 2	&& base_ce_array.length > ce_array.length))
					 base_ce_array = ce_array;
			}
			List _list = new ArrayList();
			// Repeated boxes are removed and first-seen order is kept.
			if(base_ce_array!=null){
				Set tem_set = new HashSet();
				for(int i=0, len=base_ce_array.length; i<len; i++){
					if(!tem_set.contains(base_ce_array[i])){
						_list.add(base_ce_array[i]);
						tem_set.add(base_ce_array[i]);
					}
				}
			}
			return (BoxCE[])_list.toArray(new BoxCE[_list.size()]);
		}
		
		/**
		 * Finds the box at grid position baseCC among the BEs of template cell cur_cr. It then
		 * reads the fix cell of that cell's append or delete row button and resolves it relative
		 * to the box.
		 */
		private ColumnRow getRelativeColumnRow(ColumnRow cur_cr, ColumnRow baseCC){
			if(cur_cr==null||baseCC==null)	return null;
			
			// cur_cr is a template position and indexes be_beb_2D directly.
			BEB	beb = be_beb_2D[cur_cr.getRow()][cur_cr.getColumn()];
			if(beb==null)	return null;
			BE[] be_array = beb.be_array;
			if(be_array==null)	return null;
			BoxCE ce = null;
			// Looks for the box whose grid position equals baseCC.
			for(int i=0;i<be_array.length;i++){
				BoxCE[] ce_array = be_array[i].ce_array;
				for(int j=0;j<ce_array.length;j++)
					if(ce_array[j]!=null
							&&ce_array[j].col==baseCC.column
							&&ce_array[j].row==baseCC.row){
						ce = ce_array[j];
						break;
					}
			}
			if(ce == null)	return null;
			else	calculator.setCurrentColumnRow(ColumnRow.valueOf(ce.getColumn(),ce.getRow()));
			
			// Only AppendRowButton and DeleteRowButton widgets name a fix cell; any other widget
			// gives null.
			Widget widget = ce.be_from.get_ce_from().getWidget();
			ColumnRow _baseCC = null;
			if(widget instanceof AppendRowButton)	_baseCC = ((AppendRowButton)widget).getFixCell();
			else if(widget instanceof DeleteRowButton)	_baseCC = ((DeleteRowButton)widget).getFixCell();
			
			if(_baseCC==null)	return null;
			// The first box from the fix cell in this branch gives the returned position.
			BoxCE[] base_ce_array = resolveBoxColumnRow(ce, _baseCC);
			if(base_ce_array.length < 1 || base_ce_array[0]==null)	return null;
			else{
				BoxCE baseBox = base_ce_array[0];
				return ColumnRow.valueOf(baseBox.col, baseBox.row);
			}
		}

        
        // 获取一个格子对应的祖先格
        private ColumnRow getAncestorsColumnRow(ColumnRow cr) throws Exception {
            // Follows left parents, or up parents when there is no left parent, to the topmost box
            // of that chain and returns its grid position.
            BoxCE ce = boxCase.getBox(cr.row, cr.column);
            if (ce == null){
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
                BE be = ce.be_from;
                // BEs met on the way are passed through; only boxes update the position.
                if (be.getLeftPE() != null) {
                    // 左父格不为空时, 顺着左父格找祖先格
                    PE anc = be.getLeftPE();
                    int wcol = cr.getColumn();
                    int wrow = cr.getRow();
                    // Stops when a node has no parent on the chosen side.
                    while (anc != null) {
                        if (anc instanceof BoxCE) {
                            wcol = ((BoxCE) anc).col;
                            wrow = ((BoxCE) anc).row;
                            anc = ((BoxCE) anc).be_from.getLeftPE();
                        } else if (anc instanceof BE) {
                            anc = ((BE) anc).getLeftPE();
                        }
                    }
                    cr = ColumnRow.valueOf(wcol, wrow);
                } else if (be.getUpPE() != null) {
                    // 左父格为空, 上父格不为空时, 顺着上父格找祖先格
                    PE anc = be.getUpPE();
                    int wcol = cr.getColumn();
                    int wrow = cr.getRow();
                    while (anc != null) {
                        if (anc instanceof BoxCE) {
                            wcol = ((BoxCE) anc).col;
                            wrow = ((BoxCE) anc).row;
                            anc = ((BoxCE) anc).be_from.getUpPE();
                        } else if (anc instanceof BE) {
                            anc = ((BE) anc).getUpPE();
                        }
                    }
                    cr = ColumnRow.valueOf(wcol, wrow);
                }
            }
            return cr;
        }

        // 从祖先格开始追加数据
        public ColumnRow simpleAppendData(ColumnRow cr, boolean clone, int count) throws FormException {
            // A non-positive count appends nothing.
            if (count <= 0) {
                return null;
            }
            ColumnRow cr_ancestor = null;
            try {
                // Errors from the ancestor lookup leave cr_ancestor null, and dealAddData then
                // returns null.
                cr_ancestor = getAncestorsColumnRow(cr);
            } catch (Exception e) {
            }
            return dealAddData(cr_ancestor, clone, count);
        }

        public ColumnRow appendData(ColumnRow cr, ColumnRow acr, boolean clone, int count) throws FormException    {
            if (count <= 0) {
                return null;
            }
            // Turns the button's position into the fix cell's position in the same branch before
            // appending.
            cr = getRelativeColumnRow(cr, acr);
            return dealAddData(cr, clone, count);
        }

        public ColumnRow dealAddData(ColumnRow cr, boolean clone, int count) throws FormException {
            // An unresolved position appends nothing.
            if (cr == null) {
                return null;
            }
            int wcol = cr.column;
            int wrow = cr.row;

            // Looks up the grid box at the position.
            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null){
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
                CellExpandAttr cellExpandAttr = ce.be_from.get_ce_from().getCellExpandAttr();
                // 方向2为不扩展
                if (cellExpandAttr == null ||  cellExpandAttr.getDirection() == 2 ) {
                	throw new FormException(cr + Inter.getLocText("Not_Appendable"));
                } else {
                    List li;

                    li = new ArrayList();
                    
                    List cerglist = new ArrayList();
                    List bordergilist = new ArrayList();
                    
                    // Collects the box and, through every child cell, the last box under it,
                    // together with their template and grid rectangles.
                    co_son_box_region(ce, li, cerglist, bordergilist, true);
                    if (li.size() == 0) {
                    	throw new FormException(Inter.getLocText("No_Element_Need_Append") + cr);
                    } else {
                        ColumnRow ret = null;
                        // The source cell's direction chooses rows or columns; other directions
                        // were rejected above.
                        switch (cellExpandAttr.getDirection()) {
                            case 0 :
                                ret = app(cerglist, bordergilist, li, new T2BAPP(clone, count));
                                break;
                            case 1 :
                                ret = app(cerglist, bordergilist, li, new L2RAPP(clone, count));
                                break;
                            default :
                                break;
                        }
                        
                        // Rebuilds the paginated report from the grid after the insert: not a
                        // form, not renamed, for the web, and without present.
                        packee = boxCase.toReport(report, false, false, true, false);
                        return ret;
                    }
                }
            }
    	}

        // 取出将要扩展的所有BOX.
        private void co_son_box_region(BoxCE box, List li, List cerglist, List bordergilist, boolean is_first_box) {
        	//依次取出box下面的box区域在li中
        	CellElement ce = box.be_from.get_ce_from();

        	// Records the box with its template rectangle and its grid rectangle; the three lists
        	// stay index-aligned.
        	if (is_first_box) {
        		li.add(box);
        		cerglist.add(new Rect(ce.getColumn(), ce.getRow(), ce.getColumn() + ce.getColumnSpan() - 1, ce.getRow() + ce.getRowSpan() - 1));
            	bordergilist.add(new Rect(box.getColumn(), box.getRow(), box.getColumn() + box.getColumnSpan() - 1, box.getRow() + box.getRowSpan() - 1));
        	}

        	// Child cells of the box's template cell, from the genealogy.
        	List son_famous = genealogy[ce.getRow()][ce.getColumn()].sons;
        	int sons_size = (son_famous == null) ? 0 : son_famous.size();

        	//依次递归它的子格
        	for (int i = 0; i < sons_size; i++) {
        		FamilyMember member = (FamilyMember) son_famous.get(i);
        		BEB beb = getBEB5BEB2D(member.current.getColumn(), member.current.getRow(), false);
        		BE[] be_array = beb.get_be_array();
        		for (int j = 0; j < be_array.length; j++) {
        			BE be = be_array[j];
        			// Only BEs that hang under this exact box count.
        			if (be.left == box || be.up == box) {
        				//以这个box作为父格的BoxCE[]
        				BoxCE[] ces = be.ce_array;
        				if (ces != null) {
        					//只取最后一个BoxCE
        					co_son_box_region(ces[ces.length - 1], li, cerglist, bordergilist, true);
        				}
        			}
        		}
        	}
        }
        
        /**
         * Inserts count blank copies of the collected region and fills each copy with content
         * chosen by the source cell's insert policy. Returns the first copy position of a cell
         * whose widget is a FieldEditor, or null.
         */
        private ColumnRow app(List cerglist, List bordergilist, List wToInsert, APP app) {
            // 原单元格区域的合并范围
            Rect cerlu = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                    Integer.MIN_VALUE);

            // cerlu is the union of the template rectangles and borderlu the union of the grid
            // rectangles; the APP strategy needs both.
            for (int j = 0, size = cerglist.size(); j < size; j++) {
            	cerlu.union((Rect) cerglist.get(j));
            }

            // 扩展后格子区域的合并范围
            Rect borderlu = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                    Integer.MIN_VALUE);

            for (int j = 0, size = bordergilist.size(); j < size; j++) {
            	borderlu.union((Rect) bordergilist.get(j));
            }

            // Makes room before any box is placed, so the positions below are final.
            app.insertBlank(borderlu, cerlu);

            int[] fa_columns = boxCase.oi_columns;

            //新插入位置和公式的映射, 以便修改公式
            Map beOfBox = new HashMap();
            
            ColumnRow rec_cr_to_fm = null;
            
            List boxcase_pair_list = new ArrayList();
            // Each collected box gets count copies, one at each position boxColumnRow gives.
            for (int j = 0, size = wToInsert.size(); j < size; j++) {
                BoxCE toInsert = (BoxCE) wToInsert.get(j);
                if (toInsert == null) {
                    continue;
                }
				Object ce_content_to_insert = null;
				CellElement from_ce = toInsert.be_from.get_ce_from();

				// No insert policy leaves the content null.
				CellInsertPolicyAttr cellInsertPolicyAttr = from_ce.getCellInsertPolicyAttr();
  				// Copy policy clones the source value, except data columns and formulas not kept
  				// for the web, which get null. Default policy uses the configured value, cloned
  				// when it is FCloneable. Any other policy gives null.
  				if(cellInsertPolicyAttr != null) {
					if (CellInsertPolicyAttr.INSERT_POLICY_COPY.equals(cellInsertPolicyAttr.getInsertPolicy())){
						// 这里处理复制的插入, from_ce_content是来源单元格的内容
						Object from_ce_content = from_ce.getValue();

						//数据列和不在web端保留的公式不复制, 插入空值
						if (!(from_ce_content instanceof DSColumn)
								&& (!(from_ce_content instanceof Formula) || ((Formula)from_ce_content).isReserveInWeb())){
							try{
								ce_content_to_insert = BaseCoreUtils.cloneObject(from_ce_content);
							} catch(CloneNotSupportedException e) {
								FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
						}
					} else if (CellInsertPolicyAttr.INSERT_POLICY_DEFAULT.equals(cellInsertPolicyAttr.getInsertPolicy())){
						// 这是默认值的插入
						ce_content_to_insert = from_ce.getCellInsertPolicyAttr().getDefaultInsertValue();

						if (ce_content_to_insert instanceof FCloneable){
							// 复杂类型需要单独复制
							try{
								ce_content_to_insert = ((FCloneable)ce_content_to_insert).clone();
							} catch (CloneNotSupportedException e){
								FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
						}
					} else {
						ce_content_to_insert = null;
					}
				}

                // This box's own grid rectangle and template rectangle decide where its copies go.
                Rect borderg_of_u_boxces = (Rect) bordergilist.get(j);

                ColumnRow[] acr_of_box2insert = app.boxColumnRow(
                		borderg_of_u_boxces, (Rect) cerglist.get(j), borderlu, cerlu);
                
                // Only the first FieldEditor copy position is kept as the return value.
                if (rec_cr_to_fm == null
                        && from_ce.getWidget() instanceof FieldEditor
                        && acr_of_box2insert.length > 0) {
                    // 记录第一个控件格的插入位置作为返回值
                    rec_cr_to_fm = acr_of_box2insert[0]; 
                }
                for (int k = 0; k < acr_of_box2insert.length; k++) {
                    List u_boxces;
                    List ins_boxces;

                    // Copies are grouped by copy number k, so parent links can be rebuilt inside
                    // each copy's batch.
                    if (boxcase_pair_list.size() > k) {
                        List[] boxcases_pair = (List[]) boxcase_pair_list
                                .get(k);
                        u_boxces = boxcases_pair[0];
                        ins_boxces = boxcases_pair[1];
                    } else {
                        u_boxces = new ArrayList();
                        ins_boxces = new ArrayList();
                        boxcase_pair_list
                                .add(new List[] { u_boxces, ins_boxces });
                    }

                    ColumnRow acr_of_inserted_box = acr_of_box2insert[k];

                    // The BE is set later in mod_parent_son_relation; BoxCE_Insert marks the box
                    // as inserted.
                    BoxCE_Insert see = new BoxCE_Insert(ce_content_to_insert, null);

                    // 插入到Box2DCase
                    boxCase.__nail(see, acr_of_inserted_box.row, acr_of_inserted_box.column);

                    // 被影响的来源格子, 稍后修改插入格子的be_from
                    u_boxces.add(toInsert);

                    // 刚刚插入的BoxCE
                    ins_boxces.add(see);

                    if (ce_content_to_insert instanceof Formula) {
                        // 收集需要根据新位置修改的公式
                    	beOfBox.put(acr_of_inserted_box, ce_content_to_insert);
                    }
                }
            }
            // Within each copy batch, an inserted box's parents that were copied in the same batch
            // become its parents.
            for (int j = 0; j < boxcase_pair_list.size(); j++) {
                List[] boxcases = (List[]) boxcase_pair_list.get(j);
                List old_comer = boxcases[0];
                List new_comer = boxcases[1];
                // 用影响列表去修改be_from, 修改父子关系
                mod_parent_son_relation((BoxCE[]) old_comer
                        .toArray(new BoxCE[old_comer.size()]),
                        (BoxCE[]) new_comer.toArray(new BoxCE[old_comer.size()]));
            }
            
            // 公式中的格子引用按新位置重新转换
            for (Iterator ite = beOfBox.entrySet().iterator(); ite.hasNext();) {
                // Each inserted formula is rewritten from the source cell's position to its new
                // grid position.
                Map.Entry entry = (Map.Entry) ite.next();
                ColumnRow key = (ColumnRow) entry.getKey();
                Formula formula = (Formula) entry.getValue();
                // exStatement takes the position and the formula text without its leading "=".
                formula.setContent(calculator.exStatement(key, formula.getContent().substring(1)));
            }

            return rec_cr_to_fm;
        }

        /**
         * 用影响列表去修改新插入的单元格的be_from, 建立BE父子关系
         */
        private void mod_parent_son_relation(BoxCE[] u_boxces, BoxCE[] ins_boxces) {

        	// The two arrays are aligned: ins_boxces[j] is the copy of u_boxces[j].
        	for (int j = 0; j < u_boxces.length; j++) {
        		BoxCE u_boxce = u_boxces[j];
        		BoxCE ins_boxce = ins_boxces[j];

        		BE new_be_from;
        		BoxCE left = (BoxCE) u_boxce.be_from.left;
        		BoxCE up = (BoxCE) u_boxce.be_from.up;
        		//父格在这一批里面的位置
        		int index_of_l = left == null ? -1 : Arrays.asList(u_boxces).indexOf(left);
        		int index_of_u = up == null ? -1 : Arrays.asList(u_boxces).indexOf(up);
        		//父格都不在这一批里面时沿用原来的BE
        		if (index_of_l == -1 && index_of_u == -1) {
        			// No parent was copied in this batch, so the copy shares the original's BE and
        			// simply adds a box to it.
        			new_be_from = u_boxce.be_from;
        		} else {
        			// 构建新的BE对象, 不改动原有的BE
        			new_be_from = new BE(null, null);
        			// A new BE in the same BEB; its parents are the copied parents where they
        			// exist in the batch, else the original parents.
        			u_boxce.be_from.beb.add_more_be(new_be_from);
        			new_be_from.beb = u_boxce.be_from.beb;

        			if (index_of_l == -1) {
        				new_be_from.left = left;
        			} else {
        				new_be_from.left = ins_boxces[index_of_l];
        			}

        			if (index_of_u == -1) {
        				new_be_from.up = up;
        			} else {
        				new_be_from.up = ins_boxces[index_of_u];
        			}
        		}
        		// The inserted box is appended to its BE, which gives it the next result_index.
        		ins_boxce.be_from = new_be_from;
        		new_be_from.insert_more_ce(ins_boxce);
        	}
        }

        /**
         * Resolves the fix cell relative to the button's position first; an unresolved position
         * does nothing.
         */
        public void deleteData(ColumnRow cr, ColumnRow acr) throws FormException {
            cr = getRelativeColumnRow(cr, acr);
            if (cr == null) {
                return;
            } 
            int wcol = cr.column;
            int wrow = cr.row;
            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null) {
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
            	changeBoxDeleteStatus(ce, true);
            }
        }

        /**
         * Marks the box at cr without any relative resolution; a null cr does nothing.
         */
        public void simpleDeleteData(ColumnRow cr) throws FormException {
            if (cr == null) {
                return;
            } 
            int wcol = cr.column;
            int wrow = cr.row;
            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null) {
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
            	changeBoxDeleteStatus(ce, true);
            }
        }

        /**
         * Restores a box only if it is currently marked deleted.
         */
        public void unDeleteData(ColumnRow cr) throws FormException {
            int wcol = cr.column;
            int wrow = cr.row;
            BoxCE ce = boxCase.getBox(wrow, wcol);
            if (ce == null) {
                throw new FormException(cr + Inter.getLocText("Not_Exsit"));
            } else {
            	Object obj = ce.getAttribute(CellElementAttribute.DEL);
            	// Only a Boolean true DEL mark is undone.
            	if (obj instanceof Boolean && ((Boolean)obj).booleanValue()) {
            		changeBoxDeleteStatus(ce, false);
            	}
            }
        }

        /**
         * Sets or clears the DEL mark on the box and on every box nested under it, through the
         * child cells, and hides or restores the row heights they cover.
         */
        private void changeBoxDeleteStatus(BoxCE ce, boolean delete) {
        	ce.setAttribute(CellElementAttribute.DEL, delete);
        	// Deleting sets the covered rows to height 0; restoring reads the height from the
        	// executed template report at the same row index.
        	for (int i = 0; i < ce.rowSpan; i++) {
        		if (delete) {
            		this.setRowHeight(ce.row + i, 0);
            	} else {
            		this.setRowHeight(ce.row + i, report.getRowHeight(ce.row + i));
            	}
        	}
        	
        	// Child boxes are found through the genealogy of the box's source cell.
        	CellElement from_ce = ce.be_from.get_ce_from();
    		// 往孩子传递删除信息
    		List son_famous = genealogy[from_ce.getRow()][from_ce.getColumn()].sons;
        	int sons_size = (son_famous == null) ? 0 : son_famous.size();
        	for (int i = 0; i < sons_size; i++) {
        		FamilyMember member = (FamilyMember)son_famous.get(i);
        		BE[] bes = getBEB5BEB2D(member.current.getColumn(), member.current.getRow(), false).get_be_array();
        		for (int j = 0; j < bes.length; j++) {
        			BE be = bes[j];
        			// Only child BEs that hang under this box are affected.
        			if (be.left == ce || be.up== ce) {
        				BoxCE[] ces = be.ce_array;
        				if (ces != null) {
        					for (int k = 0; k < ces.length; k ++) {
        						changeBoxDeleteStatus(ces[k], delete);
        					}
        				}
        			}
        		}
        	}
        }
        
        /**
         * Writes go to packee, the report rebuilt after the last append.
         */
        public void setCellValue(int row, int column, Object value) {
        	packee.setCellValue(row, column, value);
        }

		/**
		 * Read methods delegate to packee, which dealAddData replaces after each append.
		 */
		public Iterator cellIterator() {
			return packee.cellIterator();
		}

		public Parameter[] getParameters() {
			return packee.getParameters();
		}

		public ReportTemplate execute(Map parameterMap) {
			return packee.execute(parameterMap);
		}

		public ReportTemplate execute4Write(Map parameterMap) {
			return packee.execute4Write(parameterMap);
		}

		public Iterator floatIterator() {
			return packee.floatIterator();
		}

		public PageIterator generateReportPageIterator() {
			return packee.generateReportPageIterator();
		}

		public CellElement getCellElement(int column, int row) {
			return packee.getCellElement(column, row);
		}

		public Object getCellValue(int column, int row) {
			return packee.getCellValue(column, row);
		}

		public Iterator getColumn(int col) {
			return packee.getColumn(col);
		}

		public int getColumnCount() {
			return packee.getColumnCount();
		}

		public FloatElement getFloatElement(String name) {
			return packee.getFloatElement(name);
		}

		public Iterator getRow(int row) {
			return packee.getRow(row);
		}

		public int getRowCount() {
			return packee.getRowCount();
		}

		public Iterator intersect(int col1, int row1, int col2, int row2) {
			return packee.intersect(col1, row1, col2, row2);
		}

		/**
		 * Structural edits are not supported on the form wrapper; each of them throws
		 * UnsupportedOperationException.
		 */
		public void addCellElement(CellElement cellElement) {
			throw new UnsupportedOperationException();
		}

		public void addCellElement(CellElement cellElement, boolean removeExist) {
			throw new UnsupportedOperationException();
		}

		public void removeAllCellElements() {
			throw new UnsupportedOperationException();
		}

		public void addFloatElement(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void bringFloatElementForward(FloatElement layerPriority) {
			throw new UnsupportedOperationException();
		}

		public void bringFloatElementToFront(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void insertColumn(int column) {
			throw new UnsupportedOperationException();
		}

		public void insertRow(int row) {
			throw new UnsupportedOperationException();
		}

		public void merge(int col1, int row1, int col2, int row2) {
			throw new UnsupportedOperationException();
		}

		public void readXML(XMLableReader reader) {
			throw new UnsupportedOperationException();
		}

		public void removeAllFloatElements() {
			throw new UnsupportedOperationException();
		}

		public boolean removeCellElement(CellElement cellElement) {
			throw new UnsupportedOperationException();
		}

		public CellElement removeCellElement(int column, int row) {
			throw new UnsupportedOperationException();
		}

		public void removeColumn(int column) {
			throw new UnsupportedOperationException();
		}

		public FloatElement removeFloatElement(String name) {
			throw new UnsupportedOperationException();
		}

		public boolean removeFloatElement(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void removeRow(int row) {
			throw new UnsupportedOperationException();
		}

		public void sendFloatElementBackward(FloatElement layerPriority) {
			throw new UnsupportedOperationException();
		}

		public void sendFloatElementToBack(FloatElement floatElement) {
			throw new UnsupportedOperationException();
		}

		public void writeXML(XMLPrintWriter writer) {
			throw new UnsupportedOperationException();
		}
	}


    // 按给定的默认位置解析"$A1"形式的格子引用
    private class HiConNameSpace implements NameSpace {
        /**
         * Filled once, when condition filtering starts, from the current position's default
         * locations.
         */
        private Map default_columnrow_location_map;

        HiConNameSpace(Map default_columnrow_location_map) {
            this.default_columnrow_location_map = default_columnrow_location_map;
        }

        public Function getMethod(Object var, Calculator calculator) {
            return null;
        }

        public Object getVariable(Object var, Calculator calculator) {
            // Only names made of "$", one or more letters, then digits, such as "$B12", are
            // handled: they give the values of that cell's boxes under the stored locations.
            // Anything else returns null, so other name spaces answer.
            if (var instanceof String && ((String) var).matches("\\$[\\w&&\\D]+\\d+")) {
                return cv_of_ce_array(resolveColumnRow(ColumnRow.valueOf(((String) var).substring(1)),
                        default_columnrow_location_map), false);
            }
            return null;
        }
    }

    // 先查父名字空间, 再解析格子、数据集函数等引用
    private class LNS extends AbstractNameSpace {
        /**
         * The report's own name space, asked first.
         */
        private NameSpace parent;

        LNS(NameSpace parent) {
            this.parent = parent;
        }

        /**
         * Methods from the report's name space take precedence over those of AbstractNameSpace.
         */
        public Function getMethod(Object var, Calculator calculator) {
            Function function = parent == null ? null : parent.getMethod(var, calculator);
            return function == null ? super.getMethod(var, calculator) : function;
        }

        /**
         * The report's own variables take precedence over everything resolved below.
         */
        public Object getVariable(Object var, Calculator calculator) {
            Object result = null;
            if (parent != null) {
                result = parent.getVariable(var, calculator);
            }
            if (result != null) {
                return result;
            }
            // Ranges, dataset functions, address lookups, single cells and data columns each go to
            // their resolver.
            if (var instanceof ColumnRowRange) {
                result = cv_of_ce_array(resolveColumnRowRange((ColumnRowRange) var), false);
            } else if (var instanceof DatasetFunctionCall) {
                result = resolveDatasetFunction((DatasetFunctionCall) var);
            } else if (var instanceof CRAddress) {
                result = resolveCRAddress((CRAddress) var);
            } else if (var instanceof ColumnRow) {
                result = cv_of_ce_array(resolveColumnRowValue((ColumnRow) var), false);
            } else if (var instanceof AnDSColumn) {
                result = resolveAnDSColumn(((AnDSColumn) var).getDsName(), ((AnDSColumn) var).getColumn());
            }
            if (result != null) {
                return result;
            }
            // Only string names reach the ordinary lookup.
            return resolveName(var instanceof String ? (String) var : null, calculator);
        }

        /**
         * A "$" cell name is handed to resolveCRValue before the lookup in AbstractNameSpace.
         */
        private Object resolveName(String name, Calculator calculator) {
            if (name == null) {
                return null;
            }
            // "$A1"形式的引用先计算该格子的值
            if (name.matches("\\$[\\w&&\\D]+\\d+")) {
                resolveCRValue(ColumnRow.valueOf(name.substring(1)), calculator);
            }
            return super.getVariable(name, calculator);
        }
    }


    /**
     * Result grid of an expanded sheet. Each result row and column records the source index it came
     * from, and the boxes are stored as boxs2D[row][column].
     * Cell grid of the executed sheet. A box covering several cells is stored as the same BoxCE
     * reference in every cell it covers. oi_rows and oi_columns give, for each result row or
     * column, the template index it came from.
     */
    private final class Box2DCase implements CellCase
    {

        /**
         * Indexes are row i and column j; any position outside the grid gives null.
         */
        private BoxCE getBox(int i, int j)
        {
            if(i < 0 || i >= boxs2D.length || j < 0 || j >= boxs2D[i].length)
            {
                return null;
            } else
            {
                return boxs2D[i][j];
            }
        }

        /**
         * Places the box at row i, column j and records that position on the box.
         */
        private BoxCE __nail(BoxCE boxce, int i, int j)
        {
            boxce.setColumn(j);
            boxce.setRow(i);
            boxs2D[i][j] = boxce;
            return boxce;
        }

        /**
         * Merges several boxes of a steady cell into one box whose value is an FArray, with
         * formulas kept as they are. The merged box becomes its BE's only box.
         */
        private BoxCE __nail(BoxCE aboxce[], int i, int j)
        {
            // hf true keeps Formula values, so the merged array still holds them.
            Object obj = cv_of_ce_array(aboxce, true);
            BoxCE boxce = new BoxCE(obj, aboxce[0].be_from);
            // The merged box replaces the BE's boxes, so index lookups now see only one box.
            boxce.be_from.ce_array = (new BoxCE[] {
                boxce
            });
            boxce.setColumn(j);
            boxce.setRow(i);
            // Sons whose parent link pointed at one of the old boxes are redirected to the merged
            // box.
            if(boxce.be_from.sons != null)
            {
                for(int k = 0; k < boxce.be_from.sons.length; k++)
                {
                    BE be = boxce.be_from.sons[k];
                    if((be.left instanceof BoxCE) && ((BoxCE)be.left).be_from == boxce.be_from)
                    {
                        be.left = boxce;
                    }
                    if((be.up instanceof BoxCE) && ((BoxCE)be.up).be_from == boxce.be_from)
                    {
                        be.up = boxce;
                    }
                }

            }
            boxs2D[i][j] = boxce;
            return boxce;
        }

        // each entry: {insert position, first source row, last source row, repeat count}
        private void insertRows(List pList)
        {
            // For example, 6 old rows and the entry {4, 2, 3, 2} give 10 rows, whose origin rows
            // are [0,1,2,3, o2,o3,o2,o3, 4,5]. Entries must come in increasing position order, as
            // ex_t2b builds them.
            int entries[][] = new int[pList.size()][];
            pList.toArray(entries);
            int i = 0;
            // Total number of inserted rows over all entries.
            for(int l = 0; l < entries.length; l++)
            {
                i += (entries[l][2] - entries[l][1] + 1) * entries[l][3];
            }

            // oi_rows and boxs2D are rebuilt together so each grid row keeps its origin.
            int oldRows[] = oi_rows;
            oi_rows = new int[oldRows.length + i];
            BoxCE oldBoxes[][] = boxs2D;
            boxs2D = new BoxCE[oldBoxes.length + i][];
            int j = 0;
            int k = 0;
            // Old rows before the entry's position are copied, then the repeated block is added as
            // empty rows.
            for(int i1 = 0; i1 < entries.length; i1++)
            {
                System.arraycopy(oldRows, k, oi_rows, j, entries[i1][0] - k);
                for(; k < entries[i1][0]; j++)
                {
                    boxs2D[j] = oldBoxes[k];
                    for(int l1 = 0; l1 < boxs2D[j].length; l1++)
                    {
                        if(boxs2D[j][l1] != null)
                        {
                            boxs2D[j][l1].row = j;
                        }
                    }

                    k++;
                }

                // Each repetition copies the origins of the rows first to last.
                for(int j1 = 0; j1 < entries[i1][3]; j1++)
                {
                    for(int k1 = entries[i1][1]; k1 <= entries[i1][2]; k1++)
                    {
                        oi_rows[j] = oldRows[k1];
                        boxs2D[j] = new BoxCE[oi_columns.length];
                        j++;
                    }

                }

            }

            // Old rows after the last entry are moved to the end and their boxes renumbered.
            System.arraycopy(oldRows, k, oi_rows, j, oldRows.length - k);
            for(; k < oldRows.length; k++)
            {
                boxs2D[j] = oldBoxes[k];
                for(int i2 = 0; i2 < boxs2D[j].length; i2++)
                {
                    if(boxs2D[j][i2] != null)
                    {
                        boxs2D[j][i2].row = j;
                    }
                }

                j++;
            }

        }

        /**
         * Inserts j copies of the origin rows ai at grid row i, as empty rows, and returns
         * ai.length. For example, i = 5, ai = {2,3} and j = 2 add rows 5 to 8 with origins 2, 3,
         * 2, 3.
         */
        private int insertRows(int i, int ai[], int j)
        {
            // k is the total number of inserted rows.
            int k = ai.length * j;
            int oldRows[] = oi_rows;
            oi_rows = new int[oldRows.length + k];
            System.arraycopy(oldRows, 0, oi_rows, 0, i);
            for(int l = 0; l < j; l++)
            {
                System.arraycopy(ai, 0, oi_rows, i + l * ai.length, ai.length);
            }

            // Origins of the rows below the insert move down by k.
            System.arraycopy(oldRows, i, oi_rows, i + k, oldRows.length - i);
            BoxCE oldBoxes[][] = boxs2D;
            boxs2D = new BoxCE[oldBoxes.length + k][];
            System.arraycopy(oldBoxes, 0, boxs2D, 0, i);
            int i1 = i + k;
            for(int j1 = i; j1 < i1; j1++)
            {
                boxs2D[j1] = new BoxCE[oi_columns.length];
            }

            System.arraycopy(oldBoxes, i, boxs2D, i + k, oldBoxes.length - i);
            List list = new ArrayList();
            int k1 = oi_rows.length;
            // Boxes below the insert get new row numbers.
            for(int l1 = i + k; l1 < k1; l1++)
            {
                for(int i2 = 0; i2 < boxs2D[l1].length; i2++)
                {
                    if(boxs2D[l1][i2] != null)
                    {
                        if(boxs2D[l1][i2].rowSpan > 1)
                        {
                            // A box spanning rows is shifted once, at its anchor, because it
                            // appears in several rows; other boxes take the row where they now
                            // sit.
                            if(boxs2D[l1][i2].row >= i && !list.contains(boxs2D[l1][i2]) && boxs2D[l1][i2].row == l1 - k && boxs2D[l1][i2].col == i2)
                            {
                                boxs2D[l1][i2].row += k;
                                list.add(boxs2D[l1][i2]);
                            }
                        } else
                        {
                            boxs2D[l1][i2].row = l1;
                        }
                    }
                }

            }

            return ai.length;
        }

        // each entry: {insert position, first source column, last source column, repeat count}
        private void insertColumns(List pList)
        {
            // Column version of insertRows(List), using the same entry layout over columns.
            int entries[][] = new int[pList.size()][];
            pList.toArray(entries);
            int i = 0;
            for(int j = 0; j < entries.length; j++)
            {
                i += (entries[j][2] - entries[j][1] + 1) * entries[j][3];
            }

            int oldColumns[] = oi_columns;
            oi_columns = new int[oldColumns.length + i];
            int k = 0;
            int i1 = 0;
            for(int k1 = 0; k1 < entries.length; k1++)
            {
                System.arraycopy(oldColumns, i1, oi_columns, k, entries[k1][0] - i1);
                k += entries[k1][0] - i1;
                i1 = entries[k1][0];
                for(int i2 = 0; i2 < entries[k1][3]; i2++)
                {
                    for(int j3 = entries[k1][1]; j3 <= entries[k1][2]; j3++)
                    {
                        oi_columns[k] = oldColumns[j3];
                        k++;
                    }

                }

            }

            System.arraycopy(oldColumns, i1, oi_columns, k, oldColumns.length - i1);
            // Every grid row is rebuilt at the new width; the inserted columns stay empty.
            for(int l1 = 0; l1 < boxs2D.length; l1++)
            {
                BoxCE oldRowBoxes[] = boxs2D[l1];
                boxs2D[l1] = new BoxCE[oldColumns.length + i];
                int j2 = 0;
                int l2 = 0;
                for(int k3 = 0; k3 < entries.length; k3++)
                {
                    for(; l2 < entries[k3][0]; l2++)
                    {
                        boxs2D[l1][j2] = oldRowBoxes[l2];
                        if(boxs2D[l1][j2] != null)
                        {
                            boxs2D[l1][j2].col = j2;
                        }
                        j2++;
                    }

                    // Skips the empty slots that the entry's repeated columns occupy.
                    j2 += entries[k3][3] * (entries[k3][2] - entries[k3][1] + 1);
                }

                for(int i4 = l2; i4 < oldRowBoxes.length; i4++)
                {
                    boxs2D[l1][j2] = oldRowBoxes[i4];
                    if(boxs2D[l1][j2] != null)
                    {
                        boxs2D[l1][j2].col = j2;
                    }
                    j2++;
                }

            }

        }

        /**
         * Inserts the origin columns ai at grid column i, as empty columns, and returns ai.length.
         */
        private int insertColumns(int i, int ai[])
        {
            int j = ai.length;
            int oldColumns[] = oi_columns;
            oi_columns = new int[oldColumns.length + j];
            System.arraycopy(oldColumns, 0, oi_columns, 0, i);
            System.arraycopy(ai, 0, oi_columns, i, j);
            System.arraycopy(oldColumns, i, oi_columns, i + j, oldColumns.length - i);
            for(int k = 0; k < boxs2D.length; k++)
            {
                BoxCE oldRowBoxes[] = boxs2D[k];
                boxs2D[k] = new BoxCE[oldColumns.length + j];
                System.arraycopy(oldRowBoxes, 0, boxs2D[k], 0, i);
                System.arraycopy(oldRowBoxes, i, boxs2D[k], i + j, oldRowBoxes.length - i);
                int l = 0;
                int i1 = boxs2D[k].length;
                // Boxes right of the insert get their new column.
                for(int j1 = i + j; j1 < i1; j1++)
                {
                    if(boxs2D[k][j1] != null)
                    {
                        // Counts cells of a spanning box within the row to find its anchor. For
                        // example, a box spanning 3 that now covers columns 7 to 9 gets column 7
                        // from each of its three cells.
                        if(boxs2D[k][j1].colSpan > 1)
                        {
                            l++;
                            if(l <= boxs2D[k][j1].colSpan)
                            {
                                boxs2D[k][j1].col = (j1 + 1) - l;
                            }
                            if(l == boxs2D[k][j1].colSpan)
                            {
                                l = 0;
                            }
                        } else
                        {
                            boxs2D[k][j1].col = j1;
                        }
                    }
                }

            }

            return ai.length;
        }

        /**
         * Turns the laid-out grid into a report. Flags: asForm wraps the result in a Form,
         * isChangeName and toWeb are passed to box2CellElement, and needPre applies each box's
         * present.
         */
        private Report toReport(WorkSheet pAbstractWorkSheet, boolean asForm,
				boolean isChangeName, boolean toWeb, boolean needPre) {
			WorkSheet pWorkSheet;
			try {
				// The cloned sheet has no cells and has the grid's size; this grid then becomes
				// its cell case.
				pWorkSheet = pAbstractWorkSheet.cloneWithoutCell(
						oi_rows.length, oi_columns.length);
			} catch (CloneNotSupportedException _ex) {
				throw new RuntimeException(_ex);
			}
			// The sheet reads its cells from this grid directly.
			pWorkSheet.setCellCase(this);
			// Registered so formula rewriting can list the result cells a range covers.
			calculator.setAttribute(ExTool.TAG, ex_tool);
			// Each anchored box is converted once: it takes the template's style, gets its spans
			// widened, gets its chart built and its formulas rewritten.
			for (int i = 0; i < boxs2D.length; i++) {
				BoxCE rowBoxes[] = boxs2D[i];
				for (int k = 0; k < rowBoxes.length; k++) {
					if (rowBoxes[k] != null && rowBoxes[k].row == i
							&& rowBoxes[k].col == k)
						box2CellElement(rowBoxes[k], isChangeName, toWeb);
				}
			}
			// Float elements move to the first grid position of their origin row and column.
			Iterator iterator = pWorkSheet.floatIterator();
			while (iterator.hasNext()) {
				FloatElement _elem = (FloatElement) iterator.next();
				// true picks the first matching grid index.
				_elem.setColumn(fresh_column_index(_elem.getColumn(), true));
				_elem.setRow(fresh_row_index(_elem.getRow(), true));
				Object _value = _elem.getValue();
				// Chart floats are built without a box, so their references resolve without any
				// branch.
				if (_value instanceof ChartCollection) {
					_elem.setValue(dealWithChart(null, (ChartCollection) _value));
				}
			}
			// Row heights and column widths are copied from each grid line's origin.
			int count = oi_rows.length;
			for (int k = 0; k < count; k++) {
				pWorkSheet.setRowHeight(k, pAbstractWorkSheet
						.getRowHeight(oi_rows[k]));
			}

			count = oi_columns.length;
			for (int k = 0; k < count; k++) {
				pWorkSheet.setColumnWidth(k, pAbstractWorkSheet
						.getColumnWidth(oi_columns[k]));
			}

			// Later formulas, such as headers, highlights and hyperlinks, now see the result
			// sheet.
			calculator.setCurrentReport(pWorkSheet);

			// Column breaks apply only to the report, not to the form.
			if (!asForm) {
				pWorkSheet = makeColumnBreak(pWorkSheet);
			}
			// Header and footer formulas are evaluated against the result sheet.
			dealWithHeaderFooter(pWorkSheet);
			// Shrink mode 1 fits row heights and 2 fits column widths.
			int shrinkToFitMode = ReportUtils.getReportSettings(pWorkSheet).getShrinkToFitMode();
			/*
			 * 1: 行高自动撑开 2: 列宽自动撑开
			 */
			for (int k = 0; k < boxs2D.length; k++) {
				BoxCE rowBoxes[] = boxs2D[k];
				for (int k1 = 0; k1 < rowBoxes.length; k1++)
					if (rowBoxes[k1] != null && rowBoxes[k1].row == k
							&& rowBoxes[k1].col == k1) {
						// Deleted boxes hide every row they span.
						if (Boolean.TRUE.equals(rowBoxes[k1]
								.getAttribute(CellElementAttribute.DEL))) {
							for (int k2 = 0; k2 < rowBoxes[k1].rowSpan; k2++) {
								pWorkSheet.setRowHeight(rowBoxes[k1].row + k2,
										0);
							}
						}
						// Without GUI attributes the sheet-level mode applies.
						CellGUIAttr guiattr = rowBoxes[k1].getCellGUIAttr();

						if (guiattr == null) {
							if (shrinkToFitMode == 1) {
								pWorkSheet
										.shrinkTOFitRowHeightForCellElement(rowBoxes[k1]);
							} else if (shrinkToFitMode == 2)
								pWorkSheet
										.shrinkTOFitColumnWidthForCellElement(rowBoxes[k1]);
						} else if (guiattr.isPreviewContent()
								&& guiattr.isPrintContent()) {
							// Adjust mode 1 fits rows and 2 fits columns; 3 follows the
							// sheet-level mode. This only happens when the content is both
							// previewed and printed.
							if ((shrinkToFitMode == 1 && guiattr.getAdjustMode() == 3)
									|| guiattr.getAdjustMode() == 1) {
								pWorkSheet
										.shrinkTOFitRowHeightForCellElement(rowBoxes[k1]);
							} else if ((shrinkToFitMode == 2 && guiattr.getAdjustMode() == 3)
									|| guiattr.getAdjustMode() == 2) {
								pWorkSheet
										.shrinkTOFitColumnWidthForCellElement(rowBoxes[k1]);
							}
						}
					}
			}

			// Post-processing runs on every anchored box in row-major order.
			for (int i1 = 0; i1 < boxs2D.length; i1++) {
				BoxCE rowBoxes[] = boxs2D[i1];
				for (int l1 = 0; l1 < rowBoxes.length; l1++)
					if (rowBoxes[l1] != null && rowBoxes[l1].row == i1
							&& rowBoxes[l1].col == l1) {
						BoxCE boxce = rowBoxes[l1];
						// The box is pushed as the current PE, so references in highlights and
						// hyperlinks resolve within its branch.
						LinkedList linkedlist = (LinkedList) SE.this.calculator
								.getAttribute(SE.PE_CC_LIST);
						linkedlist.add(boxce);
						postfix(boxce, needPre);
						linkedlist.remove(boxce);
					}
			}

			// The sheet recalculates its cell case after all boxes are final.
			pWorkSheet.recalculateCellCase();

			PaginateReport pPaginateReport =new PaginateReport(pWorkSheet, oi_rows, oi_columns);

			// asForm wraps the paginated report in a Form and skips both the column break above and
			// the element caching below.
			if (asForm) {
				return new Form(pPaginateReport);
			} else {
				pWorkSheet.cacheCellElement(800, 1);
				return pPaginateReport;
			}
		}

        /**
         * Arguments are column, then row; the grid itself is indexed row first.
         */
        public Cell get(int i, int j)
            throws IndexOutOfBoundsException
        {
            // Positions outside the grid throw instead of returning null.
            if(i < 0 || i >= oi_columns.length || j < 0 || j >= oi_rows.length)
            {
                throw new IndexOutOfBoundsException();
            } else
            {
                return boxs2D[j][i];
            }
        }

        /**
         * Structural edits of the grid through CellCase are not supported; each throws
         * UnsupportedOperationException.
         */
        public void add(Cell cell, boolean flag)
        {
            throw new UnsupportedOperationException();
        }

        public Cell removeCell(int i, int j)
        {
            throw new UnsupportedOperationException();
        }

        public void clear()
        {
            throw new UnsupportedOperationException();
        }

        public void insertRow(int i)
        {
            throw new UnsupportedOperationException();
        }

        public int removeRow(int i)
        {
            throw new UnsupportedOperationException();
        }

        public void insertColumn(int i)
        {
            throw new UnsupportedOperationException();
        }

        public int removeColumn(int i)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * Iterates anchored boxes in row-major order; spanning boxes come once.
         */
        public Iterator cellIterator()
        {
            return new CellIterator();
        }

        public Iterator intersect(int i, int j, int k, int l)
        {
            return new IntersectIterator(i, j, k, l);
        }

        public Iterator getColumn(int i)
        {
            return new ColumnIterator(i);
        }

        public Iterator getRow(int i)
        {
            return new RowIterator(i);
        }

        public int getColumnCount()
        {
            return oi_columns.length;
        }

        public int getRowCount()
        {
            return oi_rows.length;
        }

        /**
         * Width up to the last non-null cell of row i, or 0 for an empty row.
         */
        private int getNotNullWidth(int i)
        {
            if(boxs2D[i] == null)
            {
                return 0;
            }
            // Scans from the right, so the first hit gives the width.
            for(int j = boxs2D[i].length - 1; j >= 0; j--)
            {
                if(boxs2D[i][j] != null)
                {
                    return j + 1;
                }
            }

            return 0;
        }

        public void recalculate()
        {
            int i = 0;
            for(int j = boxs2D.length - 1; j >= 0; j--)
            {
                if(getNotNullWidth(j) == 0)
                {
                    continue;
                }
                i = j;
                break;
            }

            if(i < oi_rows.length)
            {
                System.arraycopy(oi_rows, 0, oi_rows, 0, i);
                System.arraycopy(boxs2D, 0, boxs2D, 0, i);
            }
            i = 0;
            int k = 0;
            for(int l = boxs2D.length; k < l; k++)
            {
                i = Math.max(i, getNotNullWidth(k));
            }

            if(i < oi_columns.length)
            {
                System.arraycopy(oi_columns, 0, oi_columns, 0, i);
                for(int i1 = 0; i1 < boxs2D.length; i1++)
                {
                    System.arraycopy(boxs2D[i1], 0, boxs2D[i1], 0, i);
                }

            }
        }

        public void toCache()
        {
        }

        /**
         * The clone gets a new grid of the same size, and each non-null entry is replaced by its
         * own clone().
         */
        public Object clone()
            throws CloneNotSupportedException
        {
            // super.clone copies the origin arrays by reference.
            Box2DCase box2DCase = (Box2DCase)super.clone();
            box2DCase.boxs2D = new BoxCE[oi_rows.length][oi_columns.length];
            for(int i = 0; i < box2DCase.boxs2D.length; i++)
            {
                for(int j = 0; j < box2DCase.boxs2D[i].length; j++)
                {
                    if(boxs2D[i][j] != null)
                    {
                        box2DCase.boxs2D[i][j] = (BoxCE)boxs2D[i][j].clone();
                    }
                }

            }

            return box2DCase;
        }

        /**
         * Starts as the identity: grid row k and column l come from template row k and column l.
         */
        Box2DCase(int i, int j)
        {
            oi_rows = new int[i];
            for(int k = 0; k < i; k++)
            {
                oi_rows[k] = k;
            }

            oi_columns = new int[j];
            for(int l = 0; l < j; l++)
            {
                oi_columns[l] = l;
            }

            boxs2D = new BoxCE[i][j];
        }

    /**
     * Evaluates every formula element in headers and footers 0 to 4, in the left, center and right
     * lists, replacing each with its text or an image element.
     */
    private void dealWithHeaderFooter(Report pReport)
    {
        if(pReport == null)
        {
            return;
        }
        // Checks slots 0 to 4 inclusive for both headers and footers.
        for(int i = 0; i <= 4; i++)
        {
            // Missing headers or footers are skipped.
            if(pReport.getHeader(i) != null)
            {
                ReportHF pReportHF = pReport.getHeader(i);
                for(int j = 0; j < pReportHF.getLeftList().size(); j++)
                {
                    HFElement hfelement = (HFElement)pReportHF.getLeftList().get(j);
                    if((hfelement instanceof FormulaHFElement))
                    {
                        pReportHF.getLeftList().set(j, dealWithFormulaHFElement((FormulaHFElement)hfelement));
                    }
                }

                for(int k = 0; k < pReportHF.getCenterList().size(); k++)
                {
                    HFElement hfelement = (HFElement)pReportHF.getCenterList().get(k);
                    if((hfelement instanceof FormulaHFElement))
                    {
                        pReportHF.getCenterList().set(k, dealWithFormulaHFElement((FormulaHFElement)hfelement));
                    }
                }

                for(int l = 0; l < pReportHF.getRightList().size(); l++)
                {
                    HFElement hfelement = (HFElement)pReportHF.getRightList().get(l);
                    if((hfelement instanceof FormulaHFElement))
                    {
                        pReportHF.getRightList().set(l, dealWithFormulaHFElement((FormulaHFElement)hfelement));
                    }
                }

            }
            if(pReport.getFooter(i) != null)
            {
                ReportHF footerHF = pReport.getFooter(i);
                for(int i1 = 0; i1 < footerHF.getLeftList().size(); i1++)
                {
                    HFElement hfelement = (HFElement)footerHF.getLeftList().get(i1);
                    if((hfelement instanceof FormulaHFElement))
                    {
                        footerHF.getLeftList().set(i1, dealWithFormulaHFElement((FormulaHFElement)hfelement));
                    }
                }

                for(int j1 = 0; j1 < footerHF.getCenterList().size(); j1++)
                {
                    HFElement hfelement = (HFElement)footerHF.getCenterList().get(j1);
                    if((hfelement instanceof FormulaHFElement))
                    {
                        footerHF.getCenterList().set(j1, dealWithFormulaHFElement((FormulaHFElement)hfelement));
                    }
                }

                for(int k1 = 0; k1 < footerHF.getRightList().size(); k1++)
                {
                    HFElement hfelement = (HFElement)footerHF.getRightList().get(k1);
                    if((hfelement instanceof FormulaHFElement))
                    {
                        footerHF.getRightList().set(k1, dealWithFormulaHFElement((FormulaHFElement)hfelement));
                    }
                }

            }
        }

    }

        private static final long serialVersionUID = 1L;

		/**
		 * For example, expanding template row 1 into 3 boxes in a 3-row sheet gives oi_rows
		 * [0,1,1,1,2].
		 */
		int[] oi_rows, oi_columns;// original index
		/**
		 * A box spanning several cells is stored at each position it covers.
		 */
		BoxCE[][] boxs2D;


        // 用于处理单元格操作的初始化、对象复制
        private void box2CellElement(BoxCE boxCE, boolean isChangeName, boolean toWeb) {
            // The template cell this box came from supplies span, style, attributes and formula
            // text.
            CellElement formCel = boxCE.be_from.get_ce_from();
            int rs = formCel.getRowSpan(), cs = formCel.getColumnSpan();
            // 边界
            int sct = oi_rows[boxCE.row];
            // sct to sdt and sal to sar are the template's row and column span, used to test which
            // grid lines come from the same cell.
            int sdt = sct + rs - 1;
            int sal = oi_columns[boxCE.col];
            int sar = sal + cs - 1;
            // 向右向下拉伸
            byte extendMode = formCel.getCellExpandAttr().getExtendable();
            // Modes 0 and 1 extend downward: following empty grid rows whose origin lies in the
            // template span are taken over. For example, a box from a merged A1:A2 grows over the
            // next row when that row comes from row 2.
            if (extendMode == 0 || extendMode == 1) {
                int span = 1;
                int col = boxCE.col;
                // Rows that already hold this box count toward the span too.
                for (int i = boxCE.row + 1; i < oi_rows.length; i++) {
                    if (boxs2D[i][col] == boxCE) {
                        span++;
                    } else if (boxs2D[i][col] == null && oi_rows[i] <= sdt && oi_rows[i] >= sct) {
                        boxs2D[i][col] = boxCE;
                        span++;
                    } else {
                        break;
                    }
                }
                rs = span;
            }
            // Modes 0 and 2 extend to the right in the same way.
            if (extendMode == 0 || extendMode == 2) {
                int span = 1;
                int row = boxCE.row;
                for (int i = boxCE.col + 1; i < oi_columns.length; i++) {
                    if (boxs2D[row][i] == boxCE) {
                        span++;
                    } else if (boxs2D[row][i] == null && oi_columns[i] <= sar && oi_columns[i] >= sal) {
                        boxs2D[row][i] = boxCE;
                        span++;
                    } else {
                        break;
                    }
                }
                cs = span;
            }
            // The box keeps the widened spans, and the remaining interior cells are filled below.
            boxCE.colSpan = cs;
            boxCE.rowSpan = rs;
            // The first row and column were filled by the scans above; this loop covers the rest.
            for (int ii = 1; ii < rs; ii++) {
                for (int j = 1; j < cs; j++) {
                    boxs2D[ii + boxCE.row][j + boxCE.col] = boxCE;
                }
            }


            // Style comes from the template cell every time.
            boxCE.setStyle(formCel.getStyle());
            Object o = boxCE.getValue();
            // Each box gets its own clone of the chart, built with this box as the resolve point.
            if (o instanceof ChartCollection) {
                ChartCollection chartCollection = (ChartCollection) o;
                try {
                    chartCollection = (ChartCollection) ((ChartCollection) o).clone();
                } catch (CloneNotSupportedException e) {

                }
                boxCE.setValue(dealWithChart(boxCE, chartCollection));
            }
            // Only AbstractCellElement templates have optional attributes to copy.
            if (formCel instanceof AbstractCellElement) {
//                改变attribute 内的formula
                EM em = ((AbstractCellElement) formCel).getOptionalAttributes();
                // EMPTY_ATTR means there is nothing to copy.
                if (em != EM.EMPTY_ATTR) {
                    try {
                        // A light clone, so the edits below do not change the template.
                        em = (EM) ((AbstractCellElement) formCel).getOptionalAttributes().lightClone();
                        Present present = (Present) em.get(CellElementAttribute.PRESENT);
                        // The present formula is rewritten to this box's grid position; all
                        // leading "=" signs are removed first.
                        if (present instanceof FormulaPresent) {
                            String value = ((FormulaPresent) present).getFormulaContent();
                            while (value.startsWith("=")) {
                                value = value.substring(1);
                            }
                            FormulaPresent fp = new FormulaPresent(SE.this.calculator.exStatement(ColumnRow.valueOf(boxCE.col, boxCE.row), value));
                            em.put(CellElementAttribute.PRESENT, fp);
                        }
                        // Hyperlinks are cloned so postfix can store formula results per box.
                        NameJavaScriptGroup njsg = (NameJavaScriptGroup) em.get(CellElementAttribute.NAMEHYPERLINKGROUP);
                        if (njsg != null) {
                            em.put(CellElementAttribute.NAMEHYPERLINKGROUP, njsg.clone());
                        }
                        // What the form's run marked on the box (its value before editing, an
                        // inserted or deleted row) stays when the report is made again.
                        String[] marks = {CellElementAttribute.ORIGINAL, CellElementAttribute.INSERT_NEW, CellElementAttribute.DEL};
                        for (int i = 0; i < marks.length; i++) {
                            if (boxCE.getAttribute(marks[i]) != null) {
                                em.put(marks[i], boxCE.getAttribute(marks[i]));
                            }
                        }

                        boxCE.setOptionalAttributes(em);
                    } catch (CloneNotSupportedException ex) {
                        ex.printStackTrace();
                    }
                }


            }

            // Formulas kept for the web, when toWeb is set, or for execution otherwise, get their
            // text rewritten to this grid position.
            if (boxCE.getValue() instanceof Formula) {
                Object objFormula = boxCE.getBoxValueFormula();

                // getBoxValueFormula gives the template formula, or for inserted boxes under the
                // default policy the box's own value.
                if (objFormula instanceof Formula &&
                        ((toWeb && ((Formula) objFormula).isReserveInWeb()) || (!toWeb && ((Formula) objFormula).isReserveExecute()))) {
                    String value = ((Formula) objFormula).getContent().substring(1);
                    ((Formula) boxCE.getValue()).setContent(SE.this.calculator.exStatement(ColumnRow.valueOf(boxCE.col, boxCE.row), value));
                }

            }
            // Widget dependences are rewritten to this position; a leading "$" is removed before
            // rewriting, and the map is keyed by the original text.
            if (boxCE.getWidget() instanceof FieldEditor) {
                String[] dependence = ((FieldEditor) boxCE.getWidget()).dependence();
                if (dependence != null && dependence.length > 0) {
                    Map depMap = new HashMap();
                    for (int i = 0; i < dependence.length; i++) {
                        depMap.put(dependence[i], SE.this.calculator.exStatement(ColumnRow.valueOf(boxCE.col, boxCE.row),
                                dependence[i].startsWith("$") ? dependence[i].substring(1) : dependence[i]));
                    }
                    boxCE.setAttribute(CellElementAttribute.WIDGET_DEPENDENCE, depMap);
                }
            }
        }

        // 执行后的后置处理
        private void postfix(BoxCE boxCE, boolean needPre) {
            // Highlights are evaluated with the current position at this box, and each one whose
            // condition holds runs its action.
            HighlightGroup hg = boxCE.be_from.get_ce_from().getHighlightGroup();
            if (hg != null) {
                SE.this.calculator.setCurrentColumnRow(ColumnRow.valueOf(boxCE.col, boxCE.row));
                for (int i = 0; i < hg.size(); i++) {
                    Highlight hlt = hg.getHighlight(i);
                    if (hlt.eval(boxCE, SE.this.calculator)) {
                        hlt.action(boxCE, SE.this.calculator);
                    }
                }
            }

            // 对单元格hyperlink中的参数的formula进行计算
            if (boxCE.getNameHyperlinkGroup() != null) {
                // Hyperlink parameter formulas are evaluated with the box value as the current
                // value, and each result is stored on its formula.
                ColumnRow dcr = ColumnRow.valueOf(boxCE.col, boxCE.row);
                SE.this.calculator.setCurrentColumnRow(dcr);
                NameJavaScriptGroup group = boxCE.getNameHyperlinkGroup();
                for (int i = 0; i < group.size(); i++) {
                    Parameter[] ps = group.getNameHyperlink(i).getJavaScript().getParameters();
                    if (!ArrayUtils.isEmpty(ps)) {
                        for (int j = 0; j < ps.length; j++) {
                            Object value = ps[j].getValue();
                            // CurrentValueNameSpace is pushed only for the evaluation and removed
                            // right after.
                            if (value instanceof Formula) {
                                CurrentValueNameSpace cvn = new CurrentValueNameSpace(boxCE.getValue());
                                SE.this.calculator.pushNameSpace(cvn);
                                Formula formula = ((Formula) value);
                                //对formula进行计算
                                Object fvalue = ScriptUtils.executeFormula(SE.this.calculator, formula, dcr);
                                formula.setResult(fvalue);
                                SE.this.calculator.removeNameSpace(cvn);
                            }
                        }
                    }
                }
            }

            // Present replaces the stored value with its presented form.
            if (needPre && boxCE.getPresent() != null) {
                boxCE.setValue(boxCE.getPresent().present(boxCE.getValue(), SE.this.calculator));
            }
        }

        /**
         * 根据行号扩大
         * 针对表格移动格式
         *
         * @param row    行号
         * @param isLeft 是否为左边的(是：扩大起点，否：扩大终点)
         * @return 扩大后的行号
         */
        private int fresh_row_index(int row, boolean isLeft) {
            // Negative indexes are returned unchanged.
            if (row < 0) {
                return row;
            }
            int fresh = row;
            // For example, with oi_rows [0,1,1,1,2] and row 1, the first match gives 1 and the
            // last gives 3.
            for (int i = row, len = oi_rows.length; i < len; i++) {
                if (oi_rows[i] == row) {
                    fresh = i;
                    if (isLeft) {
                        break;
                    }
                }
            }
            return fresh;
        }

        /**
         * 根据列号扩大
         * 针对表格移动格式
         *
         * @param col    列号
         * @param isLeft 是否为左边的(是：扩大起点，否：扩大终点)
         * @return 扩大后的列号
         */
        private int fresh_column_index(int col, boolean isLeft) {
            // Column version of fresh_row_index, over oi_columns.
            if (col < 0) {
                return col;
            }
            int fresh = col;
            for (int i = col, len = oi_columns.length; i < len; i++) {
                if (oi_columns[i] == col) {
                    fresh = i;
                    if (isLeft) {
                        break;
                    }
                }
            }
            return fresh;
        }

        /*
         * 横向转纵向
         */
        private WorkSheet makeColumnBreak(WorkSheet workSheet) {
            // 方向 2 表示不分栏
            if (workSheet.getWorkSheetAttr() == null || workSheet.getWorkSheetAttr().getDirection() == 2) {
                // No WorkSheetAttr, or direction 2, leaves the sheet as it is.
                return workSheet;
            }
            // Direction 0 splits a run of rows into bands placed side by side; direction 1 splits
            // columns into bands placed one below another.
            WorkSheetAttr workSheetAttr = workSheet.getWorkSheetAttr();
            int start_row = -1, end_row = -1, max_count = -1;
            IntList ilist = new IntList();
            // Rows start_row to end_row are cut into bands of max_count rows. Each band moves
            // right by the sheet's column count.
            if (workSheetAttr.getDirection() == 0) {
                // Listed template rows, 1-based, are repeated in every band; each maps to every
                // grid row whose origin it is.
                if (workSheetAttr.getIndexsToCopy().length() > 0) {
                    IntList list = IntList.toIntListDecimal(workSheetAttr.getIndexsToCopy(), ',');
                    for (int row = 0; row < list.size(); row++) {
                        if (list.get(row) > 0) {
                            // The search starts at the template index, since grid rows never come
                            // before their origin.
                            for (int k = list.get(row) - 1, len = oi_rows.length; k < len; k++) {
                                if (oi_rows[k] == list.get(row) - 1) {
                                    ilist.add(k);
                                }
                            }
                        }
                    }
                }

                // Template start and end are mapped to grid rows: the first occurrence for the
                // start and the last for the end.
                if (workSheetAttr.getStartIndex() > -1) {
                    start_row = fresh_row_index(workSheetAttr.getStartIndex(), true);
                } else {
                    start_row = 0;
                }
                if (workSheetAttr.getEndIndex() > -1) {
                    end_row = fresh_row_index(workSheetAttr.getEndIndex(), false);
                } else {
                    end_row = workSheet.getRowCount() - 1;
                }
                int widthcount = workSheet.getColumnCount();
                // A fixed maximum rows per band wins over a band count.
                if (workSheetAttr.getMaxCount() > 0) {
                    max_count = workSheetAttr.getMaxCount();
                } else if (workSheetAttr.getCount() > 0) {
                    // A band count gives the rows per band. For example, rows 2 to 11 in 3 bands
                    // give 9/3 + 1 = 4 rows each.
                    max_count = (end_row - start_row) / workSheetAttr.getCount() + 1;
                }
                // For example, 10 rows at 4 per band give 3 bands.
                int count = (end_row - start_row) / max_count + 1;
                if (max_count > 0) {
                    WorkSheet ws;
                    try {
                        ws = workSheet.cloneWithoutCell();
                    } catch (CloneNotSupportedException e1) {
                        ws = new WorkSheet();
                        FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
                    }
                    // The new sheet gets a plain cell case and receives derived copies of the
                    // cells.
                    ws.setCellCase(new DefaultCellCase());
                    // Every extra band repeats the column widths.
                    for (int i = 1; i < count; i++) {
                        for (int j = 0; j < widthcount; j++) {
                            ws.setColumnWidth(j + i * widthcount, workSheet.getColumnWidth(j));
                        }
                    }
                    for (Iterator iterator = workSheet.cellIterator(); iterator.hasNext(); ) {
                        CellElement ce = (CellElement) iterator.next();
                        // Rows above the run stay in place, or repeat in every band when listed.
                        if (ce.getRow() < start_row) {
                            if (ilist.contain(ce.getRow())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(ce.deriveCellElement(ce.getColumn() + i * widthcount, ce.getRow()));
                                }
                            } else {
                                ws.addCellElement(ce);
                            }
                        }
                        // For example, start 2 and max_count 4: row 7 falls in band 1 at row 3,
                        // shifted right by one sheet width.
                        if (ce.getRow() >= start_row && ce.getRow() <= end_row) {
                            ws.addCellElement(ce.deriveCellElement(
                                    ce.getColumn() + ((ce.getRow() - start_row) / max_count) * widthcount,
                                    start_row + ((ce.getRow() - start_row) % max_count))
                            );
                        }
                        // Rows below the run move up to directly after the first band's rows and
                        // keep their heights.
                        if (ce.getRow() > end_row) {
                            ws.setRowHeight(
                                    ce.getRow() - end_row - 1 + start_row + max_count,
                                    workSheet.getRowHeight(ce.getRow())
                            );
                            if (ilist.contain(ce.getRow())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(
                                            ce.deriveCellElement(ce.getColumn() + i * widthcount,
                                                    ce.getRow() - end_row - 1 + start_row + max_count)
                                    );
                                }
                            } else {
                                ws.addCellElement(ce.deriveCellElement(ce.getColumn(), ce.getRow() - end_row - 1 + start_row + max_count));
                            }
                        }
                    }
                    // A partly filled last band can be padded with value-less copies of the end
                    // row's cells.
                    if ((end_row - start_row + 1) % max_count != 0 &&
                            workSheetAttr.isShowBlank()
                            ) {
                        for (int col = 0; col < widthcount; col++) {
                            CellElement ce;
                            try {
                                if (workSheet.getCellElement(col, end_row) != null) {
                                    ce = (CellElement) workSheet.getCellElement(col, end_row).clone();
                                    ce.setValue(null);
                                } else {
                                    continue;
                                }
                            } catch (CloneNotSupportedException e) {
                                ce = new DefaultCellElement();
                                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                            }
                            // For example, 10 rows at 4 per band leave positions 2 and 3 of the
                            // last band to pad.
                            for (int row = (end_row - start_row + 1) % max_count; row < max_count; row++) {
                                ws.addCellElement(ce.deriveCellElement(col + (count - 1) * widthcount, row + start_row));
                            }
                        }
                    }
                    workSheet = ws;
                }
            } else if (workSheetAttr.getDirection() == 1) {
                // Column version of the above: columns start to end are cut into bands stacked
                // downward, each shifted by the sheet's row count. Here start_row and end_row hold
                // column indexes.
                if (workSheetAttr.getIndexsToCopy().length() > 0) {
                    IntList list = IntList.toIntListDecimal(workSheetAttr.getIndexsToCopy(), ',');
                    for (int col = 0; col < list.size(); col++) {
                        if (list.get(col) > 0) {
                            for (int k = list.get(col) - 1, len = oi_columns.length; k < len; k++) {
                                if (oi_columns[k] == list.get(col) - 1) {
                                    ilist.add(k);
                                }
                            }
                        }
                    }
                }

                // The first grid column of the start and the last grid column of the end.
                if (workSheetAttr.getStartIndex() > -1) {
                    start_row = fresh_column_index(workSheetAttr.getStartIndex(), true);
                } else {
                    start_row = 0;
                }
                if (workSheetAttr.getEndIndex() > -1) {
                    end_row = fresh_column_index(workSheetAttr.getEndIndex(), false);
                } else {
                    end_row = workSheet.getColumnCount() - 1;
                }
                // Each band moves down by the sheet's row count.
                int heightcount = workSheet.getRowCount();
                if (workSheetAttr.getMaxCount() > 0) {
                    max_count = workSheetAttr.getMaxCount();
                } else if (workSheetAttr.getCount() > 0) {
                    max_count = (end_row - start_row) / workSheetAttr.getCount() + 1;

                }
                int count = (end_row - start_row) / max_count + 1;

                if (max_count > 0) {
                    WorkSheet ws;
                    try {
                        ws = workSheet.cloneWithoutCell();
                    } catch (CloneNotSupportedException e1) {
                        ws = new WorkSheet();
                        FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
                    }
                    ws.setCellCase(new DefaultCellCase());
                    for (int i = 1; i < count; i++) {
                        for (int j = 0; j < heightcount; j++) {
                            ws.setRowHeight(j + i * heightcount, workSheet.getRowHeight(j));
                        }
                    }
                    for (Iterator iterator = workSheet.cellIterator(); iterator.hasNext(); ) {
                        CellElement ce = (CellElement) iterator.next();
                        if (ce.getColumn() < start_row) {
                            if (ilist.contain(ce.getColumn())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(ce.deriveCellElement(ce.getColumn(), ce.getRow() + i * heightcount));
                                }
                            } else {
                                ws.addCellElement(ce);
                            }
                        }
                        // Each column in the run goes to its position within its band, in the
                        // band's rows.
                        if (ce.getColumn() >= start_row && ce.getColumn() <= end_row) {
                            ws.addCellElement(ce.deriveCellElement(
                                    (ce.getColumn() - start_row) % max_count + start_row,
                                    ce.getRow() + ((ce.getColumn() - start_row) / max_count) * heightcount));
                        }
                        // Columns after the run move left to directly after the first band and
                        // keep their widths.
                        if (ce.getColumn() > end_row) {
                            ws.setColumnWidth(
                                    ce.getColumn() - end_row + start_row - 1 + max_count,
                                    workSheet.getColumnWidth(ce.getColumn())
                            );
                            if (ilist.contain(ce.getColumn())) {
                                for (int i = 0; i < count; i++) {
                                    ws.addCellElement(ce.deriveCellElement(
                                            ce.getColumn() - end_row + start_row - 1 + max_count,
                                            ce.getRow() + i * heightcount));
                                }
                            } else {
                                ws.addCellElement(ce.deriveCellElement(ce.getColumn() - end_row + start_row - 1 + max_count, ce.getRow()));
                            }
                        }
                    }
                    // Pads the last band with value-less copies of the end column's cells.
                    if ((end_row - start_row + 1) % max_count != 0 && workSheetAttr.isShowBlank()) {
                        for (int row = 0; row < heightcount; row++) {
                            CellElement ce;
                            try {
                                if (workSheet.getCellElement(end_row, row) != null) {
                                    ce = (CellElement) workSheet.getCellElement(end_row, row).clone();
                                    ce.setValue(null);
                                } else {
                                    continue;
                                }
                            } catch (CloneNotSupportedException e) {
                                ce = new DefaultCellElement();
                                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                            }
                            for (int col = (end_row - start_row + 1) % max_count; col < max_count; col++) {
                                ws.addCellElement(ce.deriveCellElement(col + start_row, row + (count - 1) * heightcount));
                            }
                        }
                    }
                    workSheet = ws;
                }
            }
            return workSheet;
        }

        /**
         * A leading "=" is removed before evaluation.
         */
        private HFElement dealWithFormulaHFElement(FormulaHFElement fe) {
            if (fe == null) {
                return null;
            }
            String formula = fe.getFormulaContent();
            Object o = null;
            if (formula.startsWith("=")) {
                formula = formula.substring(1);
            }
            // A failed evaluation gives an empty text.
            try {
                o = SE.this.calculator.eval(formula);
            } catch (Exception e) {
                o = "";
                String errorInfo = new StringBuffer().append("error happens at calculating Report Header\n")
                        .append("formula expression is ").append(formula)
                        .append("\nerror message is ").append(e.getMessage()).toString();
                FRContext.getLogger().log(Level.WARNING, errorInfo, e);
            }
            // An Image result replaces the element; anything else becomes the element's text.
            if (o instanceof Image) {
                return new ImageHFElement((Image) o);
            } else {
                fe.setText(o.toString());
                return fe;
            }
        }

        /**
         * 写CellElement矩阵
         *
         * @param oos 输出流
         * @throws IOException 写入错误
         */
        private void writeObject(ObjectOutputStream oos) throws IOException {
            // Only the grid and its origin arrays are written; be_from is transient, so read boxes
            // have no BE.
            oos.writeObject(this.oi_rows);
            oos.writeObject(this.oi_columns);
            oos.writeObject(this.boxs2D);
        }

        /**
         * 读CellElement矩阵
         *
         * @param ois 输入流
         * @throws IOException            读写错误
         * @throws ClassNotFoundException 找不到序列化的类
         */
        private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
            // Reads in the same order as writeObject.
            this.oi_rows = (int[]) ois.readObject();
            this.oi_columns = (int[]) ois.readObject();
            this.boxs2D = (BoxCE[][]) ois.readObject();
        }

        /**
         * This grid keeps everything in memory, so there is nothing to release or cache.
         */
        public void releaseCache() {
        }

        public void toCache(int start, int end) {

        }


		/**
		 * Yields boxes anchored in one row, left to right; a spanning box comes once.
		 */
		private class RowIterator implements Iterator {
			int next_column, current_column;
			CellElement next;
			private int rowIndex;

			public RowIterator(int rowIndex) {
				current_column = -1;
				next_column = 0;
				this.rowIndex = rowIndex;
				findNext();
			}

			public boolean hasNext() {
				return next != null;
			}

			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException("At last element");
				}
				final CellElement ret = next;
				findNext();
				return ret;
			}

			/**
			 * removeCell throws UnsupportedOperationException in this case.
			 */
			public void remove() {
				removeCell(current_column, rowIndex);
			}

			/**
			 * A row outside the grid yields nothing.
			 */
			private void findNext() {
				if (rowIndex < 0 || rowIndex >= boxs2D.length) {
					next = null;
					return;
				}
				while (next_column < boxs2D[rowIndex].length) {
					BoxCE box = boxs2D[rowIndex][next_column];
					current_column = next_column;
					next_column++;
					if (box != null && box.col == current_column && box.row == rowIndex) {
						next = box;
						return;
					}
				}
				next = null;
			}
		}

		/**
		 * 迭代指定列号.
		 * Walks one column top to bottom and yields only boxes anchored in that column. A box
		 * spanning rows comes once, and a box anchored in another column is skipped.
		 */
		private class ColumnIterator implements Iterator {
			private int columnIndex;
			private int current_row = -1, next_row = 0;

			private CellElement next;

			ColumnIterator(int columnIndex) {
				this.columnIndex = columnIndex;
				findNext();
			}

			public boolean hasNext() {
				return next != null;
			}

			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException("At last element");
				}
				final CellElement ret = next;
				findNext();
				return ret;
			}

			public void remove() {
				removeCell(columnIndex, current_row);
			}

			/**
			 * Scans down the column and keeps only boxes anchored at the scanned cell.
			 */
			private void findNext() {
				while (next_row < boxs2D.length) {
					BoxCE box = boxs2D[next_row][columnIndex];
					current_row = next_row;
					next_row++;
					if (box != null && box.col == columnIndex && box.row == current_row) {
						next = box;
						return;
					}
				}
				next = null;
			}
		}

		/**
		 * 通过列行号交集迭代范围迭代节点.
		 */
		private class IntersectIterator implements Iterator {
			private int columnFrom, columnTo, rowFrom, rowTo;
			private int thisrow, thiscol, nextrow, nextcol;
			CellElement next = null;

			/**
			 * Arguments are start column, start row, width and height, clipped to the grid.
			 */
			private IntersectIterator(int columnStart, int rowStart, int columnWidth, int rowHeight) {
				// A window reaching past the grid is cut at its last column and row.
				columnFrom = Math.max(columnStart, 0);
				columnTo = Math.min(columnStart + columnWidth - 1, oi_columns.length - 1);
				rowFrom = Math.max(rowStart, 0);
				rowTo = Math.min(rowStart + rowHeight - 1, oi_rows.length - 1);

				thisrow = -1;
				thiscol = -1;
				nextrow = rowFrom;
				nextcol = columnFrom - 1;
				findNext();
			}

			public boolean hasNext() {
				return next != null;
			}

			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException("At last element");
				}
				final CellElement ret = next;
				thiscol = nextcol;
				thisrow = nextrow;
				findNext();
				return ret;
			}

			public void remove() {
				removeCell(thiscol, thisrow);
			}

			private void findNext() {
				// Scanning resumes one column after the previous hit.
				int c = nextcol + 1;

				// After the first row, each row scan starts again at the window's left edge.
				for (int r = nextrow; r <= rowTo && boxs2D.length > r; c = columnFrom, r++) {
					for (; c <= columnTo; c++) {
						BoxCE box = boxs2D[r][c];
						if (box != null) {
							// The box's overlap with the window. It is reported when the scan
							// reaches the overlap's top-left corner, so a box starting left of or
							// above the window still comes once, at the window's edge.
							int box_column_from = Math.max(box.col, columnFrom);
							int box_row_from = Math.max(box.row, rowFrom);
							int box_column_to = Math.min(box.col + box.colSpan, columnTo + 1);
							int box_row_to = Math.min(box.row + box.rowSpan, rowTo + 1);
							if (box_column_to > box_column_from && box_row_to > box_row_from &&
									box_column_from == c && box_row_from == r) {
								nextrow = r;
								nextcol = c;
								next = box;
								return;
							}
						}
					}
				}
				next = null;
			}
		}

		/**
		 * 取得所有节点的元素迭代.
		 */
		private class CellIterator implements Iterator {
			/**
			 * Scans every anchored box in row-major order.
			 */
			int thisrow = -1, thiscol = -1, nextrow = 0, nextcol = -1;
			CellElement next = null;

			CellIterator() {
				findNext();
			}

			public boolean hasNext() {
				return next != null;
			}

			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException("At last element");
				}
				final CellElement ret = next;
				thiscol = nextcol;
				thisrow = nextrow;
				findNext();
				return ret;
			}

			public void remove() {
				removeCell(thiscol, thisrow);
			}

			/**
			 * The scan resumes after the last yielded position.
			 */
			private void findNext() {
				int c = nextcol + 1;

				for (int r = nextrow; r < boxs2D.length; r++) {
					for (; c < boxs2D[r].length; c++) {
						BoxCE box = boxs2D[r][c];
						if (box != null && box.col == c && box.row == r) {
							nextrow = r;
							nextcol = c;
							next = box;
							return;
						}
					}
					c = 0;
				}
				next = null;
			}
		}
    }

	/**
	 * 二维坐标下生成节点序列
	 * 
	 */
	private static final class StaticCEList {
		/**
		 * Boxes of every BE that landed at this position, in arrival order.
		 */
		BoxCE[] ce_array;
		/**
		 * Grid position of the list's first box.
		 */
		int column, row;
		/**
		 * Family rectangle in grid coordinates; the layout uses it to find lists that overlap.
		 */
		int gen_left, gen_top, gen_right, gen_bottom;

		StaticCEList(int column, int row, int gen_left, int gen_top, int gen_right, int gen_bottom) {
			this.column = column;
			this.row = row;
			this.gen_left = gen_left;
			this.gen_right = gen_right;
			this.gen_top = gen_top;
			this.gen_bottom = gen_bottom;
		}

		/**
		 * The first push keeps the given array itself; later pushes copy both into a new array.
		 */
		private void push_ce_array(BoxCE[] ins_ce_array) {
			if (ce_array == null) {
				ce_array = ins_ce_array;
			} else {
				BoxCE[] back_up = ce_array;
				ce_array = new BoxCE[back_up.length + ins_ce_array.length];
				System.arraycopy(back_up, 0, ce_array, 0, back_up.length);
				for (int i = 0; i < ins_ce_array.length; i++) {
					ce_array[i + back_up.length] = ins_ce_array[i];
				}
			}
		}

		/**
		 * Shows the box count, the position and the family rectangle.
		 */
		public String toString() {
			return (new StringBuffer(ce_array.length + "*[")).append(column).append(",")
					.append(row).append("]").append("★").append("[").append(gen_left).append(",")
					.append(gen_top).append(",").append(gen_right).append(",").append(gen_bottom)
					.append("]").toString();
		}
	}

	/**
	 * CE对象.
	 */
	private static class BoxCE extends AbstractCellElement implements PE {
		/**
		 * A result box of one template cell; it sits in the grid and can be the parent of other
		 * BEs.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Grid position, -1 until the box is placed.
		 */
		protected int col = -1, row = -1;
		protected int colSpan = 1, rowSpan = 1;
		/**
		 * Transient, so deserialized boxes have no BE.
		 */
		transient BE be_from;
		/**
		 * 1-based position within its BE's ce_array, used by location indexes.
		 */
		int result_index;

		/**
		 * Position and spans are set later, during layout.
		 */
		BoxCE(Object ce_value, BE be_from) {
			super.value = ce_value;
			this.be_from = be_from;
		}

		public int getColumn() {
			return col;
		}

		public void setColumn(int col) {
			this.col = col;
		}

		public int getColumnSpan() {
			return colSpan;
		}

		public void setColumnSpan(int colSpan) {
			this.colSpan = colSpan;
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getRowSpan() {
			return rowSpan;
		}

		public void setRowSpan(int rowSpan) {
			this.rowSpan = rowSpan;
		}

		private void mark_result_index(int result_index) {
			this.result_index = result_index;
		}

		private int get_result_index() {
			return result_index;
		}

		/**
		 * 对于普通的BoxCE，getBoxValueFormula等同于BE_FROM的的value，即CE_FROM的value
		 */
		public Object getBoxValueFormula() {
			// Inserted boxes override this.
			return be_from.get_ce_from().getValue();
		}
	}

	/**
	 * 单元格节点，保存了一些原始信息方便查找CellElement.
	 */
	private static class BE implements PE, Cloneable {
		/**
		 * Before its parent is evaluated this is a BE; afterwards it is one of the parent's boxes.
		 */
		PE left;
		/**
		 * Same as left, for the up parent.
		 */
		PE up;
		/**
		 * The BEB of the template cell this BE belongs to.
		 */
		BEB beb;
		/**
		 * Computed lazily by cc_ce_array, or set early by dataset functions.
		 */
		BoxCE[] ce_array;
		/**
		 * Before the parent expands, one slot per child cell; afterwards grouped box by box, as
		 * refresh_be_relation builds it.
		 */
		BE[] sons;

		BE(PE left, PE up) {
			this.left = left;
			this.up = up;
		}

		private PE getLeftPE() {
			return left;
		}

		private PE getUpPE() {
			return up;
		}

		/**
		 * Replaces one son with its copies, in place. For example, sons [X,S,Y] and copies
		 * [S,S1,S2] give [X,S,S1,S2,Y].
		 */
		private void replace_son_be(BE origin_son, BE[] cloned_sons) {
			for (int i = 0; i < this.sons.length; i++) {
				if (this.sons[i] == origin_son) {
					// A single copy just takes the old slot.
					if (cloned_sons.length == 1) {
						this.sons[i] = cloned_sons[0];
					} else {
						BE[] back_up = this.sons;
						this.sons = new BE[back_up.length + cloned_sons.length - 1];
						System.arraycopy(back_up, 0, this.sons, 0, i);
						System.arraycopy(cloned_sons, 0, this.sons, i, cloned_sons.length);
						System.arraycopy(back_up, i + 1, this.sons, i + cloned_sons.length,
								back_up.length - i - 1);
					}
					break;
				}
			}
		}

		/**
		 * Gives each not-yet-visited descendant clone_times copies, the first being the original,
		 * and records them per template cell in map_among.
		 */
		private void posterity(Map bes_cloned_map, int clone_times, Map map_among) {
			if (this.sons == null) {
				return;
			}
			for (int i = 0; i < sons.length; i++) {
				// A descendant reached through both parents is copied only once.
				if (!bes_cloned_map.containsKey(sons[i])) {
					BE[] cloned_sons = new BE[clone_times];
					// Slot 0 keeps the original, so existing links to it stay valid.
					if (clone_times > 0) {
						cloned_sons[0] = sons[i];
					}
					for (int j = 1; j < clone_times; j++) {
						try {
							cloned_sons[j] = (BE) sons[i].clone();
						} catch (CloneNotSupportedException e) {
							FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
							cloned_sons[j] = sons[i];
						}
					}
					bes_cloned_map.put(sons[i], cloned_sons);
					// 同行BE备份
					CellElement ce_among = sons[i].get_ce_from();
					List list_among = (List) map_among.get(ce_among);
					if (list_among == null) {
						list_among = new ArrayList();
						map_among.put(ce_among, list_among);
					}
					list_among.addAll(Arrays.asList(cloned_sons));
					sons[i].posterity(bes_cloned_map, clone_times, map_among);
				}
			}
		}

		/**
		 * Position of this BE in its BEB, or -1.
		 */
		private int index_in_beb() {
			for (int i = 0, len = beb.be_array.length; i < len; i++) {
				if (beb.be_array[i] == this) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Computes the boxes once and memoises them; later calls return the same array.
		 */
		protected BoxCE[] cc_ce_array(Calculator ca) {
			if (ce_array == null) {
				/**
				 * 混乱拓扑检测,不允许环的出现
				 */
				Set set = (Set) ca.getAttribute(BE_CC_SET);
				// Being in the set means this BE is already computing, so its value depends on
				// itself.
				if (set.contains(this)) {
					throw new DeathCycleException("Death cycle exists at calculating "
							+ this.get_ce_from());
				}
				set.add(this);
				LinkedList ll = (LinkedList) ca.getAttribute(PE_CC_LIST);
				// Pushed so references and dataset functions know which PE is being evaluated.
				ll.add(this);
				Map bes_rows_map = (Map) ca.getAttribute(BE_CC_ROWS_MAP);

				// The template cell's value chooses how boxes are built.
				Object ce_value = this.get_ce_from().getValue();
				SE s = (SE) ca.getAttribute(CUR_SE);
				if (ce_value instanceof DSColumn) {
					ce_array = s.dealWithBEDSColumn(this, (DSColumn) (ce_value));
				} else if (ce_value instanceof SubReport) {
					ce_array = s.dealWithSubReport(this, (SubReport) (ce_value));
				} else {
					ce_array = s.dealWithBENormal(this, (ce_value));
				}

				// 按倍数填充多余格子
				int multipleNumber = this.get_ce_from().getCellExpandAttr().getMultipleNumber();
				// -1 means no rounding; otherwise empty boxes fill up to the next multiple. For
				// example, 5 boxes with multiple 4 gain 3, making 8.
				if (multipleNumber != -1) {
					List tmpList = new ArrayList(ce_array.length);
					for (int i = 0; i < ce_array.length; i++) {
						tmpList.add(ce_array[i]);
					}
					// An exact multiple gives 0, and the loop guard then adds nothing.
					int compensateEleNumber = ce_array.length % multipleNumber;
					for (int i = compensateEleNumber; i < multipleNumber && i > 0; i++) {
						tmpList.add(new BoxCE_Extend(new int[0], Primitive.NULL, this));
					}
					ce_array = (BoxCE[]) tmpList.toArray(new BoxCE[tmpList.size()]);
				}

				// Result indexes run from 1 to n in box order.
				for (int i = 0; i < ce_array.length; i++) {
					ce_array[i].mark_result_index(i + 1);
				}
				// Cleanup runs after a normal return; rows recorded for this BE are dropped
				// because the boxes now carry them.
				set.remove(this);
				ll.removeLast();
				bes_rows_map.remove(this);
			}
			return ce_array;
		}

		/**
		 * 加入更多的ce
		 * 
		 * @param ce
		 *            新的ce
		 */
		protected void insert_more_ce(BoxCE ce) {
			// Appends one box and gives it the next result_index.
			if (ce == null) {
				return;
			}
			if (this.ce_array == null) {
				this.ce_array = new BoxCE[] { ce };
			} else {
				BoxCE[] old_array = this.ce_array;
				this.ce_array = new BoxCE[this.ce_array.length + 1];
				System.arraycopy(old_array, 0, this.ce_array, 0, old_array.length);
				this.ce_array[this.ce_array.length - 1] = ce;
			}
			// The new box's 1-based position is the new length.
			ce.mark_result_index(this.ce_array.length);
		}

		protected CellElement get_ce_from() {
			return this.beb.ce_from;
		}

		/**
		 * Object.clone copies left, up, beb and ce_array by reference; sons gets a new empty array
		 * of the same length, filled by refresh_be_relation.
		 */
		public Object clone() throws CloneNotSupportedException {
			BE copy = (BE) super.clone();
			if (this.sons != null) {
				copy.sons = new BE[this.sons.length];
			}
			return copy;
		}

		public String toString() {
			return (new StringBuffer("BE:")).append(this.beb.columnrow_from()).append("<")
					.append(this.hashCode()).append(">").toString();
		}
	}

	/**
	 * Common type for BE and BoxCE, so parent links and the evaluation stack can hold either.
	 */
	private interface PE {}

	/**
	 * 单元格节点，有些单元格是多节点的.
	 */
	private static class BEB {
		/**
		 * The data set that last supplied rows to one of this cell's BEs.
		 */
		TableData sourceTableData;
		/**
		 * Every BE of one template cell, replaced after each parent expansion.
		 */
		BE[] be_array;
		CellElement ce_from;

		/**
		 * Sets each BE's back-pointer to this BEB.
		 */
		BEB(BE[] be_array, CellElement ce_from) {
			for (int i = 0; i < be_array.length; i++) {
				be_array[i].beb = this;
			}
			this.set_be_array(be_array);
			this.ce_from = ce_from;
		}

		/**
		 * Appends a BE and points its beb at this BEB.
		 */
		private void add_more_be(BE be) {
			if (be == null) {
				return;
			}
			if (be_array == null) {
				be_array = new BE[1];
			} else {
				BE[] back_up = be_array;
				be_array = new BE[back_up.length + 1];
				System.arraycopy(back_up, 0, be_array, 0, back_up.length);
			}
			be_array[be_array.length - 1] = be;
			be.beb = this;
		}

		private ColumnRow columnrow_from() {
			return ColumnRow.valueOf(ce_from.getColumn(), ce_from.getRow());
		}

		private BE[] get_be_array() {
			return be_array;
		}

		private void set_be_array(BE[] be_array) {
			this.be_array = be_array;
		}

		public String toString() {
			return (new StringBuffer("BEB[")).append(this.columnrow_from()).append(":")
					.append((this.be_array == null) ? 0 : this.be_array.length).append("]")
					.toString();
		}
	}

	/**
	 * 按参照数组中的值对下标排序的比较器
	 * */
	private static final class ArraySerialComparator2 implements Comparator {
		/**
		 * Compares position indexes by the values at those positions; order false reverses the
		 * result.
		 */
		private Object[] obj_array;
		private boolean order;

		ArraySerialComparator2(Object[] obj_array, boolean order) {
			this.obj_array = obj_array;
			this.order = order;
		}

		/**
		 * Arguments are Integer positions into obj_array.
		 */
		public int compare(Object o1, Object o2) {
			int order_1 = ((Integer) o1).intValue();
			int order_2 = ((Integer) o2).intValue();
			int result = ComparatorUtils.compare(obj_array[order_1], obj_array[order_2]);
			return order ? result : -result;
		}

	}

	/**
	 * 针对Comparator进行的Cache处理.
	 */

	private static final class ArraySerialComparator1 implements Comparator {
		/**
		 * Compares position indexes by several expressions in turn; each expression is evaluated
		 * lazily per row and cached.
		 */
		private ConditionalOrExpression[] con_array;
		private boolean order_array[];
		private int[] rowIndices;
		private Calculator ca;
		private SingleRowNameSpace ns;
		/**
		 * Indexed by expression, then by position in rowIndices.
		 */
		private Object[][] evaluated_results;

		ArraySerialComparator1(ConditionalOrExpression[] con_array, boolean[] order_array,
				int[] rowIndices, Calculator ca, SingleRowNameSpace ns) {
			this.con_array = con_array;
			this.order_array = order_array;
			this.rowIndices = rowIndices;
			this.ca = ca;
			this.ns = ns;
			this.evaluated_results = new Object[con_array.length][rowIndices.length];
		}

		/**
		 * The first non-equal key decides, with its own direction; all keys equal gives 0.
		 */
		public int compare(Object o1, Object o2) {
			int order_1 = ((Integer) o1).intValue();
			int order_2 = ((Integer) o2).intValue();
			int result = 0;
			for (int i = 0; i < evaluated_results.length; i++) {
				result = ComparatorUtils.compare(cc_condition_result(i, order_1),
						cc_condition_result(i, order_2));
				if (result != 0) {
					result = order_array[i] ? result : -result;
					break;
				}
			}
			return result;
		}

		/**
		 * 计算evaluated_result
		 * 
		 * @param con_index
		 *            表达式编号
		 * @param row_index
		 *            数据下标
		 * @return 计算结果
		 */
		private Object cc_condition_result(int con_index, int row_index) {
			// null marks an empty slot, so an expression that evaluates to null runs again on each
			// comparison; an error is cached as Primitive.NULL.
			Object evaluated_result = evaluated_results[con_index][row_index];
			if (evaluated_result == null) {
				int node_data_index = rowIndices[row_index];
				ns.setRowIndex(node_data_index);
				try {
					evaluated_result = con_array[con_index].eval(ca);
				} catch (UtilEvalError ee) {
					evaluated_result = Primitive.NULL;
					String message = "error happens at calculate formula\nformula expression is "
							+ con_array[con_index] + "\nerror message is " + ee.getMessage();
					FRContext.getLogger().log(Level.WARNING, message, ee);
				}
				evaluated_results[con_index][row_index] = evaluated_result;
			}
			return evaluated_result;
		}
	}

	/**
	 * A box created by Form.app; its INSERT_NEW attribute tells DML handling and skip checks that
	 * it is a new row.
	 */
	private static final class BoxCE_Insert extends BoxCE {

		private static final long serialVersionUID = 1L;

		/**
		 * Any non-null INSERT_NEW value marks the box; a fresh Object is used.
		 */
		BoxCE_Insert(Object ce_value, BE be_from) {
			super(ce_value, be_from);
			this.setAttribute(CellElementAttribute.INSERT_NEW, new Object());
		}

		/**
		 * 插入策略为默认值时返回自身的值, 否则返回来源单元格的值
		 * Returns this box's own value only when the source cell's insert policy is the default
		 * one. Otherwise it returns the source cell's value.
		 */
		public Object getBoxValueFormula() {
			CellElement cellElement = this.be_from.get_ce_from();
			if (cellElement.getCellInsertPolicyAttr() != null && CellInsertPolicyAttr.INSERT_POLICY_DEFAULT.equals(cellElement.getCellInsertPolicyAttr().getInsertPolicy())) {
				return this.getValue();
			}
			return cellElement.getValue();
		}
	}
}
