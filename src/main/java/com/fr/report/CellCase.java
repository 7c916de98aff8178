package com.fr.report;

import com.fr.base.FCloneable;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 表格单元的集合.
 */
public interface CellCase extends FCloneable, Serializable{
 
  /**
   * 得到表格单元.
   * @param col 列号
   * @param row 行号
   * @return 表格单元
   */
  public Cell get(int col, int row);
  
  /**
   * 增加表格单元.
   * @param cell 表格单元
   * @param deep 是否深度
   */
  public void add(Cell cell, boolean deep);

  /**
   * 删除表格单元.
   * @param col 列号
   * @param row 行号
   * @return 表格单元
   */
  public Cell removeCell(int col, int row);
  
  /**
   * 清空.
   */
  public void clear();
  
  /**
   * 插入行.
   * @param row 行号
   */
  public void insertRow(int row);
  
  /**
   * 删除行.
   * @param row 行号
   * @return 返回删除行号
   */
  public int removeRow(int row);
  
  /**
   * 插入列.
   * @param col 列号
   */
  public void insertColumn(int col);
  
  /**
   * 删除列.
   * @param col 列号
   * @return 返回删除列号
   */
  public int removeColumn(int col);
  
  /**
   * 返回列数.
   * @return 返回列数
   */
  public int getColumnCount();
  
  /**
   * 返回行数.
   * @return 返回行数
   */
  public int getRowCount();
  
  /**
   * 返回迭代器.
   * @return 返回迭代器
   */
  public Iterator cellIterator();
  
  /**
   * 取得指定列的迭代器.
   * @param col 列号
   * @return 返回迭代器
   */
  public Iterator getColumn(int col);
  
  /**
   * 取得指定行的迭代器.
   * @param row 行号
   * @return 返回迭代器
   */
  public Iterator getRow(int row);
  
  /**
   * 返回相交矩形区域中的迭代器.
   * @param startCol 开始列号
   * @param startRow 开始行号 
   * @param colSpan 列度
   * @param rowSpan 行度
   * @return 迭代器
   */
  public Iterator intersect(int startCol, int startRow,int colSpan, int rowSpan);
  
  /**
   * 重新计算行列数.
   */
  public void recalculate();  
  
  /**
   * 做缓存，加快取值速度.
   * @param startCol 开始列号
   * @param endCol 结束列号
   */
  public void toCache(int startCol, int endCol);
  
  /**
   * 用于清掉缓存.
   */
  public void releaseCache();
}
