package com.fr.report;

import java.util.Iterator;

/**
 * All coordinates are given column first, then row. Inserting shifts later rows or columns back by
 * one, and removing clears the row or column and shifts later ones forward. merge and intersect
 * take a start plus span counts, not end indices. For example, intersect(2, 3, 2, 1) covers
 * columns 2–3 of row 3, and merge(0, 0, 3, 2) joins a block 3 columns wide and 2 rows high
 * starting at the top-left cell.
 */
public interface CellElementCase {

  /**
   * 在第col列加一个单元格，列后面的单元格自动后移.
   * 
   * @param col
   *            单元格的列数
   */
  public void insertColumn(int col);

  /**
   * 在第row行加一个单元格，行后面的单元格自动后移.
   * 
   * @param row
   *            单元格的行数
   */
  public void insertRow(int row);

  /**
   * 移除第col列上的一个单元格，列后面的单元格自动前移 ，清除col列
   * 
   * @param col
   *            单元格的列数
   */
  public void removeColumn(int col);

  /**
   * 移除第row行上的一个单元格，行后面的单元格自动前移，清除row行.
   * 
   * @param row
   *            单元格的行数
   */
  public void removeRow(int row);

  /**
   * 返回当前单元格集合的迭代器
   * 
   * @return Iterator 单元格集合的迭代器
   */
  public Iterator cellIterator();

  /**
   * 返回当前单元格集合中第row行的迭代器
   * 
   * @param row
   *            单元格的行数
   * @return Iterator 单元格集合的行迭代器
   */
  public Iterator getRow(int row);

  /**
   * 返回当前单元格集合中第col列的迭代器
   * 
   * @param col
   *            单元格的列数
   * @return Iterator 单元格集合的列迭代器
   */
  public Iterator getColumn(int col);

  /**
   * 返回第col列, 第row行的单元格
   * 
   * @param col
   *            单元格的列数
   * @param row
   *            单元格的行数
   * @return Cell 位于第col列, 第row行的单元格
   */
  public CellElement getCellElement(int col, int row);

  /**
   * 将给定单元格加入单元格集合
   * 
   * @param cellElement
   *            单元格
   * @param accordingMerge
   *            是否按合并处理
   */
  public void addCellElement(CellElement cellElement, boolean accordingMerge);

  /**
   * 返回第col列, 第row行的单元格的值.
   * @param col col
   * @param row row
   * @return cell value
   */
  public Object getCellValue(int col, int row);
  
  /**
   * 设置第col列, 第row行的单元格的值.
   * @param col col
   * @param row row
   * @param cellElement 单元格的值.
   */
  public void setCellValue(int col, int row, Object cellElement);

  /**
   * 移除给定的单元格
   * 
   * @param cellElement
   *            单元格
   * @return boolean 操作成功返回true, 否则返回false
   */
  public boolean removeCellElement(CellElement cellElement);

  /**
   * 移除第col列, 第row行的单元格
   * 
   * @param col
   *            单元格的列数
   * @param row
   *            单元格的行数
   * @return Cell 被移除的单元格
   */
  public CellElement removeCellElement(int col, int row);

  /**
   * 从单元格集合中移除所有的单元格
   */
  public void removeAllCellElements();

  /**
   * 从第beginCol列, 第beginRow行开始合并, 合并colNums列, rowNums行
   * @param beginCol 单元格的列数
   * @param beginRow 单元格的行数
   * @param colNums 单元格合并的列数
   * @param rowNums 单元格合并的行数
   */
  public void merge(int beginCol, int beginRow, int colNums, int rowNums);

  /**
   * Returns col count.
   * 
   * @return col count
   */
  public int getColumnCount();

  /**
   * Returns row count.
   * 
   * @return row count
   */
  public int getRowCount();

  /**
   * @param beginCol begin col
   * @param beginRow begin row
   * @param colSpan col span
   * @param rowSpan row span
   * @return iterator
   */
  public Iterator intersect(int beginCol, int beginRow, int colSpan, int rowSpan);
}
