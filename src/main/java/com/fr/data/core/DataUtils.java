/*
 * Static helpers that turn JDBC result-set values into Java objects, build SELECT statements,
 * serialize values to and from suffixed strings, clone widget configs and table data from their
 * managers, and cache database metadata. The metadata caches are static HashMaps keyed by
 * DatabaseConnection and then by table type or schema; the get methods fill them on first use, and
 * the refresh methods overwrite or remove entries so the next get queries the current environment
 * again. Clone lookups for "connection:table" names read the table-type cache, so they see
 * whatever list was last cached for that connection.
 */
package com.fr.data.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.util.function.DataFunction;
import com.fr.report.script.Primitive;
import com.fr.report.web.ui.WidgetConfig;
import com.fr.report.web.ui.WidgetManager;
import com.fr.util.Utils;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class DataUtils
{
    /**
     * database Table缓存
     */
    private static Map databaseSQLTablesMap = new HashMap();  //主要用来管理Table.
    /**
     * Caches schema names per connection; filled by getDatabaseSchema and overwritten by
     * refreshSchema.
     */
    private static Map schemaMap = new HashMap();
    
    /**
     * The maps below hold, per connection, a map from schema to TableProcedure array; getTables
     * picks one by table type, and allTableMap serves TABLE requests with allTable set.
     */
    private static Map tableMap = new HashMap();
    private static Map allTableMap = new HashMap();
    private static Map viewMap = new HashMap();
    private static Map procedureMap = new HashMap();
    
    private DataUtils(){
        
    }
    
    /**
     * Filled lazily by calculateOracleType on first use and reused afterwards.
     */
    static Class oracleTypesClass;
    
    //按名称取oracle.jdbc.OracleTypes中的常量值，取不到时返回-10
    public static int calculateOracleType(String fieldName) {
        try{
            // The field is looked up under the upper-cased name, so "cursor" and "CURSOR" find the
            // same constant; it is read as a static int, and any exception from the lookup or read
            // yields -10.
            Field field = (oracleTypesClass == null ? (oracleTypesClass = loadClass("oracle.jdbc.OracleTypes")) : oracleTypesClass).getDeclaredField(fieldName.toUpperCase());
            return field.getInt(oracleTypesClass == null ? (oracleTypesClass = loadClass("oracle.jdbc.OracleTypes")) : oracleTypesClass);
        }catch(Exception e){
            return -10;
        }
    }
    
    //用于显示的function名称
    public static String getFunctionDisplayName(DataFunction df) {
        
        if (df == null) return "";
        
        // The key is "DataFunction-" plus the simple class name with its last eight characters
        // ("Function") removed, so a class named com.x.SumFunction is looked up as
        // "DataFunction-Sum".
        String className = df.getClass().getName();
        int pos = className.lastIndexOf(".");
        if (pos != -1) {
            pos = pos + 1;
        } else {
            pos = 0;
        }
        StringBuffer name = new StringBuffer();
        name.append("DataFunction");
        name.append("-");
        name.append(className.substring(pos, className.length()- "Function".length()));
        return Inter.getLocText(name.toString());
    }    
    
    /**
     * 根据模式名和表名生成select语句
     */
    public static String createSelectSQL(String tableSchema, String tableName){
    	return createSelectSQL(new Table(tableSchema, tableName), null);
    }
    
    public static String createSelectSQL(Table table){
    	return createSelectSQL(table, null);
    }
    
    /**
     * 生成选择SQL, 结合表和字段名称来生成select语句。
     */
    public static String createSelectSQL(Table table, String[] fieldNames) {
        // Without field names no column is added to the select; the SQL text is then whatever
        // Select produces for a bare table.
        Select select = new Select(table);
        int fLen = fieldNames == null ? 0 : fieldNames.length;
        for (int i = 0; i < fLen; i++) {
            select.addColumnName(fieldNames[i]);
        }
        return select.toNormalSQLString(null);
    }
    
    public static Object getResultSetObject(ResultSet rs, int columnType, int column, String oriEncode, String newEncode) throws SQLException {
    	Object obj = getResultSetObject(rs, columnType, column);
    	// Re-encoding is done only for non-empty source encodings and String values: the text is
    	// turned into bytes with oriEncode and decoded with newEncode, or with the platform
    	// default charset when newEncode is empty.
    	if(oriEncode != null && oriEncode.length() > 0 && obj instanceof String) {
    		try{
    			if(newEncode == null || newEncode.length() <= 0) {
    				obj = new String(((String)obj).getBytes(oriEncode));
    			}else{
    				obj = new String(((String)obj).getBytes(oriEncode), newEncode);
    			}
    		} catch(UnsupportedEncodingException kEx) {
                FRContext.getLogger().log(Level.WARNING, kEx.getMessage(), kEx);
    		}
    	}
    	// SQL NULL is returned as Primitive.NULL, never as Java null.
    	return obj == null ? Primitive.NULL : obj;
    }
    
    public static WidgetConfig getClonedWidgetConfig(WidgetManager manager, String name) throws Exception{
        WidgetConfig wc = manager.getWidgetConfig(name);
        if(wc != null){
            // The clone is returned, not the instance held by the manager; a missing name ends in
            // the exception below.
            return (WidgetConfig)wc.clone();
        }
        else if (wc == null) {
            throw new Exception("No such widget with name \"" + name + "\".");
        }
        return wc;
    }
    
    /**
     * 根据传入的tableName返回克隆的tabledata；
     * 名称为"连接名:表名"时，从对应数据库连接的表中生成DBTableData
     */
    public static TableData getClonedTableData(DatasourceManager manager, String tableName) throws Exception{
        TableData td = manager.getTableData(tableName);
        if(td != null){
            return (TableData) td.clone(); 
        }else{
            String connName = null;
            String dcName = null;
            int pos = -1;
            
            // The name is split at its first colon, so "conn1:orders" gives connection "conn1" and
            // table "orders"; a name without a colon skips the connection search and throws.
            if (tableName != null) 
                pos = tableName.indexOf(":");
            
            if(pos != -1){
                connName = tableName.substring(0, pos);
                dcName = tableName.substring(pos+1);
            }
            if(connName != null && dcName != null){
                for(Iterator it = manager.getConnectionNameIterator(); it.hasNext();){
                    String con = (String)it.next();
                    Connection conn = manager.getConnection(con);
                    if((conn instanceof DatabaseConnection)){
                        DatabaseConnection dc = (DatabaseConnection)conn;
                        if(con.equals(connName)){
                            // Uses the table list cached under a null table type for this
                            // connection, fetching it on first use.
                            TableProcedure[] tps = getDatabaseSQLTables(dc, null);
                            for(int j = 0; j < tps.length; j++){
                                if(ComparatorUtils.equals(dcName, tps[j].getName())){
                                    // The first table whose name equals the part after the colon
                                    // becomes a new DBTableData running a select on that table's
                                    // schema and name.
                                    return new DBTableData(dc, createSelectSQL(tps[j].getSchema(), tps[j].getName()));
                                }
                            }       
                        }
                    }
                }
            }
            // td is always null in this branch, so reaching here means no connection or table
            // matched.
            if (td == null) {
                throw new Exception("No such tabledata with name \"" + tableName + "\".");
            }
        }
        return td;
    }
    
    //根据某个结果集中的字段类型来获取相应的值
    public static Object getResultSetObject(ResultSet rs, int colType, int column) throws SQLException{
        switch(colType) {
        case Types.BLOB:
            return rs.getBlob(column);
        case Types.BINARY:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
            // Binary columns are turned into an object by Utils.inputStream2Object; any Throwable
            // during the read gives the default image instead.
            try {
                return Utils.inputStream2Object(rs.getBinaryStream(column));
            } catch (Throwable ex) {
                return BaseCoreConstants.getDefaultImage();
            }    
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            // Integer types are read through toString and parsed, so every TINYINT, SMALLINT and
            // INTEGER value comes back as an Integer, with SQL NULL as Primitive.NULL.
            Object numb = rs.getObject(column);
            if (numb == null) return Primitive.NULL;
            return new Integer(numb.toString());
        case Types.VARCHAR:
        case Types.OTHER:
            return rs.getString(column);
        case Types.CLOB:
            return rs.getClob(column);
        case Types.LONGVARCHAR :
            // Reading the character stream holds the class lock, so only one LONGVARCHAR column is
            // read at a time across all threads.
            synchronized(DataUtils.class)
            {
                Reader reader=null;
                try{
                    // If getCharacterStream fails, reader stays null and null is what
                    // reader2String receives.
                    reader=rs.getCharacterStream(column);
                }catch(Throwable ex){
                    
                }
                return Utils.reader2String(reader);
            }
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            // DATE and TIME columns are read as Timestamps too, so callers get one date type for
            // all three.
            return rs.getTimestamp(column);
        case Types.CHAR :
            //去掉末尾的空白字符
            String result = rs.getString(column);
            if (result != null) {
                // Scans from the end for the last character above a space and cuts there, so "ab
                // " becomes "ab"; a value made only of spaces or control characters is returned as
                // is.
                for(int i = result.length() - 1; i >= 0; i--) {
                    if (result.charAt(i) > ' ') return result.substring(0, i + 1);
                }
            }
            return result;
        default:
            return rs.getObject(column);
        }
    }
    
    //将对象写成带类型后缀的字典字符串
    public static String writeDictObject(Object obj) {
        // Strings are returned without a suffix, other values get a type suffix such as 5 becoming
        // "5:I" or true becoming "true:B"; readDictObject reverses this.
        if (obj == null) return "null:null";
        if((obj instanceof String)){
            return (String)obj;
        }
        if(obj instanceof Number) { 
            if((obj instanceof Integer)) {
                return obj + ":I";
            } else if(obj instanceof Long) {
                return obj + ":L";
            } else if((obj instanceof Float)){
                return obj + ":F";
            } else if((obj instanceof Double)){
                return obj + ":D";
            } else if((obj instanceof BigInteger)) {
            	return obj + ":BI";
            } else if((obj instanceof BigDecimal)) {
            	return obj + ":BD";
            } else {
                // Number types not listed, such as Short, get no suffix and read back as strings.
                return obj.toString();
            }
        } else if((obj instanceof Boolean)) {
            return obj + ":B";
        } else if(obj instanceof Date) {
            // Dates are written with DATEFORMAT2, so any finer detail that format omits is lost on
            // the round trip.
            return DateUtils.DATEFORMAT2.format((Date)obj) + ":DT";
        } else {
            return obj.toString();
        }
    }
    
    public static Object readDictObject(String string) {
        Object ret = string;
        // Only strings containing a colon are decoded; everything else, including plain strings
        // written by writeDictObject, comes back unchanged.
        if(string == null || !string.matches(".*:.*")) {
            return ret;
        }
        if(string.equals("null:null")) {
            return null;
        }
        try {
            // Each suffix is tested by its full text, so "12:BI" matches ":BI" and not ":I"; the
            // digits before it are parsed, e.g. "3.5:D" gives Double 3.5.
            if(string.endsWith(":I")) {
            	//将整数统一转换为Integer数值
                ret = Integer.valueOf(string.substring(0,string.length()-2));
            } else if(string.endsWith(":L")) {
            	//将整数统一转换为Long数值
                ret = Long.valueOf(string.substring(0,string.length()-2));
            } else if(string.endsWith(":F")) {
                ret = Float.valueOf(string.substring(0,string.length()-2));
            } else if(string.endsWith(":D")) {
                ret = Double.valueOf(string.substring(0,string.length()-2));
            } else if(string.endsWith(":BI")) {
            	ret = new BigInteger(string.substring(0,string.length()-3));
            } else if(string.endsWith(":BD")) {
            	ret = new BigDecimal(string.substring(0,string.length()-3));
            }
        }catch(NumberFormatException ite){
            // A suffix whose number part does not parse leaves the whole original string as the
            // result.
            ret = string;
        }
        // Boolean.valueOf gives true only for "true" in any case, so "yes:B" reads as false.
        if(string.endsWith(":B")) {
            ret = Boolean.valueOf(string.substring(0,string.length()-2));
        } 
        else if(string.endsWith(":DT")) {
            // The text before ":DT" is parsed back into a Date by DateUtils.object2Date.
            ret = DateUtils.object2Date(string.substring(0,string.length()-3), true);
        }
        return ret;
    }
    
    
    //得到TableData中的一个值。colIndex为-1时返回行号(从1开始)，小于-1时返回null。
    public static Object getTableDataValue(TableData td, int rowIndex,int colIndex){
        if(colIndex < -1) {
            return null;
        }
        try{
            // Column -1 yields the 1-based row number, e.g. row 0 gives 1; a TableDataException is
            // logged and results in null.
            return colIndex == -1 ? new Integer(rowIndex + 1) : td.getValueAt(rowIndex, colIndex);
        }catch(TableDataException te){
            FRContext.getLogger().log(Level.WARNING, te.getMessage(), te);
        }
        return null;
    }
    
    public static String getOnlyColumnName(List list, String columnName){
        // Spaces become underscores first; if that name is taken, suffixes _2 up to _1199 are
        // tried, so "order id" with "order_id" and "order_id_2" in the list gives "order_id_3".
        String fieldName = Utils.replaceAllString(columnName, " ", "_"); 
        if(list.contains(fieldName)){
            for (int i=2;i<1200;i++){
                String newFieldName = fieldName + "_" + i;
                if (!list.contains(newFieldName)){
                    fieldName = newFieldName;
                    return fieldName;
                }
            }
        }
        // When every suffix up to _1199 is taken, the already used base name is returned.
        return fieldName;
    }
    
    public static TableProcedure[] getDatabaseSQLTables(DatabaseConnection dc, String tableType) throws Exception{
        Map m = (Map)databaseSQLTablesMap.get(dc);
        // On first use for a connection, the list for the requested type is fetched and a new
        // per-connection map holding only that type is stored.
        if(m == null){
            m = new HashMap();
            TableProcedure[] tables = FRContext.getCurrentEnv().getSQLTablesProcedure(dc, tableType);
            if(tables == null) {
                // A null result is cached as an empty array, so the environment is not asked again
                // until refreshTables runs.
                tables = new TableProcedure[0];
            }
            m.put(tableType, tables);
            databaseSQLTablesMap.put(dc, m);
        }else{
            TableProcedure[] tables = (TableProcedure[]) m.get(tableType);
            if(tables == null){
                tables = FRContext.getCurrentEnv().getSQLTablesProcedure(dc, tableType);
                if(tables == null) {
                    tables = new TableProcedure[0];
                }
                m.put(tableType, tables);
                databaseSQLTablesMap.put(dc, m);
            }
            
            return tables;
        }
        return (TableProcedure[]) m.get(tableType);
    }
    
    public static void refreshTables(DatabaseConnection dc, String tableType) throws Exception{
        // The per-connection map is replaced, not updated, so cached lists for other table types
        // of this connection are dropped as well.
        Map m =  new HashMap();
        TableProcedure[] tables = FRContext.getCurrentEnv().getSQLTablesProcedure(dc, tableType);
        if(tables == null) {
            tables = new TableProcedure[0];
        }
        m.put(tableType, tables);
        databaseSQLTablesMap.put(dc, m);
    }
    
    public static String[] getDatabaseSchema(DatabaseConnection dc) {
        String[] schemams = (String[])schemaMap.get(dc);
        // If the fetch throws, nothing is cached and null is returned, so the next call tries
        // again.
        if(schemams == null){
            try {
                schemams =  FRContext.getCurrentEnv().getTableSchema(dc); 
                if(schemams == null) {
                    schemams = new String[0];
                }
                schemaMap.put(dc, schemams);
            }catch(Exception exp) {
                FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
            }
        } 
        return schemams;
    }
    
    public static void refreshSchema(DatabaseConnection dc) {
        try {
            String[] schemams =  FRContext.getCurrentEnv().getTableSchema(dc); 
            if(schemams == null) {
                schemams = new String[0];
            }
            schemaMap.put(dc, schemams);
        }catch(Exception exp) {
            FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
        }
    }

    public static TableProcedure[] getTables(DatabaseConnection dc, String tableType, String schema, boolean allTable) throws Exception{
        Map typeMap = null;
        // Only TABLE, VIEW and PROCEDURE are cached; any other type returns null without querying.
        if(tableType.equals("TABLE")) {
            typeMap = tableMap;
        } else if(tableType.equals("VIEW")) {
            typeMap = viewMap;
        } else if(tableType.equals("PROCEDURE")) {
            typeMap = procedureMap;
        } else {
            return null;
        }
        // With allTable set, TABLE requests are fetched under the "ALLTABLE" type and kept in a
        // separate cache, so both lists of one schema can be held at once.
        if(allTable && tableType.equals("TABLE")) {
            tableType = "ALLTABLE";
            typeMap = allTableMap;
        }
        // Entries are keyed by connection and then by schema; a missing schema is fetched and
        // added to the existing per-connection map.
        Map m = (Map)typeMap.get(dc);
        if(m == null){
            m = new HashMap();
            TableProcedure[] tables = FRContext.getCurrentEnv().getTableProcedure(dc, tableType, schema);
            if(tables == null) {
                tables = new TableProcedure[0];
            }
            m.put(schema, tables);
            typeMap.put(dc, m);
        }else{
            TableProcedure[] tables = (TableProcedure[]) m.get(schema);
            if(tables == null){
                tables = FRContext.getCurrentEnv().getTableProcedure(dc, tableType, schema);
                if(tables == null) {
                    tables = new TableProcedure[0];
                }
                m.put(schema, tables);
                typeMap.put(dc, m);
            }
            
            return tables;
        }
        return (TableProcedure[]) m.get(schema);
    }
    
    public static void refreshTables(DatabaseConnection dc, String tableType, String schema) {
        Map typeMap = null;
        if(tableType.equals("TABLE")) {
            typeMap = tableMap;
            // Refreshing TABLE also drops the ALLTABLE entry for the same schema so both lists are
            // fetched again on the next getTables.
            Map am = (Map)allTableMap.get(dc);
            if(am != null) {
                am.remove(schema);
            }
        } else if(tableType.equals("VIEW")) {
            typeMap = viewMap;
        } else if(tableType.equals("PROCEDURE")) {
            typeMap = procedureMap;
        } else {
            return;
        }
        Map m = (Map)typeMap.get(dc);
        if(m == null){
            return;
        }
        // Only this schema's entry is removed; other schemas of the connection stay cached.
        m.remove(schema);
    }

    static Class loadClass(String className){
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an Error
            // that catch blocks for Exception do not take.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
