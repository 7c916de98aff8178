package com.fr.data.core.db.dialect;

import com.fr.base.StringUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * AbstractDialect 是 Dialect 的基础实现，各方言实现类继承它。
 */
public class AbstractDialect implements Dialect {
	/**
	 * Names are quoted only when both quotes are non-blank; a dialect that sets just one gets
	 * unquoted names.
	 */
	protected String left_quote = null;
	protected String right_quote = null;

	/**
	 * Static and shared by all dialects; subclasses change it only by overriding getFetchSize.
	 */
	private static int fetchSize = -1;
	
	/**
	 * 取得JDBC的FetchSize特性
	 * @return  FetchSize Value.
	 */
	public int getFetchSize(){
		//默认不使用FETCHSIZE
		return fetchSize;
	}

	/**
	 * 用于将系统用到的字符串转换为SQL字符串
	 * @param str String 输入字符串
	 * @return String SQL字符串
	 */
	public String column2SQL(String str) {
		// Blank input gives null. With quotes set, the name is trimmed and uppercased, so under
		// DB2 " my_col " becomes "MY_COL" in double quotes.
		if(StringUtils.isBlank(str))
			return null;
		if (!StringUtils.isBlank(left_quote) && !StringUtils.isBlank(right_quote))
			return new StringBuffer().append(left_quote).append(str.trim().toUpperCase()).append(right_quote).toString();
		else
			return str;
	}

    public String columnType2SQL(int sqlType, String precision) {
        return TypeUtils.getTypeName(sqlType);
    }

	/**
	 * 将表明或者模式＋表明转换为SQL的字符串，也许有模式的不一样。
	 * @param table 表对象
	 * @return SQL的字符串
	 */
	public String table2SQL(Table table) {
		if(table == null)
			return "";
		// Schema and name are quoted separately, e.g. "S"."T"; without quotes the Table's own
		// toString is used.
		if (!StringUtils.isBlank(left_quote) && !StringUtils.isBlank(right_quote)) {
			StringBuffer table2SQLCode = new StringBuffer();
			String schema = table.getSchema();
			if (!StringUtils.isBlank(schema)) {
				table2SQLCode.append(column2SQL(schema)).append(".");
			}
			table2SQLCode.append(column2SQL(table.getName()));
			return table2SQLCode.toString();
		} else {
			return table.toString();
		}
	}

	/**
	 * 获取所有的Schema的名称
	 * @param connection 数据库连接
	 * @return Schema的名称数组
	 * @throws Exception 报错
	 */
	public String[] getSchemas(Connection connection) throws Exception {
		DatabaseMetaData dmd = connection.getMetaData();
		String schemaTerm = dmd.getSchemaTerm();
		List schemaList = new ArrayList();
		// Schemas are listed only when the driver reports a schema term; otherwise the array is
		// empty.
		if (!StringUtils.isBlank(schemaTerm)) {
			ResultSet schemaRs = dmd.getSchemas();
			while (schemaRs.next()) {
				schemaList.add(schemaRs.getString(1).trim());
			}
		}
		return (String[]) schemaList.toArray(new String[schemaList.size()]);
	}

	/**
	 * 获取指定Schema中的所有表
	 * @param con 数据库连接
	 * @param tableSchema Schema
	 * @param isSupportView 是否支持视图
	 * @return 表的集合
	 * @throws Exception 异常
	 */
	public List getTableProcedure(Connection con, String tableSchema, boolean isSupportView) throws Exception {
		if (con == null)
			throw new Exception("Cannot connect to database!");
		List tableProcedureList = new ArrayList();
		String catalog = null;
		// The catalog is looked up only when a schema is given.
		if (tableSchema != null)
			catalog = con.getCatalog();
		DatabaseMetaData dmd = con.getMetaData();
		ResultSet dbrs = null;
		String[] typePattern = isSupportView ? new String[]{
				"TABLE", "VIEW",
		} : new String[]{
				"TABLE",
		};
		try {
			dbrs = dmd.getTables(catalog, tableSchema, "%", typePattern);
		} catch (SQLException e) {
			dbrs = dmd.getTables(catalog, tableSchema, "%", typePattern);
		}
		// In getTables results, columns 2, 3 and 4 are TABLE_SCHEM, TABLE_NAME and TABLE_TYPE.
		while (dbrs.next()) {
			tableProcedureList.add(new TableProcedure(dbrs.getString(2), dbrs.getString(3), dbrs.getString(4)));
		}
		dbrs.close();
		return tableProcedureList;
	}

	/**
	 * 创建序列
	 * @param con 数据库连接
	 * @param tableName 表名
	 * @param columnName 字段名称
	 * @param sql sql语句
	 * @return sql语句   或者　Sequence 的刷新脚本
	 */
	public String createSequence(Connection con, String tableName, String columnName, String sql) {
		// By default the column definition is returned unchanged.
		return sql;
	}

	/**
	 * 获取指定的表和字段对应的Identity语句
	 * @param schema 模式
	 * @param table 表名
	 * @param type 标识
	 * @return Identity语句
	 * @throws Exception 异常
	 */
	public String getIdentitySelectString(String schema, String table, int type) throws Exception {
		// A dialect supports identity keys by overriding the no-argument form; this default
		// throws.
		return getIdentitySelectString();
	}

	protected String getIdentitySelectString() throws Exception {
		throw new Exception("Dialect does not support identity key generation");
	}
}
