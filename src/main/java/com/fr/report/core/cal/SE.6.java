package com.fr.report.core.cal;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.Report;
import com.fr.report.ReportWriteAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.FormReport;
import com.fr.report.core.PackedReport;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.write.AppendRowButton;
import com.fr.report.web.ui.impl.write.DeleteRowButton;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.DMLConfigUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public final class SE extends SheetExecuter
{
	private int rowCount=0;
	private int columnCount=0;
	
	private BEB[][] be_beb_2D;
	
	private Box2DCase boxCase;
	
	////////////////////////////////////////////////////////////////////////////
	
	private interface PE{
	}
	
	////////////////////////////////////////////////////////////////
	
	private static final Object PE_CC_LIST;
	
	/**
	 * 取出该行列所有BE的格子，index为0时取全部，
	 * 大于0时取每个BE中第index个，小于0时从末尾倒数
	 * @param cr
	 * @param index
	 * @return
	 */
	private BoxCE[] cc_ce_array_all(ColumnRow cr, int index){
		List _list = new ArrayList();
		BE[] be_array = getBEB5BEB2D(cr, false).get_be_array();
		for(int i=0;i<be_array.length;i++){
			BoxCE[] ce_array = be_array[i].cc_ce_array(calculator);
			// Index 0 takes every cell, index k > 0 takes the k-th cell (1-based), and a negative
			// index counts from the end. With -1 and 5 cells, that is ce_array[4]. A BE whose
			// cells don't reach the index adds nothing.
			if(index == 0)	_list.addAll(Arrays.asList(ce_array));
			else if(index > 0 && index <= ce_array.length)	_list.add(ce_array[index-1]);
			else if(index < 0 && index+ce_array.length >= 0)	_list.add(ce_array[index+ce_array.length]);
		}
		return (BoxCE[])_list.toArray(new BoxCE[_list.size()]);
	}
	
	private PE current_cc_PE(){
		LinkedList list = (LinkedList)calculator.getAttribute(PE_CC_LIST);
		// PE_CC_LIST acts as a stack. The last element is the innermost context, and an empty
		// stack gives null.
		if(list.size()>0)	return (PE)list.getLast();
		else	return null;
	}
	
	private BE last_cur_cc_BE(){
		LinkedList list = (LinkedList)calculator.getAttribute(PE_CC_LIST);
		// Walks down from the top of the stack to the nearest BE, skipping box entries.
		for(int i=list.size()-1;i>=0;i--)
			if(list.get(i)instanceof BE)	return (BE)list.get(i);
		return null;
	}
	
	private BoxCE current_cc_Box(){
		ColumnRow cr = calculator.getCurrentColumnRow();
		if(cr==null)	return null;
		return boxCase.getBox(cr.row, cr.column);
	}
	
	private Object resolveAnDSColumn(String tnAndtc, TableDataColumn tdc){	   	
	   	TableData td = __name2TableData(tnAndtc);
	   	try {
			// Empty table data or table data that cannot be read resolves to null.
			if(td==null || td.getColumnCount()==0 || td.getRowCount()==0)	return null;
		} catch (TableDataException exception) {
			FRContext.getLogger().log(Level.WARNING, exception.getMessage(), exception);
			return null;
		}
	   	
	   	PE pe = current_cc_PE();
		// 当前行集属于同一个数据集时优先使用当前行集
		int[] rows;
		// The current row set is reused only if it wraps this very TableData instance.
		if(calculator.getCurrentRowsTableData() != null && td==calculator.getCurrentRowsTableData().getTableData()){
			rows = calculator.getCurrentRowsTableData().getRows();
		}else{			
			if(pe instanceof BoxCE) rows = SE.cc_ce_source((BoxCE)pe, td);
			else rows = SE.cc_be_source((BE)pe, td);
		}
	   	
	   	int __col_index = TableDataColumn.getColumnIndex(tdc, td, calculator);
	   	Object[] objects = new Object[rows.length];
		for(int i=0;i<rows.length;i++){ 
		   	try {
				// A row whose read fails stays null in the result.
				objects[i] = td.getValueAt(rows[i], __col_index);
			} catch (TableDataException exception) {
				FRContext.getLogger().log(Level.WARNING, exception.getMessage(), exception);
			}
	   	}
		// No rows give null and one row gives a plain value. Anything more is wrapped in an
		// FArray.
		if(objects.length == 0)	return null;
		if(objects.length == 1)	return objects[0];
		return new FArray(objects);
	}
	
	private BoxCE[] resolveBoxColumnRow(BoxCE ce, ColumnRow cr){
		Map map = new HashMap(); 
		if(ce != null){
			// The map locates cr relative to ce. A null ce resolves cr with no context.
			cc_ce_location(ce, map);
		}
		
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
		Map map = new HashMap(); 
		if(ce != null){
			cc_ce_location(ce, map);
		}
		
		BoxCE[] box_arr = resolveColumnRow(cr, map);
		// The HashSet removes duplicates but does not keep resolution order.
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
		BEB _beb = null;
		// be_beb_2D is indexed [row][column]. Coordinates outside rowCount×columnCount count as an
		// empty slot.
		if(row<rowCount && row>=0 && column<columnCount && column>=0)
			_beb = be_beb_2D[row][column];
		if(_beb==null){
			// Only change=true can return null. Otherwise an empty BEB is returned, so
			// get_be_array() is safe to call.
			if(change)	return _beb;
			else	return new BEB(new BE[0], null);
		}
		return _beb;
	}
	
	/////////////////////////////////////////////////////////////////////////
	
	private static abstract class AbstractAPP implements APP{
		
		boolean beforePoint = true;
		int count = 1;
		
		protected AbstractAPP(boolean before, int count) {
			this.beforePoint = before;
			this.count = count;
		}
	}
	
	private static interface APP{
		
		void insertBlank(Rect context, Rect baseArray);
		
		ColumnRow[] boxColumnRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA);
		
		int boxColumn(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA);
		
		int boxRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA);
	}
	
	private class L2RAPP extends AbstractAPP{
	
		public L2RAPP(boolean before, int count) {
			super(before, count);
		}
		
		public ColumnRow[] boxColumnRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			ColumnRow[] columnRow_Array = new ColumnRow[count];
			 for(int i=0; i<count; i++){
				int colOffSet = beforePoint?i:i+1;
				// Column is contextBA.right plus the offset plus baseArray's distance from its
				// area's left edge. With right 5, left 3, area left 2 and inserting after the
				// point, copy 0 lands in column 7.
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
		
		public void insertBlank(Rect context, Rect baseArray) {
			int[] insertArray = IntList.range(baseArray.left, baseArray.right+count);
			boxCase.insertColumns(context.right+(beforePoint?0:1), insertArray);
		}
	}
	
	private class T2BAPP extends AbstractAPP{
		
		public T2BAPP(boolean before, int count) {
			super(before, count);
		}

		public ColumnRow[] boxColumnRow(Rect context, Rect baseArray, Rect contextBA, Rect baseArrayBA) {
			ColumnRow[] columnRow_Array = new ColumnRow[count];
			for(int i=0; i<count; i++){
				int rowOffSet = beforePoint?i:i+1;
				// Row for copy i is contextBA.bottom + (offset-1)*height + (baseArray.top -
				// baseArrayBA.top) + 1, with offset i when inserting before and i+1 after. With
				// bottom 10, a base area of rows 8..10 (height 3) and baseArray.top 8 placed after
				// the point: copy 0 gives row 11 and copy 1 gives row 14. Placed before the point,
				// copy 0 gives row 8.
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
			super(report);
		}
		
		
		/** 展开若干个扩展行列
		 *  以展开格子最多的行列为基础，对每个展开结果求出各行列对应的位置。
		 *  @return 列表中每一项是一个ColumnRow数组，对应一个展开结果。
		 */
		public List getExtendColumnRowList(ColumnRow[] column_rows){
			if(column_rows == null)	return null;
			BoxCE[] base_ce_array = null;
			for(int i=0;i<column_rows.length;i++){
				if(column_rows[i] == null)	continue;
				BoxCE[] ce_array = cc_ce_array_all(column_rows[i], 0);
				// The reference that expands into the most cells drives the number of result rows.
				if(base_ce_array==null
						||	ce_array.length>base_ce_array.length)    base_ce_array = ce_array;
			}
			List _list = new ArrayList();
			for(int i=0;i<base_ce_array.length;i++){
				BoxCE ce = base_ce_array[i];
				// Relative references in column_rows resolve against this cell. The last cell is
				// left as current.
				if(ce==null)	calculator.setCurrentColumnRow(null);
				else calculator.setCurrentColumnRow(ColumnRow.valueOf(ce.getColumn(),ce.getRow()));
				ColumnRow[] cr_array = new ColumnRow[column_rows.length];
				for(int j=0;j<column_rows.length;j++){
					if(column_rows[j] == null){
						cr_array[j] = null;
						continue;
					}
					BoxCE[] _box_array = resolveBoxColumnRow(ce, column_rows[j]);
					// A reference that does not resolve to exactly one cell is reported as null.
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
			ReportWriteAttr param = getReportWriteAttr();
			if(param==null||param.getValueVerifierCount()==0)	return new ValueVerifier[0];
			String extend = "=";
			ValueVerifier vv = null;
			List vv_list = new ArrayList();
			for(int i=0, size=param.getValueVerifierCount(); i<size; i++){
				vv = param.getValueVerifier(i);
				Formula formula = vv.getFormula();
				if(formula==null)	continue;
				BoxCE[] ce_array = getBaseBoxCE(formula);
				// A single null base means the formula is checked once, with no current cell.
				if(ce_array.length == 0)	ce_array = new BoxCE[]{null};	// 没有扩展基准时只检查一遍
				for(int j=0;j<ce_array.length;j++){
					BoxCE baseBox = ce_array[j];
					if(baseBox==null)	calculator.setCurrentColumnRow(null);
					else calculator.setCurrentColumnRow(ColumnRow.valueOf(baseBox.getColumn(),baseBox.getRow()));
					ValueVerifier _vv = vv;
					try{
						// Each base cell gets its own clone, so the type and the cell-prefixed
						// message do not leak between cells.
						_vv = (ValueVerifier)vv.clone();
						_vv.setMessage(calculator.getCurrentColumnRow()+"----"+_vv.getMessage());
						try {
							Formula _vv_formula = _vv.getFormula();
							Object obj = calculator.eval(_vv_formula.getContent().substring(extend.length()));
								// The stored formula is replaced by its form for the current cell,
								// without the "=" prefix.
								_vv_formula.setContent(calculator.exStatement(calculator.getCurrentColumnRow(), _vv_formula.getContent().substring(extend.length())));
							// Type 0 means every value is TRUE, 1 means some value failed, and 2
							// means the result is neither Boolean nor an array, or the formula did
							// not parse.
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
					// Even after an unexpected exception the verifier is still added. If cloning
					// failed, this is the original object.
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
			if(config==null)	return null;
			
			BoxCE[] base_ce_array = null;
			int countColumnConfig = config.getColumnConfigCount();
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
				// The column that expands into the most cells sets how many configs are produced.
				if(base_ce_array==null||ce_array.length>base_ce_array.length)	base_ce_array = ce_array;
			}
			
			// A single null base means the config is computed once, with no current cell.
			if(base_ce_array==null || base_ce_array.length==0)	base_ce_array = new BoxCE[]{null};
			
			List _list = new ArrayList();
			for(int i=0; i<base_ce_array.length; i++){
				BoxCE ce = base_ce_array[i];
				if(ce==null)	calculator.setCurrentColumnRow(null);
				else calculator.setCurrentColumnRow(ColumnRow.valueOf(ce.getColumn(),ce.getRow()));
				DMLConfig _config = config;
				try {
					// If cloning fails, the shared config itself is filled in and added.
					_config = (DMLConfig)config.clone();
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
				
				// 有被删除的格子时，插入改为删除
				boolean hasInsertValue = false;
					
				int __countColumnConfig = _config.getColumnConfigCount();
				for(int j=0; j<__countColumnConfig; j++){
					ColumnConfig _config_block = _config.getColumnConfig(j);
					Object obj = _config_block.getColumnValue();
					Object value = null;
					if(obj instanceof ColumnRow){
						ColumnRow cr = (ColumnRow)obj;
						BoxCE[] box_arr = resolveBoxColumnRow(ce, cr);
						value = cv_of_ce_array(box_arr, false);
						
						boolean skpeContainInsertNew = false;
						// The block is marked SKIP as soon as one cell was not added by an append
						// row and either has no original value or still equals the computed value.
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
						
						if(skpeContainInsertNew)	_config_block.setColumnValue(new ColumnConfig.SKIP(value));
						else	_config_block.setColumnValue(value);

						// If any source cell is flagged DEL, the whole config is turned from
						// insert into delete once all columns are filled.
						if(isDeleted_of_ce_array(box_arr))	hasInsertValue = true;
					}
					else if(obj instanceof Formula){
						Formula f = (Formula)obj;
						try {
							// substring(1) drops the leading "=". If evaluation fails, the block
							// keeps the unevaluated formula.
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
						// Parameter values are filled in first, so getValue() reflects the current
						// parameters.
						__setParameterValues(new Parameter[]{parameter});
						_config_block.setColumnValue(parameter.getValue());
					}
				}
				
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
			int expandBase = f.getExpandBase();			
			// expandBase 0 has no expansion base. 1 keeps the largest cell set and 2 the smallest.
			// Any other value keeps the first referenced cell's set.
			if(expandBase==0)	return new BoxCE[0];
			BoxCE[] base_ce_array = null;
			String formulaContent = f.getContent();
			ColumnRow[] column_rows;
			try {
				column_rows = Calculator.relatedColumnRowArray(formulaContent.substring(1));
			} catch (ANTLRException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				// A formula that fails to parse yields no base cells.
				column_rows = new ColumnRow[0];
			}
			for(int i=0;i<column_rows.length;i++){
				ColumnRow cc = column_rows[i];
				BoxCE[] ce_array = cc_ce_array_all(cc,0);
				if(base_ce_array == null
					|| (expandBase == 1	&& base_ce_array.length < ce_array.length)
					|| (expandBase == 2	&& base_ce_array.length > ce_array.length))
					 base_ce_array = ce_array;
			}
			List _list = new ArrayList();
			if(base_ce_array!=null){
				// Duplicates are dropped while the first-seen order is kept.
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
		
		private ColumnRow getRelativeColumnRow(ColumnRow cur_cr, ColumnRow baseCC){
			if(cur_cr==null||baseCC==null)	return null;
			
			// Unlike getBEB5BEB2D, this indexes directly with no bounds check, so cur_cr must lie
			// inside the grid.
			BEB	beb = be_beb_2D[cur_cr.getRow()][cur_cr.getColumn()];
			if(beb==null)	return null;
			BE[] be_array = beb.be_array;
			if(be_array==null)	return null;
			BoxCE ce = null;
			for(int i=0;i<be_array.length;i++){
				BoxCE[] ce_array = be_array[i].ce_array;
				// The break leaves only the inner loop, so a match in a later BE replaces one
				// found in an earlier BE.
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
			
			Widget widget = ce.be_from.get_ce_from().getWidget();
			ColumnRow _baseCC = null;
			// Only append and delete row buttons supply a fix cell. Any other widget gives null.
			if(widget instanceof AppendRowButton)	_baseCC = ((AppendRowButton)widget).getFixCell();
			else if(widget instanceof DeleteRowButton)	_baseCC = ((DeleteRowButton)widget).getFixCell();
			
			if(_baseCC==null)	return null;
			BoxCE[] base_ce_array = resolveBoxColumnRow(ce, _baseCC);
			// When the fix cell resolves to several cells, the first one is used.
			if(base_ce_array.length < 1 || base_ce_array[0]==null)	return null;
			else{
				BoxCE baseBox = base_ce_array[0];
				return ColumnRow.valueOf(baseBox.col, baseBox.row);
			}
		}
	}
}
