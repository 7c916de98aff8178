/*
 * Returns a table's column names as an FArray, like FIELDARRAY but taking the connection name
 * first and the table name second. The query "select * from <table>" goes through
 * DBUtils.checkInColumn on a freshly created JDBC connection that is closed in finally. The first
 * element of the result becomes the array.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.sql.SQLException;
import java.util.logging.Level;

public class FIELDS extends NormalFunction {
	public Object run(Object[] values) {
		if(values.length != 2)
			return Primitive.ERROR_NAME;
		String connectionName = values[0].toString();
		String tableName = values[1].toString();

		// The table name must pass isPlainTableName, since it is pasted into the SQL string
		// unquoted.
		if(tableName == null || connectionName == null || !DBUtils.isPlainTableName(tableName)){
			return Primitive.NULL;
		}

		Connection connection = FRContext.getDatasourceManager().getConnection(connectionName);
		// instanceof is false for null, so an unknown connection name also returns Primitive.NULL
		// here.
		if(!(connection instanceof DatabaseConnection)){
			return Primitive.NULL;
		}
		DatabaseConnection dc = (DatabaseConnection)connection;
		java.sql.Connection conn = null;
		try{
        	conn = dc.createConnection();
		}catch(Exception e){
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		String sql = "select * from " + tableName;
		Object tmp = null;
		try {
			tmp = DBUtils.checkInColumn(conn, sql)[0];
		} catch (SQLException exp) {
            FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
		}finally{
        	try{
        		if(conn != null){
        			conn.close();
        		}
        	}catch(SQLException e){
               FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        	}

		}
		// Unlike FIELDARRAY, a failed lookup returns Primitive.NULL rather than an empty array.
		// Any non-null first element is cast to Object[] as is.
		if(tmp == null){
			return Primitive.NULL;
		}
		return new FArray((Object[])tmp);
	}
	public String getCN() {
		return "FIELDS(connectionName,tableName):返回tableName这个表中的所有字段名。\n" +
				"示例：\n数据库BASE中有个名叫task的表的内容如下：\n" +
			 	"name start  end\n" +
				"a    2008   2009\n" +
			 	"b    2009   2012\n" +
				"那么FIELDS(\"BASE\",\"task\")等于[name,start,end].";
	}

	public String getEN() {
		return "FIELDS(connectionName,tableName):returns the fields' name of tableName.\n" +
		       	"Example：\n" +
		       	"A table named task is in the database:BASE, the content of the table as follows:\n" +
			 	"name start  end\n" +
			 	"a    2008   2009\n" +
			 	"b    2009   2012\n" +
			 	"then FIELDARRAY \"BASE\",\"task\") returns [name,start,end].";
	}
}
