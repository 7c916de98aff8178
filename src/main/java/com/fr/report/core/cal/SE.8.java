package com.fr.report.core.cal;
import com.fr.chart.ChartCollection;
import com.fr.report.Cell;
import com.fr.report.CellCase;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.PaginateReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.script.core.ExTool;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Result grid of an expanded sheet. Each result row and column records the source index it came
 * from, and the boxes are stored as boxs2D[row][column].
 */
public final class SE extends SheetExecuter {

	/**
	 * Calculator attribute key for the list that holds the box whose postfix pass is currently
	 * running.
	 */
	private static final Object PE_CC_LIST;

    private final class Box2DCase implements CellCase
    {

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

        private BoxCE __nail(BoxCE boxce, int i, int j)
        {
            boxce.setColumn(j);
            boxce.setRow(i);
            boxs2D[i][j] = boxce;
            return boxce;
        }

        /**
         * Merges several boxes of one BE into a single box at (i, j). The array must not be empty,
         * because aboxce[0] supplies be_from.
         */
        private BoxCE __nail(BoxCE aboxce[], int i, int j)
        {
            Object obj = cv_of_ce_array(aboxce, true);
            BoxCE boxce = new BoxCE(obj, aboxce[0].be_from);
            // The BE keeps only the merged box, so later lookups through ce_array find this one
            // box.
            boxce.be_from.ce_array = (new BoxCE[] {
                boxce
            });
            boxce.setColumn(j);
            boxce.setRow(i);
            if(boxce.be_from.sons != null)
            {
                // Sons whose left or up parent pointed at any box of this BE are re-pointed to the
                // merged box, so no son refers to a box that has been dropped.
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
            int ai[][] = new int[pList.size()][];
            pList.toArray(ai);
            int i = 0;
            for(int l = 0; l < ai.length; l++)
            {
                // Rows added per entry = (last - first + 1) * count, so {3, 1, 2, 2} adds 4 rows
                // at result row 3.
                i += (ai[l][2] - ai[l][1] + 1) * ai[l][3];
            }

            int ai1[] = oi_rows;
            oi_rows = new int[ai1.length + i];
            BoxCE aaboxce[][] = boxs2D;
            boxs2D = new BoxCE[aaboxce.length + i][];
            int j = 0;
            int k = 0;
            for(int i1 = 0; i1 < ai.length; i1++)
            {
                System.arraycopy(ai1, k, oi_rows, j, ai[i1][0] - k);
                // Rows before this insert position move up by the rows already inserted, and their
                // boxes get the new row index.
                for(; k < ai[i1][0]; j++)
                {
                    boxs2D[j] = aaboxce[k];
                    for(int l1 = 0; l1 < boxs2D[j].length; l1++)
                    {
                        if(boxs2D[j][l1] != null)
                        {
                            boxs2D[j][l1].row = j;
                        }
                    }

                    k++;
                }

                for(int j1 = 0; j1 < ai[i1][3]; j1++)
                {
                    for(int k1 = ai[i1][1]; k1 <= ai[i1][2]; k1++)
                    {
                        // Inserted rows copy the old source index, so toReport later takes their
                        // height from the copied row.
                        oi_rows[j] = ai1[k1];
                        // Inserted rows start empty and are as wide as the current column count.
                        boxs2D[j] = new BoxCE[oi_columns.length];
                        j++;
                    }

                }

            }

            System.arraycopy(ai1, k, oi_rows, j, ai1.length - k);
            for(; k < ai1.length; k++)
            {
                boxs2D[j] = aaboxce[k];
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
         * Inserts ai.length * j empty rows at i, whose source indices are ai repeated j times. For
         * example, ai = {5, 6} and j = 3 give 5,6,5,6,5,6. Returns ai.length, not the number of
         * rows added.
         */
        private int insertRows(int i, int ai[], int j)
        {
            int k = ai.length * j;
            int ai1[] = oi_rows;
            oi_rows = new int[ai1.length + k];
            System.arraycopy(ai1, 0, oi_rows, 0, i);
            for(int l = 0; l < j; l++)
            {
                System.arraycopy(ai, 0, oi_rows, i + l * ai.length, ai.length);
            }

            System.arraycopy(ai1, i, oi_rows, i + k, ai1.length - i);
            BoxCE aaboxce[][] = boxs2D;
            boxs2D = new BoxCE[aaboxce.length + k][];
            System.arraycopy(aaboxce, 0, boxs2D, 0, i);
            int i1 = i + k;
            for(int j1 = i; j1 < i1; j1++)
            {
                boxs2D[j1] = new BoxCE[oi_columns.length];
            }

            System.arraycopy(aaboxce, i, boxs2D, i + k, aaboxce.length - i);
            List list = new ArrayList();
            int k1 = oi_rows.length;
            for(int l1 = i + k; l1 < k1; l1++)
            {
                for(int i2 = 0; i2 < boxs2D[l1].length; i2++)
                {
                    if(boxs2D[l1][i2] != null)
                    {
                        // A box spanning several rows occupies several slots. It is moved by k
                        // only once, from the slot that was its anchor before the shift (row == l1
                        // - k). The list keeps it from being moved again from its other slots.
                        if(boxs2D[l1][i2].rowSpan > 1)
                        {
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
            int ai[][] = new int[pList.size()][];
            pList.toArray(ai);
            int i = 0;
            for(int j = 0; j < ai.length; j++)
            {
                i += (ai[j][2] - ai[j][1] + 1) * ai[j][3];
            }

            int ai1[] = oi_columns;
            oi_columns = new int[ai1.length + i];
            int k = 0;
            int i1 = 0;
            for(int k1 = 0; k1 < ai.length; k1++)
            {
                System.arraycopy(ai1, i1, oi_columns, k, ai[k1][0] - i1);
                k += ai[k1][0] - i1;
                i1 = ai[k1][0];
                for(int i2 = 0; i2 < ai[k1][3]; i2++)
                {
                    for(int j3 = ai[k1][1]; j3 <= ai[k1][2]; j3++)
                    {
                        oi_columns[k] = ai1[j3];
                        k++;
                    }

                }

            }

            System.arraycopy(ai1, i1, oi_columns, k, ai1.length - i1);
            for(int l1 = 0; l1 < boxs2D.length; l1++)
            {
                BoxCE aboxce[] = boxs2D[l1];
                boxs2D[l1] = new BoxCE[ai1.length + i];
                int j2 = 0;
                int l2 = 0;
                for(int k3 = 0; k3 < ai.length; k3++)
                {
                    for(; l2 < ai[k3][0]; l2++)
                    {
                        boxs2D[l1][j2] = aboxce[l2];
                        if(boxs2D[l1][j2] != null)
                        {
                            boxs2D[l1][j2].col = j2;
                        }
                        j2++;
                    }

                    // Skips the slots reserved for this entry's copies, so moved boxes land after
                    // them.
                    j2 += ai[k3][3] * (ai[k3][2] - ai[k3][1] + 1);
                }

                for(int i4 = l2; i4 < aboxce.length; i4++)
                {
                    boxs2D[l1][j2] = aboxce[i4];
                    if(boxs2D[l1][j2] != null)
                    {
                        boxs2D[l1][j2].col = j2;
                    }
                    j2++;
                }

            }

        }

        /**
         * Inserts ai.length empty columns at i, once, with ai as their source indices.
         */
        private int insertColumns(int i, int ai[])
        {
            int j = ai.length;
            int ai1[] = oi_columns;
            oi_columns = new int[ai1.length + j];
            System.arraycopy(ai1, 0, oi_columns, 0, i);
            System.arraycopy(ai, 0, oi_columns, i, j);
            System.arraycopy(ai1, i, oi_columns, i + j, ai1.length - i);
            for(int k = 0; k < boxs2D.length; k++)
            {
                BoxCE aboxce[] = boxs2D[k];
                boxs2D[k] = new BoxCE[ai1.length + j];
                System.arraycopy(aboxce, 0, boxs2D[k], 0, i);
                System.arraycopy(aboxce, i, boxs2D[k], i + j, aboxce.length - i);
                int l = 0;
                int i1 = boxs2D[k].length;
                for(int j1 = i + j; j1 < i1; j1++)
                {
                    if(boxs2D[k][j1] != null)
                    {
                        // For a box spanning n columns, its n consecutive slots count l from 1 to
                        // n, and each sets col to the first slot of the run. Then l resets. For
                        // example, a box with colSpan 3 in slots 7, 8 and 9 gets col = 7.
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
         * Builds the result sheet from this grid. The steps run in this order: cells, floats,
         * sizes, column break, header/footer, fit, then postfix. Only anchor slots (row and col
         * equal to the slot) are converted, so a spanning box is handled once.
         */
        private Report toReport(WorkSheet pAbstractWorkSheet, boolean flag,
				boolean flag1, boolean flag2, boolean flag3) {
			WorkSheet pWorkSheet;
			try {
				pWorkSheet = pAbstractWorkSheet.cloneWithoutCell(
						oi_rows.length, oi_columns.length);
			} catch (CloneNotSupportedException _ex) {
				throw new RuntimeException(_ex);
			}
			pWorkSheet.setCellCase(this);
			calculator.setAttribute(ExTool.TAG, ex_tool);
			for (int i = 0; i < boxs2D.length; i++) {
				BoxCE aboxce_0_[] = boxs2D[i];
				for (int k = 0; k < aboxce_0_.length; k++) {
					if (aboxce_0_[k] != null && aboxce_0_[k].row == i
							&& aboxce_0_[k].col == k)
						box2CellElement(aboxce_0_[k], flag1, flag2);
				}
			}
			Iterator iterator = pWorkSheet.floatIterator();
			while (iterator.hasNext()) {
				FloatElement _elem = (FloatElement) iterator.next();
				// Float positions are given in source coordinates and are remapped into result
				// coordinates.
				_elem.setColumn(fresh_column_index(_elem.getColumn(), true));
				_elem.setRow(fresh_row_index(_elem.getRow(), true));
				Object _value = _elem.getValue();
				if (_value instanceof ChartCollection) {
					_elem.setValue(dealWithChart(null, (ChartCollection) _value));
				}
			}
			int count = oi_rows.length;
			for (int k = 0; k < count; k++) {
				// Each result row and column takes its size from the source row or column it was
				// copied from.
				pWorkSheet.setRowHeight(k, pAbstractWorkSheet
						.getRowHeight(oi_rows[k]));
			}

			count = oi_columns.length;
			for (int k = 0; k < count; k++) {
				pWorkSheet.setColumnWidth(k, pAbstractWorkSheet
						.getColumnWidth(oi_columns[k]));
			}

			calculator.setCurrentReport(pWorkSheet);

			if (!flag) {
				pWorkSheet = makeColumnBreak(pWorkSheet);
			}
			dealWithHeaderFooter(pWorkSheet);
			int shrinkToFitMode = ReportUtils.getReportSettings(pWorkSheet).getShrinkToFitMode();
			/*
			 * 1: 行高自动撑开 2: 列宽自动撑开
			 */
			for (int k = 0; k < boxs2D.length; k++) {
				BoxCE aboxce_5_[] = boxs2D[k];
				for (int k1 = 0; k1 < aboxce_5_.length; k1++)
					if (aboxce_5_[k1] != null && aboxce_5_[k1].row == k
							&& aboxce_5_[k1].col == k1) {
						if (Boolean.TRUE.equals(aboxce_5_[k1]
								.getAttribute(CellElementAttribute.DEL))) {
							// Rows covered by a deleted cell are collapsed to zero height across
							// its whole rowSpan.
							for (int k2 = 0; k2 < aboxce_5_[k1].rowSpan; k2++) {
								pWorkSheet.setRowHeight(aboxce_5_[k1].row + k2,
										0);
							}
						}
						CellGUIAttr guiattr = aboxce_5_[k1].getCellGUIAttr();

						// A cell without GUI attributes follows the sheet-wide mode. A cell with
						// them is fitted only when it is shown in both preview and print. Its own
						// mode 1 or 2 wins, and mode 3 defers to the sheet mode.
						if (guiattr == null) {
							if (shrinkToFitMode == 1) {
								pWorkSheet
										.shrinkTOFitRowHeightForCellElement(aboxce_5_[k1]);
							} else if (shrinkToFitMode == 2)
								pWorkSheet
										.shrinkTOFitColumnWidthForCellElement(aboxce_5_[k1]);
						} else if (guiattr.isPreviewContent()
								&& guiattr.isPrintContent()) {
							if ((shrinkToFitMode == 1 && guiattr.getAdjustMode() == 3)
									|| guiattr.getAdjustMode() == 1) {
								pWorkSheet
										.shrinkTOFitRowHeightForCellElement(aboxce_5_[k1]);
							} else if ((shrinkToFitMode == 2 && guiattr.getAdjustMode() == 3)
									|| guiattr.getAdjustMode() == 2) {
								pWorkSheet
										.shrinkTOFitColumnWidthForCellElement(aboxce_5_[k1]);
							}
						}
					}
			}

			for (int i1 = 0; i1 < boxs2D.length; i1++) {
				BoxCE aboxce_1_[] = boxs2D[i1];
				for (int l1 = 0; l1 < aboxce_1_.length; l1++)
					if (aboxce_1_[l1] != null && aboxce_1_[l1].row == i1
							&& aboxce_1_[l1].col == l1) {
						BoxCE boxce = aboxce_1_[l1];
						// The calculator must already hold a LinkedList under PE_CC_LIST. The box
						// stays on it only while its own postfix runs.
						LinkedList linkedlist = (LinkedList) SE.this.calculator
								.getAttribute(SE.PE_CC_LIST);
						linkedlist.add(boxce);
						postfix(boxce, flag3);
						linkedlist.remove(boxce);
					}
			}

			pWorkSheet.recalculateCellCase();

			PaginateReport pPaginateReport =new PaginateReport(pWorkSheet, oi_rows, oi_columns);

			// flag wraps the paginated report in a Form and skips both the column break above and
			// the element caching below.
			if (flag) {
				return new Form(pPaginateReport);
			} else {
				pWorkSheet.cacheCellElement(800, 1);
				return pPaginateReport;
			}
		}

        /**
         * Takes the column first and then the row, which is the reverse of the boxs2D order. For a
         * spanning box it may return a non-anchor slot.
         */
        public Cell get(int i, int j)
            throws IndexOutOfBoundsException
        {
            if(i < 0 || i >= oi_columns.length || j < 0 || j >= oi_rows.length)
            {
                throw new IndexOutOfBoundsException();
            } else
            {
                return boxs2D[j][i];
            }
        }

        /**
         * The grid is read-only through the CellCase interface. Its shape only changes through the
         * private insert methods.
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
         * Returns the index of the last non-null slot plus one, or 0 for a null or empty row.
         */
        private int getNotNullWidth(int i)
        {
            if(boxs2D[i] == null)
            {
                return 0;
            }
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

        public Object clone()
            throws CloneNotSupportedException
        {
            Box2DCase box2DCase = (Box2DCase)super.clone();
            // The copy is rectangular, sized by the current row and column counts, and each
            // non-null slot is cloned on its own.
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
         * Starts with i by j empty slots and an identity mapping, so result row k is source row k.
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
     * Replaces every formula element of headers and footers 0 to 4 in place with its evaluated
     * form. Other elements stay, and a null report is ignored.
     */
    private void dealWithHeaderFooter(Report pReport)
    {
        if(pReport == null)
        {
            return;
        }
        for(int i = 0; i <= 4; i++)
        {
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
                    HFElement hfelement1 = (HFElement)pReportHF.getCenterList().get(k);
                    if((hfelement1 instanceof FormulaHFElement))
                    {
                        pReportHF.getCenterList().set(k, dealWithFormulaHFElement((FormulaHFElement)hfelement1));
                    }
                }

                for(int l = 0; l < pReportHF.getRightList().size(); l++)
                {
                    HFElement hfelement2 = (HFElement)pReportHF.getRightList().get(l);
                    if((hfelement2 instanceof FormulaHFElement))
                    {
                        pReportHF.getRightList().set(l, dealWithFormulaHFElement((FormulaHFElement)hfelement2));
                    }
                }

            }
            if(pReport.getFooter(i) != null)
            {
                ReportHF pReportHF1 = pReport.getFooter(i);
                for(int i1 = 0; i1 < pReportHF1.getLeftList().size(); i1++)
                {
                    HFElement hfelement3 = (HFElement)pReportHF1.getLeftList().get(i1);
                    if((hfelement3 instanceof FormulaHFElement))
                    {
                        pReportHF1.getLeftList().set(i1, dealWithFormulaHFElement((FormulaHFElement)hfelement3));
                    }
                }

                for(int j1 = 0; j1 < pReportHF1.getCenterList().size(); j1++)
                {
                    HFElement hfelement4 = (HFElement)pReportHF1.getCenterList().get(j1);
                    if((hfelement4 instanceof FormulaHFElement))
                    {
                        pReportHF1.getCenterList().set(j1, dealWithFormulaHFElement((FormulaHFElement)hfelement4));
                    }
                }

                for(int k1 = 0; k1 < pReportHF1.getRightList().size(); k1++)
                {
                    HFElement hfelement5 = (HFElement)pReportHF1.getRightList().get(k1);
                    if((hfelement5 instanceof FormulaHFElement))
                    {
                        pReportHF1.getRightList().set(k1, dealWithFormulaHFElement((FormulaHFElement)hfelement5));
                    }
                }

            }
        }

    }

        private static final long serialVersionUID = 1L;
        int oi_rows[];
        int oi_columns[];
        BoxCE boxs2D[][];

        /**
         * Walks one column top to bottom and yields only boxes anchored in that column. A box
         * spanning rows comes once, and a box anchored in another column is skipped.
         */
        private class ColumnIterator
            implements Iterator
        {

            public boolean hasNext()
            {
                return next != null;
            }

            public Object next()
            {
                if(!hasNext())
                {
                    throw new NoSuchElementException("At last element");
                } else
                {
                    Object obj = next;
                    findNext();
                    return obj;
                }
            }

            /**
             * This always throws, since removeCell is unsupported.
             */
            public void remove()
            {
                removeCell(columnIndex, current_row);
            }

            /**
             * Looks one element ahead. next becomes null once the column is exhausted, which ends
             * hasNext.
             */
            private void findNext()
            {
                while(next_row < boxs2D.length)
                {
                    BoxCE boxce = boxs2D[next_row][columnIndex];
                    current_row = next_row;
                    next_row++;
                    if(boxce != null && boxce.col == columnIndex && boxce.row == current_row)
                    {
                        next = boxce;
                        return;
                    }
                }
                next = null;
            }

            private int columnIndex;
            private int current_row;
            private int next_row;
            private CellElement next;

            /**
             * Primes the first element so hasNext is correct before any call to next.
             */
            ColumnIterator(int i)
            {
                current_row = -1;
                next_row = 0;
                columnIndex = i;
                findNext();
            }
        }

    }

}
