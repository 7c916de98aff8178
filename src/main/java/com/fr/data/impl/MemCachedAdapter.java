/*
 * Table data adapter that copies each row of the query's result set into an in-memory list of
 * Object arrays, reading only as far as the highest row requested. getValueAt and getRowCount both
 * go through the synchronized hasRow. hasRow calls initConnectionAndResult and appends rows until
 * the requested index is cached or the result set ends. At the end it marks the data as exhausted
 * and releases the connection. release empties the cache before the superclass release.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 *  基于内存全部的Adapter <br/>
 *  读数据时会把结果集的代码全部缓存到一个List中间。 <br/>
 *  
 */
public class MemCachedAdapter extends TableDataAdapter {

	private static final long serialVersionUID = 1L;
	
	private List row_list;
	
	/**
	 *  创建MemCachedAdapter.
	 *  @param database 数据库连接
	 *  @param query 查询语句
	 *  
	 */
	public MemCachedAdapter(DatabaseConnection database, String query) {
		super(database, query);
	}
	
	/**
	 *  返回行数.
	 *  @return 行数
	 *  @throws TableDataException 无法访问数据源
	 * 
	 */
	public int getRowCount() throws TableDataException {
		//首先从缓存中找
		int cached = shortcutGetRowCount();
		if (cached >= 0) {
			return cached;
		}

		//要是找不到。那只好全部从结果集中读一次取到数据行了。
		hasRow(Integer.MAX_VALUE);
		return row_list.size();
	}
	
	/**
	 *  返回某个位置的值.
	 *  @param rowIndex 行号
	 *  @param columnIndex 列号
	 *  @throws TableDataException 无法访问数据源
	 *  @return 值
	 * 
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
		throws TableDataException {
		// columnIndex is zero-based into the cached array, which matches result-set column
		// columnIndex + 1; a row past the end gives null.
		return hasRow(rowIndex) ? ((Object[])row_list.get(rowIndex))[columnIndex] : null;
	}
	
	/**
	 * Relies on initRowValueStatus having created row_list. Example: with 5 rows cached, hasRow(7)
	 * reads three more rows and returns true once the size reaches 8. A cell that throws
	 * SQLException is stored as null. Any other failure releases the connection, stops further
	 * reads and is rethrown with the query and row index.
	 */
	protected synchronized boolean hasRow(int rowIndex) throws TableDataException {

		//是否已缓存了当前行.
		if (row_list != null && row_list.size() > rowIndex) {
			return true;
		}

		//没有去读取后面的数据了。
		if (isCheckRowOver) {
			return false;
		}

		initConnectionAndResult();
		if (connection == null) {
			return false;
		}

		int columnCount = getColumnCount();
		String ocs = database.getOriginalCharsetName();
		String ncs = database.getNewCharsetName();
		try {
			while (resultSet != null && resultSet.next()) {				
				//当前值的缓存直接在这里进行数据集的包装，保护其他结果集的当前值。
				Object[] row = new Object[columnCount];
				for (int j = 0; j < columnCount; j++) {
					try {
						row[j] = DataUtils.getResultSetObject(resultSet, columnTypeArray[j], j + 1, ocs, ncs);
					} catch (SQLException e) {
						row[j] = null;
					}
				}

				row_list.add(row);

				if (row_list.size() > rowIndex) {
					return true;
				}

			}

			//已经没有数据集合了。所以不能取到某行了。
			isCheckRowOver = true;
			releaseConnection();

		} catch (Exception e1) {
			try {
				releaseConnection();
			} catch (Exception e2) {
				FRContext.getLogger().log(Level.WARNING, "Error happens while releaseConnection");
			}
			isCheckRowOver = true;
			throw new TableDataException( e1.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + rowIndex, e1);
		}

		return row_list.size() > rowIndex;
	}
	
	protected void initRowValueStatus() {
		row_list = new ArrayList();
	}

	
	protected void release() throws SQLException {
		if (row_list != null) {
			row_list.clear();
		}
		super.release();
	}

	
}
