/*
 * Static JDBC helpers that bind values into prepared statements through type handlers, map SQL
 * type codes to FR type categories, close resources and roll back without throwing, run
 * stored-procedure calls, read a query's column metadata, check table names, and rebuild the
 * datasource manager's connections. checkInColumn sends "{call ...}" text (per isProcedure) to
 * remoteProcedureCall. It gets back a statement and result set pair, so it can close the statement
 * after reading metadata. Other queries are wrapped in an outer select whose predicate is false,
 * so only column metadata comes back. The class keeps no state of its own.
 */
package com.fr.data.core.db;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.report.script.Primitive;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class DBUtils {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private DBUtils() {

    }

    /**
     * 应用column的内容到PreparedStatment中
     *
     * @param stmt          PreparedStatement
     * @param columnIndex   字段的序列
     * @param columnType    字段的类型
     * @param columnValue   字段的值
     * @throws SQLException 错误
     */
    public static void applyColumnTypeValue(PreparedStatement stmt, int columnIndex, int columnType, Object columnValue) throws SQLException {
    	// Every bind is logged at INFO with index, SQL type code, value and value class, or "NULL"
    	// when the value is null.
    	FRContext.getLogger().log(Level.INFO, new StringBuffer().
  			  append("columnIndex:").append(columnIndex).
  			  append("[").
  			  append(columnType).
  			  append("]").
  			  append("<--->").
  			  append("columnValue:").
  			  append(columnValue).
  			  append("[").
  			  append(columnValue == null ? "NULL" : columnValue.getClass().getName()).
  			  append("]").toString());
        // Both Java null and the script engine's Primitive.NULL are bound as SQL NULL of the
        // requested type, so type handlers never receive either.
        if (columnValue == null || Primitive.NULL.equals(columnValue)) {//如果提交的内容为null
            stmt.setNull(columnIndex, columnType);
            return;
        }
        
		// The handler is looked up by the pair of the value's Java class and the target SQL type
		// code. The unknown-type handler is the fallback when no pair matches.
		SQLTypeHandlerFactory factory = SQLTypeHandlerFactory.buildSQLTypeHanderFactory();
		SQLTypeHandler typeHandler = factory.getTypeHandler(columnValue.getClass(), new Integer(columnType));
		if(typeHandler == null){
			typeHandler = factory.getUnknownTypeHandler();
		}
		typeHandler.setValue(stmt, columnIndex, columnValue);
    }

    /**
     * The category arrays are searched in the order string, number, null, stream, boolean, and the
     * first match wins. A code listed in two arrays takes the earlier category, and a code in none
     * also yields FR_NULL.
     */
    public static int getColumnFRType(int sqlType) {
        /** 字符类型字段*/
        int i;
		for (i = 0; i < DBConstants.STRING_ARRAY.length; i++)
            if (DBConstants.STRING_ARRAY[i] == sqlType)
                return DBConstants.FR_STRING;
        for (i = 0; i < DBConstants.NUMBER_ARRAY.length; i++)
            if (DBConstants.NUMBER_ARRAY[i] == sqlType)
                return DBConstants.FR_NUMBER;
        for (i = 0; i < DBConstants.NULL_ARRAY.length; i++)
            if (DBConstants.NULL_ARRAY[i] == sqlType)
                return DBConstants.FR_NULL;
        for (i = 0; i < DBConstants.STREAM_ARRAY.length; i++)
            if (DBConstants.STREAM_ARRAY[i] == sqlType)
                return DBConstants.FR_STREAM;
        for (i = 0; i < DBConstants.BOOLEAN_ARRAY.length; i++)
            if (DBConstants.BOOLEAN_ARRAY[i] == sqlType)
                return DBConstants.FR_BOOLEAN;
        return DBConstants.FR_NULL;
    }

    /**
     * The three close helpers ignore null and log any SQLException at WARNING instead of
     * rethrowing, so they can run in cleanup paths without masking an earlier error.
     */
    public static void closeConnection(Connection con) {
        try {
            if (con != null) {
                con.close();
                con = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    public static void closeStatement(Statement smt) {
        try {
            if (smt != null) {
                smt.close();
                smt = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    public static void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Rolls back only when auto-commit is off, since rollback has no meaning otherwise; that case
     * and any SQLException are only logged.
     */
    public static void rollback(Connection con) {
        if (con == null)
            return;

        try {
        	if(!con.getAutoCommit()){
	            con.rollback();
	            FRContext.getLogger().log(Level.INFO, "Rollback Successfully");
        	} else {
        		FRContext.getLogger().log(Level.INFO, "Failed to rollback because of the connection is autoCommit");
        	}
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Returns {statement, resultSet}; the caller owns both and must close the statement. The
     * result set may be null. On Oracle the output cursor index defaults to 1 and is picked from
     * one of two call syntaxes; other databases use a plain callable statement.
     */
    public static Object[] remoteProcedureCall(Connection con, String remoteCallProcedure) throws SQLException {
    	Object[] re = new Object[2];
    	Statement smt = null;
        ResultSet rs = null;
        if(DialectFactory.generateDialect(con) instanceof OracleDialect){
        	CallableStatement cs = null;

            int procedureOutCursorIndex = 1;
            // With ordinary "?" placeholders, the first parameter is taken to be the output cursor
            // and registered as the Oracle CURSOR type.
            if(remoteCallProcedure.indexOf("?") != -1){
            	smt = con.prepareCall(remoteCallProcedure);
            	cs = (CallableStatement) smt;
                cs.registerOutParameter(1,DataUtils.calculateOracleType("CURSOR"));
            } else if(remoteCallProcedure.indexOf("$[") != -1) {
            	Map outCursorIndexType = new HashMap();
            	int index = 1;
            	int p0 = 0, p1 = 0;
            	//如果存在P内容，则拆分成CALL P| ? | ? | ?|... 
            	StringBuffer callSB = new StringBuffer();
            	boolean isSetOutCursorIndex = false;

            	 // Each "$[TYPE]$" marker becomes "?" and its type is recorded by position. For
            	 // example, "{call p($[@CURSOR]$,$[X]$)}" becomes "{call p(?,?)}". It registers 1
            	 // as CURSOR with cursor index 1, and 2 with calculateOracleType("X").
            	 while ((p1 = remoteCallProcedure.indexOf("$[", p0)) >= 0) {
                     callSB.append(remoteCallProcedure.substring(p0, p1));
                     p0 = remoteCallProcedure.indexOf("]$", p1 + 2);
                     // When no "]$" follows the marker, indexOf gives -1, so the loop stops. The
                     // tail is then skipped at the p0 >= 0 check, which drops the text from the
                     // unclosed marker onward.
                     if (p0 <= p1) {
                    	 break;
                     }
                     String key = remoteCallProcedure.substring(p1 + 2, p0);
                     // An empty marker "$[]$" is removed without adding a placeholder, and the
                     // parameter index does not advance.
                     if(key != null && key.length() > 0){
                    	 //如果以@开头，则代表该参数为输出参数游标
                    	 if(key.startsWith("@")){
                    		 procedureOutCursorIndex = index;
                    		 isSetOutCursorIndex = true;
                    		 key = key.substring(1);
                    	 }
                    	 
                    	 int type = DataUtils.calculateOracleType(key);
                    	 if((type == DataUtils.calculateOracleType("CURSOR")) && !isSetOutCursorIndex){
                    		 procedureOutCursorIndex = index;
                    		 isSetOutCursorIndex = true;
                    	 }
                    	 outCursorIndexType.put(new Integer(index), new Integer(type));
                    	 p0 = p0 + 2;
                    	 callSB.append("?");
                    	 index++;
                     } else {
                    	 p0 = p0 + 2;
                     }
            	 }
                 // 未找到结束标记时不追加剩余部分
                 if (p0 >= 0) {
                     callSB.append(remoteCallProcedure.substring(p0));
                 }
                 smt = con.prepareCall(callSB.toString());
	             cs = (CallableStatement) smt;
	        		 
                // Every marked parameter, not just the cursor, is registered as an output
                // parameter with its recorded type.
                Iterator it = outCursorIndexType.keySet().iterator();
                while(it.hasNext()){
                	Integer idx = (Integer) it.next();
                	cs.registerOutParameter(idx.intValue(), ((Integer)outCursorIndexType.get(idx)).intValue());
                }
        	}
            
            cs.execute();
            
            Object cursor = null;
            // OracleCallableStatement.getCursor is reached by reflection. Any failure, such as the
            // class being absent or the statement being of another type, leaves cursor null, and
            // reading falls through to getObject.
            try { // by reflection, so that building needs no Oracle driver
                Class ocs = Class.forName("oracle.jdbc.OracleCallableStatement");
                cursor = ocs.isInstance(cs) ? ocs.getMethod("getCursor", new Class[]{int.class}).invoke(cs, new Object[]{new Integer(procedureOutCursorIndex)}) : null;
            } catch (Exception e) {
                // no Oracle driver, or no cursor read: read through getObject below
            }
            if(cursor != null){
                rs = (ResultSet) cursor; //游标的结果集
            } else {
                // If the output value is not a ResultSet, its text is run as a query on a new
                // statement. That statement replaces smt in the returned pair.
                Object object = cs.getObject(procedureOutCursorIndex);
                if(object instanceof ResultSet){
                    rs = (ResultSet) object;
                } else {
                	String sql = object.toString();
                	smt = con.createStatement();
                    rs = smt.executeQuery(sql);
                }
            }
        } else {
            // On other databases the result is the first result set the call returns, or null when
            // it returns none.
            smt = con.prepareCall(remoteCallProcedure, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            CallableStatement stmt = (CallableStatement) smt;
            boolean isResultSet = stmt.execute();
            // execute() returns false for an update count. getMoreResults steps past update counts
            // until a result set appears, or until false with an update count of -1 signals no
            // more results.
            while (!isResultSet && stmt.getUpdateCount() != -1) {
                isResultSet = stmt.getMoreResults();
            }
            rs = isResultSet ? stmt.getResultSet() : null;
        }
        re[0] = smt;
        re[1] = rs;
        return re;
    }
    
    /**
     * Returns {column labels, JDBC type codes, type names} for the query without reading its rows.
     * It throws SQLException when the connection is null.
     */
    public static Object[] checkInColumn(Connection con, String query) throws SQLException {
        Statement smt = null;
        ResultSet rs = null;
        if (con == null) {
            throw new SQLException("Cannot connect to database!");
        } else {
            try {
            	if(DBUtils.isProcedure(query)){
            		Object[] re = DBUtils.remoteProcedureCall(con, query);
            		smt= (Statement) re[0];
            		rs = (ResultSet) re[1];
            	} else {
	            	smt = con.createStatement();
	                String ckSQL = query;
	                try{
	                    // The false predicate lets the database describe the columns while
	                    // returning no rows. If the wrapped form fails for any exception, for
	                    // instance text that cannot be a subquery, the original query runs
	                    // unwrapped on a fresh statement.
	                    ckSQL = "select * from (" + ckSQL + ") t where 4 = 5";
	                    rs = smt.executeQuery(ckSQL);
	                } catch(Exception e){
	                    smt.close();
	                    smt = con.createStatement();
	                    rs = smt.executeQuery(query);
	                }
            	}
            } catch (SQLException e) {
            	if(rs != null){
            		rs.close();
            	}
            	if(smt != null){
            		smt.close();
            	}
                throw e;
            }
        }

        // A procedure that yields no result set gives three empty arrays, and its statement is
        // closed.
        if (rs == null) {
            closeStatement(smt);
            return new Object[]{new String[0], new int[0], new String[0]};
        }
        ResultSetMetaData meta = rs.getMetaData();
        int columnCount = meta.getColumnCount();
        String[] fieldNameArray = new String[columnCount];
        int[] typeArray = new int[columnCount];
        String[] typeNameArray = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // JDBC metadata columns are 1-based while the arrays are 0-based.
            fieldNameArray[i] = meta.getColumnLabel(i + 1);
            typeArray[i] = meta.getColumnType(i + 1);
            typeNameArray[i] = meta.getColumnTypeName(i + 1);
            meta.getScale(i + 1);
        }
        // Closing the statement also closes its current result set under JDBC rules.
        smt.close();
        return new Object[]{fieldNameArray, typeArray, typeNameArray};
    }

    /**
     * The check is case-insensitive and allows spaces after "{". For example, "  { call p(?)}" is
     * true, while "call p(?)" without a brace is false.
     */
    public static boolean isProcedure(String query) {
        if (query == null) {
            return false;
        }
        if (query.trim().startsWith("{") && query.trim().substring(1).trim().toUpperCase().startsWith("CALL")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the name is only letters, digits, '_', '$', '#' and '.', so that it can stand in
     * SQL text as a table name.
     */
    public static boolean isPlainTableName(String name) {
        // An empty name is rejected. Character.isLetterOrDigit accepts non-ASCII letters and
        // digits as well as ASCII ones.
        if (name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#' && c != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * 查询指定数据库连接里是否存在指定的表
     */
    public static boolean isExsitedTable(DatabaseConnection databaseConnection, String tableName) {
        // Lists tables through the current environment with a null schema and matches names
        // case-insensitively, ignoring schema. Any exception is printed and logged, and the method
        // then returns false.
        try {
            TableProcedure[] existedTables = FRContext.getCurrentEnv().getSQLTablesProcedure(databaseConnection, null);
            for (TableProcedure t : existedTables) {
                if (tableName.equalsIgnoreCase(t.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FRContext.getLogger().info(e.getMessage());
        }

        return false;
    }

    /**
	 * 刷新连接
	 */
	public static void refreshDatabase() {
		// Each registered JDBC or JNDI connection is replaced under the same name by a new
		// instance built from just the fields copied below. Connections of other types stay as
		// they are.
		DatasourceManager dm = FRContext.getDatasourceManager();
		Iterator itr = dm.getConnectionNameIterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			com.fr.data.impl.Connection con = dm.getConnection(key);
			if (con instanceof DatabaseConnection) {
				
				if (con instanceof JDBCDatabaseConnection) {
					
					JDBCDatabaseConnection jdbcCon = new JDBCDatabaseConnection();
					String driver = ((JDBCDatabaseConnection) con).getDriver();
					String url = ((JDBCDatabaseConnection) con).getURL();
					String user = ((JDBCDatabaseConnection) con).getUser();
					String password = ((JDBCDatabaseConnection) con).getPassword();
					jdbcCon.setDriver(driver);
					jdbcCon.setURL(url);
					jdbcCon.setUser(user);
					jdbcCon.setPassword(password);
					dm.putConnection(key, jdbcCon);					
					
				} else if (con instanceof JNDIDatabaseConnection) {
					
					JNDIDatabaseConnection jndiCon = new JNDIDatabaseConnection();
					Hashtable hash = ((JNDIDatabaseConnection) con).getContextHashtable();
					String jndiname = ((JNDIDatabaseConnection) con).getJNDIName();
					String newCharset = ((JNDIDatabaseConnection) con).getNewCharsetName();
					String originalCharset = ((JNDIDatabaseConnection) con).getOriginalCharsetName();
					jndiCon.setContextHashtable(hash);
					jndiCon.setJNDIName(jndiname);
					jndiCon.setNewCharsetName(newCharset);
					jndiCon.setOriginalCharsetName(originalCharset);
					dm.putConnection(key, jndiCon);					
					
				}				
			}
		}		
	}

}
