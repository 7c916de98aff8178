/*
 * Builds an UPDATE statement for one table from a list of assigned columns and an optional Where.
 * addColumn records each assignment's name, JDBC type and value in three parallel lists.
 * createPreparedStatement then writes one col=? per entry and appends the Where clause. It binds
 * the assignment values first and the Where values after them, so the placeholders match their
 * order in the SQL.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 封装Update语句
 */
public class Update extends AbstractDML{
	/**
	 * The three lists stay the same length: index i of each describes the same assignment.
	 */
	private List updateColumnNameList;
	private IntList updateColumnTypeList;
	private List updateColumnValueList;
	private Where where;
	
	public Update(Table t){
		this(t, DialectFactory.getDefaultDialect());
	}
	
	public Update(Table t, Dialect dialect){
		this(t, null, dialect);
	}
	
	public Update(Table t, Where where, Dialect dialect){
		super(t, dialect);
		
		this.updateColumnNameList = new ArrayList();
		this.updateColumnTypeList = new IntList();
		this.updateColumnValueList = new ArrayList();
		this.where = where;
	}
	
	/**
     * Returns the where.
     * @return Where.
     */
	public Where getWhere() {
		return where;
	}
	
	/**
     * Sets the where.
     * @param where The where to set.
     */
    public void setWhere(Where where) {
        this.where = where;
    }
	
	/**
     * 添加column
     * 
     * @param columnName 字段名
     * @param columnType 字段类型
     * @param columnValue 字段值
     */
	public void addColumn(String columnName, int columnType, Object columnValue){
		// A null name skips the whole entry, which keeps the three lists aligned.
		if(columnName == null){
			return;
		}
		
		updateColumnNameList.add(columnName);
		updateColumnTypeList.add(columnType);
		updateColumnValueList.add(columnValue);
	}
	
	public boolean isEmptySet() {
        return updateColumnNameList.isEmpty();
    }
	
	/**
     * 创建PreparedStatement
     * 
     * @param connection 连接
     */
	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
		if (connection == null) {
			FRContext.getLogger().log(Level.WARNING,"Connection can not be null.");
			return null;
		}
		
		if (getTable() == null) {
			FRContext.getLogger().log(Level.WARNING,"Table can not be null");
			return null;
		}
		
		// An UPDATE needs at least one assignment, so an empty set logs a warning and yields null
		// like the other failed checks.
		if (isEmptySet()) {
			FRContext.getLogger().log(Level.WARNING,"Update column can not be null");
			return null;
		}
		
		if (!isEmptyWhereAllowed() && where == null) {
			FRContext.getLogger().log(Level.WARNING,"Where can not be null");
			return null;
		}
		
		// The default dialect is stored in the field, so later calls reuse it.
		if(dialect == null){
			dialect = DialectFactory.getDefaultDialect();
		}
		
		int columnLength = updateColumnNameList.size();
		String[] updateColumnNameArray = new String[columnLength];
		
		for(int i = 0; i < columnLength; i++){
			updateColumnNameArray[i] = dialect.column2SQL((String)updateColumnNameList.get(i)) + "=?";
		}
		
		String tableName = getTable().toStatementSQLString(dialect);
		// With no Where the statement has no condition and so updates every row; otherwise the
		// Where writes its own leading WHERE.
		String strWhere = where == null ? "" : where.toStatementSQLString(dialect);
		StringBuffer columnList = new StringBuffer();
		columnList.append(" ");
		for (int i = 0; i < updateColumnNameArray.length; i++) {
			columnList.append(updateColumnNameArray[i]);
			if (i < updateColumnNameArray.length - 1) {
				columnList.append(",");
			}
		}
		columnList.append(" ");
		String updateColumnList = columnList.toString();

		StringBuffer sql = new StringBuffer();
		// For columns A and B with a Where on D this gives roughly "UPDATE t SET A=?,B=? WHERE
		// D=?", with the names as column2SQL renders them.
		sql.append("UPDATE " + tableName + " SET" + updateColumnList + strWhere);
		FRContext.getLogger().log(Level.INFO,sql.toString());

		PreparedStatement stmt = connection.prepareStatement(sql.toString());
		// Assignment values fill placeholders 1 to columnLength in the order they were added.
		for(int i = 0; i < columnLength; i++){
			DBUtils.applyColumnTypeValue(stmt, i + 1, updateColumnTypeList.get(i), updateColumnValueList.get(i));
		}

		// Where values continue after the assignments; with three columns the first Where
		// parameter is index 4.
		if (where != null) {
			where.applyColumnTypeValue(stmt, columnLength + 1);
		}

		return stmt;
	}
	
	/**
	 * Rebuilds the SQL for columns A, B and C with a one-column Where on D and prints it without
	 * binding any values.
	 */
	public static void main(String[] args) {
		Dialect dialect = DialectFactory.getDefaultDialect();
		List columnNameList = new ArrayList(){{
			this.add("A");		
			this.add("B");		
			this.add("C");		
		}};
		Table table = new Table("James", "Table");
		Where where = new Where();
		where.addColumn("D", "");
		
		int columnLength = columnNameList.size();
		String[] updateColumnNameArray = new String[columnLength];
		
		for(int i = 0; i < columnLength; i++){
			updateColumnNameArray[i] = dialect.column2SQL((String)columnNameList.get(i)) + "=?";
		}
		
		String tableName = table.toStatementSQLString(dialect);
		String strWhere = where == null ? "" : where.toStatementSQLString(dialect);
		StringBuffer columnList = new StringBuffer();
		columnList.append(" ");
		for (int i = 0; i < updateColumnNameArray.length; i++) {
			columnList.append(updateColumnNameArray[i]);
			if (i < updateColumnNameArray.length - 1) {
				columnList.append(",");
			}
		}
		columnList.append(" ");
		String updateColumnList = columnList.toString();
		
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE " + tableName + " SET" + updateColumnList + strWhere);
		
		System.out.println(sql);
	}
}
