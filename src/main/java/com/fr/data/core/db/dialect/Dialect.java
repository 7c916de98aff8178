/*
 * Contract for database-specific SQL: identifier and column-type text, schema and table listing
 * from connection metadata, identity and sequence clauses, and JDBC fetch size.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;
import java.util.List;

/**
 * Dialect is a 方言接口，不同的数据库JDBC中存在不同的解析方案。
 */
public interface Dialect {
	int getFetchSize();
	String column2SQL(String column);
	String columnType2SQL(int columnType, String precision);
	String table2SQL(Table table);
	String[] getSchemas(Connection con) throws Exception;
	List getTableProcedure(Connection con, String tableSchema, boolean isSupportView)throws Exception;
	String createSequence(Connection con, String table, String column, String sql);
	String getIdentitySelectString(String schema, String table, int column) throws Exception;

}
