package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.report.AbstractCellElement;
import com.fr.report.CellCase;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.DeathCycleException;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.parser.ConditionalOrExpression;
import com.fr.report.script.core.parser.UtilEvalError;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Level;

/**
 * 报表计算器
 * 
 */
public final class SE extends SheetExecuter {
	/**
	 * Keys for attributes stored on the Calculator while cells are calculated.
	 */
	private static final Object CUR_SE;
	private static final Object PE_CC_LIST;
	private static final Object BE_CC_SET;
	private static final Object BE_CC_ROWS_MAP;

	private final class Box2DCase implements CellCase {

		int[] oi_rows, oi_columns;// original index
		BoxCE[][] boxs2D;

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

			public void remove() {
				removeCell(current_column, rowIndex);
			}

			private void findNext() {
				if (rowIndex < 0 || rowIndex >= boxs2D.length) {
					next = null;
					return;
				}
				while (next_column < boxs2D[rowIndex].length) {
					BoxCE box = boxs2D[rowIndex][next_column];
					current_column = next_column;
					next_column++;
					// Only the anchor slot of a box is reported, so a merged box is returned once
					// per row.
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

			private void findNext() {
				while (next_row < boxs2D.length) {
					BoxCE box = boxs2D[next_row][columnIndex];
					current_row = next_row;
					next_row++;
					// Only the anchor slot of a box is reported, so a merged box is returned once
					// per column.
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

			private IntersectIterator(int columnStart, int rowStart, int columnWidth, int rowHeight) {
				// The range is clipped to the grid, so a range partly outside it yields only the
				// cells inside. nextcol starts one before columnFrom because findNext begins at
				// nextcol + 1.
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
				// The position of the returned cell is kept for remove, because findNext moves
				// nextcol and nextrow on.
				thiscol = nextcol;
				thisrow = nextrow;
				findNext();
				return ret;
			}

			public void remove() {
				removeCell(thiscol, thisrow);
			}

			private void findNext() {
				int c = nextcol + 1;

				for (int r = nextrow; r <= rowTo && boxs2D.length > r; c = columnFrom, r++) {
					for (; c <= columnTo; c++) {
						BoxCE box = boxs2D[r][c];
						if (box != null) {
							// A merged box fills every slot it covers. It is reported only at the
							// top-left slot of its overlap with the range, so a box that starts
							// left of or above the range is still returned once. For example, a
							// box at column 1 with colSpan 3 and a range starting at column 2 is
							// returned at column 2.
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
				// The position of the returned cell is kept for remove, because findNext moves
				// nextcol and nextrow on.
				thiscol = nextcol;
				thisrow = nextrow;
				findNext();
				return ret;
			}

			public void remove() {
				removeCell(thiscol, thisrow);
			}

			private void findNext() {
				int c = nextcol + 1;

				for (int r = nextrow; r < boxs2D.length; r++) {
					for (; c < boxs2D[r].length; c++) {
						BoxCE box = boxs2D[r][c];
						// Only the anchor slot of a box is reported, so each merged box is
						// returned once.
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
		BoxCE[] ce_array;
		int column, row;
		int gen_left, gen_top, gen_right, gen_bottom;

		StaticCEList(int column, int row, int gen_left, int gen_top, int gen_right, int gen_bottom) {
			this.column = column;
			this.row = row;
			this.gen_left = gen_left;
			this.gen_right = gen_right;
			this.gen_top = gen_top;
			this.gen_bottom = gen_bottom;
		}

		private void push_ce_array(BoxCE[] ins_ce_array) {
			// The first array is kept as given without a copy. Later arrays are appended.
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
		private static final long serialVersionUID = 1L;

		/**
		 * col and row stay -1 until the box is placed.
		 */
		protected int col = -1, row = -1;
		protected int colSpan = 1, rowSpan = 1;
		transient BE be_from;
		int result_index;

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
			return be_from.get_ce_from().getValue();
		}
	}

	/**
	 * 单元格节点，保存了一些原始信息方便查找CellElement.
	 */
	private static class BE implements PE, Cloneable {
		PE left;
		PE up;
		BEB beb;
		BoxCE[] ce_array;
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
		 * Splices cloned_sons in place of the first son that is identical to origin_son. For
		 * example, sons [a,b,c] with b replaced by [b,b1,b2] become [a,b,b1,b2,c]. Nothing changes
		 * when origin_son is not a son.
		 */
		private void replace_son_be(BE origin_son, BE[] cloned_sons) {
			for (int i = 0; i < this.sons.length; i++) {
				if (this.sons[i] == origin_son) {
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
		 * Each son gets clone_times copies. Slot 0 is the original son, so clone_times 1 makes no
		 * clone. Sons already in bes_cloned_map are skipped, so a BE reached through several
		 * parents is copied only once. The copies are also collected per source cell in map_among.
		 */
		private void posterity(Map bes_cloned_map, int clone_times, Map map_among) {
			if (this.sons == null) {
				return;
			}
			for (int i = 0; i < sons.length; i++) {
				if (!bes_cloned_map.containsKey(sons[i])) {
					BE[] cloned_sons = new BE[clone_times];
					if (clone_times > 0) {
						cloned_sons[0] = sons[i];
					}
					for (int j = 1; j < clone_times; j++) {
						try {
							cloned_sons[j] = (BE) sons[i].clone();
						} catch (CloneNotSupportedException e) {
							FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
							// If cloning fails, the original is reused in that slot, so the copy
							// count stays clone_times.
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

		private int index_in_beb() {
			for (int i = 0, len = beb.be_array.length; i < len; i++) {
				// Matches by identity. Returns -1 when this BE is not in its BEB.
				if (beb.be_array[i] == this) {
					return i;
				}
			}
			return -1;
		}

		protected BoxCE[] cc_ce_array(Calculator ca) {
			// The result is computed once and then reused. While it is being computed, this BE
			// sits in BE_CC_SET and on the PE_CC_LIST stack, so a second request for it during its
			// own calculation is reported as a cycle.
			if (ce_array == null) {
				/**
				 * 混乱拓扑检测,不允许环的出现
				 */
				Set set = (Set) ca.getAttribute(BE_CC_SET);
				if (set.contains(this)) {
					throw new DeathCycleException("Death cycle exists at calculating "
							+ this.get_ce_from());
				}
				set.add(this);
				LinkedList ll = (LinkedList) ca.getAttribute(PE_CC_LIST);
				ll.add(this);
				Map bes_rows_map = (Map) ca.getAttribute(BE_CC_ROWS_MAP);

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
				// Pads the result with empty cells up to a multiple of multipleNumber. For
				// example, 7 cells with multipleNumber 3 leave remainder 1, so 2 padding cells are
				// added, giving 9. A remainder of 0 adds nothing because the loop needs i > 0.
				if (multipleNumber != -1) {
					List tmpList = new ArrayList(ce_array.length);
					for (int i = 0; i < ce_array.length; i++) {
						tmpList.add(ce_array[i]);
					}
					int compensateEleNumber = ce_array.length % multipleNumber;
					for (int i = compensateEleNumber; i < multipleNumber && i > 0; i++) {
						tmpList.add(new BoxCE_Extend(new int[0], Primitive.NULL, this));
					}
					ce_array = (BoxCE[]) tmpList.toArray(new BoxCE[tmpList.size()]);
				}

				// Result indices are 1-based, which matches insert_more_ce.
				for (int i = 0; i < ce_array.length; i++) {
					ce_array[i].mark_result_index(i + 1);
				}
				// Undoes the cycle markers and the stack push made above, in reverse order, so a
				// later request for the same BE is not mistaken for a cycle.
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
			// Index of the appended cell, 1-based, equal to the new array length.
			ce.mark_result_index(this.ce_array.length);
		}

		protected CellElement get_ce_from() {
			return this.beb.ce_from;
		}

		/**
		 * Shallow copy. The copy gets a new sons array of the same length with every slot null, so
		 * filling it never touches the original's sons. left, up, beb and ce_array stay shared.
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

	private interface PE {}

	/**
	 * 单元格节点，有些单元格是多节点的.
	 */
	private static class BEB {
		TableData sourceTableData;
		BE[] be_array;
		CellElement ce_from;

		BEB(BE[] be_array, CellElement ce_from) {
			// be_array must not be null. Each BE gets its back-reference before the array is
			// stored.
			for (int i = 0; i < be_array.length; i++) {
				be_array[i].beb = this;
			}
			this.set_be_array(be_array);
			this.ce_from = ce_from;
		}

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
			// Keeps the back-reference used by get_ce_from and index_in_beb.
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

	private static final class ArraySerialComparator2 implements Comparator {
		private Object[] obj_array;
		private boolean order;

		ArraySerialComparator2(Object[] obj_array, boolean order) {
			this.obj_array = obj_array;
			this.order = order;
		}

		/**
		 * o1 and o2 are Integer indices into obj_array. When order is false the natural order is
		 * reversed.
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
		private ConditionalOrExpression[] con_array;
		private boolean order_array[];
		private int[] rowIndices;
		private Calculator ca;
		private SingleRowNameSpace ns;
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
		 * o1 and o2 are Integer positions into rowIndices. Expressions are compared in order, and
		 * a tie falls through to the next one. The result is 0 only if every expression ties.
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
			// Each expression is evaluated at most once per row and then cached. null marks a slot
			// as not yet computed.
			Object evaluated_result = evaluated_results[con_index][row_index];
			if (evaluated_result == null) {
				int node_data_index = rowIndices[row_index];
				// The expression reads the current row through ns, so the row must be set before
				// eval.
				ns.setRowIndex(node_data_index);
				try {
					evaluated_result = con_array[con_index].eval(ca);
				} catch (UtilEvalError ee) {
					// A failing expression sorts as Primitive.NULL, and that value is cached too.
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

	private static final class BoxCE_Insert extends BoxCE {

		private static final long serialVersionUID = 1L;

		BoxCE_Insert(Object ce_value, BE be_from) {
			super(ce_value, be_from);
			this.setAttribute(CellElementAttribute.INSERT_NEW, new Object());
		}

		/**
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

	private static final class BoxCE_Extend extends BoxCE {
		private static final long serialVersionUID = 1L;
		transient int[] rows;

		BoxCE_Extend(int[] rows, Object ce_value, BE be_from) {
			super(ce_value, be_from);
			this.rows = rows;
		}

		public String toString() {
			return (new StringBuffer()).append("CE:")
					.append(this.be_from.beb.columnrow_from())
					.append("<").append(this.hashCode()).append(">").toString();
		}
	}
}
