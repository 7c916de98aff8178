/*
 * DB2 dialect that quotes identifiers in double quotes and maps JDBC type codes to DB2 column
 * types. It uses a per-instance fetch size of 50 instead of the shared default of -1. It also
 * appends an identity clause for auto-increment columns and reads generated keys with
 * identity_val_local().
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.Types;

public class DB2Dialect extends AbstractDialect {

	/**
	 * Per-instance and changed through setFetchSize, unlike the static value the base class
	 * returns.
	 */
	private int db2FetchSize = 50;
	private String defaultAutoIncrease = "GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,MINVALUE 1,NO CACHE)";
	public DB2Dialect() {
		super();
		left_quote = "\"";
		right_quote = "\"";
	}

	/**
	 * 字段类型的SQL字符串
	 * @param typeCode 类型代码
	 * @param precision 粒度
	 * @return 字段类型的SQL字符串
	 */
	public String columnType2SQL(int typeCode, String precision) {
		// The precision text is inserted verbatim; for example, VARCHAR with "20" gives
		// "varchar(20)". BIGINT maps to numeric and VARBINARY to varchar, and unlisted codes fall
		// back to TypeUtils.
		switch (typeCode) {
		case Types.BIT:
			return "numeric(1,0)";

		case Types.CLOB:
			return "text";

		case Types.VARCHAR:
			return "varchar(" + precision + ")";

		case Types.VARBINARY:
			return "varchar(" + precision + ")";

		case Types.CHAR:
			return "char(" + precision + ")";

		case Types.DECIMAL:
			return "decimal(" + precision + ")";

		case Types.NUMERIC:
			return "numeric(" + precision + ")";

		case Types.BIGINT:
			return "numeric(" + precision + ")";

		case Types.INTEGER:
			return "int";

		case Types.REAL:
			return "float";

		case Types.LONGVARBINARY:
			return "long varchar";

		case Types.LONGVARCHAR:
			return "long varchar";
		case Types.TINYINT:
			return "smallint";

		default:
			return TypeUtils.getTypeName(typeCode);
		}
	}

	public int getFetchSize(){
		return db2FetchSize;
	}

	public void setFetchSize(int db2FetchSize){
		this.db2FetchSize=db2FetchSize;
	}

	/**
	 * 在字段语句后追加DB2的自增定义
	 * 
	 * @param con
	 *            数据库连接
	 * @param table
	 *            表名
	 * @param column 常用字段
	 * @param sql
	 *            默认的字段
	 * @return 追加自增定义后的sql语句
	 */
	public String createSequence(Connection con, String table, String column,
			String sql) {
		// Ignores the connection, table and column, and only appends the identity clause after the
		// given column definition.
		return sql + " " + defaultAutoIncrease;
	}
	
	/**
	 * 获取DB2选取Identity所用语句
	 * @return Identity语句
	 */
	public String getIdentitySelectString(){
		// The base three-argument getIdentitySelectString delegates here, so DB2 returns this
		// query instead of the base exception.
		return "values identity_val_local()";
	}
}
