/*
 * Builds a SELECT statement over one table, with an optional Where supplying the condition text
 * and its bound parameters. Column names are collected with addColumnName, then
 * genTmpSelectSQLString writes the SELECT ... FROM part and the Where appends its clause.
 * createPreparedStatement checks its inputs, prepares the statement SQL and binds the Where
 * values. toNormalSQLString produces a readable form with the values inlined for display.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 生成Select语句
 */
public class Select extends AbstractDML implements Fragment {
	/**
	 * Column names in the order added; an empty list selects every column with *.
	 */
	private List selectColumnNameList;
	private Where where;

	public Select(Table t) {
		this(t, DialectFactory.getDefaultDialect());
	}
	
	public Select(Table t, Dialect dialect) {
		this(t, null, dialect);
	}
	
	public Select(Table t, Where where, Dialect dialect){
		super(t, dialect);
		
		this.selectColumnNameList = new ArrayList();
		this.where = where;		
	}
	
	/**
     * 添加需要查询的字段名
     * 
     * @param columnName 需要查询的字段名
     */
	public void addColumnName(String columnName) {
		// Null names are dropped, so they never reach column2SQL.
		if(columnName != null){
			selectColumnNameList.add(columnName);
		}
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
     * 创建PreparedStatement
     * 
     * @param connection 连接
     */
	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
		// Each failed precondition logs a warning and returns null instead of throwing, so callers
		// must check the result.
		if (connection == null) {
		    FRContext.getLogger().log(Level.WARNING,"Connection can not be null.");
			return null;
		}
		
		if (getTable() == null) {
			FRContext.getLogger().log(Level.WARNING,"Table can not be null");
			return null;
		}

		// A null Where is refused unless isEmptyWhereAllowed, inherited from AbstractDML, permits
		// it.
		if (!isEmptyWhereAllowed() && where == null) {
			FRContext.getLogger().log(Level.WARNING,"Where can not be null");
			return null;
		}
		
		String sql = toStatementSQLString(dialect);
		FRContext.getLogger().log(Level.INFO,sql.toString());
	
		PreparedStatement stmt = connection.prepareStatement(sql);
	
		// The select list holds no placeholders, so the Where parameters start at index 1.
		if (where != null) {
			where.applyColumnTypeValue(stmt, 1);
		}

		return stmt;
	}
	
    /**
     * 获得最终要执行的SQL String
     * 
     * @param dialect 方言
     */
	public String toStatementSQLString(Dialect dialect) {
		// Returns null rather than SQL when no table is set.
		if (getTable() == null) {
			return null;
		}

		StringBuffer sql = new StringBuffer();
		sql.append(genTmpSelectSQLString());
		if (where != null) {
			sql.append(where.toStatementSQLString(dialect));
		}

		return sql.toString();
	}
	
    /**
     * 生成普通SQL String，方便查看
     * 
     * @param dialect 方言
     */
	public String toNormalSQLString(Dialect dialect) {
		if (getTable() == null) {
			return null;
		}

		StringBuffer sql = new StringBuffer();
		sql.append(genTmpSelectSQLString());
		if (where != null) {
			sql.append(where.toNormalSQLString(dialect));
		}
		return sql.toString();
	}
	
	private String genTmpSelectSQLString() {

		// The default dialect is stored in the field, so later calls reuse it.
		if(dialect == null){
			dialect = DialectFactory.getDefaultDialect();
		}
		
		int columnLength = selectColumnNameList.size();
		String[] selectColumnNameArray = null;
		
		// With no columns the list is " * ", giving "SELECT * FROM " plus the table; with A and B
		// it is " A,B " after each name passes through column2SQL.
		if(columnLength == 0){
			selectColumnNameArray = new String[]{"*"};
		} else {
			selectColumnNameArray = new String[columnLength];
			for(int i = 0; i < columnLength; i++){
				selectColumnNameArray[i] = dialect.column2SQL((String)selectColumnNameList.get(i));
			}
		}
		

		String tableName = getTable().toStatementSQLString(dialect);
		StringBuffer columnList = new StringBuffer();
		columnList.append(" ");
		for (int i = 0; i < selectColumnNameArray.length; i++) {
			columnList.append(selectColumnNameArray[i]);
			if (i < selectColumnNameArray.length - 1) {
				columnList.append(",");
			}
		}
		columnList.append(" ");
		String tmpSelectColumnList = columnList.toString();

		StringBuffer sql = new StringBuffer();
		// The spaces around the column list come from the padding above, so no separators are
		// added here.
		sql.append("SELECT" + tmpSelectColumnList + "FROM " + tableName);
		
		return sql.toString();
	}
	
	/**
	 * Repeats the body of genTmpSelectSQLString with an empty column list and prints the resulting
	 * SELECT * statement.
	 */
	public static void main(String[] args) {
		List columnNameList = new ArrayList();
		Table table = new Table("James", "Table");
		Dialect dialect = DialectFactory.getDefaultDialect();
		
		int columnLength = columnNameList.size();
		String[] selectColumnNameArray = null;
		
		if(columnLength == 0){
			selectColumnNameArray = new String[]{"*"};
		} else {
			selectColumnNameArray = new String[columnLength];
			for(int i = 0; i < columnLength; i++){
				selectColumnNameArray[i] = dialect.column2SQL((String)columnNameList.get(i));
			}
		}
		

		String tableName = table.toStatementSQLString(dialect);
		StringBuffer columnList = new StringBuffer();
		columnList.append(" ");
		for (int i = 0; i < selectColumnNameArray.length; i++) {
			columnList.append(selectColumnNameArray[i]);
			if (i < selectColumnNameArray.length - 1) {
				columnList.append(",");
			}
		}
		columnList.append(" ");
		String tmpSelectColumnList = columnList.toString();

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT" + tmpSelectColumnList + "FROM " + tableName);
		
		System.out.println(sql);
	}
}
