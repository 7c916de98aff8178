/*
 * Submits a form report's data through a named database connection by running the DML that a
 * DMLConfig produces. execute lets the superclass decide whether to go on, opens the connection
 * with auto-commit off, and passes it to commitTODB. commitTODB expands the config per report,
 * builds every statement before running any, and commits or rolls back them all together. readXML,
 * readOldXML and writeXML persist the database name and config.
 */
package com.fr.report.write;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.Report;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.IntelliDMLConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * 内置Submiter的实现
 */
public class BuiltInSQLSubmiter extends AbstractSubmiter {
	private String dbName = null; // 数据库名字
	private DMLConfig dmlConfig; // DML配置

	public BuiltInSQLSubmiter() {
	}

	/**
	 * 获取数据库名称。
	 * 
	 * @return 数据库名称.
	 */
	public String getDBName() {
		return dbName;
	}

	/**
	 * 设置数据库名称。
	 * 
	 * @param dbName
	 *            数据库名称
	 */
	public void setDBName(String dbName) {
		this.dbName = dbName;
	}

	public DMLConfig getDmlConfig() {
		return dmlConfig;
	}

	public void setDmlConfig(DMLConfig dmlConfig) {
		this.dmlConfig = dmlConfig;
	}

	/**
	 * 执行提交。
	 * 
	 * @param report
	 *            报表
	 * @param parameterMap
	 *            参数表
	 */
	public void execute(Report report, Map parameterMap) throws Exception {
		try {
			super.execute(report, parameterMap);
		} catch (MismatchException ex) {
			// A MismatchException from the superclass ends the submit quietly, with no connection
			// opened and nothing written.
			return;
		}

		if (!(report instanceof FormReport)) {
			// commitTODB needs FormReport.dealWithDMLConfig, so other report types are rejected
			// before a connection is made.
			throw new FormException("Application can only submit the data of form report.");
		}
		NameDatabaseConnection nameDBC = new NameDatabaseConnection(dbName);
		Connection conn = null;
		try {
			conn = nameDBC.createConnection();
		} catch (Exception ex) {
			DBUtils.closeConnection(conn);
			throw new FormException("can't connect to Database: " + dbName + "\n" + ex.getMessage(), ex);
		}

		try {

			// need commit.
			conn.setAutoCommit(false);
			int level = conn.getTransactionIsolation();
			if (level == Connection.TRANSACTION_NONE) {

			}
		} catch (SQLException ex) {

		}

		try {
			commitTODB(conn, (FormReport) report);
		} catch (Exception ex) {
			throw new FormException("submiter error happens.\n" + ex.getMessage(), ex);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * 导入数据库
	 * 
	 * @param conn
	 *            数据库连接
	 * @param report
	 *            报表
	 */
	private void commitTODB(Connection conn, FormReport report) throws Exception {

		// dealWithDMLConfig turns this submitter's config into the configs to run against this
		// report; null means nothing is configured, and the submit fails.
		DMLConfig[] dmlConfigs = report.dealWithDMLConfig(this.dmlConfig);
		if (dmlConfigs == null) {
			throw new Exception("No DML Configuration.");
		}
		UID uids[] = new UID[dmlConfigs.length];
		// All DML is generated first, so a failure while generating leaves the database untouched
		// because no statement has run yet.
		for (int i = 0; i < dmlConfigs.length; i++) {
			DMLConfig dc = dmlConfigs[i];
			uids[i] = new UID();
			uids[i].dmls = dc.generateDML(conn);
		}

		// 执行
		boolean doRollback = true;
		// doRollback is cleared only after every UID has run and the commit is issued. Example:
		// with three configs, if the second throws, the finally block rolls back the first one's
		// changes too.
		try {
			for (int i = 0; i < uids.length; i++) {
				UID uid = uids[i];
				uid.executeDML(conn);
			}
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
			doRollback = false;
		} finally {
			if (doRollback) {
				DBUtils.rollback(conn);
			}
		}

	}

	/**
	 * 获取相应列的数据类型.
	 * 
	 * @param cols
	 *            所有列名称
	 * @param types
	 *            数据类型
	 * @param cname
	 *            目标列
	 * @return 列类型
	 */
	private int getColumnType(String[] cols, int[] types, String cname) {
		// Linear search by name: returns the type at the first matching index, or 0 when no name
		// matches.
		for (int i = 0; i < cols.length; i++) {
			if (ComparatorUtils.equals(cols[i], cname)) {
				return types[i];
			}
		}
		return 0;
	}

	/**
	 * 利用XML流在磁盘中读取对象.
	 * 
	 * @param reader
	 *            XMLableReader来读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			final String tagName = reader.getTagName();
			// The class attribute names the DMLConfig implementation, which is created by
			// reflection and then filled from this element; any failure is only logged, and the
			// current config stays.
			if ("DMLConfig".equals(tagName)) {
				String className = reader.getAttr("class");
				if (className != null) {
					try {
						Class clazz = FRCoreContext.classForName(className);
						DMLConfig dc = (DMLConfig) clazz.newInstance();
						reader.readXMLObject(dc);
						setDmlConfig(dc);
					} catch (Exception ex) {
						FRContext.getLogger().warning(ex.getMessage());
					}
				}
			}
			if ("Attributes".equals(tagName)) {
				String dbname = reader.getAttr("dsName");
				if (dbname != null) {
					setDBName(dbname);
				}
				String schema = null;
				String table = null;
				String temp;
				temp = reader.getAttr("schemaName");
				if (temp != null) {
					schema = temp;
				}
				temp = reader.getAttr("tableName");
				if (temp != null) {
					table = temp;
				}
				// A tableName replaces the current config with a new IntelliDMLConfig, so Column
				// elements must follow Attributes to be kept.
				if (table != null) {
					IntelliDMLConfig dmlConfig = new IntelliDMLConfig();
					dmlConfig.setTable(new Table(schema, table));
					setDmlConfig(dmlConfig);
				}
			} else if ("Column".equals(tagName)) {
				String colname = null;
				boolean isKey = false;
				boolean skipUnmodified = false;
				String temp;
				temp = reader.getAttr("name");
				if (temp != null) {
					colname = temp;
				}
				temp = reader.getAttr("isKey");
				if (temp != null) {
					isKey = Boolean.valueOf(temp).booleanValue();
				}
				temp = reader.getAttr("skipUnmodified");
				if (temp != null) {
					skipUnmodified = Boolean.valueOf(temp).booleanValue();
				}
				DMLConfig dml = this.getDmlConfig();
				// Columns are added only when the current config is an IntelliDMLConfig; otherwise
				// the element is ignored.
				if (dml instanceof IntelliDMLConfig) {
					IntelliDMLConfig dc = (IntelliDMLConfig) dml;
					dc.addColumnConfig(new ColumnConfig(colname, readColumnValue(reader), isKey, skipUnmodified));
				}
			}
		}
	}

	private Object readColumnValue(XMLableReader reader) {
		// An anonymous XMLObject collects the value of a child of the Column element: a cell
		// position, a parameter, or an Object/O value; a later match overwrites an earlier one.
		XMLObject xmlObject = new com.fr.base.xml.XMLObject("") {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();
					if ("ColumnRow".endsWith(tagName)) {
						// 普通单元格或合并单元格
						int col = 0;
						int row = 0;
						String attrCol = reader.getAttr("column");
						if (attrCol != null) {
							col = Integer.parseInt(attrCol);
						}
						String attrRow = reader.getAttr("row");
						if (attrRow != null) {
							row = Integer.parseInt(attrRow);
						}
						obj = ColumnRow.valueOf(col, row);
					} else if ("Parameter".equals(tagName)) {
						obj = ReportXMLUtils.readParameter(reader);
					} else if ("Object".equals(tagName) || "O".equals(tagName)) {
						obj = ReportXMLUtils.readObject(reader);
					}
				}
			}
		};
		reader.readXMLObject(xmlObject);
		return xmlObject.getObject();

	}

	/**
	 * 读取旧xml格式.
	 * 
	 * @param reader
	 *            XMLableReader来读取流
	 */
	public void readOldXML(XMLableReader reader) {
		// The old format keeps dsName and tableName as attributes of the element itself, with
		// Column children beneath it. Each attribute pass installs a fresh IntelliDMLConfig, and
		// columns added to it always get skipUnmodified false.
		XMLReadable xmlReadable = new XMLReadable() {

			public void readXML(XMLableReader reader) {
				if (reader.isAttr()) {
					String dbname = reader.getAttr("dsName");
					if (dbname != null) {
						BuiltInSQLSubmiter.this.setDBName(dbname);
					}
					IntelliDMLConfig dmlConfig = new IntelliDMLConfig();
					BuiltInSQLSubmiter.this.setDmlConfig(dmlConfig);
					String tableName = reader.getAttr("tableName");
					if (tableName != null) {
						dmlConfig.setTable(new Table(tableName));
					}
				}
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();
					if ("Column".equals(tagName)) {
						String colname = null;
						boolean isKey = false;
						String temp;
						temp = reader.getAttr("name");
						if (temp != null) {
							colname = temp;
						}
						temp = reader.getAttr("isKey");
						if (temp != null) {
							isKey = Boolean.valueOf(temp).booleanValue();
						}
						// This relies on the attribute pass having set dmlConfig before any Column
						// child is read.
						BuiltInSQLSubmiter.this.dmlConfig.addColumnConfig(new ColumnConfig(colname, readColumnValue(reader), isKey,
								false));
					}

				}
			}

		};
		reader.readXMLObject(xmlReadable);

	}

	/**
	 * 写入XML流.
	 * 
	 * @param writer
	 *            XML写入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Attributes is written first with only dsName, then the config's own element, then the
		// superclass state; table details go inside the config element rather than in Attributes.
		String dbName = getDBName();
		writer.startTAG("Attributes").attr("dsName", dbName).end();
		if (dmlConfig != null) {
			dmlConfig.writeXML(writer);
		}
		super.writeXML(writer);
	}

	/**
	 * 返回对象的字符串形式，即DML配置的字符串形式
	 * 
	 * @return 对象的字符串形式
	 */
	public String toString() {
		return dmlConfig == null ? "" : dmlConfig.toString();
	}

	/**
	 * 克隆Object.
	 * 
	 * @return 克隆的对象
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy gets its own clone of the config instead of sharing this instance's reference.
		BuiltInSQLSubmiter bs = (BuiltInSQLSubmiter) super.clone();
		if (dmlConfig != null) {
			bs.dmlConfig = (DMLConfig) dmlConfig.clone();
		}
		return bs;
	}

	/**
	 * Holds the DML made from one DMLConfig: either a single statement, or an Update and Insert
	 * pair that executeDML runs as update-then-insert.
	 */
	private static class UID {
		// 包含Insert或Update的dml
		private DML dmls[];

		public UID() {

		}

		/**
		 * 执行DML，两条时先UPDATE，未影响任何行再INSERT.
		 * 
		 * @param conn
		 *            数据库连接
		 */
		public void executeDML(Connection conn) throws SQLException {
			PreparedStatement ps = null;
			// A null array does nothing, and arrays longer than two fall to the final else and are
			// skipped.
			if (dmls == null) {
				return;
			} else if (dmls.length == 1) {
				// 直接执行
				ps = dmls[0].createPreparedStatement(conn);
				if (ps != null) {
					ps.executeUpdate();
				}
				DBUtils.closeStatement(ps);

			} else if (dmls.length == 2) {
				// 先UPDATE后INSERT;
				Update u = null;
				Insert ins = null;
				for (int i = 0; i < dmls.length; i++) {
					DML dml = dmls[i];
					if (dml instanceof Update) {
						u = (Update) dml;
					} else if (dml instanceof Insert) {
						ins = (Insert) dml;
					}
				}
				// doIt becomes true only when the Update ran and matched no rows. Example: an
				// update that affects 0 rows triggers the insert, while one that affects 1 row
				// skips it, so the pair acts as an upsert.
				boolean doIt = false;

				if (u != null) {
					ps = u.createPreparedStatement(conn);
					if (ps != null) {
						int effectRows = ps.executeUpdate();
						if (effectRows <= 0) {
							doIt = true;
						}
					}
					DBUtils.closeStatement(ps);
				}

				if (doIt && (ins != null)) {
					ps = ins.createPreparedStatement(conn);
					if (ps != null) {
						ps.executeUpdate();
					}
					DBUtils.closeStatement(ps);
				}
			} else {
				return;
			}

		}
	}
}
