/*
 * Holds the conditions of a WHERE clause and renders them either with ? placeholders or with the
 * values inlined. Each addColumn call appends a column name, JDBC type, compare type and value to
 * parallel lists, plus a relation joining the condition to the previous one. toStatementSQLString
 * writes the placeholder form, and applyColumnTypeValue must then bind the values in the same
 * order. toNormalSQLString writes a readable form for display and for toString.
 */
package com.fr.data.core.db.dml;

import com.fr.base.core.list.IntList;
import com.fr.data.core.db.DBConstants;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装Where语句
 */
public class Where implements Fragment{
	private List columnNameList;
	private IntList columnTypeList;
	private IntList compareTypeList;
	private List columnValueList;
	/**
	 * Holds one entry fewer than the other lists: entry i-1 joins condition i to the one before
	 * it, with 0 meaning AND and any other value OR.
	 */
	private IntList relationTypeList;
	
	public Where(){
		this.columnNameList = new ArrayList();
		this.columnTypeList = new IntList();
		this.compareTypeList = new IntList();
		this.columnValueList = new ArrayList();
		this.relationTypeList = new IntList();
	}
	
	/**
     * 添加from表的字段名
     * 
     * @param columnName 字段名称
     * @param columnValue 字段值
     */
	public void addColumn(String columnName, Object columnValue) {
		// Defaults to a VARCHAR value, compare type 0 (=) and an AND relation.
		addColumn(columnName, Types.VARCHAR, 0, columnValue, 0);
	}

	/**
     * 添加from表的字段名
     * 
     * @param columnName 字段名称
     * @param columnType 字段类型
     * @param compareType 比较类型
     * @param columnValue 字段值
     */
	public void addColumn(String columnName, int columnType, int compareType, Object columnValue) {
		addColumn(columnName, columnType, compareType, columnValue, 0);
	}
	
	/**
     * 添加from表的字段名
     * 
     * @param columnName 字段名称
     * @param columnType 字段类型
     * @param compareType 比较类型
     * @param columnValue 字段值
     * @param relationType 与前一个字段的关系类型
     */
	public void addColumn(String columnName, int columnType, int compareType, Object columnValue, int relationType){
		if(columnName != null){
			// The first condition has no predecessor, so its relation type is discarded.
			if(this.getColumnSize() > 0){
				relationTypeList.add(relationType);
			}	
			
			columnNameList.add(columnName);
			columnTypeList.add(columnType);
			compareTypeList.add(compareType);
			columnValueList.add(columnValue);
		}
	}

	public int getColumnSize() {
		return columnNameList == null ? 0 : columnNameList.size();
	}
	
	public String toStatementSQLString(Dialect dialect) {
		
		if(dialect == null){
			dialect = DialectFactory.getDefaultDialect();
		}
		
		StringBuffer sql = new StringBuffer();

		int columnSize = getColumnSize();
		if (columnSize > 0) {
			sql.append(" WHERE ");

			// Every condition writes ? as its value; only the operator changes with the compare
			// type.
			String compareOperator = "=";
			String value = "?";
			for (int i = 0; i < columnSize; i++) {
				if (i != 0) {
					// For example, conditions A, B and C with relations 0 and 1 give roughly "A=?
					// AND B=? OR C=?".
					int relationType = relationTypeList.get(i - 1);
					sql.append(relationType == 0 ? " AND " : " OR ");
				}

				sql.append(dialect.column2SQL((String)columnNameList.get(i)));
				// The wildcards of a like compare go into the bound value, so only the operator is used.
				sql.append(SQLUtils.refreshOPAndValueString(compareTypeList.get(i), compareOperator, value)[0]);
				sql.append(value);				
			}
		}

		return sql.toString();
	}
	
	/**
     * 将各参数绑定到PreparedStatement中
     * 
     * @param stmt PreparedStatement
     * @param paramIndex 从哪个参数开始
     * @return int 总共参数位数
     */
    public int applyColumnTypeValue(PreparedStatement stmt, int paramIndex) throws SQLException{
        // Nothing is bound when there is no statement or the start index is not positive, and the
        // index comes back unchanged.
        if (stmt == null || paramIndex <= 0) {
			return paramIndex;
		}
        
        int length = columnNameList.size();
		
		for (int i = 0; i < length; i++) {
			Object columnValue = columnValueList.get(i);
			// A like compare binds its text with the wildcards added.
			if (columnValue instanceof String) {
				columnValue = SQLUtils.refreshOPAndValueString(compareTypeList.get(i), null, (String)columnValue)[1];
			}
			DBUtils.applyColumnTypeValue(stmt, i + paramIndex, columnTypeList.get(i), columnValue);
		}
		
		// Returns the next free index: starting at 4 with two conditions binds 4 and 5 and returns
		// 6.
		return paramIndex + length;
    }
    
    /**
     * 生成普通SQL String，方便查看
     * 
     * @param dialect 方言
     */
	public String toNormalSQLString(Dialect dialect) {
		
		if(dialect == null){
			dialect = DialectFactory.getDefaultDialect();
		}
		
		int columnSize = columnNameList.size();
		StringBuffer sql = new StringBuffer();
		
		if (columnSize > 0) {
			sql.append(" WHERE ");

			boolean isNotFirst = false;
			String compareOperator = "=";
			
			for (int i = 0; i < columnSize; i++) {
				int columnFRType = DBUtils.getColumnFRType(columnTypeList.get(i));
				// Stream-typed conditions are left out of the readable form entirely.
				if (columnFRType == DBConstants.FR_STREAM) {
					continue;
				}
				
				String value = String.valueOf(columnValueList.get(i));
				// Values containing a single or double quote are also left out, so the readable
				// form may hold fewer conditions than the statement form.
				if(value.indexOf("'") != -1 || value.indexOf("\"") != -1){
					continue;
				}
				
				int relationType = i == 0 ? 0 : relationTypeList.get(i - 1);
				// The joining word is written only before the second and later kept conditions,
				// and it uses the relation of the condition being written.
				if (isNotFirst) {
					sql.append(relationType == 0 ? " AND " : " OR ");
				}
				isNotFirst = true;
				
				String[] opAndValue = SQLUtils.refreshOPAndValueString(compareTypeList.get(i), compareOperator, value);
				compareOperator = opAndValue[0];
				value = opAndValue[1];

				sql.append(dialect.column2SQL((String)columnNameList.get(i)));
				sql.append(compareOperator);
				// String-typed values are wrapped in single quotes; for example NAME with compare
				// type 10 and value ab gives NAME like '%ab%'.
				if (columnFRType == DBConstants.FR_STRING) {
					sql.append("'");
					sql.append(value);
					sql.append("'");
				} else {
					sql.append(value);
				}
			}
		}
		
		return sql.toString();
	}
	
    public String toString(){
        return toNormalSQLString(null);
    }
}
